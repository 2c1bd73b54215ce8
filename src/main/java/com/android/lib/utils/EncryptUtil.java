/*
 * Computes MD5 digests as hex strings, either from a string's default-charset bytes or from its
 * GBK bytes through DigestUtils. Neither method throws: on failure each logs the error and returns
 * the input as text.
 */
package com.android.lib.utils;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * <p>
 * Description: 加密工具类
 * </p>
 * 
 */
public class EncryptUtil {
    private static final String TAG = "EncryptUtil";

    public static String md5Hex(String message) {
        return md5Hex(message.getBytes());
    }

    public static String md5Hex(byte[] message) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] md5hash = md.digest(message);
            // Signum 1 reads the digest as a non-negative number, and toString drops leading zero
            // digits; for example a digest starting with byte 0x0A gives 31 characters, so the
            // loop pads it back to 32.
            String md5Result = new BigInteger(1, md5hash).toString(16);
            while (md5Result.length() < 32) { // 在前面补0
                md5Result = "0" + md5Result;
            }
            return md5Result;
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "md5Hex is fail", e);
        }
        // Reached only when MD5 is unavailable; the undigested bytes are decoded with the platform
        // charset and returned.
        return new String(message);
    }

    /**
     * 以GBK编码取字节后计算MD5，失败时返回原字符串
     */
    public static String md5HexForAutoLogin(String info) {
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(
                    info.getBytes("GBK"));
            return DigestUtils.md5ToHex(bais);
        } catch (Exception e) {
            Log.e(TAG, "md5HexForAutoLogin is fail", e);
        }
        return info;
    }
}
