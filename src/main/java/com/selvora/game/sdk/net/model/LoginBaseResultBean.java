package com.selvora.game.sdk.net.model;

/**
 * Plain reply: ret 1 is success, msg the server's message.
 */
public class LoginBaseResultBean {
    public int ret;
    public String msg;
}
