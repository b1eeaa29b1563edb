/*
 * Builds and shows the SDK's account screens: login, register, set password, forgot password,
 * phone binding, real-name check, password change and the registration agreement, plus a notice
 * activity. Each dialog gets BaseUI's owner action listener so that user actions flow back to the
 * presenter; the register and password dialogs also get the parent container that opened them.
 * Three screens branch on the YJSDK_GAME_TYPE metadata. Type 1 shows a standalone dialog fragment.
 * Any other type navigates inside YJInnerViewOperator and writes the same pageIndex to YJState.
 * Only the login dialog is posted to the UI thread, so every other method must be called on it.
 */
package com.selvora.sdk.impl;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.selvora.game.sdk.YJState;
import com.selvora.game.sdk.base.BaseUI;
import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.mobile.activity.YJGameNotifyActivity;
import com.selvora.mobile.dialog.YJForgetPwdDialog;
import com.selvora.mobile.dialog.YJLoginDialog;
import com.selvora.mobile.dialog.YJRegisterDialog;
import com.selvora.mobile.dialog.YJSetPwdDialog;
import com.selvora.mobile.fragment.YJBindingPhoneDialogFragment;
import com.selvora.mobile.fragment.YJChangePwdDialogFragment;
import com.selvora.mobile.fragment.YJFcmDialogFragment;
import com.selvora.mobile.fragment.YJRegisterAgreementDialogFragment;
import com.selvora.mobile.utils.ScreenUtils;
import com.selvora.mobile.utils.YJSharePreferences;
import com.selvora.mobile.widget.YJInnerViewOperator;
import com.selvora.sdk.YJSDKUI;

import java.util.List;

public class YJSDKUIImpl extends BaseUI implements YJSDKUI {

    public YJSDKUIImpl(IPresenter iPresenter) {
        super(iPresenter);
    }

