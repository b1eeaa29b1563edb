/*
 * Holds the login scenarios and the static view helpers that the other SDK tests import. Views are
 * found by resource name through ResLoader, and fields are set with setText. Results are read from
 * toasts, dialog state, saved preferences and the login and logout callbacks recorded in calls, in
 * arrival order. openLoginDialog initialises the SDK at most once per test and returns the dialog
 * once it is showing. The history drop-down is reached through the views of the dialog's window
 * manager.
 */
package com.selvora.sdk;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selvora.SdkTestBase;
import com.selvora.common.ResLoader;
import com.selvora.game.sdk.YJAPI;
import com.selvora.mobile.activity.YJGameNotifyActivity;
import com.selvora.mobile.dialog.YJLoginDialog;
import com.selvora.mobile.utils.YJSharePreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login jobs: account and password in the dialog, auto-login, history, random prefill, notice, switch account. */
public class YJSDKLoginTest extends SdkTestBase {

    /**
     * Resolves the resource id by name for the root's context. A name with no matching view gives
     * null, and the caller's cast or click then fails.
     */
    static View v(View root, String name) {
        return root.findViewById(ResLoader.get(root.getContext()).id(name));
    }

    /**
     * Fails with a ClassCastException if the view is not a TextView.
     */
    static String text(View root, String name) {
        return ((TextView) v(root, name)).getText().toString();
    }

    /**
     * Sets the text directly; no key events are sent.
     */
    static void type(View root, String name, String value) {
        ((EditText) v(root, name)).setText(value);
    }

