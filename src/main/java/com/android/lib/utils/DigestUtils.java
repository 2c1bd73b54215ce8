/*
 * Reads a stream fully into memory and hands the bytes to EncryptUtil.md5Hex for the digest text.
 */
package com.android.lib.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 摘要工具类
 * 
 */
public class DigestUtils {

    /**
     * 读完整个流,返回32位小写MD5;流由调用者关闭
     */
    public static String md5ToHex(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length;
        // Reads 1 KB chunks until -1, so memory use grows with the stream's length.
        while ((length = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, length);
        }
        return EncryptUtil.md5Hex(bytes.toByteArray());
    }

}
