/*
 * Coordinates the game SDK's startup, login, payment and activity lifecycle, holding the shared
 * session state that the other steps read. Startup caches domains and the saved account, and init
 * then asks the server for the float-window state and login type. The login type answer installs
 * the plugins, the user plugin, the progress UI and the activity listener, so login, progress
 * dialogs and lifecycle forwarding depend on init having run first. Payment runs in a fixed order:
 * pay type, then order creation, then either the default pay flow or the channel pay plugin.
 * Request results reach onRequestFinished and are sent on by their flag.
 */
package com.selvora.game.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.selvora.common.Log;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.base.BasePay;
import com.selvora.game.sdk.base.BaseUser;
import com.selvora.game.sdk.base.IActivityListener;
import com.selvora.game.sdk.base.IConnector;
import com.selvora.game.sdk.base.IPay;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.base.IUI;
import com.selvora.game.sdk.base.IUser;
import com.selvora.game.sdk.impl.YJDefaultPay;
import com.selvora.game.sdk.impl.YJDefaultUser;
import com.selvora.game.sdk.net.RequestCallback;
import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.game.sdk.net.model.HideFloatWinResultBean;
import com.selvora.game.sdk.net.model.LoginResultBean;
import com.selvora.game.sdk.net.model.OrderIdResultBean;
import com.selvora.game.sdk.net.model.PayStateResultBean;
import com.selvora.game.sdk.net.service.YJBatteryReceiver;
import com.selvora.game.sdk.plugin.YJAnalytics;
import com.selvora.game.sdk.plugin.YJPay;
import com.selvora.game.sdk.plugin.YJPush;
import com.selvora.game.sdk.plugin.YJUser;
import com.selvora.mobile.YJVisionUpdate;
import com.selvora.mobile.utils.StringHelper;
import com.selvora.mobile.utils.Utils;
import com.selvora.mobile.utils.YJSharePreferences;

class SDKPresentImpl implements IPresenter, RequestCallback {

    /**
     * Values stored in YJPayParams.type; onGetOrderResponse compares against PAY_TYPE_DEFAULT to
     * choose the default pay flow over the channel plugin.
     */
    private static final int PAY_TYPE_THIRD = 0;
    private static final int PAY_TYPE_DEFAULT = 1;
    private SDKManager sdkManager;
    /**
     * -1 means the login type is not yet known or the server refused it; login keeps asking the
     * server while it stays -1.
     */
    private int loginType = -1;
    /**
     * Set from the float-window response; when true, onLoginTypeResponse forces loginType to 2.
     */
    private boolean useH5SDK = false;
    private YJPassportData userData;
    private IUI ui;
    private AccountInfo currentAccount;
    private IActivityListener mActivityListener;
    private YJAPI.SDKCallBack mCallBack; // 游戏方的回调
    private IConnector mConnector;

    private String mAgentId = null;
    private String mSiteId = null;
    private String mDeviceId = null;
    private String mCorpsId = null;

    private int channelId = 0;
    private int gameId = 0;
    private String gameVersion = null;
    private String appKey = null;
    private String channelKey = null;

    /**
     * Tri-state: null means the float-window state is unknown (not fetched or the request failed),
     * which makes login fetch it again.
     */
    private Boolean hideWindow = null;

    /**
     * Shared by pay, onPayTypeResponse, doPay and onGetOrderResponse, each filling in more fields
     * of the same request; clear drops it.
     */
    private YJPayParams currentPayParams; // 支付过程中当前请求参数
    /**
     * Non-null after the first init, which stops the battery receiver from being registered twice.
     */
    private YJBatteryReceiver batteryReceiver;




    /**
     * The connector receives this object as both of its arguments, so its default request results
     * come back through onRequestFinished below.
     */
    SDKPresentImpl() {
        sdkManager = SDKManager.getManager();
        mConnector = new SDKConnectorImpl(this, this);
        userData = YJPassportData.getData();

        initData();
    }

