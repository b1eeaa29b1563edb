/*
 * Presenter that plugins receive in init. It exposes the game and channel identifiers and holds
 * the login session: token, session id, user info and saved account. It also takes the game's
 * calls for login, account switch, logout, extra data, exit and pay. Because it extends
 * IActivityListener, it receives the activity's lifecycle itself.
 */
package com.selvora.game.sdk.base;

import android.app.Activity;
import android.os.Bundle;

import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.YJPayParams;
import com.selvora.game.sdk.YJSDKParams;
import com.selvora.game.sdk.YJToken;
import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.game.sdk.net.model.LoginResultBean;

/**
 * The SDK's coordinator: game and channel data, the user's session, and the game's calls.
 */
public interface IPresenter extends IActivityListener {
    void init(Activity activity, YJAPI.SDKCallBack callback);

    int getGameId();

    String getAppKey();

    String getGameVersion();

    String getChannelKey();

    int getChannelId();

    String getAgentId();

    String getSiteId();

    String getDeviceId();

    String getCorpsId();

    int getLoginType();

    /** The server's hide-window flag, or def while it is unknown. */
    boolean hideWindow(boolean def);

    /**
     * YJDefaultPay reads YJSDK_GAME_TYPE from this bundle as an int; the value 1 chooses the pay
     * picker over the pay center page.
     */
    Bundle getMetaData();

    YJSDKParams getSDKConfig();

    YJToken getToken();

    void setToken(YJToken token);

    String getSessionId();

    void setSessionId(String sessionId);

    void setUserInfo(LoginResultBean info);

    LoginResultBean getUserInfo();

    AccountInfo getAccount();

    void setAccount(String name, String pwd);

    void clear(boolean removeAccount);

    void login(Activity activity);

    void switchAccount(Activity activity);

    void logout(Activity activity);

    void submitExtendData(Activity activity, YJUserExtraData data);

    void exit(Activity activity);

    void pay(Activity activity, YJPayParams params);

    void setScreenOrientation(int orientation);

    boolean isLogged();
}
