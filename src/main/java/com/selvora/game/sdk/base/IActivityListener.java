/*
 * Lifecycle callbacks of the game's Activity. Each one receives the activity itself, so a single
 * listener can serve any activity that forwards to it. BaseUser returns its BaseSDK as this
 * listener from getActivityListener.
 */
package com.selvora.game.sdk.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * The game activity's lifecycle, forwarded by the presenter to the plugin in use.
 */
public interface IActivityListener {
    void onCreate(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onStart(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onRestart(Activity activity);

    void handleIntent(Activity activity);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    /**
     * outState is the bundle the activity is saving into.
     */
    void onSaveInstanceState(Activity activity, Bundle outState);

    void onBackPressed(Activity activity);
}
