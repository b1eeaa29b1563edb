package com.selvora.mobile.floatView.listener;

import android.view.View;

import com.selvora.game.sdk.base.IActionListener;

/**
 * Opens the float ball's menu on a tap.
 */
public interface IFloatViewClickListener extends View.OnClickListener {
    void setActionListener(IActionListener actionListener);

    /**
     * 10013 = left, 10022 = right.
     */
    void setPosition(int position);

    void setPopToHint(boolean isDismiss);

    void startTimer();

    void cancelTimer();

    void viewLeftAndRightDismiss();

    void destroy();
}
