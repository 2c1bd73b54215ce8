/*
 * Looks up a static int field by name on a generated resource class through reflection, returning
 * -1 when the lookup fails.
 */
package com.android.lib.utils;

import java.lang.reflect.Field;

/**
 * 获取资源
 * 
 * 
 */
public class ResourceUtil {

    /**
     * 由资源变量名获取资源ID,失败返回-1
     */
    public static int getResId(String variableName, Class<?> c) {
        Field idField;
        int resId = -1;
        try {
            idField = c.getDeclaredField(variableName);
            // The object argument is ignored for static fields, which resource class fields are.
            resId = idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resId;
    }

}
