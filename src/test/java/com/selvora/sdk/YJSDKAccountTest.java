/*
 * Exercises the account screens end to end. Accounts are created by posting straight to the test
 * server, and the SDK is driven through YJAPI or through the YJSDKUI held by YJUser. Forms are
 * filled by view resource name with the helpers from YJSDKLoginTest. Dialog forms are reached
 * through the latest shown dialog or a fragment tag, while inner pages need host() to build the
 * activity the operator asked for. Results are read from toasts, saved preferences, YJState and
 * the login and logout callbacks recorded in calls.
 */
package com.selvora.sdk;

import android.app.Activity;
import android.app.DialogFragment;
import android.view.View;

import com.selvora.SdkTestBase;
import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.YJState;
import com.selvora.game.sdk.plugin.YJUser;
import com.selvora.mobile.activity.YJInnerViewActivity;
import com.selvora.mobile.dialog.YJForgetPwdDialog;
import com.selvora.mobile.dialog.YJLoginDialog;
import com.selvora.mobile.dialog.YJSetPwdDialog;
import com.selvora.mobile.utils.YJSharePreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.selvora.sdk.YJSDKLoginTest.root;
import static com.selvora.sdk.YJSDKLoginTest.type;
import static com.selvora.sdk.YJSDKLoginTest.v;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account jobs: forgotten password, change password, bind phone, real-name verification (both forms). */
public class YJSDKAccountTest extends SdkTestBase {

    /**
     * Casts the UI held by YJUser. The test fails with a ClassCastException if another
     * implementation is installed.
     */
    private YJSDKUI ui() {
        return (YJSDKUI) YJUser.getInstance().getUI();
    }

    private View fragment(String tag) {
        // Runs pending work first so the fragment shown by the preceding call is attached. An
        // unknown tag gives null, and the getView call then throws.
        settle();
        return ((DialogFragment) game.getFragmentManager().findFragmentByTag(tag)).getView();
    }

    /** The inner pages' host, started by the operator from the game. */
    private View host() {
        // getNextStartedActivity takes the intent off the queue, so this is called once for each
        // page that is started.
        Activity host = Robolectric.buildActivity(YJInnerViewActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        settle();
        return host.getWindow().getDecorView();
    }

    /** An account bound to phone, registered on the stand-in. */
    private void phoneAccount(String phone, String pwd) throws Exception {
        post("/api/sms/register", "phone=" + phone);
        // The code is read from the server's record of the SMS request just made, so the two posts
        // must run in this order.
        post("/api/register/phone", "phone=" + phone + "&code=" + server.getSmsCode(phone) + "&password=" + pwd);
    }

    @Test
    public void forgottenPasswordSetsANewOneAndLogsIn() throws Exception {
        phoneAccount("13900139000", "oldpwd1");
        initSdk();
        YJAPI.getInstance().login(game);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof YJLoginDialog && ShadowDialog.getLatestDialog().isShowing());
        v(root(ShadowDialog.getLatestDialog()), "gr_login_forget_password").performClick();
        View forget = root(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog() instanceof YJForgetPwdDialog);
        // The account was registered by phone, so its number is typed into the account field as
        // well.
        type(forget, "gr_forgetpwd_account_dialog", "13900139000");
        type(forget, "gr_forgetpwd_phone_dialog", "13900139000");
        v(forget, "gr_getcode_forgetpwd_dialog").performClick();
        waitFor(() -> server.getSmsCode("13900139000") != null);
        type(forget, "gr_code_forgetpwd_dialog", server.getSmsCode("13900139000"));
        v(forget, "gr_account_forgetpwd_log_dialog").performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof YJSetPwdDialog);

