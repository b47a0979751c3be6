/*
 * Stands for devices with no known OAID service: isSupported is false and getOaid never calls the
 * callback.
 */
package sdk.oaid.vendor;

import sdk.oaid.OaidCallback;
import sdk.oaid.OaidSupplier;

/**
 * 类说明：不支持 oaid 时的处理
 */

public class UnsupportedIdSupplier implements OaidSupplier {

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public void getOaid(OaidCallback callback) {
        new RuntimeException("OAID unsupported");
    }
}
