/*
 * Works the account home page reached from the float menu in both game types. Type 1 opens each
 * account row as a tagged dialog fragment on the game activity. Type 2 pushes each row as a page
 * inside a host activity, and back pops the page. Logout from either form records a single logout
 * of 0 and closes the home. The third test switches account with check_verified set after the home
 * was dismissed, confirms the real-name form and expects the fcm state to read "1".
 */
package com.selvora.mobile.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.view.ViewGroup;
import android.widget.EditText;

import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.YJState;
import com.selvora.mobile.PersonalCenterTestBase;
import com.selvora.mobile.floatView.YJFloatView;
import com.selvora.mobile.widget.view.YJInnerBindingPhone;
import com.selvora.mobile.widget.view.YJInnerChangePwdView;
import com.selvora.mobile.widget.view.YJInnerFcmView;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class YJHomeDialogFragmentTest extends PersonalCenterTestBase {

    @Test
    public void accountHomeRowsOpenTheirDialogsAndLogoutLeaves() throws Exception {
        loginAs("home1", "pass123");
        setGameType(1);
        openFromMenu("homepage");
        // The home shows the account that just logged in.
        assertEquals("home1", ((android.widget.TextView) find("gr_current_account")).getText().toString());
        click("gr_personal_center_changebindphone_layout");
        assertTrue(dialog("bindingPhoneDialog") instanceof YJBindingPhoneDialogFragment);
        click("gr_personal_center_fcm_layout");
        assertTrue(dialog("fcmDialog") instanceof YJFcmDialogFragment);
        click("gr_personal_center_changepwd_layout");
        assertTrue(dialog("changePwdDialog") instanceof YJChangePwdDialogFragment);

        // The three dialogs are dismissed newest first, and settle() runs the pending work before
        // the home's logout row is clicked.
        dialog("changePwdDialog").dismiss();
        dialog("fcmDialog").dismiss();
        dialog("bindingPhoneDialog").dismiss();
        settle();
        click("gr_logout_account");
        waitFor(() -> !calls.logout.isEmpty());
        // The list holds exactly one logout callback, with value 0.
        assertEquals(Arrays.asList(0), calls.logout);
        assertNull(dialog("HomeDialog"));
        // Logout also removes the float ball.
        assertFalse(YJFloatView.getInstance().isShowing());
    }

    @Test
    public void accountHomeTabRowsOpenTheirPagesAndLogoutLeaves() throws Exception {
        loginAs("home2", "pass123");
        setGameType(2);
        openFromMenu("homepage");
        Activity host = startedHost(game);
        click("gr_personal_center_changepwd_layout");
        assertTrue(top(host) instanceof YJInnerChangePwdView);
        // Back pops the pushed page so the next row is clicked on the home page again.
        host.onBackPressed();
        settle();
        click("gr_personal_center_changebindphone_layout");
        assertTrue(top(host) instanceof YJInnerBindingPhone);
        host.onBackPressed();
        settle();
        click("gr_personal_center_fcm_layout");
        assertTrue(top(host) instanceof YJInnerFcmView);
        host.onBackPressed();
        settle();

        click("gr_logout_account");
        waitFor(() -> !calls.logout.isEmpty());
        assertEquals(Arrays.asList(0), calls.logout);
        // In the tab form, logout finishes the host activity rather than dismissing a dialog.
        assertTrue(host.isFinishing());
    }

    @Test
    public void realNameAfterTheHomeWasClosedClosesItsDialog() throws Exception {
        loginAs("home3", "pass123");
        setGameType(1);
        openFromMenu("homepage");
        // The home is dismissed before the switch, so the real-name flow runs with no home open.
        dialog("HomeDialog").dismiss();
        settle();
        // check_verified is set in the test server's data before the switch, so the login that
        // follows runs with it on.
        server.data.addProperty("check_verified", 1);
        YJAPI.getInstance().switchAccount(game);
        waitFor(() -> find("gr_account_login_log") != null);
        click("gr_account_login_log"); // the saved account
        // The tip dialog shows asynchronously after the login, so the test polls for it before
        // confirming.
        waitFor(() -> dialog("tipDialog") != null);
        click("gr_tip_dialogfragment_confirm_btn");
        ((EditText) find("gr_realname_edit")).setText("张三");
        ((EditText) find("gr_idCard")).setText("11010519491231002X");
        click("gr_fcm_confirm_btn");
        // The fcm dialog being gone by tag means the confirm went through and closed it.
        waitFor(() -> dialog("fcmDialog") == null);
        assertEquals("1", YJState.get().getFcm());
    }

    private DialogFragment dialog(String tag) {
        // This returns null when no fragment carries the tag, which the null assertions rely on.
        return (DialogFragment) game.getFragmentManager().findFragmentByTag(tag);
    }

    private Object top(Activity host) {
        ViewGroup pages = (ViewGroup) ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0);
        // Pages are stacked as children of the content's first child, so the last child is the
        // most recently pushed page.
        return pages.getChildAt(pages.getChildCount() - 1);
    }
}
