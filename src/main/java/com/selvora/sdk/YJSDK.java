/*
 * Drives the SDK's account flow on top of the base class's connector, presenter and callback.
 * login first asks the server whether a notice image should replace the login; showLogin then
 * either logs in silently with saved credentials or opens a login dialog. That dialog is prefilled
 * from the account history or from a server-generated account. Each network step shows progress
 * through the shared UI object and continues in the request callback. A successful login stores
 * the user and credentials, restores the floating view and requests a token, while a failed login
 * or any logout clears state and reports to the SDK callback.
 */
package com.selvora.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.selvora.common.Log;
import com.selvora.game.sdk.YJSDKParams;
import com.selvora.game.sdk.YJState;
import com.selvora.game.sdk.YJToken;
import com.selvora.game.sdk.base.BaseSDK;
import com.selvora.game.sdk.base.IUI;
import com.selvora.game.sdk.net.RequestCallback;
import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.game.sdk.net.model.FastRegResultBean;
import com.selvora.game.sdk.net.model.LoginResultBean;
import com.selvora.game.sdk.net.model.ShowPopImgResultBean;
import com.selvora.game.sdk.net.model.YJLoginParamsBean;
import com.selvora.mobile.dialog.YJLoginDialog;
import com.selvora.mobile.utils.StringHelper;
import com.selvora.mobile.utils.Utils;
import com.selvora.mobile.utils.YJSharePreferences;
import com.selvora.mobile.widget.YJInnerViewOperator;
import com.selvora.sdk.impl.YJSDKUIImpl;

import java.util.List;

class YJSDK extends BaseSDK{
    /**
     * Single lazily created instance; getInstance builds it on the first call and returns the same
     * object afterwards, with no locking.
     */
    private static YJSDK instance;
    /**
     * Created in onPostInit and shared with the action listener; every flow below dereferences it,
     * so a call made before init throws a NullPointerException.
     */
    private YJSDKUI ui;

    public static YJSDK getInstance(){
        if(instance == null){
            instance = new YJSDK();
        }
        return instance;
    }

    @Override
    protected boolean onPostInit(YJSDKParams params) {
        // The null check keeps a repeated init from building a second UI and registering the
        // listener twice; the listener receives this SDK's presenter, connector and UI, so both
        // classes act on one state.
        if(ui == null){
            ui = new YJSDKUIImpl(iPresenter);
            ui.addActionListener("YJSDKActionListener", new YJSDKActionListener(this, iPresenter, iConnector, ui));
        }

        return true;
    }

    @Override
    protected IUI getOwnerUI() {
        return ui;
    }

    @Override
    public void login(Activity activity) {

        Log.d("YJSDK:login");
        ui.showProgress(activity, "正在加载数据...");
        // The reply decides whether a notice image blocks login: show == 1 hides the floating view
        // and opens the notice activity with the image, while any other value or a null reply
        // falls through to showLogin.
        iConnector.getShowPopImage(new RequestCallback() {
            @Override
            public void onRequestFinished(String flag, Object object) {
                ui.dismissProgress();
                ShowPopImgResultBean result = (ShowPopImgResultBean) object;
                if (result != null) {
                    if (result.getShow() == 1) {
                        ui.hideFloatView();
                        ui.startGameNotifyActivity(activity, result.getImg());
                    } else {
                        showLogin(activity);
                    }
                } else {
                    showLogin(activity);
                }
            }
        });
    }

    /**
     * Chooses how to log in once the account history arrives. A saved presenter account wins and
     * is logged in without a dialog; otherwise the first history entry prefills the dialog, and
     * with no usable entry a generated account is fetched first. The progress shown here is closed
     * by requestLogin or showLoginDialog, whichever runs next.
     */
    void showLogin(final Activity activity) {
        ui.showProgress(activity, "正在加载数据...");
        iConnector.getHistoryAccount(activity, new RequestCallback() {
            @Override
            public void onRequestFinished(String flag, Object object) {
                List<AccountInfo> list = (List<AccountInfo>) object;
                // recentAccount may be null when the history is empty; the null case is handled below.
                AccountInfo recentAccount = Utils.getElementByList(list, 0);

                if (iPresenter.getAccount() != null) {
                    requestLogin(activity, iPresenter.getAccount().getName(), iPresenter.getAccount().getPassword(), null);
                } else {
                    if (recentAccount == null || StringHelper.isBlank(recentAccount.getName())) {
                        getRandomAccount(activity, new RequestCallback() {
                            @Override
                            public void onRequestFinished(String flag, Object object) {
                                FastRegResultBean result = (FastRegResultBean) object;
                                String account = "", pwd = "";
                                // Name and password must both be non-blank to be used; otherwise a
                                // toast appears and the dialog opens with empty fields, so the
                                // user can still type an account.
                                if (result != null && !StringHelper.isBlank(result.getUname()) && !StringHelper.isBlank(result.getPwd())) {
                                    account = result.getUname();
                                    pwd = result.getPwd();
                                } else {
                                    ui.showToast(activity, "没有获得默认账号");
                                }
                                showLoginDialog(activity, account, pwd, null);
                            }
                        });
                    } else {
                        // Prefills the dialog with the first history entry and hands it the whole
                        // history list.
                        showLoginDialog(activity, recentAccount.getName(), recentAccount.getPassword(), list);
                    }
                }
            }
        });
    }

    /**
     * Shows progress but never dismisses it; each caller's callback must do so, as showLoginDialog
     * and the action listener's handler do.
     */
    void getRandomAccount(final Activity activity, final RequestCallback callback) {
        ui.showProgress(activity, "正在加载数据...");
        iConnector.getRandomAccount(activity, callback);
    }

