/*
 * Implements each IConnector operation by choosing a domain from YJState and a path constant,
 * building the form fields with params, and passing both to request along with a reply type and a
 * flag string that is handed back to the callback. request runs post on the shared EXECUTOR,
 * parses the trimmed reply with Gson unless the type is null, and deliver posts the outcome to the
 * main looper. Several operations wrap the caller's callback to store results first.
 * Customer-service contacts and coin info go to YJSharePreferences, a successful login sets the
 * presenter's session id, and login, password change and reset update the account history. The
 * only mutable instance field, bindPhone, links getBindPhoneVerificationCode to a later
 * requestBindPhone.
 */
package com.selvora.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvora.common.Log;
import com.selvora.common.ResLoader;
import com.selvora.game.sdk.base.IConnector;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.net.RequestCallback;
import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.game.sdk.net.model.BBSUrl;
import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.game.sdk.net.model.CoinInfoResultBean;
import com.selvora.game.sdk.net.model.FastRegResultBean;
import com.selvora.game.sdk.net.model.GiftCodeResultBean;
import com.selvora.game.sdk.net.model.GiftInfo;
import com.selvora.game.sdk.net.model.HideFloatWinResultBean;
import com.selvora.game.sdk.net.model.LoginBaseResultBean;
import com.selvora.game.sdk.net.model.LoginResultBean;
import com.selvora.game.sdk.net.model.MessageInfo;
import com.selvora.game.sdk.net.model.RegisterResultBean;
import com.selvora.game.sdk.net.model.ReportLevelResultBean;
import com.selvora.game.sdk.net.model.ShowPopImgResultBean;
import com.selvora.game.sdk.net.model.YJNewAppVersionInfoBean;
import com.selvora.mobile.utils.YJSharePreferences;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * IConnector over HTTP: each call is a form POST to the server on a worker thread, the JSON reply
 * is read with Gson, and the callback runs on the main thread (null on any failure). The account
 * history is kept in its own preferences file.
 */
class SDKConnectorImpl implements IConnector {
    /**
     * Each path is appended to a domain taken from YJState; request falls back to
     * YJState.get().domain when the chosen one is empty.
     */
    static final String PATH_BASE_INFO = "/api/base_info";
    static final String PATH_CUSTOMER_SERVICE = "/api/customer_service";
    static final String PATH_COIN_INFO = "/api/coin_info";
    static final String PATH_FLOAT_WINDOW = "/api/float_window";
    static final String PATH_LOGIN_TYPE = "/api/login_type";
    static final String PATH_ACTIVATE = "/api/activate";
    static final String PATH_ROLE_DATA = "/api/role_data";
    static final String PATH_PAY_TYPE = "/api/pay_type";
    static final String PATH_ORDER_CREATE = "/api/order/create";
    static final String PATH_ORDER_PAY = "/api/order/pay";
    static final String PATH_VERSION = "/api/version";
    static final String PATH_NOTICE = "/api/notice";
    static final String PATH_RANDOM_ACCOUNT = "/api/random_account";
    static final String PATH_LOGIN = "/api/login";
    static final String PATH_TOKEN = "/api/token";
    static final String PATH_LOGOUT = "/api/logout";
    static final String PATH_REPORT_LEVEL = "/api/report_level";
    static final String PATH_SMS_REGISTER = "/api/sms/register";
    static final String PATH_REGISTER_PHONE = "/api/register/phone";
    static final String PATH_REGISTER_ACCOUNT = "/api/register/account";
    static final String PATH_REAL_NAME = "/api/real_name";
    static final String PATH_SMS_BIND = "/api/sms/bind";
    static final String PATH_BIND_PHONE = "/api/bind_phone";
    static final String PATH_PASSWORD_MODIFY = "/api/password/modify";
    static final String PATH_SMS_FIND = "/api/sms/find";
    static final String PATH_PASSWORD_VERIFY = "/api/password/verify";
    static final String PATH_PASSWORD_RESET = "/api/password/reset";
    static final String PATH_MESSAGES = "/api/messages";
    static final String PATH_GIFTS = "/api/gifts";
    static final String PATH_GIFT_CODE = "/api/gift_code";
    static final String PATH_BBS_URLS = "/api/bbs_urls";

