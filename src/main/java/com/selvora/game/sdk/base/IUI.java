package com.selvora.game.sdk.base;

import android.app.Activity;
import android.content.Context;

/**
 * What the generic code asks of a plugin's UI: progress, toasts, the float ball and the action
 * listeners of its screens.
 */
public interface IUI {
    void showProgress(Activity activity, String text);

    void dismissProgress();

    void showToast(Context context, String msg);

    void createFloatView(Activity activity);

    void hideFloatView();

    void addActionListener(String key, IActionListener listener);
}
