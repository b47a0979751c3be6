// Stand-in for the ByteDance AppLog game event helper (com.bytedance.applog.GameReportHelper),
// which no registry here serves. It sends nothing: each event is recorded in AppLog.events.
package com.bytedance.applog;

public class GameReportHelper {

    public static void onEventRegister(String method, boolean success) {
        AppLog.record("onEventRegister", method, success);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int amount) {
        AppLog.record("onEventPurchase", type, name, id, num, channel, currency, success, amount);
    }
}