    /**
     * Milliseconds, applied separately as the connect timeout and the read timeout in post.
     */
    private static final int TIMEOUT = 15000;
    /**
     * The most entries kept in the account history; saveHistory drops older ones from the end.
     */
    private static final int HISTORY_SIZE = 5;
    private static final Gson GSON = new Gson();
    /**
     * Static, so all instances share one pool; threads are created on demand and reused, and as
     * daemon threads they do not keep the VM alive on their own.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "yj-connector");
        t.setDaemon(true);
        return t;
    });

    private final IPresenter presenter;
    private final RequestCallback presenterCallback;
    private String bindPhone; // the phone the last bind code went to

    /**
     * presenter supplies the identifying fields for every request and holds the session and
     * account; presenterCallback receives only the token reply from requestToken.
     */
    SDKConnectorImpl(IPresenter presenter, RequestCallback presenterCallback) {
        this.presenter = presenter;
        this.presenterCallback = presenterCallback;
    }

    // ---------------------------------------------------------------
    // init, statistics, pay
    // ---------------------------------------------------------------

    @Override
    public void uploadBaseInfo(Activity activity) {
        // A null callback makes deliver drop the parsed reply, so this and the other statistics
        // uploads are fire-and-forget.
        request(YJState.get().tjDomain, PATH_BASE_INFO, params("model", Build.MODEL, "os_version", Build.VERSION.RELEASE),
                LoginBaseResultBean.class, "uploadBaseInfo", null);
    }

    @Override
    public void getCustomerServiceContact(Activity activity, String serverId, String serverName, String roleId, String roleName, final RequestCallback cb) {
        // The anonymous TypeToken subclass keeps the full generic type, so Gson builds the data
        // field as a Map<String, String> instead of losing the type parameter.
        Type type = new TypeToken<BaseResultBean<Map<String, String>>>() {
        }.getType();
        request(YJState.get().msdkDomain, PATH_CUSTOMER_SERVICE,
                params("server_id", serverId, "server_name", serverName, "role_id", roleId, "role_name", roleName),
                type, "getCustomerServiceContact", (flag, object) -> {
                    BaseResultBean<Map<String, String>> result = (BaseResultBean<Map<String, String>>) object;
                    // Only ret 1 with data counts as success; each missing contact value is stored
                    // as an empty string through text, and cb, if given, is called afterwards
                    // whatever the outcome.
                    if (result != null && result.ret == 1 && result.data != null) {
                        Context context = YJState.get().appContext;
                        YJSharePreferences.save(context, "yj_customer_qq", text(result.data.get("qq")));
                        YJSharePreferences.save(context, "yj_customer_phonenum", text(result.data.get("phone")));
                        YJSharePreferences.save(context, "yj_customer_url", text(result.data.get("url")));
                    }
                    if (cb != null) {
                        cb.onRequestFinished(flag, object);
                    }
                });
    }

    /** The coin reply also names the game. */
    private static class CoinInfoReply extends BaseResultBean<CoinInfoResultBean> {
        /**
         * Gson fills this from a game_name key that sits beside data at the top level of the
         * reply.
         */
        String game_name;
    }

    @Override
    public void getCoinInfo(Activity activity) {
        // No callback is passed on: the reply only updates the stored coin info and game name.
        request(YJState.get().payDomain, PATH_COIN_INFO, params(), CoinInfoReply.class, "getCoinInfo", (flag, object) -> {
            CoinInfoReply result = (CoinInfoReply) object;
            if (result != null && result.ret == 1 && result.data != null) {
                YJSharePreferences.saveCoinInfo(YJState.get().appContext, result.data);
                YJSharePreferences.save(YJState.get().appContext, "yj_game_name", text(result.game_name));
            }
        });
    }

