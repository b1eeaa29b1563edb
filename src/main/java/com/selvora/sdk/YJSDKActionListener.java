/*
 * Translates integer action codes from SDK screens into UI calls and network requests, reading
 * request inputs from the Bundle under "ActionCode.Argument." keys. handleAction dispatches each
 * code. Request handlers call the connector and, in the reply callback, show a network tip for a
 * null reply or the server message on failure, update the presenter's user info or saved account
 * on success, and report back through the container's notifyDataChanged or close. Login, logout
 * and account generation go through the YJSDK instance, so they share its progress and state
 * handling.
 */
package com.selvora.sdk;

import android.content.Context;
import android.os.Bundle;

import com.selvora.common.Log;
import com.selvora.common.ResLoader;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.YJState;
import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.base.IActionListener;
import com.selvora.game.sdk.base.IConnector;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.net.RequestCallback;
import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.game.sdk.net.model.FastRegResultBean;
import com.selvora.game.sdk.net.model.LoginBaseResultBean;
import com.selvora.game.sdk.net.model.RegisterResultBean;
import com.selvora.mobile.utils.Utils;

class YJSDKActionListener implements IActionListener {
    /**
     * Set once by the constructor to the same objects YJSDK holds; no method reassigns them.
     */
    private YJSDK sdk;
    private IPresenter iPresenter;
    private YJSDKUI ui;
    private IConnector iConnector;

    private YJSDKActionListener(){}
    YJSDKActionListener(YJSDK sdk, IPresenter presenter, IConnector connecter, YJSDKUI ui){
        this.sdk = sdk;
        this.iPresenter = presenter;
        this.iConnector = connecter;
        this.ui = ui;
    }

    @Override
    public void handleAction(final int action, final IActionContainer container, Bundle args) {

        Log.d("handleAction: " + action);
        // Codes 100 to 109 open screens or start login, logout or account generation; codes from
        // 200 up send requests, most of them with inputs taken from args. Codes not listed fall to
        // default and are ignored.
        switch (action){
            case 102:
                ui.showModifyPasswordFragment(container.getActivity());
                break;
            case 108:
                // 108 and 107 hand the container to their dialogs as well as its activity.
                ui.showForgetPwdDialog(container.getActivity(), container);
                break;
            case 208:
                getFindPasswordVerificationCode(action, container, args);
                break;
            case 209:
                verifyFindPasswordVerificationCode(action, container, args);
                break;
            case 210:
                findPassword(action, container, args);
                break;
            case 104:
                getRandomAccount(action, container);
                break;
            case 105:
                ui.showRegisterAgreementDialog(container.getActivity(),
                        YJState.get().getRegisterAgreementUrl(iPresenter.getGameId(), iPresenter.getGameVersion()));
                break;
            case 107:
                ui.showRegisterDialog(container.getActivity(), container);
                break;
            case 211:
                getRegisterVerificationCode(action, container, args);
                break;
            case 212:
            // 212 registers by phone and 213 by account name; register branches on the code again.
            case 213:
                register(action, container, args);
                break;
            case 109:
                // 109 goes back to YJSDK.showLogin, which picks silent login or the login dialog.
                sdk.showLogin(container.getActivity());
                break;
            case 103:
                // The container is closed only after the logout reply, by which time YJSDK has
                // cleared the state.
                sdk.logout(container.getActivity(), new RequestCallback() {
                    @Override
                    public void onRequestFinished(String flag, Object object) {
                        if(container != null){
                            container.close();
                        }
                    }
                });
                break;
            case 100:
                ui.showRealNameFragment(container.getActivity());
                break;
            case 200:
                requestRealNameVerify(action, container, args);
                break;
            case 101:
                ui.showBindPhoneFragment(container.getActivity());
                break;
            case 201:
                getVerificationCode(action, container, args);
                break;
            case 202:
                bindPhone(action, container, args);
                break;
            case 203:
                modifyPassword(container, args);
                break;
            // The personal-centre codes share one handler that forwards the raw reply.
            case 204:
            case 206:
            case 207:
            case 214:
            case 215:
                requestCenterData(action, container, args);
                break;
            case 106:
                // Opens the set-password dialog for the account in args, so args must be non-null
                // for this code.
                ui.showSetPasswordDialog(container.getActivity(), container, args.getString("ActionCode.Argument.account"));
                break;
            default:
                break;

        }
    }

