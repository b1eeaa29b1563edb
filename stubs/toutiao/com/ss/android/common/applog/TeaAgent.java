// Stand-in for the TouTiao (ByteDance) analytics SDK, which no registry serves; see the class comment.
package com.ss.android.common.applog;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the TouTiao (ByteDance) analytics SDK, which no registry serves. It sends nothing:
 * it records what it is told so that a run or a test can read it back. The public fields below
 * hold the state (tests may clear or zero them); EVENTS lists every call in order, e.g.
 * "init appName=demo channel=1 aid=123", "onResume", "onPause", "onQuit", and the EventUtils
 * calls "register ..." and "purchase ...".
 */
public class TeaAgent {
    public static final List<String> EVENTS = new ArrayList<String>();
    public static TeaConfig config;
    public static int initCount;
    public static int resumeCount;
    public static int pauseCount;
    public static int quitCount;

    public static void init(TeaConfig teaConfig) {
        config = teaConfig;
        initCount++;
        record("init " + teaConfig);
    }

    public static void onResume(Context context) {
        resumeCount++;
        record("onResume");
    }

    public static void onPause(Context context) {
        pauseCount++;
        record("onPause");
    }

    public static void onQuit() {
        quitCount++;
        record("onQuit");
    }

    private static void record(String event) {
        EVENTS.add(event);
        Log.i("TeaAgent", event);
    }
}
