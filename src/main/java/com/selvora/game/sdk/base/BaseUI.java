package com.selvora.game.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.selvora.common.Log;
import com.selvora.common.ToastUtils;
import com.selvora.mobile.dialog.progress.CustProgressDialog;
import com.selvora.mobile.floatView.YJFloatView;
import com.selvora.mobile.fragment.YJTipDialogFragment;
import com.selvora.mobile.widget.YJInnerViewOperator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of a plugin's UI: one progress dialog, toasts, the float ball, the tip dialog, and the owner
 * action listener that every screen gets and that hands each action to all registered listeners.
 */
public abstract class BaseUI implements IUI {
    protected IPresenter iPresenter;

    private final Map<String, IActionListener> listeners = new LinkedHashMap<String, IActionListener>();
    private final IActionListener ownerListener = new IActionListener() {
        @Override
        public void handleAction(int action, IActionContainer container, Bundle args) {
            for (IActionListener listener : new ArrayList<IActionListener>(listeners.values())) {
                listener.handleAction(action, container, args);
            }
        }
    };
    private CustProgressDialog progressDialog;
    private Activity progressActivity;

    protected BaseUI(IPresenter iPresenter) {
        this.iPresenter = iPresenter;
        // Inner pages shown before any float menu exists get the owner listener too.
        YJInnerViewOperator.getInstance().setActionListener(ownerListener);
    }

    public IActionListener getOwnerActionListener() {
        return ownerListener;
    }

    /**
     * A listener under an existing key replaces the old one.
     */
    @Override
    public void addActionListener(String key, IActionListener listener) {
        listeners.put(key, listener);
    }

    /**
     * Shows the progress dialog, or changes its text while it shows on the same activity.
     */
    @Override
    public void showProgress(final Activity activity, final String text) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing() && progressActivity == activity) {
                    progressDialog.updateView(text);
                    return;
                }
                closeProgress();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                progressDialog = new CustProgressDialog(activity, text);
                progressActivity = activity;
                progressDialog.show();
            }
        });
    }

    @Override
    public void dismissProgress() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                closeProgress();
            }
        });
    }

    private void closeProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                // the activity is already gone, and its window with it
                Log.w("dismissProgress: " + e);
            }
        }
        progressDialog = null;
        progressActivity = null;
    }

    @Override
    public void showToast(Context context, String msg) {
        ToastUtils.toastShow(context, msg);
    }

    /**
     * Shows the float ball unless the server hides it.
     */
    @Override
    public void createFloatView(final Activity activity) {
        if (iPresenter.hideWindow(false)) {
            return;
        }
        runOnUi(new Runnable() {
            @Override
            public void run() {
                YJFloatView.getInstance().startFloatView(activity, getOwnerActionListener());
            }
        });
    }

    @Override
    public void hideFloatView() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                YJFloatView.getInstance().onDestroyFloatView();
            }
        });
    }

    /**
     * The tip dialog with an optional title, two buttons, and a listener for its closing.
     */
    @Deprecated
    public void showDialog(Activity activity, String title, String message, String positiveText,
                           DialogInterface.OnClickListener positiveListener, String negativeText,
                           DialogInterface.OnClickListener negativeListener, DialogInterface.OnDismissListener closeListener) {
        YJTipDialogFragment dialog = new YJTipDialogFragment();
        dialog.setDialogArguments(title, message, positiveText, negativeText);
        dialog.setPositiveClickListener(positiveListener);
        dialog.setCancelClickListener(negativeListener);
        dialog.setCloseClickListener(closeListener);
        dialog.show(activity.getFragmentManager(), "tipDialog");
    }

    private void runOnUi(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