    private void initData() {
        // Copies the configured server domains into the global YJState so other code can read them
        // without the manager.
        YJState.get().domain = sdkManager.getDomain();
        YJState.get().domains = sdkManager.getDomains();
        YJState.get().msdkDomain = sdkManager.getDomainMsdk();
        YJState.get().tjDomain = sdkManager.getDomainTj();
        YJState.get().payDomain = sdkManager.getDomainPay();
        YJState.get().appContext = sdkManager.getContext().getApplicationContext();

        // Restores the account saved by setAccount so it is available before any login.
        currentAccount = YJSharePreferences.getAccount(sdkManager.getContext()); // 取出之前保存的账号至内存
    }

    // ---------------------------------------------------------------
    // SDK 生命周期函数
    // ---------------------------------------------------------------


    @Override
    public void init(Activity activity, YJAPI.SDKCallBack callback) {
        // Must be stored before the state request below, because onLoginTypeResponse reports its
        // result through this callback.
        mCallBack = callback;

        YJState.get().mainActivity = activity;
        // One receiver, registered on the application on the first init call.
        if (batteryReceiver == null) {
            batteryReceiver = new YJBatteryReceiver();
            // Registered on the application context rather than the activity, so the receiver is
            // not tied to this activity's lifetime.
            activity.getApplicationContext().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }

        Log.e("application is already");
        // The width is read in a posted runnable, so it is stored later, once the queued task
        // runs, and is not there right after init returns.
        recordMainWidth(activity);
        initGameInfo(activity);
        Log.d("channelId--->" + channelId);
        this.mAgentId = Utils.getAgentId(activity);
        this.mSiteId = Utils.getSiteId(activity);
        this.mCorpsId = Utils.getCorpsId(activity);
        this.mDeviceId = Utils.getDeviceParams(activity);

        // Passing this as the callback makes the login-type answer arrive in onRequestFinished,
        // which hands it to onLoginTypeResponse.
        requestLoginState(true, this);
    }

    private void recordMainWidth(final Activity activity) {
        // The first child of the decor view is the activity's root content; its width is recorded,
        // not the whole window's.
        final View view = ((ViewGroup) activity.getWindow().getDecorView()).getChildAt(0);
        view.post(new Runnable() {
            @Override
            public void run() {
                YJState.get().mainWidth = view.getMeasuredWidth();
            }
        });
    }

    private void initGameInfo(Activity activity) {
        // Without an app key or a game id nothing is sent; getGameId returns 0 when the metadata
        // has no YJSDK_GAME_ID entry.
        if (getAppKey() == null || getGameId() == 0) {
            return;
        }

        // Base game info is uploaded only while the shared-preference flag "yj_is_upload" is true;
        // a missing flag uploads nothing.
        if(YJSharePreferences.getBoolean(activity,"yj_is_upload")){
            mConnector.uploadBaseInfo(activity);
        } // 上传游戏基本信息
        // Channel 67 is also what getChannelId returns when the metadata has no channel, so an
        // unset channel takes this path as well.
        if (getChannelId() == 67 || getChannelId() == 1) {
            mConnector.getCustomerServiceContact(activity, "", "", "", "", null);
            mConnector.getCoinInfo(activity);
        }
    }

    @Override
    public int getGameId() {
        // Cached only once non-zero; if the metadata holds no id, Bundle.getInt gives 0 and the
        // metadata is read again on every call.
        if (this.gameId == 0) {
            this.gameId = getMetaData().getInt("YJSDK_GAME_ID");
        }
        return gameId;
    }

    @Override
    public String getAppKey() {
        // An empty or missing key is never cached, so the metadata is read again on each call
        // until a non-empty value is found.
        if (TextUtils.isEmpty(this.appKey)) {
            this.appKey = getMetaData().getString("YJSDK_APP_KEY");
        }
        return appKey;
    }

    @Override
    public String getGameVersion() {
        if (TextUtils.isEmpty(this.gameVersion)) {
            String version = getMetaData().getString("YJSDK_GAME_VERSION");
            // A missing or empty version falls back to "1.0.0" and that default is cached.
            if (TextUtils.isEmpty(version)) {
                version = "1.0.0";
            }
            this.gameVersion = version;
        }
        return gameVersion;
    }

