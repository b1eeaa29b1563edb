package com.selvora;

import android.app.Activity;
import android.os.Looper;

import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.YJToken;
import com.selvora.stubs.YJStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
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
        clearSingletons();
    }

    /** YJAPI.init and wait for onInitResult. */
    protected void initSdk() {
        YJAPI.getInstance().init(game, calls);
        waitFor(() -> !calls.init.isEmpty());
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
