/*
 * Sets up SDKManager in attachBaseContext, before any activity can call YJAPI, so YJAPI.init finds
 * a context already set and skips its own load. The listener class is then created by reflection
 * from the config. onCreate runs YJInjectInit before it notifies that listener.
 */
package com.selvora.game.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.selvora.common.Log;
import com.selvora.game.sdk.base.IApplicationListener;
import com.selvora.mobile.YJInjectInit;

/**
 * Application proxy: sets up SDKManager and forwards its own events to the IApplicationListener
 * that the config names (YJ_APPLICATION_LISTENER).
 */
public class YJApplication extends Application {
    private IApplicationListener listener;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Running here makes the config readable by the next line.
        SDKManager.getManager().init(this);
        // Null when the key is missing or empty, or when the class cannot be created; every event
        // below checks for that.
        listener = createListener(SDKManager.getManager().getSDKConfig().getString("YJ_APPLICATION_LISTENER"));
        if (listener != null) {
            listener.onProxyAttachBaseContext(base);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        YJInjectInit.init(this);
        if (listener != null) {
            listener.onProxyCreate(SDKManager.getManager().getSDKConfig());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (listener != null) {
            listener.onProxyConfigurationChanged(newConfig);
        }
    }

    private IApplicationListener createListener(String className) {
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        try {
            // Needs a public no-arg constructor; a class that does not implement
            // IApplicationListener throws ClassCastException, which is caught and yields null.
            return (IApplicationListener) Class.forName(className).newInstance();
        } catch (Exception e) {
            Log.e("application listener " + className + ": " + e);
            return null;
        }
    }
}
