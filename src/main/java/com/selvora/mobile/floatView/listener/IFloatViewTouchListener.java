package com.selvora.mobile.floatView.listener;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.selvora.mobile.floatView.IFloatView;

/**
 * Drags the float ball and docks it to an edge.
 */
public interface IFloatViewTouchListener extends View.OnTouchListener {
    void setFloatViewOnTouch(Context context, Handler handler, IFloatView floatLayout, int parentWidth, int parentHeight);

    void setFloatSmall(boolean isFloatSmall);

    boolean isRecodePosition();

    int getX();

    int getY();

    void setStartTimer(boolean isStartTimer);

    void setRecodePosition(boolean isRecodePosition, int x, int y);

    void setPopShow(boolean isPopShow);

    /**
     * Posts a message with what = code and obj = hint.
     */
    void isFloatHint(boolean hint, int what);

    void onDestroy();
}
