package com.selvora.sdk;

import com.selvora.game.sdk.base.BasePay;

/**
 * The pay join of the TouTiao channel, over the one SelvoraTouTiaoSDK. It lets the server's
 * default pay type run the SDK's default pay.
 */
public class SelvoraTouTiaoPay extends BasePay {

    public SelvoraTouTiaoPay() {
        super(SelvoraTouTiaoSDK.getInstance());
    }

    @Override
    public boolean isOverride() {
        return true;
    }
}