    @Override
    public String getChannelKey() {
        if (TextUtils.isEmpty(this.channelKey)) {
            this.channelKey = getMetaData().getString("YJSDK_CHANNEL_KEY");
        }
        return channelKey;
    }

    @Override
    public int getChannelId() {
        if (this.channelId == 0) {
            this.channelId = getMetaData().getInt("YJSDK_CHANNELID");
            // Example: with no YJSDK_CHANNELID entry getInt returns 0, so the channel becomes 67
            // and is cached.
            this.channelId = this.channelId == 0 ? 67 : this.channelId; // 默认渠道Id为67
        }
        return this.channelId;
    }

    @Override
    public String getAgentId() {
        return mAgentId;
    }

    @Override
    public String getSiteId() {
        return mSiteId;
    }

    @Override
    public String getDeviceId() {
        return mDeviceId;
    }

    @Override
    public String getCorpsId() {
        return mCorpsId;
    }

    @Override
    public int getLoginType() {
        return loginType;
    }

    @Override
    public boolean hideWindow(boolean def) {
        // Uses the server's float-window choice once known; until then, or after a failed request,
        // the caller's default decides.
        return hideWindow != null ? hideWindow : def;
    }

    @Override
    public Bundle getMetaData() {
        return sdkManager.getMetaData();
    }

    @Override
    public YJSDKParams getSDKConfig() {
        return sdkManager.getSDKConfig();
    }

    // ---------------------------------------------------------------
    // 用户数据 getters & setters
    // ---------------------------------------------------------------

    @Override
    public YJToken getToken() {
        return userData.getToken();
    }

    @Override
    public void setToken(YJToken token) {
        userData.setToken(token);
    }

    @Override
    public String getSessionId() {
        return userData.getSessionId();
    }

    @Override
    public void setSessionId(String sessionId) {
        userData.setSessionId(sessionId);
    }

    @Override
    public void setUserInfo(LoginResultBean info) {
        userData.setInfo(info);
    }

    @Override
    public LoginResultBean getUserInfo() {
        return userData.getInfo();
    }

    @Override
    public AccountInfo getAccount() {
        return currentAccount;
    }

    /**
     * Reuses the current account object when there is one, so only name and password are
     * overwritten before the whole object is saved.
     */
    @Override
    public void setAccount(String name, String pwd) {
        if (currentAccount == null) {
            currentAccount = new AccountInfo();
        }
        currentAccount.setName(name);
        currentAccount.setPassword(pwd);

        YJSharePreferences.saveAccount(YJState.get().appContext, currentAccount); // 保存账号信息到sp
    }

    @Override
    public void clear(boolean removeAccount) {
        // The push alias is removed before userData.clear, because clearing wipes the uid the
        // alias was registered under.
        if (!TextUtils.isEmpty(userData.getUid())) {
            YJPush.getInstance().removeAlias(userData.getUid()); // 移除推送标识
        }
        userData.clear();
        currentPayParams = null;
        currentAccount = null;
        YJState.get().reset();
        YJUser.getInstance().reset(); // 重置当前用户工作环境

        // Without removeAccount the saved name and password stay in preferences and are restored
        // on the next start, while the in-memory copy is already null.
        if (removeAccount) {
            YJSharePreferences.saveAccount(YJState.get().appContext, null); // 删除用户保存的账号
        }
    }

    // ---------------------------------------------------
    // Public Methods
    // ---------------------------------------------------

