/*
 * Builds the download adapter from two games parsed with Gson and clicks each row's download
 * button. The latest popup's cancel closes it without starting any service. Confirm on the second
 * game starts YJVersionUpdateService with that game's URL and name and a path ending /121.apk,
 * then closes the popup.
 */
package com.selvora.mobile.fragment.personalcenter.adapter;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvora.SdkTestBase;
import com.selvora.common.ResLoader;
import com.selvora.game.sdk.net.model.DownLoadResultBean;
import com.selvora.mobile.service.YJVersionUpdateService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class YJDownLoadFragmentAdapterTest extends SdkTestBase {

    @Test
    public void confirmedGameDownloadStartsTheDownloadService() {
        String d = server.getDomain();
        // The anonymous TypeToken subclass keeps the List element type, so Gson builds
        // DownLoadList objects rather than maps.
        List<DownLoadResultBean.DownLoadList> games = new Gson().fromJson("["
                + "{\"game_id\":\"11\",\"game_name\":\"西游\",\"game_intr\":\"a\",\"game_img\":\"" + d + "/img/11.png\",\"game_url\":\"" + d + "/download/xiyou.apk\"},"
                + "{\"game_id\":\"12\",\"game_name\":\"封神\",\"game_intr\":\"b\",\"game_img\":\"" + d + "/img/12.png\",\"game_url\":\"" + d + "/download/fengshen.apk\"}]",
                new TypeToken<List<DownLoadResultBean.DownLoadList>>() { }.getType());
        YJDownLoadFragmentAdapter adapter = new YJDownLoadFragmentAdapter();
        adapter.addData(games, game);
        // The ListView serves only as the parent passed to getView.
        ListView list = new ListView(game);
        ResLoader res = ResLoader.get(game);

        // cancel starts nothing; confirm on the second game starts the service with its URL
        adapter.getView(0, null, list).findViewById(res.id("gr_btn_download")).performClick();
        // Robolectric records popups on the application shadow, and the latest one is the popup
        // this click opened.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(res.id("gr_download_cencal")).performClick();
        assertFalse(pop.isShowing());
        // The service queue is empty after cancel, so the later getNextStartedService returns the
        // confirm's intent.
        assertNull(shadowOf(game).getNextStartedService());

        adapter.getView(1, null, list).findViewById(res.id("gr_btn_download")).performClick();
        // Each click shows a new popup, so it is fetched again rather than reusing the closed one.
        pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(res.id("gr_download_sure")).performClick();
        Intent start = shadowOf(game).getNextStartedService();
        assertEquals(YJVersionUpdateService.class.getName(), start.getComponent().getClassName());
        assertEquals(d + "/download/fengshen.apk", start.getStringExtra("url"));
        assertEquals("封神", start.getStringExtra("name"));
        // Only the ending is checked, because the directory before it depends on the environment.
        assertTrue(start.getStringExtra("sdCardPath").endsWith("/121.apk"));
        assertFalse(pop.isShowing());
        // settle() lets work posted by the confirm run before the test ends.
        settle();
    }
}
