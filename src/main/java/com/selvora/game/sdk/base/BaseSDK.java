package com.selvora.game.sdk.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.YJPayParams;
import com.selvora.game.sdk.YJSDKParams;
import com.selvora.game.sdk.YJToken;
import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.game.sdk.impl.YJDefaultPay;
import com.selvora.mobile.dialog.pay.YJPayYsdkDialog;

/**
 * Base of a channel SDK. BaseUser and BasePay join it to YJUser and YJPay; it is the activity
 * listener the presenter forwards the game's lifecycle to.
 */
public abstract class BaseSDK implements IActivityListener {
    protected IPresenter iPresenter;
    protected IConnector iConnector;
    protected YJAPI.SDKCallBack sdkCallBack;

    /**
     * Sets the presenter and connector and runs onPostInit. A repeated init with the same pair
     * does nothing, so the user and pay joins can both call it.
     */
    void init(IPresenter presenter, IConnector connector) {
        if (iPresenter == presenter && iConnector == connector) {
            return;
        }
        iPresenter = presenter;
        iConnector = connector;
        onPostInit(presenter.getSDKConfig());
    }

    protected abstract boolean onPostInit(YJSDKParams params);

    protected abstract IUI getOwnerUI();

    public abstract void login(Activity activity);

    public abstract void logout(Activity activity);

    public void submitExtraData(Activity activity, YJUserExtraData data) {
    }

    public void reset() {
    }

    /**
     * Opens the pay picker. Its WeChat and Alipay actions go to a YJDefaultPay whose result comes
     * back through payResultCallback.
     */
    public void pay(Activity activity, YJPayParams params) {
        YJDefaultPay pay = new YJDefaultPay(iPresenter, iConnector, new YJAPI.SDKCallBack() {
            @Override
            public void onInitResult(int code) {
            }

            @Override
            public void onLoginResult(YJToken token) {
            }

            @Override
            public void onLogoutResult(int code) {
            }

            @Override
            public void onPayResult(int code) {
                payResultCallback(code);
            }
        });
        // The picker shows Alipay when its flag is non-zero, the server hides it with 1.
        YJPayYsdkDialog dialog = new YJPayYsdkDialog(activity, params, YJDefaultPay.getRatio(params),
                params.getHideAlipay() == 1 ? 0 : 1);
        dialog.setActionListener(pay);
        dialog.show();
    }

    protected void payResultCallback(int code) {
        if (sdkCallBack != null) {
            sdkCallBack.onPayResult(code);
        }
    }

    /**
     * Clears the local login state (the saved account stays) and removes the float ball.
     */
    protected void clearAll() {
        iPresenter.clear(false);
        IUI ui = getOwnerUI();
        if (ui != null) {
            ui.hideFloatView();
        }
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void handleIntent(Activity activity) {
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onBackPressed(Activity activity) {
    }
}
