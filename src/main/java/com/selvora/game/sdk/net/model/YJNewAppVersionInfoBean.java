package com.selvora.game.sdk.net.model;

/**
 * Version check reply. state: 0 up to date, 1 update, 2 in-app download, 3 forced update.
 */
public class YJNewAppVersionInfoBean {
    private int state;
    private String message;
    private String url;
    private String game_name;
    private String game_version;

    public int getState() {
        return state;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }

    public String getGame_name() {
        return game_name;
    }

    public String getGame_version() {
        return game_version;
    }
}
