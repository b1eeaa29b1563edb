/*
 * Each one-argument method delegates to its two-argument form with TAG, and only the two-argument
 * forms call android.util.Log.
 */
package com.selvora.common;

/**
 * Wrapper over android.util.Log. The one-argument forms log under the SDK's default tag.
 */
public class Log {
    private static final String TAG = "YJSDK";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        // String.valueOf lets a null message be logged as the text null instead of being passed on
        // as null.
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
