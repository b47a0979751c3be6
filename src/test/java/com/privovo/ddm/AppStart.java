package com.privovo.ddm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import app.AppConfig;

/**
 * The app's start (see README): run alone, it launches MainActivity as the launcher does, with the
 * server stand-in running and the permissions granted, and prints what came back.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        GameShell shell = GameShell.started();
        String init = null;
        // Keeps the last message logged under tag ZZZ; stays null when nothing was logged there.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ZZZ")) {
            init = item.msg;
        }
        System.out.println("init result: " + init + " (sdkInited=" + AppConfig.sdkInited + ")");
        System.out.println("page loaded: " + shell.lastUrl());
        // Waits for requests in flight before the activity is destroyed.
        shell.finish();
    }
}
