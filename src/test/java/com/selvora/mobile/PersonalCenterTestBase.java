package com.selvora.mobile;

import android.app.Activity;
import android.view.View;

import com.selvora.SdkTestBase;
import com.selvora.common.ResLoader;
import com.selvora.mobile.activity.YJInnerViewActivity;
import com.selvora.mobile.floatView.YJFloatView;

import com.selvora.mobile.dialog.YJKeFuDialog;
import com.selvora.mobile.fragment.YJGiftDialogFragment;
import com.selvora.mobile.fragment.YJHomeDialogFragment;
import com.selvora.mobile.fragment.personalcenter.YJChildCustomerServiceFragment;
import com.selvora.mobile.fragment.personalcenter.YJChildGiftFragment;
import com.selvora.mobile.fragment.personalcenter.YJChildHomeFragment;
import com.selvora.mobile.fragment.personalcenter.YJChildMessageFragment;
import com.selvora.mobile.fragment.personalcenter.YJGiftFragmentDetail;

import org.junit.After;
import org.robolectric.Robolectric;
import android.view.WindowManagerGlobal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the personal-centre tests: find and click the SDK's views by resource name, open the inner host. */
public abstract class PersonalCenterTestBase extends SdkTestBase {

    /** The centre's screens keep themselves in statics too; a new test builds them anew. */
    private static final Class<?>[] SCREENS = {YJChildHomeFragment.class, YJChildMessageFragment.class,
            YJChildGiftFragment.class, YJChildCustomerServiceFragment.class, YJGiftFragmentDetail.class,
            YJHomeDialogFragment.class, YJGiftDialogFragment.class, YJKeFuDialog.class};

    @After
    public void clearScreens() throws Exception {
        for (Class<?> c : SCREENS) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** The view named name in any window on screen (popups, dialogs, activities), searched newest first. */
    protected View find(String name) {
        int id = ResLoader.get(game).id(name);
        List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = roots.get(i).findViewById(id);
            if (v != null && v.isShown()) return v;
        }
        return null;
    }

    protected void click(String name) {
        View v = find(name);
        assertNotNull(name, v);
        v.performClick();
        settle();
    }

    /** Clicks the float ball and then the menu entry (left menu) named entry, e.g. "homepage", "msg", "gift", "suggest". */
    protected void openFromMenu(String entry) {
        settle(); // the menu opens only once its limit time after a dismiss has run down
        YJFloatView.getInstance().getFloatView().performClick();
        settle();
        click("gr_rbtn_float_" + entry + "_left");
    }

    /** Builds the inner host activity the SDK started from the game. */
    protected Activity startedHost(Activity from) {
        android.content.Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        Activity host = Robolectric.buildActivity(YJInnerViewActivity.class, intent).setup().get();
        settle();
        return host;
    }
}
