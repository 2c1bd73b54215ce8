/*
 * Decodes an image file into a Bitmap through BitmapFactory.
 */
package com.android.lib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片工具类
 * 
 */
public class ImageUtils {

    /**
     * 从文件路径解码图片,文件不存在或无法解码时返回null
     */
    public static Bitmap getBitmapByPath(String path) {
        // No options are passed, so the image is decoded at its full pixel size.
        return BitmapFactory.decodeFile(path);
    }

}