    private void getRandomAccount(final int action, final IActionContainer container){
        // YJSDK.getRandomAccount shows progress, so this callback must dismiss it. A null reply
        // also shows the network tip, but the container is notified in every case, with null when
        // nothing arrived.
        sdk.getRandomAccount(container.getActivity(), new RequestCallback() {
            @Override
            public void onRequestFinished(String flag, Object object) {
                ui.dismissProgress();
                FastRegResultBean result = (FastRegResultBean) object;
                if (result == null) {
                    showNetworkErrorTip(container.getActivity());
                }
                container.notifyDataChanged(action, object);
            }
        });
    }



    /**
     * Requests a registration code for the phone in args. A null reply shows the network tip, a
     * reply with ret other than 1 shows its message, and the container is notified either way,
     * with null when no reply came.
     */
    private void getRegisterVerificationCode(final int action, final IActionContainer container, Bundle argus) {
        final String phone = argus.getString("ActionCode.Argument.phone");
        iConnector.getRegisterVerificationCode(phone, new RequestCallback() {
            @Override
            public void onRequestFinished(String flag, Object object) {
                LoginBaseResultBean result = (LoginBaseResultBean) object;
                if(result == null){
                    showNetworkErrorTip(container.getActivity());
                }else if(result.ret != 1){
                    ui.showToast(container.getActivity(), result.msg);
                }
                container.notifyDataChanged(action, result);
            }
        });
    }

    /**
     * Registers by phone (212, with code and password) or by account name (213, with password),
     * then logs in straight away using the phone or the account name as login name. A null reply
     * only shows the network tip; any non-null reply reaches the container, success or not.
     */
    private void register(final int action, final IActionContainer container, Bundle argus){
        final String account = argus.getString("ActionCode.Argument.account");
        final String phone = argus.getString("ActionCode.Argument.phone");
        final String code = argus.getString("ActionCode.Argument.code");
        final String pwd = argus.getString("ActionCode.Argument.password");

        RequestCallback callback = new RequestCallback() {
            @Override
            public void onRequestFinished(String flag, Object object) {
                if(object == null){
                    showNetworkErrorTip(container.getActivity());
                }else{
                    RegisterResultBean result = (RegisterResultBean) object;
                    if(result != null && result.ret == 1){
                        // Login uses a null callback, so its outcome reaches the game only through
                        // YJSDK's token request or its failure callback.
                        sdk.requestLogin(container.getActivity(), action == 212 ? phone : account, pwd, null);

                    }else{
                        ui.showToast(container.getActivity(), result.msg);
                    }
                    container.notifyDataChanged(action, result);
                }
            }
        };
        // Only 212 and 213 are routed here by handleAction, so no other branch is needed.
        if(action == 212){
            iConnector.registerByPhone(phone, code, pwd, callback);
        }else if(action == 213){
            iConnector.registerByAccount(container.getActivity(), account, pwd, callback);
        }
    }

