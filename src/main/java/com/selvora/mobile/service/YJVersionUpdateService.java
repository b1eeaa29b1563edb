package com.selvora.mobile.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.selvora.common.Log;

/**
 * Runs the downloads that YJVisionUpdate and the game-download list start: each start is handed
 * to a new YJVersionUpdateAct with the extras url, name, size, notifyId and sdCardPath.
 */
public class YJVersionUpdateService extends Service {
    private static final String TAG = "YJVersionUpdateService";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return START_NOT_STICKY;
        }
        int id = new YJVersionUpdateAct().init(intent.getStringExtra("url"), intent.getStringExtra("sdCardPath"),
                intent.getStringExtra("name"), intent.getIntExtra("size", 0), intent.getIntExtra("notifyId", 0),
                startId, this);
        Log.i(TAG, "startId " + startId + " -> session " + id);
        return START_NOT_STICKY;
    }
}