        View setPwd = root(ShadowDialog.getLatestDialog());
        // Both fields of the set-password dialog receive the same new password.
        type(setPwd, "gr_set_password_old", "newpwd1");
        type(setPwd, "gr_set_password_new", "newpwd1");
        v(setPwd, "gr_set_password_confirm").performClick();
        waitFor(() -> !calls.login.isEmpty());
        assertTrue(calls.login.get(0).isSuc());
        assertEquals("newpwd1", YJSharePreferences.getAccount(game).getPassword());
    }

    @Test
    public void changePasswordSavesTheNewOne() throws Exception {
        setGameType(1);
        loginAs("ivan12", "oldpwd1");
        ui().showModifyPasswordFragment(game);
        View form = fragment("changePwdDialog");
        // The wrong old password comes first. The server's message must appear as a toast, and the
        // saved password must stay the old one.
        type(form, "gr_changepwd_old_pwd", "badpwd1");
        type(form, "gr_changepwd_new_pwd", "newpwd1");
        type(form, "gr_changepwd_confirm_pwd", "newpwd1");
        v(form, "gr_changepwd_confirm_btn").performClick();
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("oldpwd1", YJSharePreferences.getAccount(game).getPassword());

        // Only the old password is retyped. The new and confirm fields keep newpwd1 from the first
        // attempt.
        type(form, "gr_changepwd_old_pwd", "oldpwd1");
        v(form, "gr_changepwd_confirm_btn").performClick();
        waitFor(() -> "newpwd1".equals(YJSharePreferences.getAccount(game).getPassword()));
        // The account history in the login dialog holds the new password too.
        YJAPI.getInstance().logout(game);
        waitFor(() -> !calls.logout.isEmpty());
        // Cleared so that index 0 is the login made from the dialog below.
        calls.login.clear();
        YJAPI.getInstance().switchAccount(game);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof YJLoginDialog && ShadowDialog.getLatestDialog().isShowing());
        // The dialog's prefilled fields are used as they are, so this login succeeds only if the
        // saved history holds the new password.
        v(root(ShadowDialog.getLatestDialog()), "gr_account_login_log").performClick();
        waitFor(() -> !calls.login.isEmpty());
        assertTrue(calls.login.get(0).isSuc());
    }

    @Test
    public void bindPhoneOnTheInnerPage() throws Exception {
        setGameType(2);
        loginAs("judy12", "secret1");
        ui().showBindPhoneFragment(game);
        View page = host();
        type(page, "gr_bindingphone_phone_edit", "13700137000");
        v(page, "gr_bindingphone_phone_Btn").performClick();
        waitFor(() -> server.getSmsCode("13700137000") != null);
        type(page, "gr_bindingphone_code_edit", server.getSmsCode("13700137000"));
        v(page, "gr_bindingphone_code_btn").performClick();
        waitFor(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", YJState.get().getBindPhone());
    }

    @Test
    public void realNameAfterDialogLoginWhenServerAsks() throws Exception {
        setGameType(1);
        // Set before login. The test then expects the tip dialog, whose confirm button opens the
        // real-name form.
        server.data.addProperty("check_verified", 1);
        post("/api/register/account", "account=kate12&password=secret1");
        initSdk();
        YJAPI.getInstance().login(game);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof YJLoginDialog && ShadowDialog.getLatestDialog().isShowing());
        View login = root(ShadowDialog.getLatestDialog());
        type(login, "gr_account_login_account", "kate12");
        type(login, "gr_account_login_password", "secret1");
        v(login, "gr_account_login_log").performClick();
        waitFor(() -> game.getFragmentManager().findFragmentByTag("tipDialog") != null);
        v(fragment("tipDialog"), "gr_tip_dialogfragment_confirm_btn").performClick();

        View form = fragment("fcmDialog");
        type(form, "gr_realname_edit", "张三");
        // A number whose last character is 'A' must be refused with the format toast. The same
        // number ending in 'X' is accepted below.
        type(form, "gr_idCard", "11010519491231002A");
        v(form, "gr_fcm_confirm_btn").performClick();
        waitFor(() -> "身份证号格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        type(form, "gr_idCard", "11010519491231002X");
        v(form, "gr_fcm_confirm_btn").performClick();
        waitFor(() -> "1".equals(YJState.get().getFcm()));
    }

    @Test
    public void realNameOnTheInnerPage() throws Exception {
        setGameType(2);
        loginAs("leon12", "secret1");
        ui().showRealNameFragment(game);
        View page = host();
        type(page, "gr_realname_edit", "李四");
        // The inner page takes an all-digit ID number and must set the same fcm flag in YJState.
        type(page, "gr_idCard", "110105194912310021");
        v(page, "gr_fcm_confirm_btn").performClick();
        waitFor(() -> "1".equals(YJState.get().getFcm()));
    }
}
