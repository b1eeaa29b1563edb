/*
 * Contract for a login plugin. BaseUser implements it by forwarding to a BaseSDK, which is also
 * the activity listener returned here. Calls a plugin does not handle, such as loginCustom in
 * BaseUser, only log a warning.
 */
package com.selvora.game.sdk.base;

import android.app.Activity;

import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.YJUserExtraData;

/**
 * A user (login) plugin.
 */
public interface IUser {
    IActivityListener getActivityListener();

    IUI getOwnerUI();

    void init(IPresenter presenter, IConnector connector);

    void setSDKCallBack(YJAPI.SDKCallBack callBack);

    void reset();

    boolean isSupportMethod(String methodName);

    void login(Activity activity);

    void loginCustom(String customData);

    void switchLogin(Activity activity);

    void showAccountCenter();

    void logout(Activity activity);

    void submitExtraData(Activity activity, YJUserExtraData data);

    void exit(Activity activity);

    void postGiftCode(String giftCode);
}
