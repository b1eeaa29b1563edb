package com.selvora.game.sdk.base;

import android.app.Activity;

import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.YJPayParams;

/**
 * Joins a BaseSDK to YJPay: pay goes to the SDK, whose result reaches the game through its
 * payResultCallback.
 */
public class BasePay implements IPay {
    protected final BaseSDK sdk;

    public BasePay(BaseSDK sdk) {
        this.sdk = sdk;
    }

    /**
     * True lets the server's default pay type run the SDK's default pay instead of this plugin.
     */
    public boolean isOverride() {
        return false;
    }

    @Override
    public void init(IPresenter presenter, IConnector connector) {
        sdk.init(presenter, connector);
    }

    @Override
    public void setSDKCallBack(YJAPI.SDKCallBack callBack) {
        sdk.sdkCallBack = callBack;
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return false;
    }

    @Override
    public void pay(Activity activity, YJPayParams params) {
        sdk.pay(activity, params);
    }

    @Override
    public String getOpenKey() {
        return "";
    }
}
