package com.selvora.game.sdk.plugin;

import com.selvora.common.Log;
import com.selvora.game.sdk.YJPluginFactory;

/**
 * Holds the optional analytics plugin (factory type 4). Without one every call only logs.
 */
public class YJAnalytics {

    /**
     * An analytics plugin: told of login, logout and exit.
     */
    public interface Plugin {
        void login(String userId);

        void logout();

        void exit();
    }

    private static YJAnalytics instance;
    private Plugin analyticsPlugin;

    private YJAnalytics() {
    }

    public static YJAnalytics getInstance() {
        if (instance == null) {
            instance = new YJAnalytics();
        }
        return instance;
    }

    /**
     * Takes the configured plugin; with none configured the current one stays.
     */
    public void init() {
        Object plugin = YJPluginFactory.getInstance().initPlugin(4);
        if (plugin != null) {
            analyticsPlugin = (Plugin) plugin;
        }
    }

    public void setPlugin(Plugin plugin) {
        analyticsPlugin = plugin;
    }

    public void login(String userId) {
        if (analyticsPlugin == null) {
            Log.w("analyticsPlugin is null");
        } else {
            analyticsPlugin.login(userId);
        }
    }

    public void logout() {
        if (analyticsPlugin == null) {
            Log.w("analyticsPlugin is null");
        } else {
            analyticsPlugin.logout();
        }
    }

    public void exit() {
        if (analyticsPlugin == null) {
            Log.w("analyticsPlugin is null");
        } else {
            analyticsPlugin.exit();
        }
    }
}
