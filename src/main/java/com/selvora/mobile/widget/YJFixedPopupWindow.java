package com.selvora.mobile.widget;

import android.widget.PopupWindow;

/**
 * Base popup of the float ball; everything it uses is PopupWindow's.
 */
public class YJFixedPopupWindow extends PopupWindow {

    public YJFixedPopupWindow() {
        super();
    }
}