    @Override
    public void getHideFloatView(RequestCallback cb) {
        request(YJState.get().msdkDomain, PATH_FLOAT_WINDOW, params(), HideFloatWinResultBean.class, "getHideFloatView", cb);
    }

    @Override
    public void getLoginChannelType(RequestCallback cb) {
        // With a null type, the callback gets the trimmed reply String, or null on failure.
        request(YJState.get().msdkDomain, PATH_LOGIN_TYPE, params(), null, "getLoginType", cb);
    }

    @Override
    public void activateGame(Context context) {
        request(YJState.get().tjDomain, PATH_ACTIVATE, params("model", Build.MODEL), LoginBaseResultBean.class, "activateGame", null);
    }

    @Override
    public void submitData2Server(int dataType, String serverID, String serverName, String userID, String roleID,
                                  String roleName, int roleLevel, String moneyNum) {
        request(YJState.get().tjDomain, PATH_ROLE_DATA, params("data_type", dataType + "", "server_id", serverID,
                "server_name", serverName, "user_id", userID, "role_id", roleID, "role_name", roleName,
                "role_level", roleLevel + "", "money_num", moneyNum), LoginBaseResultBean.class, "submitData2Server", null);
    }

    @Override
    public void getPayType(int loginType, RequestCallback cb) {
        request(YJState.get().payDomain, PATH_PAY_TYPE, params("login_type", loginType + ""), null, "getPayType", cb);
    }

    @Override
    public void createOrder(YJPayParams params, String openKey, RequestCallback cb) {
        // Here params(...) is the method call; the YJPayParams argument of the same name is read
        // only through its getters.
        request(YJState.get().payDomain, PATH_ORDER_CREATE, params("price", params.getPrice() + "",
                "product_id", params.getProductId(), "product_name", params.getProductName(),
                "product_desc", params.getProductDesc(), "buy_num", params.getBuyNum() + "",
                "server_id", params.getServerId(), "open_key", openKey), null, "createOrder", cb);
    }

    @Override
    public void payOrder(String orderId, String serverId, String payCount, int payAction, RequestCallback cb) {
        request(YJState.get().payDomain, PATH_ORDER_PAY, params("order_id", orderId, "server_id", serverId,
                "pay_count", payCount, "pay_way", payAction + ""), LoginBaseResultBean.class, "payOrder", cb);
    }

    @Override
    public void checkVersionUpdate(RequestCallback cb) {
        request(YJState.get().msdkDomain, PATH_VERSION, params(), YJNewAppVersionInfoBean.class, "checkVersionUpdate", cb);
    }

    // ---------------------------------------------------------------
    // account
    // ---------------------------------------------------------------

    @Override
    public void getShowPopImage(RequestCallback cb) {
        request(YJState.get().msdkDomain, PATH_NOTICE, params(), ShowPopImgResultBean.class, "getShowPopImage", cb);
    }

    @Override
    public void getHistoryAccount(Activity activity, final RequestCallback cb) {
        // Reads local preferences without any request, yet still goes through deliver, so cb runs
        // on a later main-looper turn rather than during this call; an absent or unreadable
        // history arrives as an empty list.
        deliver(cb, "getHistoryAccount", readHistory());
    }

    @Override
    public void getRandomAccount(Activity activity, RequestCallback cb) {
        // The random account is fetched from the main domain and handed to cb as a
        // FastRegResultBean.
        request(YJState.get().domain, PATH_RANDOM_ACCOUNT, params(), FastRegResultBean.class, "getRandomAccount", cb);
    }

    @Override
    public void login(Activity activity, final String account, final String pwd, final RequestCallback cb) {
        request(YJState.get().domain, PATH_LOGIN, params("account", account, "password", pwd), LoginResultBean.class, "login",
                (flag, object) -> {
                    LoginResultBean result = (LoginResultBean) object;
                    // On success the session id is stored in the presenter, so params sends it as
                    // session in later requests, and the account moves to the front of the
                    // history. cb is called without a null check, so callers must pass one.
                    if (result != null && result.getRet() == 1) {
                        presenter.setSessionId(result.getSessionid());
                        saveHistory(account, pwd);
                    }
                    cb.onRequestFinished(flag, object);
                });
    }

