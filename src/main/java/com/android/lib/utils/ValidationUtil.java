/*
 * Checks strings against fixed regular expressions for phone numbers, passwords, digit-only codes
 * and http or https addresses. Every public check goes through one helper, which returns false for
 * null.
 */
package com.android.lib.utils;

import java.util.regex.Pattern;

/**
 * 输入校验
 * 
 */
public class ValidationUtil {

    /** 手机号: 1开头的11位数字 */
    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    /** 密码: 6-16位字母或数字 */
    private static final Pattern PASSWORD = Pattern.compile("[A-Za-z0-9]{6,16}");
    /**
     * The pattern needs at least one digit, so an empty string is not numeric.
     */
    private static final Pattern NUMERIC = Pattern.compile("\\d+");
    private static final Pattern WEB_URL = Pattern.compile("https?://\\S+",
            Pattern.CASE_INSENSITIVE);

    public static boolean isPhoneNo(String str) {
        return matches(PHONE, str);
    }

    public static boolean isPasswordType(String str) {
        return matches(PASSWORD, str);
    }

    /**
     * 只含数字(如条形码)
     */
    public static boolean isNumeric(String str) {
        return matches(NUMERIC, str);
    }

    /**
     * http或https地址
     */
    public static boolean isWebUrl(String str) {
        return matches(WEB_URL, str);
    }

    /**
     * The whole string must fit the pattern: "12345678901x" fails the phone check even though its
     * first eleven characters match.
     */
    private static boolean matches(Pattern p, String str) {
        return str != null && p.matcher(str).matches();
    }

}
