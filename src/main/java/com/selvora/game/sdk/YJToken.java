package com.selvora.game.sdk;

/**
 * The login token handed to the game, read from the server's token reply. A new token is not
 * successful and has user id 0, meaning "not logged in".
 */
public class YJToken {
    private int userID;
    private String username;
    private String token;
    private transient boolean suc;

    public int getUserID() {
        return userID;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }

    public boolean isSuc() {
        return suc;
    }

    public void setSuc(boolean suc) {
        this.suc = suc;
    }

    @Override
    public String toString() {
        return "YJToken{userID=" + userID + ", username=" + username + ", suc=" + suc + "}";
    }
}
