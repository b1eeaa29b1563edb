/*
 * Builds a single vertical screen of buttons in code, each button making one YJAPI call with this
 * activity, and forwards the activity's lifecycle to YJAPI. The activity is also the SDK callback:
 * onCreate passes it as the second argument of init. Each callback result is written by show to
 * standard output and appended to the text view above the buttons. Pay and role submission send
 * fixed sample payloads, built fresh on every click by payParams and roleData.
 */
package com.selvora.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.YJPayParams;
import com.selvora.game.sdk.YJToken;
import com.selvora.game.sdk.YJUserExtraData;

/**
 * A game's part, and no more: init in onCreate, the lifecycle forwarded, one button a call.
 */
public class YJExampleGameActivity extends Activity implements YJAPI.SDKCallBack {
    /**
     * Filled only by show; it is the first child of the layout, so results appear above the
     * buttons.
     */
    private TextView results;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        results = new TextView(this);
        root.addView(results);
        // Each lambda resolves YJAPI.getInstance() at click time and passes this activity, not the
        // clicked view, as the calling activity.
        addButton(root, "登录", v -> YJAPI.getInstance().login(this));
        addButton(root, "切换账号", v -> YJAPI.getInstance().switchAccount(this));
        addButton(root, "注销", v -> YJAPI.getInstance().logout(this));
        addButton(root, "支付", v -> YJAPI.getInstance().pay(this, payParams()));
        addButton(root, "提交角色", v -> YJAPI.getInstance().submitExtendData(this, roleData()));
        addButton(root, "退出", v -> YJAPI.getInstance().exit(this));
        setContentView(root);
        // Init comes after setContentView, so the results view already exists if a callback
        // reaches show.
        YJAPI.getInstance().init(this, this);
        // The onCreate forward is made only after init has been called.
        YJAPI.getInstance().onCreate(this);
    }

    private void addButton(LinearLayout root, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        root.addView(button);
    }

    private YJPayParams payParams() {
        YJPayParams params = new YJPayParams();
        params.setProductId("gold60");
        params.setProductName("60金币");
        params.setProductDesc("60金币");
        params.setPrice(6);
        params.setBuyNum(1);
        params.setServerId("1");
        params.setServerName("一区");
        params.setRoleId("r1");
        params.setRoleName("勇者");
        params.setRoleLevel(1);
        return params;
    }

    private YJUserExtraData roleData() {
        YJUserExtraData data = new YJUserExtraData();
        data.setDataType(4);
        data.setServerID("1");
        data.setServerName("一区");
        data.setRoleID("r1");
        data.setRoleName("勇者");
        data.setRoleLevel(1);
        data.setMoneyNum("0");
        return data;
    }

    private void show(String line) {
        System.out.println("SDK callback: " + line);
        // TextView.append adds the line with a trailing newline, so results accumulate one per
        // line in arrival order.
        results.append(line + "\n");
    }

    @Override
    public void onInitResult(int code) {
        show("onInitResult " + code);
    }

    @Override
    public void onLoginResult(YJToken token) {
        show("onLoginResult suc=" + token.isSuc() + " userID=" + token.getUserID());
    }

    @Override
    public void onLogoutResult(int code) {
        show("onLogoutResult " + code);
    }

    @Override
    public void onPayResult(int code) {
        show("onPayResult " + code);
    }

    @Override
    protected void onStart() {
        super.onStart();
        YJAPI.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        YJAPI.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        // Pause, stop and destroy are forwarded before super, whereas start and resume are
        // forwarded after super.
        YJAPI.getInstance().onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        YJAPI.getInstance().onStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        YJAPI.getInstance().onDestroy(this);
        super.onDestroy();
    }
}
