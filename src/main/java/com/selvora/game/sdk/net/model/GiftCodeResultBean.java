package com.selvora.game.sdk.net.model;

/**
 * Reply to a gift-code claim.
 */
public class GiftCodeResultBean {
    public int ret;
    public String msg;
    private String code;

    public String getCode() {
        return code;
    }
}
