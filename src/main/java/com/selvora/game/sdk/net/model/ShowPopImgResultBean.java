package com.selvora.game.sdk.net.model;

/**
 * Login notice: show is 1 when the image at img is shown before login.
 */
public class ShowPopImgResultBean {
    private int show;
    private String img;

    public int getShow() {
        return show;
    }

    public String getImg() {
        return img;
    }
}
