package com.selvora.mobile.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selvora.common.Log;
import com.selvora.game.sdk.SDKManager;
import com.selvora.game.sdk.base.IActionListener;
import com.selvora.mobile.activity.YJInnerViewActivity;
import com.selvora.mobile.widget.view.YJBaseInnerView;
import com.selvora.mobile.widget.view.YJInnerAlipayView;
import com.selvora.mobile.widget.view.YJInnerBBSMenuView;
import com.selvora.mobile.widget.view.YJInnerBindingPhone;
import com.selvora.mobile.widget.view.YJInnerChangePwdView;
import com.selvora.mobile.widget.view.YJInnerFcmView;
import com.selvora.mobile.widget.view.YJInnerForgetPwdView;
import com.selvora.mobile.widget.view.YJInnerFragementPayCenterView;
import com.selvora.mobile.widget.view.YJInnerPayCenterView;
import com.selvora.mobile.widget.view.YJInnerPayPassView;
import com.selvora.mobile.widget.view.YJInnerPersonalCenterView;
import com.selvora.mobile.widget.view.YJInnerResetPasswordView;
import com.selvora.mobile.widget.view.YJInnerUpmpView;
import com.selvora.mobile.widget.view.YJInnerWebView;
import com.selvora.mobile.widget.view.YJRegisterByPhoneInnerView;
import com.selvora.mobile.widget.view.YJRegisterInnerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Shows the inner pages by page id as a stack inside the SDK's host activity
 * (YJInnerViewActivity), and keeps the transfer infos handed between pages. Main thread only.
 */
public class YJInnerViewOperator {
    private static final String TAG = "YJInnerViewOperator";

    public static final int PAGE_PERSONAL_CENTER = 600;
    public static final int PAGE_WEB = 601;
    public static final int PAGE_CHANGE_PWD = 602;
    public static final int PAGE_BINDING_PHONE = 603;
    public static final int PAGE_FCM = 604;
    public static final int PAGE_RESET_PASSWORD = 605;
    public static final int PAGE_REGISTER = 606;
    public static final int PAGE_REGISTER_BY_PHONE = 607;
    public static final int PAGE_FORGET_PWD = 608;
    public static final int PAGE_BBS_MENU = 609;
    public static final int PAGE_PAY_CENTER = 9001;
    public static final int PAGE_ALIPAY = 9002;
    public static final int PAGE_UPMP = 9003;
    public static final int PAGE_FRAGMENT_PAY_CENTER = 9004;
    public static final int PAGE_PAY_PASS = 9070;

    private static final int[] PAGE_IDS = {PAGE_PERSONAL_CENTER, PAGE_WEB, PAGE_CHANGE_PWD,
            PAGE_BINDING_PHONE, PAGE_FCM, PAGE_RESET_PASSWORD, PAGE_REGISTER, PAGE_REGISTER_BY_PHONE,
            PAGE_FORGET_PWD, PAGE_BBS_MENU, PAGE_PAY_CENTER, PAGE_ALIPAY, PAGE_UPMP,
            PAGE_FRAGMENT_PAY_CENTER, PAGE_PAY_PASS};

    private static YJInnerViewOperator instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Integer, YJTransferInfo> transferInfos = new HashMap<Integer, YJTransferInfo>();
    private final List<YJFrameInnerView> stack = new ArrayList<YJFrameInnerView>();
    private final List<Integer> stackIds = new ArrayList<Integer>();
    /** Pages never resumed yet: their first resume gets isCreate true. */
    private final Set<YJFrameInnerView> notResumed = new HashSet<YJFrameInnerView>();
    /** Page ids waiting for the host activity to be created. */
    private final List<Integer> pending = new ArrayList<Integer>();
    /** The page resumed and not paused since. */
    private YJFrameInnerView resumedPage;
    private Activity host;
    private FrameLayout container;
    private IActionListener actionListener;
    private Context launcher;
    private int requestCode = -1;

    private YJInnerViewOperator() {
    }

    public static YJInnerViewOperator getInstance() {
        if (instance == null) {
            instance = new YJInnerViewOperator();
        }
        return instance;
    }

    /**
     * Called by the host activity: with itself in onCreate (the waiting pages are built), with
     * null in onDestroy (the pages are dropped; the transfer infos stay).
     */
    public void init(Activity activity) {
        if (activity == null || activity != host) {
            clearStack();
        }
        host = activity;
        container = null;
        if (activity == null) {
            return;
        }
        container = new FrameLayout(activity);
        activity.setContentView(container);
        List<Integer> ids = new ArrayList<Integer>(pending);
        pending.clear();
        for (int id : ids) {
            push(id);
        }
        if (stack.isEmpty()) {
            Log.w(TAG, "host created with no page");
            activity.finish();
        }
    }

    /**
     * The listener every page built from now on gets.
     */
    public void setActionListener(IActionListener listener) {
        actionListener = listener;
    }

    /**
     * Entry from outside: shows pageId as the root page, starting the host activity when none is
     * alive (FLAG_ACTIVITY_NEW_TASK when context is not an Activity). When the host is alive and
     * pageId is on its stack, the pages above it are closed. A non-null info is stored under pageId.
     */
    public void toShowView(Context context, int code, int pageId, YJTransferInfo info) {
        if (!isPage(pageId)) {
            Log.w(TAG, "unknown page " + pageId + " ignored");
            return;
        }
        if (info != null) {
            transferInfos.put(pageId, info);
        }
        requestCode = code;
        launcher = context;
        if (isHostAlive()) {
            int index = stackIds.lastIndexOf(pageId);
            if (index < 0) {
                clearStack();
                push(pageId);
                return;
            }
            while (stack.size() > index + 1) {
                removeTop();
            }
            YJFrameInnerView top = top();
            top.setVisibility(View.VISIBLE);
            postResume(top);
            return;
        }
        clearStack();
        host = null;
        pending.clear();
        pending.add(pageId);
        startHost(context);
    }

