/*
 * Contract for the floating ball window: startFloatView binds it to an activity and an action
 * listener, callers read and set its position and size, and onDestroyFloatView tears it down.
 */
package com.selvora.mobile.floatView;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;

import com.selvora.game.sdk.base.IActionListener;
import com.selvora.mobile.floatView.listener.IFloatViewTouchListener;

/**
 * The floating ball window; getContentView and update are PopupWindow's.
 */
public interface IFloatView {
    boolean isInit();

    int getContentWidth();

    int getContentHeight();

    ImageButton getFloatView();

    /**
     * {x, y}
     */
    int[] getPosition();

    void setPosition(int x, int y);

    void startFloatView(Activity activity, IActionListener actionListener);

    void setActionListener(IActionListener actionListener);

    /**
     * The touch listener's setFloatViewOnTouch takes an IFloatView, so the window and its listener
     * refer to each other.
     */
    IFloatViewTouchListener getFloatViewTouchListener();

    void onDestroyFloatView();

    View getContentView();

    void update(int x, int y, int width, int height);
}
