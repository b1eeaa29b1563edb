// Stand-in for the TouTiao (ByteDance) analytics SDK, which no registry serves; see the class comment.
package com.ss.android.common.applog;

import android.content.Context;

/**
 * Stand-in for the TouTiao (ByteDance) analytics SDK, which no registry serves: the config that
 * TeaConfigBuilder.createTeaConfig() builds and TeaAgent.init receives. Only the values
 * SelvoraTouTiaoSDK sets.
 */
public class TeaConfig {
    public final Context context;
    public final String appName;
    public final String channel;
    public final int aid;

    TeaConfig(Context context, String appName, String channel, int aid) {
        this.context = context;
        this.appName = appName;
        this.channel = channel;
        this.aid = aid;
    }

    @Override
    public String toString() {
        return "appName=" + appName + " channel=" + channel + " aid=" + aid;
    }
}