    @Override
    public void showLoginDialog(final Activity activity, final String account, final String password, final List<AccountInfo> accountInfoList, final YJLoginDialog.OnClickLoginListener onClickLoginListener) {
        // Posting to the UI thread lets callers open the login dialog from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog comes from getInstance, so every field, listener and list is set
                // again on each call before show.
                YJLoginDialog yjLoginDialog = YJLoginDialog.getInstance(activity);
                yjLoginDialog.setAccountText(account);
                yjLoginDialog.setPasswordText(password);
                yjLoginDialog.setOnClickLogin(onClickLoginListener);
                yjLoginDialog.setList(accountInfoList);
                yjLoginDialog.setActionListener(getOwnerActionListener());
                yjLoginDialog.show();
            }
        });
    }

    @Override
    public void startGameNotifyActivity(Activity activity, String address) {
        // In landscape, the width becomes two thirds of the screen and the height nine tenths; in
        // portrait, the width stays full and the height is halved. For example, 1920x1080 gives
        // 1280x972, and 1080x1920 gives 1080x960, using integer division.
        int screenWidth = ScreenUtils.getScreenWidth(activity);
        int screenHeight = ScreenUtils.getScreenHeight(activity);

        int width = screenWidth;
        int height = screenHeight;
        if (screenWidth > screenHeight) {
            width = screenWidth * 2 / 3;
        }

        if (screenWidth > screenHeight) {
            height = screenHeight * 9 / 10;
        } else {
            height = screenHeight / 2;
        }

        Intent intent = new Intent(activity, YJGameNotifyActivity.class);
        // The notice activity reads these extras by their exact keys, so renaming one breaks its
        // sizing or its address.
        intent.putExtra("YJGameNotifyActivity.width", width);
        intent.putExtra("YJGameNotifyActivity.height", height);
        intent.putExtra("YJGameNotifyActivity.address", address);
        activity.startActivity(intent);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void showTipDialog(Activity activity, String message, String positiveButton, String negativeButton, DialogInterface.OnClickListener listener) {
        // Reuses BaseUI.showDialog, passing null for the first text slot and for every slot after
        // the negative button.
        showDialog(activity, null, message, positiveButton, listener, negativeButton, null, null);
    }


    @Override
    public void showRealNameFragment(Activity activity) {
        // Metadata type 1 gets a separate dialog fragment; every other value, including a missing
        // one read as 0, uses the in-SDK page flow.
        if (iPresenter.getMetaData().getInt("YJSDK_GAME_TYPE") == 1){
            YJFcmDialogFragment yjFcmDialogFragment = new YJFcmDialogFragment();
            yjFcmDialogFragment.setActionListener(getOwnerActionListener());
            yjFcmDialogFragment.show(activity.getFragmentManager(), "fcmDialog");
        } else {
            // Unlike the other two fallbacks, this branch opens the personal-center page itself
            // with toShowView. It stores yj_jump_fcm first, while the other two only push the next
            // page with toShowNextView.
            YJSharePreferences.save(activity, "yj_jump_fcm", true);
            YJInnerViewOperator.getInstance().toShowView(activity, -1, YJInnerViewOperator.PAGE_PERSONAL_CENTER, null);

            // Every inner-view fallback in this class sets pageIndex to the same value once the
            // view has been requested.
            YJState.get().pageIndex = 10009;
        }
    }

    @Override
    public void showBindPhoneFragment(Activity activity) {
        if (iPresenter.getMetaData().getInt("YJSDK_GAME_TYPE") == 1){
            YJBindingPhoneDialogFragment yjBindingPhoneDialogFragment = new YJBindingPhoneDialogFragment();
            yjBindingPhoneDialogFragment.setActionListener(getOwnerActionListener());
            yjBindingPhoneDialogFragment.show(activity.getFragmentManager(), "bindingPhoneDialog");
        } else {
            YJInnerViewOperator.getInstance().toShowNextView(YJInnerViewOperator.PAGE_BINDING_PHONE, null);
            YJState.get().pageIndex = 10009;
        }
    }

    @Override
    public void showModifyPasswordFragment(Activity activity) {
        if (iPresenter.getMetaData().getInt("YJSDK_GAME_TYPE") == 1){
            YJChangePwdDialogFragment yjChangePwdDialogFragment = new YJChangePwdDialogFragment();
            yjChangePwdDialogFragment.setActionListener(getOwnerActionListener());
            yjChangePwdDialogFragment.show(activity.getFragmentManager(), "changePwdDialog");
        } else {
            YJInnerViewOperator.getInstance().toShowNextView(YJInnerViewOperator.PAGE_CHANGE_PWD, null);
            YJState.get().pageIndex = 10009;
        }
    }

    @Override
    public void showRegisterAgreementDialog(Activity activity, String regUrl) {
        //用户协议内容
        YJRegisterAgreementDialogFragment yjRegisterAgreementDialogFragment = new YJRegisterAgreementDialogFragment();
        // The URL must be set before show, because the fragment is created fresh here with no
        // other input.
        yjRegisterAgreementDialogFragment.setUrl(regUrl);
        yjRegisterAgreementDialogFragment.show(activity.getFragmentManager(), "yjRegisterAgreementDialog");
    }

    @Override
    public void showRegisterDialog(Activity activity, IActionContainer container) {
        // A new dialog is built on every call, unlike the login dialog, so nothing carries over
        // from an earlier register screen.
        YJRegisterDialog yjRegisterDialog = new YJRegisterDialog(activity);
        yjRegisterDialog.setActionListener(getOwnerActionListener());
        yjRegisterDialog.setParentContainer(container);
        yjRegisterDialog.show();
    }

    @Override
    public void showSetPasswordDialog(final Activity activity, final IActionContainer container, final String account) {
        //设置密码页面
        YJSetPwdDialog yjSetPwdDialog = new YJSetPwdDialog(activity, account);
        yjSetPwdDialog.setActionListener(getOwnerActionListener());
        yjSetPwdDialog.setParentContainer(container);
        // The window layout is applied before show, so the dialog opens already sized.
        yjSetPwdDialog.getWindow(1.0F, -2.0F, 0, 0,
                -1.0F, -2.0F, 0, 0);
        yjSetPwdDialog.show();
    }

    @Override
    public void showForgetPwdDialog(final Activity activity, IActionContainer parentContainer) {
        //忘记密码修改页面
        YJForgetPwdDialog yjForgetPwdDialog = new YJForgetPwdDialog(activity);
        // The parent container is passed so that the forgot-password dialog can return to the
        // screen that opened it.
        yjForgetPwdDialog.setParentContainer(parentContainer);
        yjForgetPwdDialog.setActionListener(getOwnerActionListener());
        yjForgetPwdDialog.show();
    }
}
