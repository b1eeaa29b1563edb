package com.selvora.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.game.sdk.net.model.CoinInfoResultBean;

/**
 * The SDK's one preferences file: flags, texts, the saved account and the coin info.
 */
public class YJSharePreferences {
    private static final String FILE = "yj_sdk_preferences";
    private static final String KEY_ACCOUNT_NAME = "yj_account_name";
    private static final String KEY_ACCOUNT_PASSWORD = "yj_account_password";
    private static final String KEY_COIN_INFO = "yj_coin_info";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void save(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void save(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * False when absent.
     */
    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    /**
     * "" when absent, never null.
     */
    public static String getString(Context context, String key) {
        String value = prefs(context).getString(key, "");
        return value == null ? "" : value;
    }

    /**
     * The saved account, null when none is saved.
     */
    public static AccountInfo getAccount(Context context) {
        String name = prefs(context).getString(KEY_ACCOUNT_NAME, null);
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        AccountInfo info = new AccountInfo();
        info.setName(name);
        info.setPassword(prefs(context).getString(KEY_ACCOUNT_PASSWORD, ""));
        return info;
    }

    /**
     * Saves the account's name and password; null deletes the saved account.
     */
    public static void saveAccount(Context context, AccountInfo info) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (info == null) {
            editor.remove(KEY_ACCOUNT_NAME).remove(KEY_ACCOUNT_PASSWORD);
        } else {
            editor.putString(KEY_ACCOUNT_NAME, info.getName()).putString(KEY_ACCOUNT_PASSWORD, info.getPassword());
        }
        editor.apply();
    }

    /**
     * Stores the coin info as JSON; null deletes it.
     */
    public static void saveCoinInfo(Context context, CoinInfoResultBean info) {
        if (info == null) {
            prefs(context).edit().remove(KEY_COIN_INFO).apply();
        } else {
            save(context, KEY_COIN_INFO, Utils.toJson(info));
        }
    }

    /**
     * Never null: an empty bean (no exchange rate) when nothing usable is stored.
     */
    public static CoinInfoResultBean getCoinInfo(Context context) {
        CoinInfoResultBean info = Utils.fromJson(getString(context, KEY_COIN_INFO), CoinInfoResultBean.class);
        return info == null ? new CoinInfoResultBean() : info;
    }
}
