/*
 * Reaches the register forms in two ways: the register dialog opened from the login dialog's
 * register button, and inner pages shown through YJInnerViewOperator. For inner pages, the host
 * activity is built from the started intent. Forms are filled by resource name with the
 * YJSDKLoginTest helpers. Success is read from the first login callback and the saved account;
 * failure is read from the toast text, with the form still shown.
 */
package com.selvora.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

import com.selvora.SdkTestBase;
import com.selvora.game.sdk.YJAPI;
import com.selvora.mobile.activity.YJInnerViewActivity;
import com.selvora.mobile.dialog.YJLoginDialog;
import com.selvora.mobile.dialog.YJRegisterDialog;
import com.selvora.mobile.fragment.YJRegisterAgreementDialogFragment;
import com.selvora.mobile.widget.YJInnerViewOperator;
import com.selvora.mobile.utils.YJSharePreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.selvora.sdk.YJSDKLoginTest.root;
import static com.selvora.sdk.YJSDKLoginTest.text;
import static com.selvora.sdk.YJSDKLoginTest.type;
import static com.selvora.sdk.YJSDKLoginTest.v;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register jobs: account and password, quick register with a random account, by phone, the agreement. */
public class YJSDKRegisterTest extends SdkTestBase {

    /** The login dialog's register button: the register dialog over it. */
    private Dialog openRegisterDialog() {
        // initSdk runs on every call, so this opens only the first dialog of a test. Later dialogs
        // go through openRegisterDialogAgain.
        initSdk();
        YJAPI.getInstance().login(game);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof YJLoginDialog && ShadowDialog.getLatestDialog().isShowing());
        v(root(ShadowDialog.getLatestDialog()), "gr_account_login_reg").performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof YJRegisterDialog);
        return ShadowDialog.getLatestDialog();
    }

    /** Shows an inner page the way the SDK does and creates its host activity. */
    private View openPage(int pageId) {
        initSdk();
        YJInnerViewOperator.getInstance().toShowView(game, -1, pageId, null);
        // The started intent is taken off the game's queue to build the host, so each call opens
        // one page.
        Activity host = Robolectric.buildActivity(YJInnerViewActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        settle();
        return host.getWindow().getDecorView();
    }

    @Test
    public void registerWithAccountAndPassword() {
        Dialog register = openRegisterDialog();
        type(root(register), "gr_account_register_account_dialog", "henry12");
        type(root(register), "gr_account_register_password_dialog", "secret1");
        ((CheckBox) v(root(register), "gr_cbox_register_agreement")).setChecked(true);
        v(root(register), "gr_account_register_log_dialog").performClick();
        waitFor(() -> !calls.login.isEmpty());
        assertEquals("henry12", calls.login.get(0).getUsername());
        assertFalse(register.isShowing());

        // The same name again: the server's message, the dialog stays.
        register = openRegisterDialogAgain();
        type(root(register), "gr_account_register_account_dialog", "henry12");
        type(root(register), "gr_account_register_password_dialog", "secret1");
        ((CheckBox) v(root(register), "gr_cbox_register_agreement")).setChecked(true);
        v(root(register), "gr_account_register_log_dialog").performClick();
        // The name is already taken, so the server's message must show and the register dialog
        // must stay open.
        waitFor(() -> "该账号已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(register.isShowing());
    }

    private Dialog openRegisterDialogAgain() {
        YJAPI.getInstance().switchAccount(game);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof YJLoginDialog && ShadowDialog.getLatestDialog().isShowing());
        v(root(ShadowDialog.getLatestDialog()), "gr_account_login_reg").performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof YJRegisterDialog);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void agreementPageShowsTheServersAgreement() {
        Dialog register = openRegisterDialog();
        v(root(register), "gr_tv_register_agreement").performClick();
        // Lets the fragment tagged yjRegisterAgreementDialog attach before it is looked up.
        settle();
        YJRegisterAgreementDialogFragment page = (YJRegisterAgreementDialogFragment)
                game.getFragmentManager().findFragmentByTag("yjRegisterAgreementDialog");
        android.webkit.WebView web = (android.webkit.WebView) v(page.getView(), "gr_webview_register_agreement");
        // The loaded URL doubles as the failure message. Only the domain, the /agreement path and
        // the start of a query are checked.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith(server.getDomain() + "/agreement?"));
    }

    @Test
    public void quickRegisterWithRandomAccount() {
        View page = openPage(YJInnerViewOperator.PAGE_REGISTER);
        // The user tapped into the account field first; tapping the button leaves it focused.
        v(page, "gr_account_register_account").requestFocus();
        v(page, "gr_register_login_button").performClick();
        // The random account is filled in asynchronously, so the test waits for its "yj" prefix
        // before reading it.
        waitFor(() -> text(page, "gr_account_register_account").startsWith("yj"));
        String account = text(page, "gr_account_register_account");
        v(page, "gr_register_button").performClick();
        waitFor(() -> !calls.login.isEmpty());
        assertEquals(account, calls.login.get(0).getUsername());
        // The randomly named account must be both the one logged in and the one saved.
        assertEquals(account, YJSharePreferences.getAccount(game).getName());
    }

    @Test
    public void registerByPhoneWithCode() {
        View page = openPage(YJInnerViewOperator.PAGE_REGISTER_BY_PHONE);
        type(page, "gr_register_phone_input_number", "13800138000");
        v(page, "gr_register_phone_verification_code").performClick();
        waitFor(() -> server.getSmsCode("13800138000") != null);
        type(page, "gr_register_phone_input_password", "secret1");
        // A wrong code comes first. The error toast must appear and no login callback may arrive
        // yet.
        type(page, "gr_register_phone_input_code", "000000");
        v(page, "gr_register_phone_submit_regitser").performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(calls.login.isEmpty());

        // The code the server recorded for this phone is accepted, and the phone number becomes
        // the username.
        type(page, "gr_register_phone_input_code", server.getSmsCode("13800138000"));
        v(page, "gr_register_phone_submit_regitser").performClick();
        waitFor(() -> !calls.login.isEmpty());
        assertTrue(calls.login.get(0).isSuc());
        assertEquals("13800138000", calls.login.get(0).getUsername());
    }
}
