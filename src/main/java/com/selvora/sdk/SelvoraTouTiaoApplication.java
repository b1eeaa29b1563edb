/*
 * Implements the application-level listener hooks with log-only bodies: the proxy create,
 * attach-base-context and configuration-change callbacks each write a tagged log line, change no
 * state and ignore the values they receive.
 */
package com.selvora.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.selvora.game.sdk.YJSDKParams;
import com.selvora.game.sdk.base.IApplicationListener;

public class SelvoraTouTiaoApplication implements IApplicationListener {

    @Override
    public void onProxyCreate(YJSDKParams sdkConfig){
        Log.e("SelvoraToutiao", "YJ--onProxyCreate: ");
    }

    @Override
    public void onProxyAttachBaseContext(Context context){
        Log.i("SelvoraToutiao", "YJ--onProxyAttachBaseContext");
    }

    @Override
    public void onProxyConfigurationChanged(Configuration configuration){
        Log.i("SelvoraToutiao", "YJ--onProxyConfigurationChanged");
    }

}