    /**
     * Pushes pageId on top of the current pages (starts the host with it as root when there is
     * none). A non-null info is stored under pageId; null leaves stored infos alone.
     */
    public void toShowNextView(int pageId, YJTransferInfo info) {
        if (!isPage(pageId)) {
            Log.w(TAG, "unknown page " + pageId + " ignored");
            return;
        }
        if (info != null) {
            transferInfos.put(pageId, info);
        }
        if (isHostAlive()) {
            push(pageId);
            return;
        }
        pending.add(pageId);
        if (pending.size() == 1) {
            startHost(launcher != null ? launcher : SDKManager.getManager().getContext());
        }
    }

    /**
     * Closes the top page and resumes the one below; the host finishes when none is left.
     */
    public void back(Context context) {
        if (stack.isEmpty()) {
            if (!pending.isEmpty()) {
                pending.remove(pending.size() - 1);
            }
            finishHost();
            return;
        }
        removeTop();
        if (stack.isEmpty()) {
            finishHost();
            return;
        }
        YJFrameInnerView top = top();
        top.setVisibility(View.VISIBLE);
        resumePage(top);
    }

    /**
     * Closes all pages and the host.
     */
    public void exitPlatform() {
        pending.clear();
        clearStack();
        finishHost();
    }

    /**
     * Null when nothing is stored under id.
     */
    public YJTransferInfo getTransferInfo(int id) {
        return transferInfos.get(id);
    }

    public void removeTransferInfo(int id) {
        transferInfos.remove(id);
    }

    /**
     * Key events of the host: the top page first; an unconsumed BACK goes back one page.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        YJFrameInnerView top = top();
        if (top != null && top.onKeyDown(keyCode, event)) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back(host);
            return true;
        }
        return false;
    }

    private static boolean isPage(int pageId) {
        for (int id : PAGE_IDS) {
            if (id == pageId) {
                return true;
            }
        }
        return false;
    }

    private static YJFrameInnerView newPage(int pageId, Activity activity) {
        switch (pageId) {
            case PAGE_PERSONAL_CENTER: return new YJInnerPersonalCenterView(activity);
            case PAGE_WEB: return new YJInnerWebView(activity);
            case PAGE_CHANGE_PWD: return new YJInnerChangePwdView(activity);
            case PAGE_BINDING_PHONE: return new YJInnerBindingPhone(activity);
            case PAGE_FCM: return new YJInnerFcmView(activity);
            case PAGE_RESET_PASSWORD: return new YJInnerResetPasswordView(activity);
            case PAGE_REGISTER: return new YJRegisterInnerView(activity);
            case PAGE_REGISTER_BY_PHONE: return new YJRegisterByPhoneInnerView(activity);
            case PAGE_FORGET_PWD: return new YJInnerForgetPwdView(activity);
            case PAGE_BBS_MENU: return new YJInnerBBSMenuView(activity);
            case PAGE_PAY_CENTER: return new YJInnerPayCenterView(activity);
            case PAGE_ALIPAY: return new YJInnerAlipayView(activity);
            case PAGE_UPMP: return new YJInnerUpmpView(activity);
            case PAGE_FRAGMENT_PAY_CENTER: return new YJInnerFragementPayCenterView(activity);
            case PAGE_PAY_PASS: return new YJInnerPayPassView(activity);
            default: return null;
        }
    }

    private boolean isHostAlive() {
        return host != null && container != null && !host.isFinishing();
    }

    private void startHost(Context context) {
        if (context == null) {
            Log.w(TAG, "no context to start the pages " + pending);
            pending.clear();
            return;
        }
        Intent intent = new Intent(context, YJInnerViewActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private void finishHost() {
        if (host != null && !host.isFinishing()) {
            host.finish();
        }
    }

    /**
     * Pauses the covered page, attaches the new page to the host, builds it and resumes it once
     * the caller has returned.
     */
    private void push(int pageId) {
        YJFrameInnerView top = top();
        if (top != null) {
            pausePage(top);
            top.setVisibility(View.GONE);
        }
        YJFrameInnerView page = newPage(pageId, host);
        if (page instanceof YJBaseInnerView) {
            ((YJBaseInnerView) page).setActionListener(actionListener);
        }
        stack.add(page);
        stackIds.add(pageId);
        notResumed.add(page);
        container.addView(page, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        page.build();
        postResume(page);
    }

    /**
     * Resumes page after the current call chain, if it is still on top by then.
     */
    private void postResume(final YJFrameInnerView page) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (top() == page) {
                    resumePage(page);
                }
            }
        });
    }

    private void removeTop() {
        YJFrameInnerView top = stack.remove(stack.size() - 1);
        stackIds.remove(stackIds.size() - 1);
        notResumed.remove(top);
        pausePage(top);
        if (container != null) {
            container.removeView(top);
        }
    }

    private void resumePage(YJFrameInnerView page) {
        resumedPage = page;
        page.resume(notResumed.remove(page), requestCode);
    }

    private void pausePage(YJFrameInnerView page) {
        if (page == resumedPage) {
            resumedPage = null;
            page.pause();
        }
    }

    private void clearStack() {
        if (resumedPage != null) {
            pausePage(resumedPage);
        }
        if (container != null) {
            container.removeAllViews();
        }
        stack.clear();
        stackIds.clear();
        notResumed.clear();
    }

    private YJFrameInnerView top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }
}
