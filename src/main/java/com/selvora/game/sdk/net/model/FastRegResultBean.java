package com.selvora.game.sdk.net.model;

/**
 * A random account the server made: name and password.
 */
public class FastRegResultBean {
    private int ret;
    private String uname;
    private String pwd;

    public int getRet() {
        return ret;
    }

    public String getUname() {
        return uname;
    }

    public String getPwd() {
        return pwd;
    }
}
