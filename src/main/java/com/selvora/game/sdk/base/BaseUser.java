package com.selvora.game.sdk.base;

import android.app.Activity;

import com.selvora.common.CommonUtils;
import com.selvora.common.Log;
import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.YJUserExtraData;

/**
 * Joins a BaseSDK to YJUser: the IUser calls go to the SDK, which is also the activity listener.
 */
public class BaseUser implements IUser {
    protected final BaseSDK sdk;

    public BaseUser(BaseSDK sdk) {
        this.sdk = sdk;
    }

    /**
     * True lets the SDK's default user replace this plugin when the server's login type is 1.
     */
    public boolean isOverride() {
        return false;
    }

    /**
     * Called with the token outcome before the game hears of the login.
     */
    public void onPostLogin(boolean success) {
        Log.d("onPostLogin: " + success);
    }

    @Override
    public IActivityListener getActivityListener() {
        return sdk;
    }

    @Override
    public IUI getOwnerUI() {
        return sdk.getOwnerUI();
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
    public void reset() {
        sdk.reset();
    }

    /**
     * Only submitExtraData, so the channel's role-level rules run; exit falls to the default.
     */
    @Override
    public boolean isSupportMethod(String methodName) {
        return "submitExtraData".equals(methodName);
    }

    @Override
    public void login(Activity activity) {
        sdk.login(activity);
    }

    @Override
    public void loginCustom(String customData) {
        Log.w("loginCustom is not supported");
    }

    /**
     * Clears the login state, reports it to the game as logout does, and logs in again, so another
     * account can be chosen.
     */
    @Override
    public void switchLogin(Activity activity) {
        sdk.clearAll();
        if (sdk.sdkCallBack != null) {
            sdk.sdkCallBack.onLogoutResult(0);
        }
        sdk.login(activity);
    }

    @Override
    public void showAccountCenter() {
        Log.w("showAccountCenter is not supported");
    }

    @Override
    public void logout(Activity activity) {
        sdk.logout(activity);
    }

    @Override
    public void submitExtraData(Activity activity, YJUserExtraData data) {
        sdk.submitExtraData(activity, data);
    }

    /**
     * Removes the float ball and ends the game.
     */
    @Override
    public void exit(Activity activity) {
        IUI ui = getOwnerUI();
        if (ui != null) {
            ui.hideFloatView();
        }
        CommonUtils.exitApp(activity);
    }

    @Override
    public void postGiftCode(String giftCode) {
        Log.w("postGiftCode is not supported");
    }
}
