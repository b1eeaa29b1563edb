/*
 * Keeps one process-wide instance that init fills with the context, the manifest meta-data and the
 * config properties. Before init, or when a read fails, the meta-data is an empty Bundle and the
 * config is empty, so lookups return null instead of throwing. Each domain getter resolves through
 * getDomain, so all of them return the same value. initPlugins and setCallback are package-private
 * and only pass their arguments to the user, pay, push and analytics plugin singletons.
 */
package com.selvora.game.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.selvora.common.Log;
import com.selvora.game.sdk.base.IConnector;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.plugin.YJAnalytics;
import com.selvora.game.sdk.plugin.YJPay;
import com.selvora.game.sdk.plugin.YJPush;
import com.selvora.game.sdk.plugin.YJUser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Holds the application context, the manifest meta-data and the SDK config
 * (assets/yj_sdk_config.properties), gives the server domain, and sets up the plugins.
 */
public class SDKManager {
    /**
     * Opened from the app's assets folder, not from the file system.
     */
    private static final String CONFIG_FILE = "yj_sdk_config.properties";

    private static SDKManager instance;
    private Context context;
    /**
     * Starts as an empty Bundle, so getMetaData is non-null even before init runs.
     */
    private Bundle metaData = new Bundle();
    /**
     * An empty config until init replaces it, so getString returns null for every key.
     */
    private YJSDKParams sdkConfig = new YJSDKParams(new Properties());

    private SDKManager() {
    }

    /**
     * Creates the instance on the first call, and every later call returns that same object.
     */
    public static SDKManager getManager() {
        if (instance == null) {
            instance = new SDKManager();
        }
        return instance;
    }

    /**
     * Reads the meta-data and the config of the given application.
     */
    public void init(Context ctx) {
        Context app = ctx.getApplicationContext();
        // The application context is preferred so the held context does not keep an activity
        // alive; the passed context is used only when that is null.
        context = app != null ? app : ctx;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Android leaves metaData null when the manifest declares no meta-data, hence the
            // empty fallback.
            metaData = info.metaData != null ? info.metaData : new Bundle();
        } catch (Exception e) {
            Log.e("read meta-data: " + e);
            // A failed lookup also resets to an empty Bundle, which keeps the non-null promise of
            // getMetaData.
            metaData = new Bundle();
        }
        Properties props = new Properties();
        try {
            InputStream in = context.getAssets().open(CONFIG_FILE);
            // Reads through a UTF-8 reader because Properties.load on a raw stream decodes as
            // ISO-8859-1.
            props.load(new InputStreamReader(in, "UTF-8"));
            in.close();
        } catch (Exception e) {
            // A missing or broken asset is only logged, and whatever props holds at that point is
            // still used.
            Log.e("read " + CONFIG_FILE + ": " + e);
        }
        // Replaced on each init call, so calling init again reloads the file.
        sdkConfig = new YJSDKParams(props);
    }

    public Context getContext() {
        return context;
    }

    /**
     * Never null.
     */
    public Bundle getMetaData() {
        return metaData;
    }

    public YJSDKParams getSDKConfig() {
        return sdkConfig;
    }

    /**
     * The system property yj.domain when set, else YJ_DOMAIN of the config; read on every call.
     */
    public String getDomain() {
        // An empty yj.domain counts as unset; if YJ_DOMAIN is also absent the result is null.
        String domain = System.getProperty("yj.domain");
        return TextUtils.isEmpty(domain) ? sdkConfig.getString("YJ_DOMAIN") : domain;
    }

    public String[] getDomains() {
        // A one-element array, and that element can be null.
        return new String[]{getDomain()};
    }

    public String getDomainMsdk() {
        return getDomain();
    }

    public String getDomainTj() {
        return getDomain();
    }

    public String getDomainPay() {
        return getDomain();
    }

    /**
     * The user plugin first, as the pay join shares its SDK.
     */
    void initPlugins(IPresenter presenter, IConnector connector) {
        YJUser.getInstance().init(presenter, connector);
        YJPay.getInstance().init(presenter, connector);
        YJPush.getInstance().init();
        YJAnalytics.getInstance().init();
    }

    /**
     * Only the user and pay plugins receive the game's callback; push and analytics never see it.
     */
    void setCallback(YJAPI.SDKCallBack callback) {
        YJUser.getInstance().setSDKCallback(callback);
        YJPay.getInstance().setSDKCallback(callback);
    }
}