    /**
     * Sends the real name and ID card number from args for verification.
     */
    private void requestRealNameVerify(final int action, final IActionContainer container, Bundle argus) {
        final String realName = argus.getString("ActionCode.Argument.realName");
        final String idCard = argus.getString("ActionCode.Argument.idCard");
        iConnector.realNameVerify(realName, idCard, new RequestCallback() {
            @Override
            public void onRequestFinished(String flag, Object object) {
                if(object == null){
                    showNetworkErrorTip(container.getActivity());
                }else{
                    // This reply arrives as a raw JSON string and is parsed here; when parsing
                    // yields null the case is treated as a network error.
                    String result = (String) object;
                    BaseResultBean resultBean = Utils.fromJson(result, BaseResultBean.class);
                    if (resultBean != null
                            && resultBean.ret == 1) {
                        // Success marks the presenter's user info with fcm "1", notifies the
                        // container with the raw string and closes it; on failure the screen stays
                        // open.
                        iPresenter.getUserInfo().setFcm("1");
                        if(container != null){
                            container.notifyDataChanged(action, object);
                            container.close();
                        }
                    }else{
                        Log.d("realNameVerify Fail");
                        if(resultBean == null){
                            showNetworkErrorTip(container.getActivity());
                        }else{
                            ui.showToast(container.getActivity(), resultBean.msg);
                        }
                    }
                }
            }
        });
    }
    /**
     * Requests a bind-phone code. On success only a toast confirms the send and the container is
     * not notified; with ret other than 1 the container is notified and the server message, when
     * present, is shown.
     */
    private void getVerificationCode(final int action, final IActionContainer container, Bundle argus) {
        String phone = argus.getString("ActionCode.Argument.phone");
        iConnector.getBindPhoneVerificationCode(phone, new RequestCallback() {
            @Override
            public void onRequestFinished(String flag, Object object) {
                if(object == null){
                    Log.d("getBindPhoneVerificationCode fail");
                    showNetworkErrorTip(container.getActivity());
                }else{
                    LoginBaseResultBean result = (LoginBaseResultBean) object;
                    if (result.ret == 1) {
                        ui.showToast(container.getActivity(), "验证码已发送");
                    } else{
                        container.notifyDataChanged(action, object);
                        if (result.msg != null) {
                            ui.showToast(container.getActivity(), result.msg);
                        }
                    }
                }
            }
        });
    }

    /**
     * Binds the phone with the code from args. Success shows a toast, sets bindPhone to "1" in the
     * user info, notifies and closes the container; failure only shows the message, leaving the
     * container unnotified.
     */
    private void bindPhone(final int action, final IActionContainer container, Bundle argus) {
        String code = argus.getString("ActionCode.Argument.code");
        iConnector.requestBindPhone(code, new RequestCallback() {
            @Override
            public void onRequestFinished(String flag, Object object) {
                if(object == null){
                    Log.d("bindPhone fail");
                    showNetworkErrorTip(container.getActivity());
                }else{
                    LoginBaseResultBean result = (LoginBaseResultBean) object;
                    if (result.ret == 1) {
                        ui.showToast(container.getActivity(), "绑定成功");
                        iPresenter.getUserInfo().setBindPhone("1");
                        container.notifyDataChanged(action, object);
                        container.close();
                    } else if(result.msg != null){
                        ui.showToast(container.getActivity(), result.msg);
                    }
                }
            }
        });
    }

    /**
     * A null reply only logs, with no toast. On success the saved account keeps its name and takes
     * the new password, so a later silent login in YJSDK.showLogin uses it; with no saved account
     * nothing is stored.
     */
    private void modifyPassword(final IActionContainer container, Bundle argus) {
        String oldPwd = argus.getString("ActionCode.Argument.oldPassword");
        String newPwd = argus.getString("ActionCode.Argument.newPassword");

        iConnector.modifyPassword(oldPwd, newPwd, new RequestCallback() {
            @Override
            public void onRequestFinished(String flag, Object object) {
                if (object == null) {
                    Log.d("modifyPassword fail");
                } else {
                    LoginBaseResultBean result = (LoginBaseResultBean) object;
                    if (result.ret == 1) {
                        // This success toast goes through ToastUtils, while failures go through
                        // the UI object.
                        ToastUtils.toastShow(container.getActivity(), "修改密码成功");
                        if (iPresenter.getAccount() != null) {
                            iPresenter.setAccount(iPresenter.getAccount().getName(), newPwd);
                        }
                        if(container != null){
                            container.close();
                        }
                    } else if(result.msg != null){
                        ui.showToast(container.getActivity(), result.msg);
                    }
                }
            }
        });
    }
    /**
     * Asks for a password-recovery code for the account and phone in args; the container is
     * notified with any non-null reply before a failure message is shown.
     */
    private void getFindPasswordVerificationCode(final int action, final IActionContainer container, Bundle argus) {
        String account = argus.getString("ActionCode.Argument.account"), phone = argus.getString("ActionCode.Argument.phone");
        iConnector.getFindPasswordVerificationCode(account, phone, new RequestCallback() {
            @Override
            public void onRequestFinished(String flag, Object object) {
                if(object == null){
                    showNetworkErrorTip(container.getActivity());
                }else{
                    LoginBaseResultBean result = (LoginBaseResultBean) object;
                    container.notifyDataChanged(action, result);
                    if (result.ret != 1) {
                        ui.showToast(container.getActivity(), result.msg);
                    }
                }
            }
        });
    }

