package com.selvora.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;

import com.selvora.common.ResLoader;
import com.selvora.game.sdk.YJState;
import com.selvora.game.sdk.base.BaseUI;
import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.base.IUI;
import com.selvora.game.sdk.plugin.YJUser;

/**
 * Login notice: shows the image at extra "YJGameNotifyActivity.address" in a window of
 * "YJGameNotifyActivity.width" x "YJGameNotifyActivity.height" pixels. Closing it (button or back)
 * sends action 109 to the SDK UI's owner action listener, so login goes on over the game's
 * activity.
 */
public class YJGameNotifyActivity extends Activity implements IActionContainer {

    private IActionContainer parentContainer;
    private boolean isClosed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResLoader.get(this).layout("yj_game_notify"));
        Intent intent = getIntent();
        getWindow().setLayout(
                intent.getIntExtra("YJGameNotifyActivity.width", ViewGroup.LayoutParams.MATCH_PARENT),
                intent.getIntExtra("YJGameNotifyActivity.height", ViewGroup.LayoutParams.MATCH_PARENT));
        getWindow().setGravity(Gravity.CENTER);

        WebView webView = (WebView) findViewById(ResLoader.get(this).id("gr_notify_webview"));
        // The image is scaled to the window's width.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setBackgroundColor(0);
        webView.loadUrl(intent.getStringExtra("YJGameNotifyActivity.address"));

        findViewById(ResLoader.get(this).id("gr_notify_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    @Override
    public void onBackPressed() {
        close();
    }

    /**
     * Finishes the notice once and lets login go on.
     */
    @Override
    public void close() {
        if (isClosed) {
            return;
        }
        isClosed = true;
        finish();
        sendAction(109, null);
    }

    /**
     * Login goes on over the game's activity, not over this finishing notice.
     */
    @Override
    public Activity getActivity() {
        Activity main = YJState.get().getMainActivity();
        return main != null ? main : this;
    }

    @Override
    public void sendAction(int action, Bundle args) {
        IUI ui = YJUser.getInstance().getUI();
        if (ui instanceof BaseUI && ((BaseUI) ui).getOwnerActionListener() != null) {
            ((BaseUI) ui).getOwnerActionListener().handleAction(action, this, args);
        }
    }

    @Override
    public int getType() {
        return -13;
    }

    @Override
    public void notifyDataChanged(int action, Object data) {
    }

    @Override
    public boolean isShowing() {
        return !isFinishing();
    }

    @Override
    public void setParentContainer(IActionContainer parent) {
        parentContainer = parent;
    }

    @Override
    public IActionContainer getParentContainer() {
        return parentContainer;
    }
}
