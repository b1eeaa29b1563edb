/*
 * Drives the version check that login runs against a version entry in the local server's data, and
 * checks the codes and side effects each state gives. Each section sets the server's state and
 * version before the check reads them, and passes the previous latest dialog to click, so the wait
 * ends only when a new dialog is showing.
 */
package com.selvora.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.selvora.SdkTestBase;
import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.mobile.dialog.YJLoginDialog;
import com.selvora.mobile.service.YJVersionUpdateService;
import com.selvora.mobile.utils.YJSharePreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class YJVisionUpdateTest extends SdkTestBase {

    /** Sets the server's version entry; the game itself is at 1.0.0. */
    private void serverVersion(int state, String version) {
        // Writes into the server's version object in place, so the next check reads these values.
        server.data.getAsJsonObject("version").addProperty("state", state);
        server.data.getAsJsonObject("version").addProperty("game_version", version);
    }

    /** Waits for a new update dialog and clicks one of its buttons. */
    private static void click(AlertDialog before, int button) {
        // Comparing with before skips a dialog from an earlier step that may still be the latest;
        // null accepts the first dialog.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        settle();
    }

    @Test
    public void versionStatesReachTheLoginFlow() throws Exception {
        // Registers and saves the account by hand instead of through loginAs, because loginAs
        // would log in before the version state is set.
        post("/api/register/account", "account=upd001&password=pass123");
        AccountInfo info = new AccountInfo();
        info.setName("upd001");
        info.setPassword("pass123");
        YJSharePreferences.saveAccount(game.getApplicationContext(), info);
        initSdk();
        // The download URL the dialogs must use, served by the local server.
        String url = server.getDomain() + "/download/selvora_demo.apk";

        // important (3): "update now" opens the URL and -204 stops the login, closing the game
        serverVersion(3, "2.0.0");
        YJAPI.getInstance().login(game);
        click(null, DialogInterface.BUTTON_POSITIVE);
        Intent view = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());
        assertTrue(game.isFinishing());
        // No login result arrives, because the update stopped the login.
        assertTrue(calls.login.isEmpty());

        // super (2): "update now" gives -205, starts the download service and the login goes on
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // game was just replaced by a new Activity because the old one is finishing, so the next
        // login and its service start come from a live game.
        serverVersion(2, "2.0.0");
        // The important dialog is kept so the click waits past it for the new one.
        AlertDialog important = ShadowAlertDialog.getLatestAlertDialog();
        YJAPI.getInstance().login(game);
        click(important, DialogInterface.BUTTON_POSITIVE);
        Intent service = shadowOf(game).getNextStartedService();
        assertEquals(YJVersionUpdateService.class.getName(), service.getComponent().getClassName());
        assertEquals(url, service.getStringExtra("url"));
        // The APK path is built from the file name and the server's version.
        assertTrue(service.getStringExtra("sdCardPath").endsWith("/yjcommplatform/downapp/selvora_demo_2.0.0.apk"));
        waitFor(() -> !calls.login.isEmpty());
        assertTrue(calls.login.get(0).isSuc());

        // normal (1) "update now" and the same version (no dialog) both give -202
        List<Integer> codes = new ArrayList<>();
        // YJVisionUpdate is driven directly with its own connector and a callback that collects
        // codes, so results bypass onLoginResult.
        YJVisionUpdate update = YJVisionUpdate.getInstance();
        serverVersion(1, "2.0.0");
        AlertDialog superDialog = ShadowAlertDialog.getLatestAlertDialog();
        update.init(game, update.getConnector(), codes::add).checkUpdate(game);
        click(superDialog, DialogInterface.BUTTON_POSITIVE);
        // Version 1.0.0 equals the game's own, so no dialog appears and -202 goes straight to the
        // callback.
        serverVersion(2, "1.0.0");
        update.init(game, update.getConnector(), codes::add).checkUpdate(game);
        waitFor(() -> codes.size() == 2);
        assertEquals(List.of(-202, -202), codes);
        // Neither case starts the download service.
        assertNull(shadowOf(game).getNextStartedService());
    }

    @Test
    public void backOnTheUpdateDialogLeavesLoginToItsButtons() {
        serverVersion(1, "2.0.0");
        initSdk();
        YJAPI.getInstance().login(game);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        // Back must leave the dialog showing; only its negative button moves on, after which the
        // login dialog must appear.
        update.onBackPressed();
        assertTrue(update.isShowing());
        click(null, DialogInterface.BUTTON_NEGATIVE);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof YJLoginDialog && ShadowDialog.getLatestDialog().isShowing());
    }
}
