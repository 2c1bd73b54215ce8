/*
 * String helpers that accept null. Given null, each returns null, -1, the input, false or a
 * default instead of throwing. The substring overloads and left/right clamp indexes before calling
 * String.substring, so for non-null input they do not throw for out-of-range positions.
 */
package com.android.lib.utils;

/**
 * 字符串工具类,所有方法都可以传入null
 * 
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    /**
     * null返回"",否则去掉首尾空白
     */
    public static String trimToEmpty(String str) {
        return str == null ? "" : str.trim();
    }

    /**
     * 负数下标从末尾算起,越界时取到边界: substring("abc", -2) = "bc", substring("abc", 4) = ""
     */
    public static String substring(String str, int start) {
        if (str == null) {
            return null;
        }
        if (start < 0) {
            // A negative start counts from the end: ("abc", -2) gives 3 - 2 = 1, which yields
            // "bc".
            start = str.length() + start;
        }
        if (start < 0) {
            // A start beyond minus the length clamps to 0: ("abc", -5) gives -2, then 0, which
            // yields "abc".
            start = 0;
        }
        if (start > str.length()) {
            return "";
        }
        return str.substring(start);
    }

    /**
     * 同上,end越界取到末尾,start大于end时返回""
     */
    public static String substring(String str, int start, int end) {
        if (str == null) {
            return null;
        }
        if (end < 0) {
            // For example, ("abcde", 1, -1) gives end 5 - 1 = 4, which yields "bcd".
            end = str.length() + end;
        }
        if (start < 0) {
            start = str.length() + start;
        }
        if (end > str.length()) {
            end = str.length();
        }
        // Checked before the negative clamps: ("abc", 2, 1) gives "".
        if (start > end) {
            return "";
        }
        // ("abc", -5, 2) gives start -2, then 0, which yields "ab".
        if (start < 0) {
            start = 0;
        }
        if (end < 0) {
            end = 0;
        }
        return str.substring(start, end);
    }

    public static int indexOf(String str, String searchStr) {
        if (str == null || searchStr == null) {
            return -1;
        }
        return str.indexOf(searchStr);
    }

    public static int lastIndexOf(String str, String searchStr) {
        if (str == null || searchStr == null) {
            return -1;
        }
        return str.lastIndexOf(searchStr);
    }

    /**
     * 左边len个字符,不足时返回整个字符串
     */
    public static String left(String str, int len) {
        if (str == null) {
            return null;
        }
        // A negative length gives "" rather than throwing.
        if (len < 0) {
            return "";
        }
        if (str.length() <= len) {
            return str;
        }
        return str.substring(0, len);
    }

    /**
     * 右边len个字符,不足时返回整个字符串
     */
    public static String right(String str, int len) {
        if (str == null) {
            return null;
        }
        if (len < 0) {
            return "";
        }
        if (str.length() <= len) {
            return str;
        }
        // right("abcde", 2) starts at 5 - 2 = 3, which yields "de".
        return str.substring(str.length() - len);
    }

    /**
     * 替换全部searchString(按字面,非正则)
     */
    public static String replace(String text, String searchString,
            String replacement) {
        // An empty searchString returns text unchanged; String.replace with "" would insert the
        // replacement between every character.
        if (isEmpty(text) || isEmpty(searchString) || replacement == null) {
            return text;
        }
        return text.replace(searchString, replacement);
    }

    public static boolean equalsIgnoreCase(String str1, String str2) {
        // Two nulls are equal, and a null against a non-null is false in either order.
        return str1 == null ? str2 == null : str1.equalsIgnoreCase(str2);
    }

    /**
     * 转换为int,null或格式不对时返回默认值
     */
    public static int toInt(String str, int defaultValue) {
        if (str == null) {
            return defaultValue;
        }
        try {
            // Whitespace, decimals and values past the int range, such as " 12", "1.5" or
            // "2147483648", all give defaultValue.
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

}