    @Override
    public void requestToken(String loginParamsJson) {
        Type type = new TypeToken<BaseResultBean<YJToken>>() {
        }.getType();
        // The reply goes to presenterCallback with the flag token, not to a per-call callback.
        request(YJState.get().domain, PATH_TOKEN, params("login_params", loginParamsJson), type, "token", presenterCallback);
    }

    @Override
    public void logout(Activity activity, RequestCallback cb) {
        // The session held by the presenter is not cleared here; only cb sees the reply.
        request(YJState.get().domain, PATH_LOGOUT, params(), LoginBaseResultBean.class, "logout", cb);
    }

    @Override
    public void requestReportLevel(RequestCallback cb) {
        request(YJState.get().msdkDomain, PATH_REPORT_LEVEL, params(), ReportLevelResultBean.class, "requestReportLevel", cb);
    }

    // ---------------------------------------------------------------
    // action listener
    // ---------------------------------------------------------------

    @Override
    public void getRegisterVerificationCode(String phone, RequestCallback cb) {
        // The register, bind and password calls use the main YJState domain, while messages, gifts
        // and BBS links use msdkDomain.
        request(YJState.get().domain, PATH_SMS_REGISTER, params("phone", phone), LoginBaseResultBean.class, "getRegisterVerificationCode", cb);
    }

    @Override
    public void registerByPhone(String phone, String code, String pwd, RequestCallback cb) {
        request(YJState.get().domain, PATH_REGISTER_PHONE, params("phone", phone, "code", code, "password", pwd),
                RegisterResultBean.class, "registerByPhone", cb);
    }

    @Override
    public void registerByAccount(Activity activity, String account, String pwd, RequestCallback cb) {
        request(YJState.get().domain, PATH_REGISTER_ACCOUNT, params("account", account, "password", pwd),
                RegisterResultBean.class, "registerByAccount", cb);
    }

    @Override
    public void realNameVerify(String realName, String idCard, RequestCallback cb) {
        request(YJState.get().domain, PATH_REAL_NAME, params("real_name", realName, "id_card", idCard), null, "realNameVerify", cb);
    }

    @Override
    public void getBindPhoneVerificationCode(String phone, RequestCallback cb) {
        // Remembered so requestBindPhone can send the same number; each new code request
        // overwrites it.
        bindPhone = phone;
        request(YJState.get().domain, PATH_SMS_BIND, params("phone", phone), LoginBaseResultBean.class, "getBindPhoneVerificationCode", cb);
    }

    @Override
    public void requestBindPhone(String code, RequestCallback cb) {
        // If no code was requested yet, bindPhone is null and post sends phone as an empty value.
        request(YJState.get().domain, PATH_BIND_PHONE, params("phone", bindPhone, "code", code), LoginBaseResultBean.class, "requestBindPhone", cb);
    }

    /** On success the saved account and the history get the new password. */
    @Override
    public void modifyPassword(String oldPwd, final String newPwd, final RequestCallback cb) {
        request(YJState.get().domain, PATH_PASSWORD_MODIFY, params("old_password", oldPwd, "password", newPwd),
                LoginBaseResultBean.class, "modifyPassword", (flag, object) -> {
                    LoginBaseResultBean result = (LoginBaseResultBean) object;
                    // The history entry is keyed by the presenter's current account name; with no
                    // account nothing is saved, but cb is still called.
                    AccountInfo account = presenter.getAccount();
                    if (result != null && result.ret == 1 && account != null) {
                        saveHistory(account.getName(), newPwd);
                    }
                    cb.onRequestFinished(flag, object);
                });
    }

    @Override
    public void getFindPasswordVerificationCode(String account, String phone, RequestCallback cb) {
        request(YJState.get().domain, PATH_SMS_FIND, params("account", account, "phone", phone),
                LoginBaseResultBean.class, "getFindPasswordVerificationCode", cb);
    }

