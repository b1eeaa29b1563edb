package com.selvora.game.sdk.plugin;

import com.selvora.common.Log;
import com.selvora.game.sdk.YJPluginFactory;

/**
 * Holds the optional push plugin (factory type 3). Without one every call only logs.
 */
public class YJPush {

    /**
     * A push plugin: starts the service and tags the device with the user's alias.
     */
    public interface Plugin {
        void startPush();

        void addAlias(String userId);

        void removeAlias(String userId);
    }

    private static YJPush instance;
    private Plugin pushPlugin;

    private YJPush() {
    }

    public static YJPush getInstance() {
        if (instance == null) {
            instance = new YJPush();
        }
        return instance;
    }

    /**
     * Takes the configured plugin; with none configured the current one stays.
     */
    public void init() {
        Object plugin = YJPluginFactory.getInstance().initPlugin(3);
        if (plugin != null) {
            pushPlugin = (Plugin) plugin;
        }
    }

    public void setPlugin(Plugin plugin) {
        pushPlugin = plugin;
    }

    public void startPush() {
        if (pushPlugin == null) {
            Log.w("pushPlugin is null");
        } else {
            pushPlugin.startPush();
        }
    }

    public void addAlias(String userId) {
        if (pushPlugin == null) {
            Log.w("pushPlugin is null");
        } else {
            pushPlugin.addAlias(userId);
        }
    }

    public void removeAlias(String userId) {
        if (pushPlugin == null) {
            Log.w("pushPlugin is null");
        } else {
            pushPlugin.removeAlias(userId);
        }
    }
}
