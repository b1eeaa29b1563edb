/*
 * Checks that the forum menu's guide entry loads a sign-in URL on the test server that carries the
 * logged-in user as pt, and that this URL answers with a 302 to the notice page. The test has the
 * inner view operator show the forum menu and starts its host. It clicks the entry and then finds
 * the visible WebView by walking the decor view tree.
 */
package com.selvora.mobile.widget.view;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.selvora.mobile.PersonalCenterTestBase;
import com.selvora.mobile.widget.YJInnerViewOperator;

import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class YJInnerWebViewTest extends PersonalCenterTestBase {

    @Test
    public void forumEntryLoadsTheSignInThatRedirectsToThePage() throws Exception {
        loginAs("bbs1", "pass123");
        YJInnerViewOperator.getInstance().toShowView(game, -1, YJInnerViewOperator.PAGE_BBS_MENU, null);
        Activity host = startedHost(game);
        // The click waits until the menu view's static NOTICE_URL has been set.
        waitFor(() -> YJInnerBBSMenuView.NOTICE_URL != null);
        click("gr_home_game_guide");

        String loaded = shadowOf(webView(host.getWindow().getDecorView())).getLastLoadedUrl();
        Uri uri = Uri.parse(loaded);
        // Only the part before the first '?' is compared. A URL with no '?' gives -1, so substring
        // throws and the test fails.
        assertEquals(server.getDomain() + "/bbs/login", loaded.substring(0, loaded.indexOf('?')));
        assertEquals("bbs1", uri.getQueryParameter("pt"));
        HttpURLConnection c = (HttpURLConnection) new URL(loaded).openConnection();
        // Redirects are not followed, so the 302 status and its Location header can be read
        // directly.
        c.setInstanceFollowRedirects(false);
        assertEquals(302, c.getResponseCode());
        assertEquals(server.getDomain() + "/page/bbs_notice", c.getHeaderField("Location"));
    }

    /**
     * Searches depth-first in child order and returns the first WebView whose isShown is true, or
     * null when there is none. A view that is not a ViewGroup ends the loop at once, because the
     * instanceof check sits in the loop condition.
     */
    private static WebView webView(View v) {
        if (v instanceof WebView && v.isShown()) return (WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = webView(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }
}
