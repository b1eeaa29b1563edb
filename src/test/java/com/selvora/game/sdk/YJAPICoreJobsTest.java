/*
 * Drives YJAPI the way a game would and checks each outcome where it surfaces: codes in the
 * inherited Calls lists, reports the local server records, static counters on TeaAgent, and
 * Robolectric's records of finished activities and killed processes. Each test starts with a fresh
 * server, a fresh Activity and cleared SDK singletons, so any test that needs a session gets it
 * through loginAs first. Tests that depend on server values change server.data before the init or
 * login that reads them.
 */
package com.selvora.game.sdk;

import android.os.Process;

import com.selvora.SdkTestBase;
import com.selvora.game.sdk.plugin.YJAnalytics;
import com.selvora.game.sdk.plugin.YJPush;
import com.selvora.mobile.floatView.YJFloatView;
import com.ss.android.common.applog.TeaAgent;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Core jobs through YJAPI as a game calls it: init errors, lifecycle, role data, logout, exit, orientation, plugin hooks. */
public class YJAPICoreJobsTest extends SdkTestBase {

    @Test
    public void initReportsMinusSixOnBlankOrNonNumericLoginType() {
        server.data.addProperty("login_type", "");
        initSdk();
        // The second init is called directly, not through initSdk, because initSdk only waits for
        // a non-empty list, which the first report already satisfies; the wait below is for the
        // second report.
        server.data.addProperty("login_type", "abc");
        YJAPI.getInstance().init(game, calls);
        waitFor(() -> calls.init.size() == 2);
        assertEquals(Arrays.asList(-6, -6), calls.init);
    }

    @Test
    public void lifecycleReachesThePluginListener() {
        // TeaAgent's counters are static and can keep values from earlier tests in this JVM, so
        // each check compares against a snapshot instead of a fixed number.
        int inits = TeaAgent.initCount;
        initSdk();
        waitFor(() -> TeaAgent.initCount > inits); // not delayed: started at init
        // Nothing is awaited between these calls and the asserts, so onResume, onPause and
        // onDestroy must each add exactly one to TeaAgent right away.
        int resumes = TeaAgent.resumeCount, pauses = TeaAgent.pauseCount, quits = TeaAgent.quitCount;
        YJAPI.getInstance().onResume(game);
        YJAPI.getInstance().onPause(game);
        YJAPI.getInstance().onDestroy(game);
        assertEquals(resumes + 1, TeaAgent.resumeCount);
        assertEquals(pauses + 1, TeaAgent.pauseCount);
        assertEquals(quits + 1, TeaAgent.quitCount);
    }

    @Test
    public void submitRoleDataReachesTheServer() throws Exception {
        loginAs("role1", "pass123");
        // The field values are arbitrary; the report must carry them as strings, so role level 12
        // arrives as "12".
        YJUserExtraData data = new YJUserExtraData();
        data.setDataType(3);
        data.setServerID("s1");
        data.setServerName("一区");
        data.setRoleID("r9");
        data.setRoleName("勇者");
        data.setRoleLevel(12);
        data.setMoneyNum("50");
        YJAPI.getInstance().submitExtendData(game, data);
        // The report is sent from a request thread, so the test polls the server's list until a
        // role_data entry shows up.
        waitFor(() -> roleReport() != null);
        Map<String, String> report = roleReport();
        assertEquals("3", report.get("data_type"));
        assertEquals("勇者", report.get("role_name"));
        assertEquals("12", report.get("role_level"));
        // user_id must equal the id the login callback gave the game, tying the report to the
        // logged-in session.
        assertEquals(String.valueOf(calls.login.get(0).getUserID()), report.get("user_id"));
    }

    /**
     * Locks the shared reports list while scanning, because the server thread may append to it at
     * the same time; returns the first role_data entry, or null if none has come yet.
     */
    private Map<String, String> roleReport() {
        synchronized (server.reports) {
            for (Map<String, String> r : server.reports) {
                if ("role_data".equals(r.get("path"))) return r;
            }
        }
        return null;
    }

    @Test
    public void logoutReportsZeroAndEndsTheSession() throws Exception {
        loginAs("bye1", "pass123");
        // Confirms the login took hold, so the later false shows that logout ended the session.
        assertTrue(YJAPI.getInstance().isLogged());
        YJAPI.getInstance().logout(game);
        waitFor(() -> !calls.logout.isEmpty());
        assertEquals(Integer.valueOf(0), calls.logout.get(0));
        assertFalse(YJAPI.getInstance().isLogged());
        // Logout must also hide the float ball that login showed.
        assertFalse(YJFloatView.getInstance().isShowing());
    }

    @Test
    public void exitRemovesTheBallAndEndsTheGame() throws Exception {
        loginAs("exit1", "pass123");
        // The ball must be showing before exit, so the last assertion shows that exit removed it.
        assertTrue(YJFloatView.getInstance().isShowing());
        YJAPI.getInstance().exit(game);
        // Exit gives no callback to wait on, so settle just lets pending main-looper work run for
        // a short time.
        settle();
        assertTrue(game.isFinishing());
        // ShadowProcess records the kill instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(YJFloatView.getInstance().isShowing());
    }

    @Test
    public void screenOrientationMapsToActivityInfoValues() {
        initSdk();
        // The values the game passes are stored as different numbers, so each assertion checks the
        // mapping and not a plain copy.
        YJAPI.getInstance().setScreenOrientation(0);
        assertEquals(1, YJState.get().getScreenOrientation()); // SCREEN_ORIENTATION_PORTRAIT
        YJAPI.getInstance().setScreenOrientation(1);
        assertEquals(0, YJState.get().getScreenOrientation()); // SCREEN_ORIENTATION_LANDSCAPE
        YJAPI.getInstance().setScreenOrientation(7);
        assertEquals(4, YJState.get().getScreenOrientation()); // SCREEN_ORIENTATION_SENSOR
    }

    /** No push or analytics plugin is configured in this build; a plugin the game sets hears of each event. */
    @Test
    public void pushAndAnalyticsPluginsHearLoginLogoutAndExit() throws Exception {
        // Every plugin call is appended in order; both plugins are set before loginAs so they hear
        // the login.
        final List<String> heard = new ArrayList<>();
        YJPush.getInstance().setPlugin(new YJPush.Plugin() {
            public void startPush() { heard.add("startPush"); }
            public void addAlias(String id) { heard.add("addAlias " + id); }
            public void removeAlias(String id) { heard.add("removeAlias " + id); }
        });
        YJAnalytics.getInstance().setPlugin(new YJAnalytics.Plugin() {
            public void login(String id) { heard.add("login " + id); }
            public void logout() { heard.add("logout"); }
            public void exit() { heard.add("exit"); }
        });
        loginAs("push1", "pass123");
        String uid = String.valueOf(calls.login.get(0).getUserID());
        // onCreate runs after login, so startPush is expected third, after the two login events.
        YJAPI.getInstance().onCreate(game);
        YJAPI.getInstance().logout(game);
        waitFor(() -> !calls.logout.isEmpty());
        YJAPI.getInstance().exit(game);
        // Events follow the call order: login adds the alias and the analytics login, onCreate
        // starts push, logout sends the analytics logout before removing the alias, and exit comes
        // last.
        assertEquals(Arrays.asList("addAlias " + uid, "login " + uid, "startPush", "logout", "removeAlias " + uid, "exit"), heard);
    }
}