    /** Never hands null: a failed request gives ret 0 with the network-error text. */
    @Override
    public void verifyFindPasswordVerificationCode(String account, String phone, String code, final RequestCallback cb) {
        request(YJState.get().domain, PATH_PASSWORD_VERIFY, params("account", account, "phone", phone, "code", code),
                LoginBaseResultBean.class, "verifyFindPasswordVerificationCode", (flag, object) -> {
                    if (object == null) {
                        LoginBaseResultBean failed = new LoginBaseResultBean();
                        // ResLoader gives an empty string when yj_network_error is not a string
                        // resource.
                        failed.msg = ResLoader.get(YJState.get().appContext).getString("yj_network_error");
                        object = failed;
                    }
                    cb.onRequestFinished(flag, object);
                });
    }

    @Override
    public void findPassword(final String account, final String pwd, final RequestCallback cb) {
        request(YJState.get().domain, PATH_PASSWORD_RESET, params("account", account, "password", pwd),
                LoginBaseResultBean.class, "findPassword", (flag, object) -> {
                    LoginBaseResultBean result = (LoginBaseResultBean) object;
                    // Saving the reset password also moves this account to the front of the
                    // history.
                    if (result != null && result.ret == 1) {
                        saveHistory(account, pwd);
                    }
                    cb.onRequestFinished(flag, object);
                });
    }

    @Override
    public void getMessageList(RequestCallback cb) {
        // As with the customer-service call, the TypeToken keeps List<MessageInfo>, so Gson builds
        // the elements as MessageInfo rather than as maps.
        Type type = new TypeToken<BaseResultBean<List<MessageInfo>>>() {
        }.getType();
        request(YJState.get().msdkDomain, PATH_MESSAGES, params(), type, "getMessageList", cb);
    }

    @Override
    public void getGiftList(RequestCallback cb) {
        Type type = new TypeToken<BaseResultBean<List<GiftInfo>>>() {
        }.getType();
        request(YJState.get().msdkDomain, PATH_GIFTS, params(), type, "getGiftList", cb);
    }

    @Override
    public void getGiftCode(String giftId, RequestCallback cb) {
        request(YJState.get().msdkDomain, PATH_GIFT_CODE, params("gift_id", giftId), GiftCodeResultBean.class, "getGiftCode", cb);
    }

    @Override
    public void getBBSUrl(RequestCallback cb) {
        request(YJState.get().msdkDomain, PATH_BBS_URLS, params(), BBSUrl.class, "getBBSUrl", cb);
    }

    // ---------------------------------------------------------------
    // request plumbing
    // ---------------------------------------------------------------

    /** The values that identify the game, channel, device and user, plus the given key/value pairs. */
    private Map<String, String> params(String... keyValues) {
        Map<String, String> params = new HashMap<>();
        // A HashMap, so the field order in the POST body is not fixed; numeric ids are turned into
        // strings with + "".
        params.put("game_id", presenter.getGameId() + "");
        params.put("app_key", presenter.getAppKey());
        params.put("game_version", presenter.getGameVersion());
        params.put("channel_id", presenter.getChannelId() + "");
        params.put("channel_key", presenter.getChannelKey());
        params.put("agent_id", presenter.getAgentId());
        params.put("site_id", presenter.getSiteId());
        params.put("corps_id", presenter.getCorpsId());
        params.put("device_id", presenter.getDeviceId());
        params.put("session", presenter.getSessionId());
        YJToken token = presenter.getToken();
        // Without a token, the uid field is sent empty rather than omitted.
        params.put("uid", token == null ? "" : String.valueOf(token.getUserID()));
        // Pairs are read two at a time and may overwrite the base fields above. A trailing
        // unpaired key is ignored: params("a", "1", "b") stops when i is 2, because 3 is not below
        // the length 3, leaving only a=1.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        return params;
    }

