/*
 * Shows a dimmed, untitled progress dialog whose whole content is a ProgressDialogView with a
 * spinning icon and a message. The constructor configures the window, onCreate builds the view
 * from the stored message, and updateView can replace it later.
 */
package com.selvora.mobile.dialog.progress;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.selvora.common.Log;
import com.selvora.common.ResLoader;

public class CustProgressDialog extends Dialog {

    private static final String TAG = CustProgressDialog.class.getName();
    private String message;

    public CustProgressDialog(Context context, int theme) {
        this(context, theme, "");
    }

    public CustProgressDialog(Context context) {
        this(context, 0, "");
    }

    public CustProgressDialog(Context context, String message) {
        this(context, 0, message);
    }

    public CustProgressDialog(Context context, int theme, String message) {
        super(context, theme);
        Window win = getWindow();
        // requestFeature must run before any content is set, so it sits here ahead of the
        // setContentView in onCreate.
        win.requestFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams wAttrs = win.getAttributes();
        win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Makes the dialog window itself slightly translucent, apart from the dim behind it.
        wAttrs.alpha = 0.95f;
        win.setAttributes(wAttrs);
        win.setBackgroundDrawableResource(android.R.color.transparent);
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateView(message);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Each call builds a whole new view, which restarts the spinner and discards the old one.
     */
    public void updateView(String msg) {
        this.setContentView(new ProgressDialogView(getContext(), ResLoader.get(getContext()).drawable("yj_head_bg"), ResLoader.get(getContext()).drawable("yj_progressdialog_icon"), msg));
    }

    /**
     * Focus gains are only logged; only focus loss reaches the base class.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.i(TAG, "onWindowFocusChanged");
        if (!hasFocus) {
            super.onWindowFocusChanged(hasFocus);
        }
    }
}
