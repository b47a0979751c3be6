/*
 * When a crash report upload succeeds, passes an empty string to the storage crash logger.
 */
package app.sdk.core;

import app.net.api.IgnoreErrorCallback;
import app.storage.Storage;

public final class CrashReportCallback extends IgnoreErrorCallback {
    @Override
    public void onSuccess(Object data, String message) {
        Storage.StorageHolder.instance.crashLogger.logCrash("");
    }
}
