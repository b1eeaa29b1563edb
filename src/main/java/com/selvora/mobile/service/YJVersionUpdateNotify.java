package com.selvora.mobile.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.selvora.common.CommonUtils;
import com.selvora.common.Log;

import java.io.File;

/**
 * Receives the tap on the download notification of YJVersionUpdateAct. Once the download has
 * finished ("nd2downfinishFlag"), it installs the file named by "nd2appFilePath"; a tap while
 * downloading is only logged.
 */
public class YJVersionUpdateNotify extends BroadcastReceiver {
    public static final String ACTION = "android.intent.gr.sns.commplatform.versionupdate.notify";
    private static final String TAG = "YJVersionUpdateNotify";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION.equals(intent.getAction())) {
            return;
        }
        int sessionId = intent.getIntExtra("nd2snsSessionid", 0);
        String path = intent.getStringExtra("nd2appFilePath");
        if (intent.getBooleanExtra("nd2downfinishFlag", false) && !TextUtils.isEmpty(path)) {
            Log.i(TAG, "session " + sessionId + " install " + path);
            CommonUtils.install(new File(path), context);
        } else {
            Log.i(TAG, "session " + sessionId + " still downloading");
        }
    }
}
