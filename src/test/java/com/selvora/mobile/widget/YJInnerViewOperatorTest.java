/*
 * Follows the personal-centre pages in the type 2 host activity. The operator starts the host, the
 * change-password row pushes its page, a rejected submit keeps that page, and an accepted one
 * returns to the centre. Back from the centre then finishes the host. A direct login post with the
 * new password confirms that the server took the change.
 */
package com.selvora.mobile.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.selvora.SdkTestBase;
import com.selvora.common.ResLoader;
import com.selvora.game.sdk.YJState;
import com.selvora.mobile.activity.YJInnerViewActivity;
import com.selvora.mobile.widget.view.YJInnerChangePwdView;
import com.selvora.mobile.widget.view.YJInnerPersonalCenterView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class YJInnerViewOperatorTest extends SdkTestBase {

    @Test
    public void changePasswordPageOpensSubmitsGoesBackAndCloses() throws Exception {
        loginAs("inner01", "pass123");
        setGameType(2);
        // the float menu's personal centre (page 600) starts the host activity
        YJInnerViewOperator.getInstance().toShowView(game, -1, 600, null);
        YJState.get().pageIndex = 10009;
        // toShowView only queues the host intent on the game, so the host is built from that
        // intent by hand.
        Intent hostIntent = shadowOf(game).getNextStartedActivity();
        assertEquals(YJInnerViewActivity.class.getName(), hostIntent.getComponent().getClassName());
        // setup() takes the host through create, start and resume, and settle() runs the page
        // setup it posts.
        Activity host = Robolectric.buildActivity(YJInnerViewActivity.class, hostIntent).setup().get();
        settle();
        ResLoader res = ResLoader.get(host);

        // its change-password row sends 102, which pushes page 602 over 600
        host.findViewById(res.id("gr_personal_center_changepwd_layout")).performClick();
        settle();
        assertTrue(topPage(host) instanceof YJInnerChangePwdView);
        // a wrong old password keeps the page with the server's message
        ((EditText) host.findViewById(res.id("gr_changepwd_old_pwd"))).setText("wrong12");
        ((EditText) host.findViewById(res.id("gr_changepwd_new_pwd"))).setText("newpass1");
        ((EditText) host.findViewById(res.id("gr_changepwd_confirm_pwd"))).setText("newpass1");
        host.findViewById(res.id("gr_changepwd_confirm_btn")).performClick();
        // The rejection is polled for as the server's toast text, because the request answers
        // asynchronously.
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(topPage(host) instanceof YJInnerChangePwdView);
        ((EditText) host.findViewById(res.id("gr_changepwd_old_pwd"))).setText("pass123");
        host.findViewById(res.id("gr_changepwd_confirm_btn")).performClick();

        // 203 changes the password on the server, then the page closes back to 600
        waitFor(() -> topPage(host) instanceof YJInnerPersonalCenterView);
        // The login must succeed with the new password; ret 1 is what the test treats as success.
        assertTrue(post("/api/login", "account=inner01&password=newpass1").contains("\"ret\":1"));
        // Back from the centre page finishes the host, while the earlier page change did not.
        assertFalse(host.isFinishing());
        host.onBackPressed();
        assertTrue(host.isFinishing());
    }

    /** The visible page of the host. */
    private static Object topPage(Activity host) {
        ViewGroup frame = (ViewGroup) ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0);
        View top = frame.getChildAt(frame.getChildCount() - 1);
        // A hidden top child gives null, so the instanceof checks fail unless the page is actually
        // visible.
        return top.getVisibility() == View.VISIBLE ? top : null;
    }
}
