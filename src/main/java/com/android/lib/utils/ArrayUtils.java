/*
 * Null-safe emptiness checks that treat null the same as a collection or map with no elements.
 */
package com.android.lib.utils;

import java.util.Collection;
import java.util.Map;

/**
 * 集合工具类
 * 
 */
public class ArrayUtils {

    /**
     * null或没有元素时返回true
     */
    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    /**
     * null或没有元素时返回true(HashMap、ArrayMap等)
     */
    public static boolean isEmpty(Map<?, ?> m) {
        return m == null || m.isEmpty();
    }

}
