/*
 * Opens the dialog from the float menu after a game of type 1 has logged in and submitted a role,
 * then checks its three rows in turn. The QQ row puts a number on the clipboard, the phone row
 * starts a dial intent, and the online row adds a YJOnlineServiceDialogFragment tagged
 * OnlineServiceDialog to the game activity.
 */
package com.selvora.mobile.dialog;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.mobile.PersonalCenterTestBase;
import com.selvora.mobile.fragment.YJOnlineServiceDialogFragment;
import com.selvora.mobile.utils.YJSharePreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class YJKeFuDialogTest extends PersonalCenterTestBase {

    @Test
    public void firstOpenReportsTheRoleThenQQPhoneAndOnlineWork() throws Exception {
        loginAs("kefu1", "pass123");
        setGameType(1);
        YJUserExtraData role = new YJUserExtraData();
        role.setServerID("s1");
        role.setRoleID("r1");
        role.setRoleName("hero");
        YJAPI.getInstance().submitExtendData(game, role);
        // The three saved keys are blanked before the first open, so values left from an earlier
        // run cannot supply the number and phone asserted below.
        for (String key : new String[]{"yj_customer_qq", "yj_customer_phonenum", "yj_customer_url"}) {
            YJSharePreferences.save(game, key, "");
        }
        openFromMenu("suggest");
        // The dialog appears asynchronously, so this polls until Robolectric's latest dialog is a
        // YJKeFuDialog and is showing.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof YJKeFuDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, find("gr_kefu_qqonline_layout_dialog").getVisibility());

        // A package with the QQ package name is registered in Robolectric's package manager before
        // the click, so the row runs with that app present.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(game.getPackageManager()).installPackage(qq);
        click("gr_kefu_qqonline_layout_dialog");
        ClipboardManager cm = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("800012345", cm.getPrimaryClip().getItemAt(0).getText().toString());

        click("gr_kefu_phone_layout_dialog");
        // getNextStartedActivity removes and returns the next queued intent. ACTION_DIAL only
        // opens the dialer with the number, so no call is placed.
        Intent dial = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());

        click("gr_kefu_online_layout_dialog");
        assertTrue(game.getFragmentManager().findFragmentByTag("OnlineServiceDialog") instanceof YJOnlineServiceDialogFragment);
    }
}
