package com.selvora.game.sdk.net.model;

/**
 * Float-window and H5 switches for this game and channel.
 */
public class HideFloatWinResultBean {
    public int ret;
    public int h5Version;
    public int hidewindow;
}
