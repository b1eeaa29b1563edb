package com.selvora.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;

import com.selvora.game.sdk.net.model.LoginResultBean;

/**
 * The SDK's global state. The user name, phone binding and real-name state are those of the
 * current login reply, so what the action handlers mark there shows on the screens.
 */
public class YJState {
    private static YJState instance;

    public String domain;
    public String[] domains;
    public String msdkDomain;
    public String tjDomain;
    public String payDomain;
    public Context appContext;
    public Activity mainActivity;
    public int mainWidth;
    /** ActivityInfo.SCREEN_ORIENTATION_* set by the game; sensor until then. */
    public int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;

    public boolean isDoLogin;
    public boolean isLogged;
    public boolean isCreateOrder;
    public boolean isUserFirstOpenCustomer = true;
    public boolean isPayCallback;
    /** The tab of the personal centre: 10009 home, 10010 messages, 10011 gifts, 10012 service. */
    public int pageIndex = -1;
    public YJUserExtraData userExtraData;

    private YJState() {
    }

    public static YJState get() {
        if (instance == null) {
            instance = new YJState();
        }
        return instance;
    }

    /**
     * Clears the user's state; the context, domains, main activity and sizes stay.
     */
    public void reset() {
        isLogged = false;
        isCreateOrder = false;
        isUserFirstOpenCustomer = true;
        isPayCallback = false;
        pageIndex = -1;
        userExtraData = null;
    }

    public String getDomain() {
        return domain;
    }

    public Activity getMainActivity() {
        return mainActivity;
    }

    public int getScreenOrientation() {
        return screenOrientation;
    }

    public boolean isLogged() {
        return isLogged;
    }

    public YJUserExtraData getUserExtraData() {
        return userExtraData;
    }

    public String getUname() {
        LoginResultBean info = YJPassportData.getData().getInfo();
        return info == null || info.getUname() == null ? "" : info.getUname();
    }

    /**
     * "1" when the phone is bound, never null.
     */
    public String getBindPhone() {
        LoginResultBean info = YJPassportData.getData().getInfo();
        return info == null || info.getBindPhone() == null ? "" : info.getBindPhone();
    }

    public void setBindPhone(String bindPhone) {
        LoginResultBean info = YJPassportData.getData().getInfo();
        if (info != null) {
            info.setBindPhone(bindPhone);
        }
    }

    /**
     * "1" when the real name is verified, never null.
     */
    public String getFcm() {
        LoginResultBean info = YJPassportData.getData().getInfo();
        return info == null || info.getFcm() == null ? "" : info.getFcm();
    }

    /**
     * The registration agreement page of the game on the SDK's server.
     */
    public String getRegisterAgreementUrl(int gameId, String gameVersion) {
        return SDKManager.getManager().getDomain() + "/agreement?gameId=" + gameId + "&gameVersion=" + gameVersion;
    }
}