    /**
     * Logs in with the given credentials and handles the outcome before passing the raw reply on
     * to callback, which may be null.
     */
    void requestLogin(final Activity activity, final String account, final String pwd, final RequestCallback callback) {
        Log.d("YJRequestLogin ");
        ui.showProgress(activity, "正在登录...");
        iConnector.login(activity, account, pwd, new RequestCallback() {
            @Override
            public void onRequestFinished(String flag, Object object) {
                ui.dismissProgress();
                // The floating view is hidden on every reply and recreated only on success, so a
                // failed login leaves none shown.
                ui.hideFloatView();
                LoginResultBean result = (LoginResultBean) object;
                if (result != null && result.getRet() == 1) {
                    iPresenter.setUserInfo(result);
                    // Stores the credentials this request was sent with, not the name in the
                    // reply, so showLogin can later log in silently with them.
                    iPresenter.setAccount(account, pwd);
                    ui.createFloatView(activity);

                    // The token request carries the reply's user name and session id plus the
                    // presenter's device, agent and site ids, with the channel id turned into a
                    // string by concatenating it with an empty string.
                    YJLoginParamsBean loginParam = new YJLoginParamsBean(result.getUname(), result.getSessionid(),
                            iPresenter.getDeviceId(), iPresenter.getAgentId(),
                            iPresenter.getSiteId(), iPresenter.getChannelId() + "");
                    String loginParamsJson = Utils.toJson(loginParam);
                    // the login params carry the session id, so they are not logged
                    Log.d("YJLoginParam ready");
                    Log.d("request token");
                    iConnector.requestToken(loginParamsJson);
                } else {
                    Log.d("requestLogin Error");
                    // On failure the state is cleared and the SDK callback gets an empty token,
                    // which is how the game learns the login did not succeed.
                    clearAll();
                    if (sdkCallBack != null) {
                        sdkCallBack.onLoginResult(new YJToken());
                    }
                }

                // The caller's callback runs after the success or failure handling, so it sees the
                // presenter already updated.
                if (callback != null) {
                    callback.onRequestFinished(flag, object);
                }
            }
        });
    }

    private void showLoginDialog(final Activity activity, final String account, final String pwd, List<AccountInfo> list) {
        // Closes the progress left by showLogin or getRandomAccount before the dialog appears.
        ui.dismissProgress();

        ui.showLoginDialog(activity, account, pwd, list, new YJLoginDialog.OnClickLoginListener() {
            @Override
            public void onClick(String name, String password, final YJLoginDialog dialog) {
                requestLogin(activity, name, password, new RequestCallback() {
                    @Override
                    public void onRequestFinished(String flag, Object object) {
                        // The dialog's own progress is hidden on every reply; the dialog is
                        // dismissed only on success, so after a failure the user can retry in it.
                        dialog.hideProgress();
                        LoginResultBean result = (LoginResultBean) object;
                        if (result != null && result.getRet() == 1) {
                            dialog.dismiss();
                            // Real-name verification is offered after a successful login when the
                            // reply asks for it with check_verified == 1 and fcm is not already
                            // "1".
                            if (result.getCheck_verified() == 1 && !result.getFcm().equals("1")) {
                                showRealNameVerifyDialog(activity);
                            }
                        } else {
                            String msg = "登录异常，请重试！";
                            // The server's message is shown when present, otherwise a fixed retry
                            // message.
                            if (result != null && !TextUtils.isEmpty(result.msg)) {
                                msg = result.msg;
                            }
                            ui.showToast(activity, msg);
                        }
                    }
                });
            }
        });
    }

    private void showRealNameVerifyDialog(final Activity activity) {
        ui.showTipDialog(activity, "按照国家的相关规则，请登记您的真实信息", "立刻认证", "取消认证",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Game type 1 in the presenter's meta-data opens the real-name fragment
                        // directly; other games set the yj_jump_fcm preference, open the personal
                        // centre page and record page index 10009 in the shared state.
                        if (iPresenter.getMetaData().getInt("YJSDK_GAME_TYPE") == 1) {
                            ui.showRealNameFragment(activity);
                        } else {
                            YJSharePreferences.save(activity, "yj_jump_fcm", true);
                            YJInnerViewOperator.getInstance().toShowView(activity, -1, YJInnerViewOperator.PAGE_PERSONAL_CENTER, null);
                            YJState.get().pageIndex = 10009;
                        }
                    }
                });
    }

    @Override
    public void logout(final Activity activity) {
        // Delegates with no extra callback; the SDK callback is still notified.
        logout(activity, null);
    }

    void logout(final Activity activity, final RequestCallback callback) {
        ui.showProgress(activity, "正在注销");
        // Whatever the reply, null included, progress closes, state is cleared and the caller's
        // callback runs before the SDK callback gets a logout result of 0.
        iConnector.logout(activity, new RequestCallback() {
            @Override
            public void onRequestFinished(String flag, Object object) {
                ui.dismissProgress();
                clearAll();
                Log.d("YJSDK logout");
                if (callback != null) {
                    callback.onRequestFinished(flag, object);
                }
                if (sdkCallBack != null) {
                    sdkCallBack.onLogoutResult(0);
                }
            }
        });
    }

    @Override
    public void onCreate(Activity activity) {
        Log.d("YJSDK onCreate");
        super.onCreate(activity);
    }

    @Override
    public void onPause(Activity activity) {
        Log.d("YJSDK onPause");
        super.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        Log.d("YJSDK onResume");
        super.onResume(activity);
    }
}