    /**
     * POSTs params to domain + path on a worker thread. The reply is parsed as type (kept as the
     * raw String when type is null) and handed to cb on the main thread.
     */
    private void request(String domain, final String path, final Map<String, String> params, final Type type,
                         final String flag, final RequestCallback cb) {
        // Example: with an empty tjDomain, PATH_BASE_INFO goes to YJState.get().domain +
        // "/api/base_info".
        final String url = (TextUtils.isEmpty(domain) ? YJState.get().domain : domain) + path;
        EXECUTOR.execute(() -> {
            // post returns null for any transport error or non-200 status, and a null result skips
            // parsing and is delivered as it is.
            Object result = post(url, params);
            if (result != null && type != null) {
                try {
                    // A reply that Gson cannot parse into type is logged and replaced by null, so
                    // callbacks see the same null as for a network failure.
                    result = GSON.fromJson((String) result, type);
                } catch (Exception e) {
                    Log.e("bad reply from " + path + ": " + e);
                    result = null;
                }
            }
            deliver(cb, flag, result);
        });
    }

    private static void deliver(final RequestCallback cb, final String flag, final Object result) {
        if (cb != null) {
            // Posting to the main looper means callbacks never run on the worker thread, even when
            // result is null; a null cb discards the result.
            new Handler(Looper.getMainLooper()).post(() -> cb.onRequestFinished(flag, result));
        }
    }

    private static String post(String url, Map<String, String> params) {
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                // Keys are appended unencoded, and values are UTF-8 form-encoded with null turned
                // into an empty string: a null session becomes session=, and a value a b becomes
                // a+b.
                body.append(e.getKey()).append('=').append(URLEncoder.encode(text(e.getValue()), "UTF-8"));
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // The body is written and the stream closed before getResponseCode, which waits for
            // the server's status.
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // Only status 200 is accepted; any other code, including other 2xx codes, yields null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e("request " + url + " failed: " + conn.getResponseCode());
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies the body 4096 bytes at a time until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            // Trimmed so that surrounding whitespace reaches neither Gson nor callers that take
            // the raw String.
            return bytes.toString("UTF-8").trim();
        } catch (Exception e) {
            Log.e("request " + url + " failed: " + e);
            return null;
        } finally {
            // Runs on every path, including the early null returns and exceptions.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    // ---------------------------------------------------------------
    // account history: the accounts this device logged in with, last first
    // ---------------------------------------------------------------

    private static SharedPreferences historyPrefs() {
        // The history is held as one JSON array under the key accounts.
        return YJState.get().appContext.getSharedPreferences("yj_account_history", Context.MODE_PRIVATE);
    }

    private static List<AccountInfo> readHistory() {
        List<AccountInfo> list = null;
        try {
            // A missing key reads as an empty string, which Gson turns into null; malformed JSON
            // throws and is logged. Both cases end as a new empty list below.
            list = GSON.fromJson(historyPrefs().getString("accounts", ""), new TypeToken<List<AccountInfo>>() {
            }.getType());
        } catch (Exception e) {
            Log.e("bad account history: " + e);
        }
        return list == null ? new ArrayList<AccountInfo>() : list;
    }

    private static void saveHistory(String name, String pwd) {
        // An empty or null name is never stored.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        List<AccountInfo> list = readHistory();
        // Removes every entry with this name, duplicates included, so the account appears only
        // once after the insert below.
        for (Iterator<AccountInfo> it = list.iterator(); it.hasNext(); ) {
            if (name.equals(it.next().getName())) {
                it.remove();
            }
        }
        AccountInfo info = new AccountInfo();
        info.setName(name);
        info.setPassword(pwd);
        list.add(0, info);
        // Keeps at most HISTORY_SIZE entries: with five stored and a new name added, the list
        // holds six, and the last, oldest one is removed.
        while (list.size() > HISTORY_SIZE) {
            list.remove(list.size() - 1);
        }
        // apply writes to disk asynchronously, but the in-memory preferences change at once, so a
        // following readHistory sees the new list.
        historyPrefs().edit().putString("accounts", GSON.toJson(list)).apply();
    }
}
