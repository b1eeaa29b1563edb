/*
 * Checks connectivity through ConnectivityManager and shows a toast when no network is connected.
 */
package com.selvora.game.sdk.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selvora.common.ToastUtils;

/**
 * Network availability; tells the player when there is none.
 */
public class NetworkCheck {

    public static boolean checkNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no network, so the toast is shown and false is
        // returned.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return true;
        }
        ToastUtils.toastShow(context, "网络不可用，请检查网络设置");
        return false;
    }
}