    /**
     * 登录，按顺序进行:
     * 1. 需要时请求悬浮窗开关状态和登录类型
     * 2. 通过checkUpdate检查更新后开始登录
     */
    @Override
    public void login(final Activity activity) {
        // isDoLogin blocks a second login while one is running; every path below sets it back to
        // false before starting the user login.
        if (YJState.get().isDoLogin) {
            Log.d("logging");
            return;
        }

        YJState.get().isDoLogin = true;
        if (isLogged()) { // 如果用户已经登录，直接回调，通知登录成功
            YJState.get().isDoLogin = false;
            ToastUtils.toastShow(activity, "当前已登录");
            // Already logged in: the game gets the cached token again and no server request is
            // made.
            if (mCallBack != null) mCallBack.onLoginResult(getToken());
            return;
        }

        // Example: loginType already 1 but hideWindow null after a failed float-window request
        // gives needLoginType false, so only the float-window state is fetched again before the
        // update check.
        if (loginType == -1 || hideWindow == null) {
            showProgress(activity, "正在连接...");
            final boolean needLoginType = loginType == -1;
            requestLoginState(needLoginType, new RequestCallback() {
                @Override
                public void onRequestFinished(String flag, Object object) {
                    YJState.get().isDoLogin = false;
                    if (needLoginType) {
                        // A returned -1 (blank answer or refused login) ends the attempt here
                        // without an update check, and isDoLogin is already false so the player
                        // can try again.
                        if (onLoginTypeResponse(object) != -1) {
                            checkUpdate(activity);
                        }
                    } else {
                        //loginType 已经有值
                        checkUpdate(activity);
                    }
                }
            });
        } else {
            // 当已经知道登录类型，悬浮窗开关状态后，不用再走网络请求，直接进入登录状态
            checkUpdate(activity);
        }
    }

    /**
     * The float-window state is always requested first. The login type is requested only when
     * needLoginType is true. Otherwise the float-window response itself is passed to the callback.
     */
    private void requestLoginState(final boolean needLoginType, final RequestCallback callback) {
        mConnector.getHideFloatView(new RequestCallback() {
            @Override
            public void onRequestFinished(String flag, Object object) {
                HideFloatWinResultBean resultBean = (HideFloatWinResultBean) object;
                // 只有当接口返回正确时才认为处理成功
                if (resultBean != null && resultBean.ret == 1) {
                    useH5SDK = (resultBean.h5Version == 1);
                    hideWindow = (resultBean.hidewindow == 1);
                } else {
                    useH5SDK = false;
                    hideWindow = null;
                }

                // 需要时再请求登录类型
                if (needLoginType) {
                    // The caller's callback then receives the login-type response; when the type
                    // is not needed it receives the float-window response instead.
                    mConnector.getLoginChannelType(callback);
                } else {
                    callback.onRequestFinished(flag, object);
                }
            }
        });
    }

    @Override
    public void switchAccount(Activity activity) {
        // Account switching is handed entirely to the active user plugin.
        YJUser.getInstance().switchLogin(activity);
    }

    private void checkUpdate(final Activity activity) {
        showProgress(activity, "正在连接...");
        YJVisionUpdate.getInstance().init(activity, mConnector, new YJVisionUpdate.OnCallbackListener() {
            @Override
            public void callback(int code) {
                YJState.get().isDoLogin = false;
                Log.d("checkUpdate code=" + code);
                // Any result code other than -204 starts the user plugin's login; -204 ends the
                // attempt with no login callback.
                if (code != -204) {
                    Log.d("start login");
                    YJUser.getInstance().login(activity); // 开始登录处理
                }
            }
        }).checkUpdate(activity);
    }

    @Override
    public void logout(Activity activity) {
        Log.i("sdk logout");
        YJUser.getInstance().logout(activity);
        YJAnalytics.getInstance().logout();
    }

    @Override
    public void submitExtendData(Activity activity, YJUserExtraData data) {
        Log.d("submitExtendData:" + data);
        // Kept in the global state so other code can read the latest role data.
        YJState.get().userExtraData = data;
        if (YJUser.getInstance().isSupport("submitExtraData")) {
            YJUser.getInstance().submitExtraData(activity, data);
        }

        // A missing token is sent as the user id "nologin"; data must be non-null, since its
        // getters are called without a check.
        String userID = getToken() == null ? "nologin" : getToken().getUserID() + "";
        mConnector.submitData2Server(data.getDataType(), data.getServerID(), data.getServerName(),
                userID, data.getRoleID(), data.getRoleName(), data.getRoleLevel(), data.getMoneyNum());
    }

    @Override
    public void exit(Activity activity) {
        Log.d("exit");
        // Channels whose user plugin does not handle exit fall back to the default user's exit
        // flow.
        if (YJUser.getInstance().isSupport("exit")) {
            YJUser.getInstance().exit(activity);
        } else {
            (new YJDefaultUser(this, mConnector, mCallBack)).exit(activity);
        }
        YJAnalytics.getInstance().exit();
    }

