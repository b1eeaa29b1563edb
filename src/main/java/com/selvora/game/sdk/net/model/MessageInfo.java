package com.selvora.game.sdk.net.model;

/**
 * A message to the player; read is 1 when read.
 */
public class MessageInfo {
    private String title;
    private String create_time;
    private String author;
    private int read;

    public String getTitle() {
        return title;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getAuthor() {
        return author;
    }

    public int getRead() {
        return read;
    }
}
