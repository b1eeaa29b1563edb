package com.selvora.game.sdk.net.model;

/**
 * An account name and password saved on this device.
 */
public class AccountInfo {
    private String name;
    private String password;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