    @Override
    public void pay(final Activity activity, final YJPayParams params) {
        // -181 is reported to the game when paying without a login token.
        if (!isLogged()) {
            ToastUtils.toastShow(activity, "未登录");
            if (mCallBack != null) mCallBack.onPayResult(-181);
            return;
        }

        // isCreateOrder stops a second pay while an order is in progress; it is cleared when the
        // pay type fails or when order creation returns.
        if (YJState.get().isCreateOrder) {
            return;
        }

        YJState.get().isCreateOrder = true;
        showProgress(activity, "正在打开支付");
        currentPayParams = params;
        // The pay type is requested with the current login type; the answer decides between
        // default and channel payment.
        mConnector.getPayType(loginType, new RequestCallback() {
            @Override
            public void onRequestFinished(String flag, Object object) {
                dismissProgress();
                if (onPayTypeResponse(activity, object)) {
                    doPay(activity);
                } else {
                    YJState.get().isCreateOrder = false;
                }
            }
        });
    }

    private boolean onPayTypeResponse(Activity activity, Object object) {
        String jsonString = (String) object;

        // A numeric answer sets only the type: "1" means default pay and any other number, such as
        // "0" or "2", means third-party.
        if (StringHelper.matchesNumeric(jsonString)) {
            if (jsonString.equals("1")) {
                currentPayParams.type = PAY_TYPE_DEFAULT;
            } else {
                currentPayParams.type = PAY_TYPE_THIRD;
            }
        } else {
            // A non-numeric answer is parsed as JSON; if parsing yields null the game gets -150
            // and pay stops.
            PayStateResultBean payStateResult = Utils.fromJson(jsonString, PayStateResultBean.class);
            if (payStateResult == null) {
                if (mCallBack != null) {
                    mCallBack.onPayResult(-150);
                }
                return false;
            } else {
                currentPayParams.setRatio(payStateResult.ratio);
                // Hide flags for the payment methods are copied only when the response includes
                // payInfo; ratio and type are always copied.
                if (payStateResult.payInfo != null) {
                    currentPayParams.setHideAlipay(payStateResult.payInfo.hideAlipay);
                    currentPayParams.setHideWx(payStateResult.payInfo.hideWx);
                    currentPayParams.setHideUpmp(payStateResult.payInfo.hideUnionPay);
                }
                currentPayParams.type = payStateResult.result;
            }
        }
        return true;
    }

    private void doPay(final Activity activity) {
        showProgress(activity, "发起订单");

        // The pay plugin's open key is sent with the order request.
        String openKey = YJPay.getInstance().getOpenKey(); // 获取openKey并传递给服务器端
        mConnector.createOrder(currentPayParams, openKey, new RequestCallback() {
            @Override
            public void onRequestFinished(String flag, Object object) {
                // Cleared before the response is checked so the early return in onGetOrderResponse
                // cannot leave order creation locked.
                YJState.get().isCreateOrder = false; // 注意位置，放在空判断前执行
                dismissProgress();
                onGetOrderResponse(activity, object);
            }
        });
    }

