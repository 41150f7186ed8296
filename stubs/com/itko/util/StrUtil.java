// Stands in for the host test platform's SDK.
package com.itko.util;

/**
 * String helpers.
 */
public class StrUtil {
    private StrUtil() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /**
     * The object's text, or "" for null.
     */
    public static String safeString(Object o) {
        return o == null ? "" : o.toString();
    }

    public static String getObjectAsString(Object o) {
        return safeString(o);
    }
}
