/*
 * Runs after SDK init succeeds: reports success to the game, sets AppConfig.sdkInited, then starts
 * AppLog with a config built from appId and appId prefixed with "cqw". initCallback and
 * currentActivity must both be non-null when it runs.
 */
package app.sdk.core;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;

import app.AppConfig;

public class InitSuccessTask implements Runnable {
    public final AccountManager sdkManager;
    public final int code;
    public final String message;

    public InitSuccessTask(AccountManager sdkManager, int code, String message) {
        this.sdkManager = sdkManager;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        sdkManager.initCallback.initSuccess(this.code, this.message);
        AppConfig.sdkInited = true;
        InitConfig config = new InitConfig(this.sdkManager.appId, "cqw" + this.sdkManager.appId);
        config.setUriConfig(0);
        config.setEnablePlay(true);
        config.setAutoStart(true);
        AppLog.init(AccountManager.currentActivity.getApplication(), config);
    }
}