    private void onGetOrderResponse(Activity activity, Object object) {
        String json = (String) object;
        // The anonymous TypeToken subclass keeps the generic type
        // BaseResultBean<OrderIdResultBean>, so the JSON parser builds the inner data object.
        TypeToken type = new TypeToken<BaseResultBean<OrderIdResultBean>>() {
        };
        BaseResultBean<OrderIdResultBean> orderDataResult = (BaseResultBean<OrderIdResultBean>) Utils.fromJson(json, type.getType());

        // Unparseable JSON, a ret other than 1, or missing data each end payment with -150.
        if (orderDataResult == null || orderDataResult.ret != 1 || orderDataResult.data == null) {
            if (mCallBack != null) mCallBack.onPayResult(-150);
            return;
        }

        OrderIdResultBean resultData = orderDataResult.data;
        // The server's order id, pricing and notify URL are copied into the shared params before
        // either pay path reads them.
        currentPayParams.setOrderID(resultData.orderID);
        currentPayParams.setExtension(resultData.ext);
        currentPayParams.setDiscount(resultData.discount);
        currentPayParams.setPaidAmount(resultData.paidAmount);
        currentPayParams.setProductId(resultData.productid);
        currentPayParams.setPayNotifyUrl(resultData.notifyUrl);

        IPay pay = YJPay.getInstance().getPlugin();
        // Example: type 1 with a BasePay plugin whose isOverride is false goes to the channel
        // plugin; type 1 with a non-BasePay plugin or an overridden BasePay uses the default flow.
        if (currentPayParams.type == PAY_TYPE_DEFAULT
                && (!(pay instanceof BasePay) || ((BasePay) pay).isOverride())) { // 默认支付
            startDefaultPay(activity);
        } else { // 渠道支付
            Log.d("PayPlugin start pay");
            YJPay.getInstance().pay(activity, currentPayParams);
        }
    }

    private void startDefaultPay(final Activity activity) {
        // A new default pay object is built per payment, sharing this presenter, the connector and
        // the game callback.
        IPay pay = new YJDefaultPay(this, mConnector, mCallBack);
        pay.pay(activity, currentPayParams);
    }

    @Override
    public void setScreenOrientation(int orientation) {
        int value;
        // Maps 0 to portrait and 1 to landscape; 2 and every other value fall back to
        // sensor-driven orientation.
        switch (orientation) {
            case 0:
                value = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
            case 1:
                value = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
            case 2:
                value = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                break;
            default:
                value = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                break;
        }
        YJState.get().screenOrientation = value;
    }

    @Override
    public boolean isLogged() {
        // A token whose user id is 0 counts as logged out, which matches the empty token a failed
        // login produces.
        return (getToken() != null && getToken().getUserID() != 0);
    }

    // ---------------------------------------------------------------
    // 生命周期函数拦截
    // ---------------------------------------------------------------

