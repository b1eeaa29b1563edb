/*
 * Opens each of the four float-menu entries and checks where it lands. With game type 1 each entry
 * adds a tagged dialog fragment to the game activity, or shows a YJKeFuDialog for suggest. With
 * type 2 all four show tabs inside one host activity started from the game. The third test logs
 * out, logs in again from a new activity, and checks that the menu then opens over that activity.
 */
package com.selvora.mobile.floatView;

import android.app.Activity;
import android.app.Fragment;

import com.selvora.common.ResLoader;
import com.selvora.game.sdk.YJAPI;
import com.selvora.mobile.fragment.personalcenter.YJChildCustomerServiceFragment;
import com.selvora.mobile.fragment.personalcenter.YJChildGiftFragment;
import com.selvora.mobile.fragment.personalcenter.YJChildHomeFragment;
import com.selvora.mobile.fragment.personalcenter.YJChildMessageFragment;

import com.selvora.mobile.PersonalCenterTestBase;
import com.selvora.mobile.dialog.YJKeFuDialog;
import com.selvora.mobile.fragment.YJGiftDialogFragment;
import com.selvora.mobile.fragment.YJHomeDialogFragment;
import com.selvora.mobile.fragment.YJMsgDialogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class YJMenuTest extends PersonalCenterTestBase {

    @Test
    public void menuEntriesOpenTheirDialogs() throws Exception {
        loginAs("menu1", "pass123");
        // Type 1 makes the entries open as dialogs on the game activity.
        setGameType(1);
        openFromMenu("homepage");
        assertTrue(fragment("HomeDialog") instanceof YJHomeDialogFragment);
        openFromMenu("msg");
        assertTrue(fragment("MsgDialog") instanceof YJMsgDialogFragment);
        openFromMenu("gift");
        assertTrue(fragment("GiftDialog") instanceof YJGiftDialogFragment);
        openFromMenu("suggest");
        assertTrue(ShadowDialog.getLatestDialog() instanceof YJKeFuDialog);
    }

    @Test
    public void menuEntriesOpenThePersonalCentreTabs() throws Exception {
        loginAs("menu2", "pass123");
        // Type 2 makes the entries open as tabs in a separate host activity.
        setGameType(2);
        openFromMenu("homepage");
        // The first entry starts the host. The later entries reuse it, which the null check at the
        // end confirms.
        Activity host = startedHost(game);
        assertTrue(tab(host) instanceof YJChildHomeFragment);
        openFromMenu("msg");
        assertTrue(tab(host) instanceof YJChildMessageFragment);
        openFromMenu("gift");
        assertTrue(tab(host) instanceof YJChildGiftFragment);
        openFromMenu("suggest");
        assertTrue(tab(host) instanceof YJChildCustomerServiceFragment);
        assertNull(shadowOf(game).getNextStartedActivity()); // one host for all four
    }

    @Test
    public void afterALogoutTheMenuOpensOverTheNextActivity() throws Exception {
        loginAs("menu3", "pass123");
        setGameType(1);
        YJAPI.getInstance().logout(game);
        // The logout is asynchronous, so the test waits for its callback before it replaces the
        // activity.
        waitFor(() -> !calls.logout.isEmpty());
        game = Robolectric.buildActivity(Activity.class).setup().get(); // the game goes on in another activity
        YJAPI.getInstance().login(game);
        // The login screen is polled for on the new activity because the login call shows it
        // asynchronously.
        waitFor(() -> find("gr_account_login_log") != null);
        click("gr_account_login_log"); // with the saved account filled in
        // Two recorded logins mean both the first login and this relogin have reported back.
        waitFor(() -> calls.login.size() == 2);
        openFromMenu("homepage");
        // fragment() reads the reassigned game field, so the home dialog is looked up on the new
        // activity.
        assertTrue(fragment("HomeDialog") instanceof YJHomeDialogFragment);
    }

    private Fragment tab(Activity host) {
        // Looking up by the container id returns the fragment currently shown in the tab area.
        return host.getFragmentManager().findFragmentById(ResLoader.get(host).id("gr_personcenter_fragment"));
    }

    private Fragment fragment(String tag) {
        return game.getFragmentManager().findFragmentByTag(tag);
    }
}
