/*
 * Starts activities by explicit class, optionally with a Bundle of extras, and opens a local PDF
 * in whatever app handles application/pdf, showing a toast if that launch throws.
 */
package com.android.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

/**
 * Activity跳转
 * 
 * 
 */
public class IntentUtil {

    /**
     * 启动一个Activity
     * 
     * @param ctx
     *            上下文
     * @param c
     *            要启动的Activity
     */
    public static void startActivity(Context ctx, Class<?> c) {
        Intent it = new Intent();
        it.setClass(ctx, c);
        // No FLAG_ACTIVITY_NEW_TASK is added, so a non-Activity context cannot be passed here.
        ctx.startActivity(it);
    }

    /**
     * 启动一个Activity(带意图)
     * 
     * @param ctx
     *            上下文
     * @param c
     *            要启动的Activity
     * @param b
     *            意图
     */
    public static void startActivity(Context ctx, Class<?> c, Bundle b) {
        Intent it = new Intent();
        it.setClass(ctx, c);
        // All of b's entries are copied into the intent's extras.
        it.putExtras(b);
        ctx.startActivity(it);
    }

    /**
     * 打开pdf文件
     * @param mCtc
     * @param file
     */
    public static void openPdf(Context mCtc,String file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            Uri path = Uri.fromFile(new File(file));
            intent.setDataAndType(path, "application/pdf");
            // If no installed app handles the PDF, startActivity throws ActivityNotFoundException,
            // which the catch below turns into a toast.
            mCtc.startActivity(intent);
        } catch (Exception e) {
            Log.e("IntentUtil", e.getMessage(), e);
            Toast.makeText(mCtc, "No Application Available to View PDF",
                    Toast.LENGTH_SHORT).show();
        }
    }
}
