/*
 * Reports game-progress and payment events to the TeaAgent analytics library, but only once
 * configured role-level thresholds allow it. onPostInit reads thresholds from the SDK config, then
 * asks the server for overrides; if the final setting is "not delayed", analytics starts at once,
 * otherwise submitExtraData starts it when a role first reaches the init level. Registration is
 * reported once, on a type-4 extra-data event at or above the register level. pay stores its
 * parameters so payResultCallback can report the purchase outcome. The activity lifecycle
 * callbacks forward to TeaAgent only after isInitTouTiao has been set by initTT.
 */
package com.selvora.sdk;

import android.app.Activity;

import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.EventUtils;
import com.selvora.common.Log;
import com.selvora.game.sdk.YJPayParams;
import com.selvora.game.sdk.YJSDKParams;
import com.selvora.game.sdk.YJState;
import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.game.sdk.net.RequestCallback;
import com.selvora.game.sdk.net.model.ReportLevelResultBean;

public class SelvoraTouTiaoSDK extends YJSDK {

    private static final String TAG = "demo_sdk";

    private boolean isUpRegister = false;
    private boolean isInitTouTiao = false;

    private static final String TOUTIAO_LEVEL_LIMIT_URL = "TOUTIAO_LEVEL_LIMIT_URL";
    private static final String TOUTIAO_APPNAME = "TOUTIAO_APPNAME";
    private static final String TOUTIAO_AID = "TOUTIAO_AID";
    private static final String TOUTIAO_DELAYED = "TOUTIAO_DELAYED";
    private static final String TOUTIAO_INIT_LEVEL = "TOUTIAO_INIT";
    private static final String TOUTIAO_REGISTER_LEVEL = "TOUTIAO_REGISTER";

    private static SelvoraTouTiaoSDK instance;

    private String levelLimitUrl;
    private boolean isDelayed = true;
    private int ttInitLevel = 0;
    private int ttRegisterLevel = 0;
    private String ttAppName;
    private int ttAid;

    private YJPayParams payParams;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static SelvoraTouTiaoSDK getInstance() {
        if (null == instance) {
            instance = new SelvoraTouTiaoSDK();
        }
        return instance;
    }


    @Override
    protected boolean onPostInit(YJSDKParams config) {
        super.onPostInit(config);

        levelLimitUrl = YJState.get().getDomain() + config.getString(TOUTIAO_LEVEL_LIMIT_URL);
        isDelayed = config.getBoolean(TOUTIAO_DELAYED);
        ttInitLevel = config.getInt(TOUTIAO_INIT_LEVEL);
        ttRegisterLevel = config.getInt(TOUTIAO_REGISTER_LEVEL);
        ttAppName = config.getString(TOUTIAO_APPNAME);
        ttAid = config.getInt(TOUTIAO_AID);

        Log.i(TAG, TOUTIAO_DELAYED + " : " + isDelayed);
        Log.i(TAG, TOUTIAO_APPNAME + " : " + ttAppName);
        Log.i(TAG, TOUTIAO_AID + " : " + ttAid);

        // Server values replace the config values only when code is 0 and data is present. A null
        // result leaves everything untouched, including the start decision below.
        iConnector.requestReportLevel(new RequestCallback() {
            @Override
            public void onRequestFinished(String status, Object data) {

                ReportLevelResultBean result = (ReportLevelResultBean) data;

                if (result != null) {

                    if (result.code == 0 && result.data != null) {

                        ttInitLevel = result.data.activateLevel;
                        ttRegisterLevel = result.data.registerLevel;
                        // The server marks "delayed" with delay == 1; any other value starts
                        // analytics immediately.
                        isDelayed = result.data.delay == 1;

                        Log.d("result: delay=" + isDelayed + ", activateLevel=" + ttInitLevel + ", registerLevel=" + ttRegisterLevel);

                    }

                    // This also runs when the server answered with a non-zero code, so the
                    // config's delay setting then decides whether to start now.
                    if (!isDelayed) {
                        initTT(YJState.get().getMainActivity());
                    }

                }

            }
        });

        return true;
    }

    private void initTT(Activity activity) {
        // The flag is set before init so that the lifecycle methods begin forwarding from here on.
        // It also stops submitExtraData from starting analytics a second time.
        isInitTouTiao = true;
        TeaAgent.init(TeaConfigBuilder.create(activity)
                .setAppName(ttAppName)
                .setChannel(iPresenter.getAgentId())
                .setAid(ttAid)
                .createTeaConfig());
        // Marks the given activity as resumed right away, since its own onResume may already have
        // passed.
        TeaAgent.onResume(activity);

        Log.d(TAG, "roleLevel >= " + ttInitLevel + " upload init");

    }

    @Override
    public void submitExtraData(Activity activity, YJUserExtraData data) {
        try {
            int roleLevel = data.getRoleLevel();
            Log.d(TAG, "roleLevel -- " + roleLevel);
            // With ttInitLevel 5, a level-4 role does nothing, and the first event at level 5 or
            // higher starts analytics.
            if (isDelayed && roleLevel >= ttInitLevel && !isInitTouTiao) {
                initTT(activity);
            }

            // Requires analytics to be running already, and isUpRegister limits the report to once
            // per instance, even if more type-4 events arrive.
            if (data.getDataType() == 4
                    && isInitTouTiao && !isUpRegister && roleLevel >= ttRegisterLevel) { //创建角色且等级达到注册上报等级时，上报注册
                EventUtils.setRegister("示例平台", true);
                Log.d(TAG, "roleLevel >= " + ttRegisterLevel + " upload register");
                isUpRegister = true;
            }

        } catch (Exception e) {
            // Any failure while reading the data or reporting is printed and swallowed, so the
            // caller never sees it.
            e.printStackTrace();
        }
    }

    @Override
    public void reset() {
        super.reset();
        // Dropping the stored order means a result arriving after reset reports no purchase.
        payParams = null;
    }

    @Override
    public void pay(Activity activity, YJPayParams params) {
        Log.d(TAG, "Toutiao Pay");
        super.pay(activity, params);
        // Kept after super.pay so that payResultCallback can fill the purchase event from it.
        payParams = params;
    }

    @Override
    protected void payResultCallback(int code) {
        super.payResultCallback(code);

        // Only code -153 (success) and code -150 are reported; the boolean flag is true for the
        // first and false for the second. Every other code, or a missing order, reports nothing.
        if (payParams != null) {
            if (code == -153) {// 支付成功
                EventUtils.setPurchase(null,
                        payParams.getProductName(),
                        payParams.getProductId(),
                        payParams.getBuyNum(),
                        null, null, true, payParams.getPrice());
            } else if (code == -150) {
                EventUtils.setPurchase(null,
                        payParams.getProductName(),
                        payParams.getProductId(),
                        payParams.getBuyNum(),
                        null, null, false, payParams.getPrice());
            }
        }

    }

    @Override
    public void onPause(Activity activity) {
        // Before initTT has run, TeaAgent is never called, so pause, resume and quit are skipped
        // until analytics starts.
        if (isInitTouTiao) {
            TeaAgent.onPause(activity);
        }
        super.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        if (isInitTouTiao) {
            TeaAgent.onResume(activity);
        }
        super.onResume(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        if (isInitTouTiao) {
            TeaAgent.onQuit();
        }
        super.onDestroy(activity);
    }

}
