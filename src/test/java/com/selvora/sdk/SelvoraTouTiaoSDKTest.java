/*
 * Drives YJAPI through init, resume, pause and role-data submissions, then checks the static
 * counters and lists kept on TeaAgent and EventUtils. Each test empties these first. The delayed
 * case rewrites the server's report_level data before initSdk, then steps the role level up past
 * the activate and register levels.
 */
package com.selvora.sdk;

import com.google.gson.JsonObject;
import com.selvora.SdkTestBase;
import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.mobile.utils.Utils;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.lib.EventUtils;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** TouTiao reporting: start by report level (at once or delayed), registration once, lifecycle once started. */
public class SelvoraTouTiaoSDKTest extends SdkTestBase {

    /**
     * These fields are static. Without this reset, counts from an earlier test in the same JVM
     * would leak into the assertions.
     */
    @Before
    public void clearTeaAgent() {
        TeaAgent.EVENTS.clear();
        TeaAgent.initCount = TeaAgent.resumeCount = TeaAgent.pauseCount = TeaAgent.quitCount = 0;
        EventUtils.REGISTERS.clear();
    }

    @Test
    public void notDelayedStartsTeaAgentAtInit() {
        initSdk();
        waitFor(() -> TeaAgent.initCount == 1);
        assertEquals("appName=selvora_demo channel=" + Utils.getAgentId(game) + " aid=100001", TeaAgent.config.toString());
        assertEquals(1, TeaAgent.resumeCount); // the running game's resume
    }

    @Test
    public void delayedStartsAtInitLevelAndReportsRegisterOnce() {
        // The report_level data is changed before initSdk, so the new values are in place for
        // every later request of it.
        JsonObject level = server.data.getAsJsonObject("report_level");
        level.addProperty("delay", 1);
        level.addProperty("activateLevel", 5);
        level.addProperty("registerLevel", 6);
        initSdk();
        settle();
        YJAPI.getInstance().onResume(game);
        submit(4, 3); // below both levels
        assertEquals(0, TeaAgent.initCount);
        assertEquals(0, TeaAgent.resumeCount);

        submit(4, 5); // init level reached, register level not yet
        assertEquals(1, TeaAgent.initCount);
        assertEquals(0, EventUtils.REGISTERS.size());
        submit(2, 6); // not a role creation
        // With type 4, both level 6 and level 7 meet the register level. Even so, REGISTERS holds
        // one entry and initCount stays at 1, so each report is made only once.
        submit(4, 6);
        submit(4, 7);
        assertEquals(1, TeaAgent.initCount);
        assertEquals(1, EventUtils.REGISTERS.size());

        YJAPI.getInstance().onPause(game);
        assertEquals(1, TeaAgent.pauseCount);
    }

    /**
     * Only the type and the level vary. The server, role and money fields are fixed, so successive
     * calls differ only in what the level checks read.
     */
    private void submit(int type, int roleLevel) {
        YJUserExtraData data = new YJUserExtraData();
        data.setDataType(type);
        data.setServerID("1");
        data.setServerName("s1");
        data.setRoleID("r1");
        data.setRoleName("hero");
        data.setRoleLevel(roleLevel);
        data.setMoneyNum("0");
        YJAPI.getInstance().submitExtendData(game, data);
    }
}
