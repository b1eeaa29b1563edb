/*
 * Checks the message list in both forms: a dialog for game type 1 and a page in the started host
 * for type 2. Each form must show two entries, with the expected title in the first. Building a
 * row must leave the AssetManager's open-stream count where it was.
 */
package com.selvora.mobile.fragment;

import android.content.res.AssetManager;
import android.widget.ListView;
import android.widget.TextView;

import com.selvora.mobile.PersonalCenterTestBase;

import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class YJMsgDialogFragmentTest extends PersonalCenterTestBase {

    @Test
    public void messagesFromTheServerShowInBothForms() throws Exception {
        loginAs("msg1", "pass123");
        setGameType(1);
        openFromMenu("msg");
        assertMessages();

        // The type 1 dialog is closed before switching types, so find() sees only the host's list.
        click("gr_dialog_title_bar_button_right");
        setGameType(2);
        openFromMenu("msg");
        startedHost(game);
        assertMessages();
    }

    private void assertMessages() throws Exception {
        ListView list = (ListView) find("gr_child_list");
        assertEquals(2, list.getAdapter().getCount());
        // The count is taken before the row is built, so any stream the row's icon leaves open
        // would raise it.
        int streams = openAssetStreams(list);
        TextView first = (TextView) list.getAdapter().getView(0, null, list)
                .findViewById(com.selvora.common.ResLoader.get(game).id("gr_tv_msg_title"));
        assertTrue(first.getText().toString().contains("欢迎来到示例游戏"));
        assertEquals(streams, openAssetStreams(list)); // the row's icon streams are closed again
    }

    /** How many streams are open on the list's assets (AssetManager counts them). */
    private static int openAssetStreams(ListView list) throws Exception {
        // mNumRefs is a private framework field, so it is read by reflection on the AssetManager
        // of the list's own context.
        Field refs = AssetManager.class.getDeclaredField("mNumRefs");
        refs.setAccessible(true);
        return (int) refs.get(list.getContext().getAssets());
    }
}
