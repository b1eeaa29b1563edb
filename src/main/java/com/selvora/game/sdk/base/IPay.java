/*
 * Contract for a pay plugin. YJDefaultPay needs init before pay, because pay reads the presenter's
 * metadata.
 */
package com.selvora.game.sdk.base;

import android.app.Activity;

import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.YJPayParams;

/**
 * A pay plugin.
 */
public interface IPay {
    void init(IPresenter presenter, IConnector connector);

    void setSDKCallBack(YJAPI.SDKCallBack callBack);

    boolean isSupportMethod(String methodName);

    void pay(Activity activity, YJPayParams params);

    String getOpenKey();
}
