/*
 * Hides the soft keyboard for the window that holds the given view.
 */
package com.android.lib.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * 应用相关的小工具
 * 
 */
public class AppUtils {

    /**
     * 关闭软键盘
     * 
     * @param view
     *            当前获得输入的控件(EditText等)
     */
    public static void closeKeybord(TextView view, Context ctx) {
        // ctx only supplies the system service; the window token comes from the view.
        InputMethodManager imm = (InputMethodManager) ctx
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

}
