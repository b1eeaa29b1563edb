/*
 * The outer class has no fields of its own. Each recommended game is a nested DownLoadList entry.
 */
package com.selvora.game.sdk.net.model;

/**
 * Recommended games to download.
 */
public class DownLoadResultBean {

    /**
     * One game: its id, image, name, introduction and download URL, all as strings exposed only
     * through getters.
     */
    public static class DownLoadList {
        private String game_id;
        private String game_img;
        private String game_name;
        private String game_intr;
        private String game_url;

        public String getGame_id() {
            return game_id;
        }

        public String getGame_img() {
            return game_img;
        }

        public String getGame_name() {
            return game_name;
        }

        public String getGame_intr() {
            return game_intr;
        }

        public String getGame_url() {
            return game_url;
        }
    }
}
