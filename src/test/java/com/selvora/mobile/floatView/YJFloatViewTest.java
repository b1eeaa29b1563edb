package com.selvora.mobile.floatView;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import com.selvora.SdkTestBase;
import com.selvora.common.ResLoader;
import com.selvora.game.sdk.YJAPI;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The float ball: shown after login unless the server hides it, removed on logout, tap for the menu, drag and dock, shrink. */
public class YJFloatViewTest extends SdkTestBase {

    @Test
    public void ballShowsAfterLoginAndGoesWithLogout() throws Exception {
        loginAs("ball1", "pass123");
        assertTrue(YJFloatView.getInstance().isShowing());
        YJAPI.getInstance().logout(game);
        waitFor(() -> !calls.logout.isEmpty());
        assertFalse(YJFloatView.getInstance().isShowing());
    }

    @Test
    public void serverHidesTheBall() throws Exception {
        server.data.getAsJsonObject("float_window").addProperty("hidewindow", 1);
        loginAs("ball2", "pass123");
        assertTrue(calls.login.get(0).isSuc());
        assertFalse(YJFloatView.getInstance().isShowing());
    }

    @Test
    public void firstDragDocksThenBallShrinksAndTapOpensMenu() throws Exception {
        loginAs("ball3", "pass123");
        YJFloatView ball = YJFloatView.getInstance();
        View view = ball.getFloatView();
        touch(view, 5, 5, 120, 200); // the first gesture, dragged down, released on the left half: docks at the left edge
        assertArrayEquals(new int[]{0, 195}, ball.getPosition());
        int left = ResLoader.get(game).drawable("yj_toolbar_normalbtn_left");
        waitFor(() -> shadowOf(view.getBackground()).getCreatedFromResId() == left); // shrinks after about 3 s
        touch(view, 5, 5, 5, 5); // a touch on the small ball restores it
        assertEquals(ResLoader.get(game).drawable("yj_toolbar_normalbtn"), shadowOf(view.getBackground()).getCreatedFromResId());
        touch(view, 5, 5, 5, 5); // a tap opens the menu
        assertTrue(menuShown());
        Set<Thread> timers = timerThreads();
        touch(view, 5, 5, 5, 5); // and a second closes it
        assertFalse(menuShown());
        waitFor(() -> timers.containsAll(timerThreads())); // the timers the close starts all end, the ball's once it shrinks
    }

    @Test
    public void aDragStartsFromARecordedPosition() throws Exception {
        loginAs("ball4", "pass123");
        YJFloatView ball = YJFloatView.getInstance();
        ball.getFloatViewTouchListener().setRecodePosition(true, 200, 100); // the ball was placed at (200, 100)
        View view = ball.getFloatView();
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 15, 25, 0));
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) view.getRootView().getLayoutParams();
        assertEquals(210, at.x); // moved 10 right and 20 down from there
        assertEquals(120, at.y);
    }

    private static void touch(View view, int x0, int y0, int x1, int y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        if (x0 != x1 || y0 != y1) view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
        settle();
    }

    private static Set<Thread> timerThreads() {
        Set<Thread> timers = new HashSet<>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("Timer-")) timers.add(t);
        }
        return timers;
    }

    private boolean menuShown() {
        int id = ResLoader.get(game).id("gr_rg_float_radiogroup_left");
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            View v = root.findViewById(id);
            if (v != null && v.isShown()) return true;
        }
        return false;
    }
}
