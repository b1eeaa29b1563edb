package com.selvora.game.sdk.net.model;

/**
 * Pay type (result 1 = default pay), coin ratio and the hidden pay ways (1 = hidden).
 */
public class PayStateResultBean {
    public int result;
    public int ratio;
    public PayInfo payInfo;

    public static class PayInfo {
        public int hideAlipay;
        public int hideWx;
        public int hideUnionPay;
    }
}
