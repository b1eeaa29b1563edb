/*
 * Acts as a singleton facade for the game. On the first init it makes sure SDKManager has a
 * context, loading it from the activity's application when nothing set it up earlier. The same
 * presenter then receives the activity and callback on every init. The lifecycle methods let the
 * game's activity pass its own callbacks through unchanged, each guarded by the same null check as
 * the other calls.
 */
package com.selvora.game.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.selvora.game.sdk.base.IPresenter;

/**
 * The game's one entry point. init builds the presenter (once) and every other call is forwarded
 * to it; calls before init are ignored.
 */
public class YJAPI {

    /**
     * The game's callback for the SDK's results.
     */
    public interface SDKCallBack {
        /**
         * Gets the result code of init; this interface gives no meanings for the codes.
         */
        void onInitResult(int code);

        /**
         * Receives the token of the finished login as a YJToken.
         */
        void onLoginResult(YJToken token);

        void onLogoutResult(int code);

        void onPayResult(int code);
    }

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static YJAPI instance;
    /**
     * Stays null until the first init, which is why each method checks it.
     */
    private IPresenter presenter;

    private YJAPI() {
    }

    public static YJAPI getInstance() {
        if (instance == null) {
            instance = new YJAPI();
        }
        return instance;
    }

    /**
     * Can be called more than once: the presenter is kept and only receives the newer activity and
     * callback.
     */
    public void init(Activity activity, SDKCallBack callback) {
        SDKManager manager = SDKManager.getManager();
        // Set up already when the application is a YJApplication.
        if (manager.getContext() == null) {
            // Passes the application rather than the activity, although SDKManager.init reduces it
            // to the application context either way.
            manager.init(activity.getApplication());
        }
        if (presenter == null) {
            presenter = new SDKPresentImpl();
        }
        // Runs on every init call, not only the first one.
        presenter.init(activity, callback);
    }

    public void login(Activity activity) {
        // The presenter receives the exact activity the game passed.
        if (presenter != null) presenter.login(activity);
    }

    public void switchAccount(Activity activity) {
        if (presenter != null) presenter.switchAccount(activity);
    }

    public void logout(Activity activity) {
        if (presenter != null) presenter.logout(activity);
    }

    public void submitExtendData(Activity activity, YJUserExtraData data) {
        if (presenter != null) presenter.submitExtendData(activity, data);
    }

    public void exit(Activity activity) {
        if (presenter != null) presenter.exit(activity);
    }

    /**
     * The game fills in the product and role in params before the call.
     */
    public void pay(Activity activity, YJPayParams params) {
        if (presenter != null) presenter.pay(activity, params);
    }

    /**
     * 0 portrait, 1 landscape, anything else follows the sensor.
     */
    public void setScreenOrientation(int orientation) {
        if (presenter != null) presenter.setScreenOrientation(orientation);
    }

    public boolean isLogged() {
        // Short-circuits to false before init, without touching the presenter.
        return presenter != null && presenter.isLogged();
    }

    // ---------------------------------------------------------------
    // The game activity's lifecycle
    // ---------------------------------------------------------------

    public void onCreate(Activity activity) {
        // Meant to be called from the game activity's own onCreate, like the hooks below.
        if (presenter != null) presenter.onCreate(activity);
    }

    public void onStart(Activity activity) {
        if (presenter != null) presenter.onStart(activity);
    }

    public void onResume(Activity activity) {
        if (presenter != null) presenter.onResume(activity);
    }

    public void onPause(Activity activity) {
        if (presenter != null) presenter.onPause(activity);
    }

    public void onStop(Activity activity) {
        if (presenter != null) presenter.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        if (presenter != null) presenter.onDestroy(activity);
    }

    public void onRestart(Activity activity) {
        if (presenter != null) presenter.onRestart(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        if (presenter != null) presenter.onNewIntent(activity, intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The request and result codes pass through unchanged.
        if (presenter != null) presenter.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (presenter != null) presenter.onConfigurationChanged(activity, newConfig);
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
        // The presenter receives the same outState bundle, so anything written into it is saved
        // with the activity.
        if (presenter != null) presenter.onSaveInstanceState(activity, outState);
    }

    public void onBackPressed(Activity activity) {
        if (presenter != null) presenter.onBackPressed(activity);
    }

    public void handleIntent(Activity activity) {
        if (presenter != null) presenter.handleIntent(activity);
    }
}
