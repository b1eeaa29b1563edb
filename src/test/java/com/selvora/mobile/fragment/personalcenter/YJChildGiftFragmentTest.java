/*
 * Walks the gift list from the float menu. A row's button opens a detail, and asking for a code
 * shows a YJGetGiftCodePop whose code can be copied. In the tab form, the list is refreshed once a
 * code is given, and a gift with none left shows a tip instead.
 */
package com.selvora.mobile.fragment.personalcenter;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selvora.common.ResLoader;
import com.selvora.game.sdk.net.model.GiftInfo;
import com.selvora.mobile.PersonalCenterTestBase;
import com.selvora.mobile.popwindows.YJGetGiftCodePop;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class YJChildGiftFragmentTest extends PersonalCenterTestBase {

    @Test
    public void giftDetailGivesACodeThatIsCopied() throws Exception {
        loginAs("gift1", "pass123");
        setGameType(1);
        openFromMenu("gift");
        ListView list = (ListView) find("gr_child_list");
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // The row is built outside the list and clicked directly, and settle() runs the detail it
        // opens.
        row.findViewById(ResLoader.get(game).id("gr_btn_getgift")).performClick();
        settle();
        assertEquals("新手礼包", text("gr_tv_gift_name_detail"));

        click("gr_btn_lookforgamecode");
        assertTrue(ShadowDialog.getLatestDialog() instanceof YJGetGiftCodePop);
        // The code arrives asynchronously, so its text is polled until the test server's code,
        // which starts with NEW, appears.
        waitFor(() -> text("gr_tv_giftcode").startsWith("NEW"));
        String code = text("gr_tv_giftcode");
        click("gr_getgiftcode_copy");
        ClipboardManager cm = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void tabRefreshesAfterACodeAndARefusalShowsTheTip() throws Exception {
        // The second gift's num is set to "0" in the server data before login, so its code request
        // is later refused.
        server.data.getAsJsonArray("gifts").get(1).getAsJsonObject().addProperty("num", "0");
        loginAs("gift2", "pass123");
        setGameType(2);
        openFromMenu("gift");
        startedHost(game);
        ListView list = (ListView) find("gr_child_list");
        list.getAdapter().getView(0, null, list).findViewById(ResLoader.get(game).id("gr_btn_getgift")).performClick();
        settle();
        click("gr_btn_lookforgamecode");
        waitFor(() -> text("gr_tv_giftcode").startsWith("NEW"));
        waitFor(() -> ((GiftInfo) list.getAdapter().getItem(0)).getHad() == 1); // 206 sent again
        // The pop-up is dismissed and the detail backed out of, so the list's second row can be
        // clicked next.
        ShadowDialog.getLatestDialog().dismiss();
        click("gr_tv_back_detail");

        list.getAdapter().getView(1, null, list).findViewById(ResLoader.get(game).id("gr_btn_getgift")).performClick();
        settle();
        click("gr_btn_lookforgamecode");
        // The refusal shows up as the tip dialog's message rather than as a code.
        waitFor(() -> text("gr_tip_dialogfragment_msg").contains("礼包已领完"));
    }

    private String text(String name) {
        View v = find(name);
        // An absent view gives an empty string, so the polled startsWith and contains checks do
        // not throw before the view appears.
        return v == null ? "" : ((TextView) v).getText().toString();
    }
}
