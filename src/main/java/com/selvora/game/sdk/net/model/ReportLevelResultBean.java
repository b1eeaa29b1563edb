package com.selvora.game.sdk.net.model;

/**
 * TouTiao report levels; code 0 is success.
 */
public class ReportLevelResultBean {
    public int code;
    public Data data;

    public static class Data {
        public int activateLevel;
        public int registerLevel;
        public int delay;
    }
}
