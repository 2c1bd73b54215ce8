/*
 * Starts the system camera, gallery picker or crop activity from an Activity, and leaves the
 * result to its onActivityResult. getPhoto shows a two-item dialog and maps the chosen row to a
 * capture or pick intent with the caller's request codes. photoZoom sends a crop intent whose
 * image is written to a given Uri rather than returned in the result Intent.
 */
package com.android.lib.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 拍照/相册选图和裁剪
 * 
 */
public class PhotoUtil {

    /**
     * 弹出"拍照/相册"选择,结果回到act的onActivityResult
     * 
     * @param takePhotoCode
     *            拍照的requestCode,照片写入out
     * @param albumCode
     *            相册的requestCode,图片Uri在data.getData()
     */
    public static void getPhoto(final Activity act, final int takePhotoCode,
            final int albumCode, final File out) {
        // Item order matters: index 0 is the camera, and every other index opens the album.
        new AlertDialog.Builder(act).setItems(new String[] { "拍照", "相册" },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == 0) {
                            Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // The camera writes the full photo to out, so the result Intent need
                            // not carry the image.
                            it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
                            act.startActivityForResult(it, takePhotoCode);
                        } else {
                            Intent it = new Intent(Intent.ACTION_PICK);
                            it.setDataAndType(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    "image/*");
                            act.startActivityForResult(it, albumCode);
                        }
                    }
                }).show();
    }

    /**
     * 调用系统裁剪,结果写入out
     * 
     * @param aspect
     *            宽高比例值(宽高相同,即正方形)
     */
    public static void photoZoom(Activity act, Uri src, Uri out,
            int requestCode, int outputX, int outputY, int aspect) {
        Intent it = new Intent("com.android.camera.action.CROP");
        it.setDataAndType(src, "image/*");
        it.putExtra("crop", "true");
        // Passing the same value for X and Y makes the ratio always 1:1; for example, aspect 1 and
        // aspect 3 both crop a square.
        it.putExtra("aspectX", aspect);
        it.putExtra("aspectY", aspect);
        it.putExtra("outputX", outputX);
        it.putExtra("outputY", outputY);
        it.putExtra("scale", true);
        // With return-data false the cropped bitmap is not put in the result extras; it goes to
        // out through EXTRA_OUTPUT.
        it.putExtra("return-data", false);
        it.putExtra(MediaStore.EXTRA_OUTPUT, out);
        it.putExtra("outputFormat", "JPEG");
        act.startActivityForResult(it, requestCode);
    }

}
