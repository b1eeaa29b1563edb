/*
 * Points the centre's domain at a failing path once the user has logged in, then opens gift, msg
 * and suggest. The gift and msg screens must drop their progress view, and suggest must still show
 * its dialog.
 */
package com.selvora.mobile.fragment;

import android.view.View;

import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.YJState;
import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.mobile.PersonalCenterTestBase;
import com.selvora.mobile.dialog.YJKeFuDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 204, 206 and 215 answer the screens with null when the server fails, so none waits for ever. */
public class YJCenterRequestFailureTest extends PersonalCenterTestBase {

    @Test
    public void failedRequestsEndTheWaiting() throws Exception {
        loginAs("fail1", "pass123");
        setGameType(1);
        YJAPI.getInstance().submitExtendData(game, new YJUserExtraData());
        YJState.get().msdkDomain = server.getDomain() + "/down"; // every centre request gets a 404

        openFromMenu("gift");
        // The progress view going away shows that the failed request ended the wait.
        waitFor(() -> find("gr_ll_login_progress") == null);
        assertEquals(View.VISIBLE, find("gr_personcenter_fragment").getVisibility());
        // The title bar's right button closes the screen, so the next menu entry opens with
        // nothing stacked on top.
        click("gr_dialog_title_bar_button_right");

        openFromMenu("msg");
        waitFor(() -> find("gr_ll_login_progress") == null);
        click("gr_dialog_title_bar_button_right");

        openFromMenu("suggest");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof YJKeFuDialog && ShadowDialog.getLatestDialog().isShowing());
        // The first-open flag reads false after the failed open, so a failure does not leave it
        // set.
        assertTrue(!YJState.get().isUserFirstOpenCustomer);
    }
}
