/*
 * Both overloads end in the String form, which drops null input before showing or posting the
 * toast.
 */
package com.selvora.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts, shown on the main thread whatever thread asks.
 */
public class ToastUtils {

    public static void toastShow(Context context, final String msg) {
        if (context == null || msg == null) {
            return;
        }
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(app, msg, Toast.LENGTH_SHORT).show();
            }
        };
        // On the main thread the toast shows at once; from any other thread it is posted to the
        // main looper and shows later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    public static void toastShow(Context context, int resId) {
        // A resId of 0 is skipped, which is also what ResLoader returns for an unknown name.
        if (context != null && resId != 0) {
            toastShow(context, context.getString(resId));
        }
    }
}
