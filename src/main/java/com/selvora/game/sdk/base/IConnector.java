package com.selvora.game.sdk.base;

import android.app.Activity;
import android.content.Context;

import com.selvora.game.sdk.YJPayParams;
import com.selvora.game.sdk.net.RequestCallback;

/**
 * Requests to the SDK's account and payment server. Every callback runs on the main thread and
 * gets null when the request fails (verifyFindPasswordVerificationCode gets a ret 0 bean instead).
 */
public interface IConnector {
    // init, statistics and pay (presenter)
    void uploadBaseInfo(Activity activity);

    /** Stores yj_customer_qq, yj_customer_phonenum and yj_customer_url; cb may be null. */
    void getCustomerServiceContact(Activity activity, String serverId, String serverName, String roleId, String roleName, RequestCallback cb);

    /** Stores the coin info (YJSharePreferences.saveCoinInfo) and yj_game_name. */
    void getCoinInfo(Activity activity);

    void getHideFloatView(RequestCallback cb);

    /** Flag "getLoginType", the raw reply (a bare number). */
    void getLoginChannelType(RequestCallback cb);

    void activateGame(Context context);

    void submitData2Server(int dataType, String serverID, String serverName, String userID, String roleID,
                           String roleName, int roleLevel, String moneyNum);

    /** The raw reply: a bare number or a PayStateResultBean JSON. */
    void getPayType(int loginType, RequestCallback cb);

    /** The raw reply, a BaseResultBean&lt;OrderIdResultBean&gt; JSON. */
    void createOrder(YJPayParams params, String openKey, RequestCallback cb);

    /** payAction 300 WeChat, 301 Alipay; LoginBaseResultBean with ret 1 when the order is paid. */
    void payOrder(String orderId, String serverId, String payCount, int payAction, RequestCallback cb);

    void checkVersionUpdate(RequestCallback cb);

    // account
    void getShowPopImage(RequestCallback cb);

    /** The accounts this device has logged in with, last first (List&lt;AccountInfo&gt;, never null). */
    void getHistoryAccount(Activity activity, RequestCallback cb);

    void getRandomAccount(Activity activity, RequestCallback cb);

    void login(Activity activity, String account, String pwd, RequestCallback cb);

    /** Answers the constructor's callback with flag "token" and a BaseResultBean&lt;YJToken&gt;. */
    void requestToken(String loginParamsJson);

    void logout(Activity activity, RequestCallback cb);

    void requestReportLevel(RequestCallback cb);

    // action listener
    void getRegisterVerificationCode(String phone, RequestCallback cb);

    void registerByPhone(String phone, String code, String pwd, RequestCallback cb);

    void registerByAccount(Activity activity, String account, String pwd, RequestCallback cb);

    /** The raw reply, a BaseResultBean JSON. */
    void realNameVerify(String realName, String idCard, RequestCallback cb);

    void getBindPhoneVerificationCode(String phone, RequestCallback cb);

    void requestBindPhone(String code, RequestCallback cb);

    void modifyPassword(String oldPwd, String newPwd, RequestCallback cb);

    void getFindPasswordVerificationCode(String account, String phone, RequestCallback cb);

    void verifyFindPasswordVerificationCode(String account, String phone, String code, RequestCallback cb);

    void findPassword(String account, String pwd, RequestCallback cb);

    void getMessageList(RequestCallback cb);

    void getGiftList(RequestCallback cb);

    void getGiftCode(String giftId, RequestCallback cb);

    void getBBSUrl(RequestCallback cb);
}