    /** YJAPI.login with no saved account: waits for the login dialog. */
    YJLoginDialog openLoginDialog() {
        // An empty calls.init means initSdk has not run yet in this test, so a later dialog in the
        // same test reuses the first init.
        if (calls.init.isEmpty()) initSdk();
        YJAPI.getInstance().login(game);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof YJLoginDialog && ShadowDialog.getLatestDialog().isShowing());
        return (YJLoginDialog) ShadowDialog.getLatestDialog();
    }

    static View root(Dialog d) {
        return d.getWindow().getDecorView();
    }

    @Test
    public void loginWithAccountAndPasswordInDialog() throws Exception {
        post("/api/register/account", "account=alice1&password=secret1");
        YJLoginDialog dialog = openLoginDialog();
        type(root(dialog), "gr_account_login_account", "alice1");
        // The wrong password comes first: the toast must appear, the dialog must stay open, and
        // the first callback must report failure.
        type(root(dialog), "gr_account_login_password", "wrong12");
        v(root(dialog), "gr_account_login_log").performClick();
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        assertFalse(calls.login.get(0).isSuc());

        type(root(dialog), "gr_account_login_password", "secret1");
        v(root(dialog), "gr_account_login_log").performClick();
        // There are now two callbacks. Index 1 is the retry, which must succeed and close the
        // dialog.
        waitFor(() -> calls.login.size() == 2);
        assertTrue(calls.login.get(1).isSuc());
        assertEquals("alice1", calls.login.get(1).getUsername());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void randomAccountPrefillsTheDialogAndLogsIn() {
        YJLoginDialog dialog = openLoginDialog();
        String account = text(root(dialog), "gr_account_login_account");
        // The prefilled account is passed as the assertion message, so a failing prefix check
        // shows the value.
        assertTrue(account, account.startsWith("yj"));
        assertFalse(text(root(dialog), "gr_account_login_password").isEmpty());
        v(root(dialog), "gr_account_login_log").performClick();
        waitFor(() -> !calls.login.isEmpty());
        assertEquals(account, calls.login.get(0).getUsername());
    }

    @Test
    public void snapshotOfANewAccountStaysOutOfTheSharedGallery() {
        YJLoginDialog dialog = openLoginDialog();
        // Focus gain is sent by hand. The test then expects no insert through the content resolver
        // and exactly one file in the files directory whose name starts with yj_account_.
        dialog.onWindowFocusChanged(true);
        settle();
        assertTrue(shadowOf(game.getContentResolver()).getInsertStatements().isEmpty());
        assertEquals(1, game.getFilesDir().list((dir, name) -> name.startsWith("yj_account_")).length);
    }

    @Test
    public void autoLoginWithStaleSavedPasswordReportsFailure() throws Exception {
        post("/api/register/account", "account=carol1&password=secret1");
        // The saved password differs from the registered one. The login started next must
        // therefore end in a failed callback and leave the user logged out.
        YJSharePreferences.saveAccount(game, account("carol1", "other99"));
        initSdk();
        YJAPI.getInstance().login(game);
        waitFor(() -> !calls.login.isEmpty());
        assertFalse(calls.login.get(0).isSuc());
        assertFalse(YJAPI.getInstance().isLogged());
    }

    @Test
    public void historyInTheDialogFillsTheFields() throws Exception {
        loginAs("dave12", "secret1");
        YJAPI.getInstance().logout(game);
        waitFor(() -> !calls.logout.isEmpty());
        YJLoginDialog dialog = openLoginDialog();
        // After logout, the dialog is prefilled with the last account.
        assertEquals("dave12", text(root(dialog), "gr_account_login_account"));
        // The fields are cleared so the checks below prove that the row click filled them.
        type(root(dialog), "gr_account_login_account", "");
        type(root(dialog), "gr_account_login_password", "");
        v(root(dialog), "gr_account_login_more").performClick();
        ListView list = historyList(dialog);
        // Row 0 is built straight from the adapter with no recycled view, and its first TextView
        // holds the account name.
        TextView row = find(list.getAdapter().getView(0, null, list), TextView.class);
        assertEquals("dave12", row.getText().toString());
        row.performClick();
        assertEquals("dave12", text(root(dialog), "gr_account_login_account"));
        assertEquals("secret1", text(root(dialog), "gr_account_login_password"));
    }

    @Test
    public void noticeThenLogin() throws Exception {
        server.data.getAsJsonObject("notice").addProperty("show", 1);
        post("/api/register/account", "account=erin12&password=secret1");
        YJSharePreferences.saveAccount(game, account("erin12", "secret1"));
        initSdk();
        YJAPI.getInstance().login(game);
        // Login waits for the notice. First, a YJGameNotifyActivity is started with the image
        // address as an extra, and no login callback has arrived yet.
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(YJGameNotifyActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(server.getDomain() + "/img/notice.png", intent.getStringExtra("YJGameNotifyActivity.address"));
        assertTrue(calls.login.isEmpty());

        YJGameNotifyActivity notice = Robolectric.buildActivity(YJGameNotifyActivity.class, intent).setup().get();
        // Closing the notice finishes its activity, and only after that does the login callback
        // arrive.
        notice.findViewById(ResLoader.get(notice).id("gr_notify_close")).performClick();
        assertTrue(notice.isFinishing());
        waitFor(() -> !calls.login.isEmpty());
        assertTrue(calls.login.get(0).isSuc());
    }

    @Test
    public void switchAccountLogsInAgainThroughTheDialog() throws Exception {
        loginAs("frank1", "secret1");
        post("/api/register/account", "account=grace1&password=secret2");
        YJAPI.getInstance().switchAccount(game);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof YJLoginDialog && ShadowDialog.getLatestDialog().isShowing());
        View root = root(ShadowDialog.getLatestDialog());
        // switchAccount has already logged the user out while the dialog is showing.
        assertFalse(YJAPI.getInstance().isLogged());
        type(root, "gr_account_login_account", "grace1");
        type(root, "gr_account_login_password", "secret2");
        v(root, "gr_account_login_log").performClick();
        waitFor(() -> calls.login.size() == 2);
        assertEquals("grace1", calls.login.get(1).getUsername());
        // The saved account now follows the new login.
        assertEquals("grace1", YJSharePreferences.getAccount(game).getName());
    }

    @Test
    public void switchAccountThenClosingTheDialogReportsLogout() throws Exception {
        loginAs("henry1", "secret1");
        YJAPI.getInstance().switchAccount(game);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof YJLoginDialog && ShadowDialog.getLatestDialog().isShowing());
        // The title bar's right button closes the dialog without logging in. Exactly one logout
        // callback, with the value 0, is expected.
        v(root(ShadowDialog.getLatestDialog()), "gr_dialog_title_bar_button_right").performClick();
        settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(java.util.List.of(0), calls.logout);
        assertFalse(YJAPI.getInstance().isLogged());
    }

    /** The history drop-down is a PopupWindow holding a ListView. */
    static ListView historyList(Dialog dialog) {
        ShadowWindowManagerImpl wm = Shadow.extract(dialog.getWindow().getWindowManager());
        for (View view : wm.getViews()) {
            ListView list = find(view, ListView.class);
            if (list != null) return list;
        }
        throw new AssertionError("no history list shown");
    }

    /**
     * Returns the view itself when it matches; otherwise it searches the children depth-first in
     * order and returns the first match, or null.
     */
    static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Only the name and password are set; the other AccountInfo fields keep their defaults.
     */
    static com.selvora.game.sdk.net.model.AccountInfo account(String name, String pwd) {
        com.selvora.game.sdk.net.model.AccountInfo info = new com.selvora.game.sdk.net.model.AccountInfo();
        info.setName(name);
        info.setPassword(pwd);
        return info;
    }
}
