// Stand-in for the ByteDance AppLog analytics SDK (com.bytedance.applog.AppLog), which no registry
// here serves. It sends nothing: each call is recorded in AppLog.events so a test can read it back.
package com.bytedance.applog;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AppLog {

    /**
     * Every analytics call so far, in order, written as name(arg,arg,...).
     */
    public static final List<String> events = new ArrayList<>();

    public static void init(Context context, InitConfig config) {
        record("init", config.appId, config.channel, config.uriConfig, config.enablePlay, config.autoStart);
    }

    public static void setUserUniqueID(String id) {
        record("setUserUniqueID", id);
    }

    static void record(String name, Object... args) {
        StringBuilder event = new StringBuilder(name).append("(");
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                event.append(",");
            }
            event.append(args[i]);
        }
        events.add(event.append(")").toString());
    }
}
