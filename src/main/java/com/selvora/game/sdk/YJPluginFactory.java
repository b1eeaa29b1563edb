package com.selvora.game.sdk;

import android.text.TextUtils;

import com.selvora.common.Log;

/**
 * Creates the plugin class the SDK config names for a type: 1 user (YJ_USER_PLUGIN), 2 pay
 * (YJ_PAY_PLUGIN), 3 push (YJ_PUSH_PLUGIN), 4 analytics (YJ_ANALYTICS_PLUGIN).
 */
public class YJPluginFactory {
    private static final String[] KEYS = {null, "YJ_USER_PLUGIN", "YJ_PAY_PLUGIN", "YJ_PUSH_PLUGIN", "YJ_ANALYTICS_PLUGIN"};
    private static YJPluginFactory instance;

    private YJPluginFactory() {
    }

    public static YJPluginFactory getInstance() {
        if (instance == null) {
            instance = new YJPluginFactory();
        }
        return instance;
    }

    /**
     * A new instance of the configured class, or null when none is configured or it cannot be
     * created.
     */
    public Object initPlugin(int type) {
        if (type < 1 || type >= KEYS.length) {
            return null;
        }
        String className = SDKManager.getManager().getSDKConfig().getString(KEYS[type]);
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        try {
            return Class.forName(className).newInstance();
        } catch (Exception e) {
            Log.e("plugin " + className + ": " + e);
            return null;
        }
    }
}
