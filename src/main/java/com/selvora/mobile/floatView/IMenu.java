package com.selvora.mobile.floatView;

import android.view.View;

import com.selvora.game.sdk.base.IActionListener;

/**
 * The float ball's menu; isShowing, dismiss and showAtLocation are PopupWindow's.
 */
public interface IMenu {
    void setActionListener(IActionListener actionListener);

    void cancelTimerLimit();

    int getLimitTime();

    void setLimitTime(int limitTime);

    View getMenuView();

    boolean isShowing();

    void dismiss();

    void showAtLocation(View parent, int gravity, int x, int y);
}
