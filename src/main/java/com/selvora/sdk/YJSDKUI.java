/*
 * Each method takes the Activity to show its screen over and returns nothing, so anything a screen
 * reports back can only reach the caller through the listener or container passed in.
 */
package com.selvora.sdk;

import android.app.Activity;
import android.content.DialogInterface;

import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.base.IUI;
import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.mobile.dialog.YJLoginDialog;

import java.util.List;

/**
 * The account screens of YJSDK, on top of the generic UI.
 */
public interface YJSDKUI extends IUI {
    /**
     * The user's login choice is reported through onClickLoginListener, not through a return
     * value.
     */
    void showLoginDialog(Activity activity, String account, String password, List<AccountInfo> accountInfoList,
                         YJLoginDialog.OnClickLoginListener onClickLoginListener);

    void startGameNotifyActivity(Activity activity, String address);

    /**
     * A single listener receives the clicks of both the positive and the negative button.
     */
    void showTipDialog(Activity activity, String message, String positiveButton, String negativeButton,
                       DialogInterface.OnClickListener listener);

    void showRealNameFragment(Activity activity);

    void showBindPhoneFragment(Activity activity);

    void showModifyPasswordFragment(Activity activity);

    void showRegisterAgreementDialog(Activity activity, String regUrl);

    void showRegisterDialog(Activity activity, IActionContainer container);

    void showSetPasswordDialog(Activity activity, IActionContainer container, String account);

    void showForgetPwdDialog(Activity activity, IActionContainer parentContainer);
}