    /**
     * Checks the recovery code for the account and phone; the server message is shown when ret is
     * not 1, and then the container gets the reply.
     */
    private void verifyFindPasswordVerificationCode(final int action, final IActionContainer container, Bundle argus) {
        String account = argus.getString("ActionCode.Argument.account"), phone = argus.getString("ActionCode.Argument.phone"), code = argus.getString("ActionCode.Argument.code");
        iConnector.verifyFindPasswordVerificationCode(account, phone, code, new RequestCallback() {
            @Override
            public void onRequestFinished(String flag, Object object) {
                LoginBaseResultBean result = (LoginBaseResultBean) object;
                if (result.ret != 1) {
                    ui.showToast(container.getActivity(), result.msg);
                }
                container.notifyDataChanged(action, result);
            }
        });
    }

    /**
     * Sets the new password for the account. On success the presenter stores the account with this
     * password, replacing any saved credentials used by YJSDK's silent login; any non-null reply
     * is then passed to the container.
     */
    private void findPassword(final int action, final IActionContainer container, Bundle argus) {
        final String account = argus.getString("ActionCode.Argument.account");
        final String pwd = argus.getString("ActionCode.Argument.password");
        iConnector.findPassword(account, pwd, new RequestCallback() {
            @Override
            public void onRequestFinished(String flag, Object object) {
                if(object == null){
                    showNetworkErrorTip(container.getActivity());
                }else{
                    LoginBaseResultBean result = (LoginBaseResultBean) object;
                    if (result.ret == 1) {
                        iPresenter.setAccount(account, pwd);
                    } else {
                        if(result.msg != null){
                            ui.showToast(container.getActivity(), result.msg);
                        }
                    }
                    container.notifyDataChanged(action, result);
                }
            }
        });

    }

    /**
     * Personal-centre requests: 204 messages, 206 gifts, 207 a gift code, 214 forum URLs, 215 the
     * customer service with the role data. The container is always notified, with null when no
     * reply arrived.
     */
    private void requestCenterData(final int action, final IActionContainer container, Bundle argus) {
        // One callback serves every code and passes the reply through unchanged.
        RequestCallback callback = new RequestCallback() {
            @Override
            public void onRequestFinished(String flag, Object object) {
                container.notifyDataChanged(action, object);
            }
        };
        if (action == 204) {
            iConnector.getMessageList(callback);
        } else if (action == 206) {
            iConnector.getGiftList(callback);
        } else if (action == 207) {
            iConnector.getGiftCode(argus.getString("ActionCode.Argument.giftCode"), callback);
        } else if (action == 214) {
            iConnector.getBBSUrl(callback);
        } else {
            // This branch reads server and role ids and names from the user extra data in the
            // shared YJState and dereferences it, so that data must be set before code 215 is
            // sent.
            YJUserExtraData data = YJState.get().getUserExtraData();
            iConnector.getCustomerServiceContact(container.getActivity(), data.getServerID(), data.getServerName(),
                    data.getRoleID(), data.getRoleName(), callback);
        }
    }

    /**
     * Loads the yj_network_error string through ResLoader for the given context and shows it as a
     * toast.
     */
    private void showNetworkErrorTip(Context context){
        ui.showToast(context, ResLoader.get(context).getString("yj_network_error"));
    }
}
