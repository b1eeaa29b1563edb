package com.selvora.mobile.utils;

/**
 * String checks that accept null.
 */
public class StringHelper {

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /**
     * True only for a non-empty string of digits; false for null.
     */
    public static boolean matchesNumeric(String str) {
        return str != null && str.matches("[0-9]+");
    }
}
