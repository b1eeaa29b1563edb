package com.selvora.mobile.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.selvora.common.Log;

/**
 * Device information.
 */
public class PhoneBaseInfoHelper {

    /**
     * The ANDROID_ID of this device (no permission needed), or "unknown" when none is given.
     */
    public static String getPhoneId(Context context) {
        String id = null;
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            Log.w("PhoneBaseInfoHelper", "no device id: " + e);
        }
        return TextUtils.isEmpty(id) ? "unknown" : id;
    }
}
