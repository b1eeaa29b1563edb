package com.selvora;

import android.app.Activity;
import android.os.Bundle;

import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.YJToken;
import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.mobile.floatView.YJFloatView;
import com.selvora.mobile.utils.YJSharePreferences;
import com.selvora.stubs.YJStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/** Starts the server stand-in, a game Activity and YJAPI.init, as a game does; clears the SDK's singletons after each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected YJStubServer server;
    protected Activity game;
    protected final Calls calls = new Calls();

    /** What the SDK reported to the game. */
    public static class Calls implements YJAPI.SDKCallBack {
        public final List<Integer> init = new ArrayList<>(), logout = new ArrayList<>(), pay = new ArrayList<>();
        public final List<YJToken> login = new ArrayList<>();
        @Override public void onInitResult(int code) { init.add(code); }
        @Override public void onLoginResult(YJToken token) { login.add(token); }
        @Override public void onLogoutResult(int code) { logout.add(code); }
        @Override public void onPayResult(int code) { pay.add(code); }
    }

    @Before
    public void startGame() {
        server = YJStubServer.start();
        System.setProperty("yj.domain", server.getDomain());
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopGame() throws Exception {
        server.stop();
        // The ball's countdown would go on marking the shared touch listener small in the next test.
        YJFloatView.getInstance().onDestroyFloatView();
        clearSingletons();
    }

    /** YJAPI.init and wait for onInitResult. */
    protected void initSdk() {
        YJAPI.getInstance().init(game, calls);
        waitFor(() -> !calls.init.isEmpty());
    }

    /** Registers an account on the server stand-in and saves it on the device, so that YJAPI.login auto-logs in. */
    protected void loginAs(String account, String password) throws Exception {
        post("/api/register/account", "account=" + account + "&password=" + password);
        AccountInfo info = new AccountInfo();
        info.setName(account);
        info.setPassword(password);
        YJSharePreferences.saveAccount(game.getApplicationContext(), info);
        if (calls.init.isEmpty()) initSdk();
        YJAPI.getInstance().login(game);
        waitFor(() -> !calls.login.isEmpty());
    }

    /** A plain form POST to the server stand-in, as the test's own setup (not through the SDK). */
    protected String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getDomain() + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Meta-data YJSDK_GAME_TYPE: 1 gives dialogs, any other value inner pages. */
    protected static void setGameType(int type) throws Exception {
        Class<?> c = Class.forName("com.selvora.game.sdk.SDKManager");
        Method get = c.getDeclaredMethod("getManager");
        get.setAccessible(true);
        Object manager = get.invoke(null);
        Method meta = c.getDeclaredMethod("getMetaData");
        meta.setAccessible(true);
        ((Bundle) meta.invoke(manager)).putInt("YJSDK_GAME_TYPE", type);
    }

    /** Runs the main looper until the condition holds (requests answer from other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Lets pending requests finish for a short while. */
    public static void settle() {
        long end = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    private static final String[] SINGLETONS = {
            "com.selvora.game.sdk.YJAPI", "com.selvora.game.sdk.SDKManager", "com.selvora.game.sdk.YJState",
            "com.selvora.game.sdk.YJPassportData", "com.selvora.game.sdk.YJPluginFactory",
            "com.selvora.game.sdk.plugin.YJUser", "com.selvora.game.sdk.plugin.YJPay",
            "com.selvora.game.sdk.plugin.YJPush", "com.selvora.game.sdk.plugin.YJAnalytics",
            "com.selvora.sdk.SelvoraTouTiaoSDK", "com.selvora.sdk.YJSDK",
            "com.selvora.mobile.widget.YJInnerViewOperator", "com.selvora.mobile.floatView.YJFloatView",
            "com.selvora.mobile.dialog.YJLoginDialog", "com.selvora.mobile.floatView.listener.YJFloatViewTouchListener",
    };

    /** The SDK keeps its state in static singletons; a new test starts from none. */
    private static void clearSingletons() throws Exception {
        for (String name : SINGLETONS) {
            Class<?> c = Class.forName(name);
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())
                        && !f.getType().isPrimitive()) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }
}
