/*
 * Logs the charge as a percentage of scale each time it receives a battery broadcast.
 */
package com.selvora.game.sdk.net.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.selvora.common.Log;

/**
 * Logs the battery level the system broadcasts.
 */
public class YJBatteryReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // -1 marks a missing extra, and requiring a positive scale avoids dividing by zero.
        // Multiplying before dividing keeps whole percents: level 45 and scale 200 give 4500 / 200
        // = 22.
        if (level >= 0 && scale > 0) {
            Log.d("battery: " + level * 100 / scale + "%");
        }
    }
}
