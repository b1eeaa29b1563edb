package com.selvora.mobile.utils;

/**
 * Format check of mainland China mobile numbers.
 */
public class PhoneFormatCheckUtils {

    /**
     * 11 digits starting with 1 and a second digit of 3-9; false for null.
     */
    public static boolean isPhoneLegal(String phone) {
        return phone != null && phone.matches("1[3-9][0-9]{9}");
    }
}
