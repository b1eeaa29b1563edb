package com.selvora.game.sdk.base;

import android.content.Context;
import android.content.res.Configuration;

import com.selvora.game.sdk.YJSDKParams;

/**
 * Receives the application's own events; YJApplication creates the one the config names.
 */
public interface IApplicationListener {
    void onProxyCreate(YJSDKParams sdkConfig);

    void onProxyAttachBaseContext(Context context);

    void onProxyConfigurationChanged(Configuration configuration);
}