    @Override
    public void onCreate(Activity activity) {
        Log.w("onCreate");
        // The listener comes from the user plugin and is set only once the login type is resolved;
        // lifecycle calls before that are dropped.
        if (mActivityListener != null) {
            mActivityListener.onCreate(activity);
        }

        // Push is started on every onCreate, even when no listener is set yet.
        YJPush.getInstance().startPush();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (mActivityListener != null) {
            mActivityListener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onStart(Activity activity) {
        if (mActivityListener != null) {
            mActivityListener.onStart(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (mActivityListener != null) {
            mActivityListener.onPause(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (mActivityListener != null) {
            mActivityListener.onResume(activity);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        if (mActivityListener != null) {
            mActivityListener.onNewIntent(activity, intent);
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (mActivityListener != null) {
            mActivityListener.onStop(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (mActivityListener != null) {
            mActivityListener.onDestroy(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        if (mActivityListener != null) {
            mActivityListener.onRestart(activity);
        }
    }

    @Override
    public void handleIntent(Activity activity) {
        if (mActivityListener != null) {
            mActivityListener.handleIntent(activity);
        }
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (mActivityListener != null) {
            mActivityListener.onConfigurationChanged(activity, newConfig);
        }
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        if (mActivityListener != null) {
            mActivityListener.onSaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onBackPressed(Activity activity) {
        if (mActivityListener != null) {
            mActivityListener.onBackPressed(activity);
        }
    }

    // ---------------------------------------------------------------
    // 响应函数
    // ---------------------------------------------------------------

    @Override
    public void onRequestFinished(String flag, Object object) {
        // flag must be non-null; flags other than the two below only close the progress dialog.
        Log.d("onRequestFinished: flag==" + flag);
        dismissProgress();

        if (flag.equals("getLoginType")) {
            onLoginTypeResponse(object);
        } else if (flag.equals("token")) {
            onGetTokenResponse(object);
        }
    }

    private int onLoginTypeResponse(Object object) {
        dismissProgress();
        String jsonString = (String) object;
        Log.d("onLoginTypeResponse: " + jsonString);

        // A blank answer reports init failure -6 and returns the current loginType unchanged,
        // which is still -1 on first use.
        if (StringHelper.isBlank(jsonString)) {
            if (mCallBack != null) {
                mCallBack.onInitResult(-6);
            }
            return loginType;
        }

        // Integer.valueOf throws on non-integer text, which the catch below turns into loginType
        // -1 and init failure -6.
        try {
            //判断loginType，-1表示失败，拒绝登录
            loginType = Integer.valueOf(jsonString);
            // A server value of -1 refuses login; it returns without initialising plugins and
            // without calling onInitResult.
            if (loginType == -1) {
                return loginType;
            }

            mConnector.activateGame(sdkManager.getContext());
            // Plugins are set up only here, after a usable login type, so the pay and user plugins
            // do not exist before this point.
            sdkManager.initPlugins(this, mConnector);
            sdkManager.setCallback(mCallBack);

            // The H5 flag overrides the server's type, e.g. "1" with useH5SDK true becomes 2.
            if (useH5SDK) {
                loginType = 2;
            }

            if (loginType == 1) {
                IUser user = YJUser.getInstance().getPlugin();
                // Type 1 keeps a channel plugin only when it is a BaseUser whose isOverride is
                // false; otherwise the default user replaces it.
                if (!(user instanceof BaseUser) || ((BaseUser) user).isOverride()) {
                    IUser defaultUser = new YJDefaultUser(this, mConnector, mCallBack);
                    YJUser.getInstance().setUserPlugin(defaultUser);
                }
            } else if (loginType == 2) {
                YJUser.getInstance().setUserPlugin(new YJDefaultUser(this, mConnector, mCallBack));
            } else {
                // Any other type, such as 3, becomes 0, and the channel's own user plugin is kept
                // as is.
                loginType = 0;
            }

            // The progress UI and lifecycle listener come from whichever user plugin was chosen
            // above, so showProgress and lifecycle forwarding do nothing until this runs.
            ui = YJUser.getInstance().getUI();
            mActivityListener = YJUser.getInstance().getActivityListener();

            if (mCallBack != null) {
                mCallBack.onInitResult(0);
            }
            return loginType;
        } catch (Exception e) {
            e.printStackTrace();
            loginType = -1;
            if (mCallBack != null) {
                mCallBack.onInitResult(-6);
            }
            return loginType;
        }
    }

    private void onGetTokenResponse(Object object) {

        BaseResultBean<YJToken> tokenData = (BaseResultBean<YJToken>) object;
        YJToken token;
        // A token counts only when ret is 1 and data is present; it is marked successful before it
        // is stored.
        if (tokenData != null && tokenData.ret == 1 && tokenData.data != null) {
            token = tokenData.data;

            token.setSuc(true); // 标识值，表示服务成功登陆
            setToken(token); // 缓存当前用户
            // The global logged flag is computed from the stored token, so a token with user id 0
            // still leaves it false.
            YJState.get().isLogged = isLogged();

            // 登录成功，记录登录事件
            String id = String.valueOf(token.getUserID());
            // The user id string becomes the push alias, which clear later removes using the uid.
            YJPush.getInstance().addAlias(id);
            YJAnalytics.getInstance().login(id);
        } else {
            // A failed login also erases the saved account, then passes a new YJToken on so the
            // plugin and the game are still told of the result.
            clear(true);
            token = new YJToken();
        }

        if (YJUser.getInstance().getPlugin() instanceof BaseUser) {
            ((BaseUser) YJUser.getInstance().getPlugin()).onPostLogin(token.isSuc());
        }

        if (mCallBack != null) {
            // The game receives the token in both cases and can tell them apart by its success
            // flag and user id.
            mCallBack.onLoginResult(token); //通知游戏登录结果
        }
    }

    private void showProgress(Activity activity, String text) {
        // ui is null until onLoginTypeResponse assigns it, so progress requests before that show
        // nothing.
        if (ui != null) {
            ui.showProgress(activity, text);
        }
    }

    private void dismissProgress() {
        if (ui != null) {
            ui.dismissProgress();
        }
    }
}
