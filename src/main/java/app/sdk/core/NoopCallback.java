package app.sdk.core;

import app.net.api.IgnoreErrorCallback;
import app.storage.Storage;

public final class NoopCallback extends IgnoreErrorCallback<Object> {
    @Override
    public void onSuccess(Object data, String message) {
        Storage.instance.cacheStore.clear("");
    }
}
