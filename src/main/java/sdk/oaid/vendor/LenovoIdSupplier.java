/*
 * Reads an OAID on Lenovo devices from a device-ID service. isSupported checks that its package is
 * installed; getOaid binds to the service by explicit class name, turns the binder into the
 * interface by reflection, reads the device ID and passes it to the callback. Every failure is
 * swallowed, and the callback only gets a non-empty ID.
 */
package sdk.oaid.vendor;

import aidl.lenovo.LenovoIdInterface;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.lang.reflect.Method;

import sdk.oaid.OaidCallback;
import sdk.oaid.OaidSupplier;

/**
 * 类说明：联想 oaid 处理
 */

public class LenovoIdSupplier implements OaidSupplier {

    public Context context;

    public LenovoIdSupplier(Context context) {
        this.context = context;
    }

    @Override
    public boolean isSupported() {
        try {
            // A missing package makes getPackageInfo throw, which the catch turns into false.
            return context.getPackageManager().getPackageInfo("com.zui.deviceidservice", 0) != null;
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public void getOaid(final OaidCallback callback) {
        Intent intent = new Intent();
        // Explicit package and class, so the bind reaches only this service.
        intent.setClassName("com.zui.deviceidservice", "com.zui.deviceidservice.DeviceidService");
        try {
            // The result comes back asynchronously on the main thread once the service connects.
            boolean bindResult = context.bindService(intent, new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    try {
                        String oaid;
                        try {
                            // Invokes the stub's static method a with a null receiver to get the
                            // interface from the binder.
                            Method asInterface = LenovoIdInterface.Stub.class.getDeclaredMethod("a", IBinder.class);
                            LenovoIdInterface lenovoId = (LenovoIdInterface) asInterface.invoke(null, service);

                            if (null == lenovoId) {
                                throw new RuntimeException("IDeviceidInterface is null");
                            }

                            oaid = lenovoId.getDeviceId();
                            // Null or empty IDs are treated as failure and never reach the
                            // callback.
                            if (null == oaid || 0 == oaid.length()) {
                                throw new RuntimeException("Lenovo deviceId get failed");
                            }
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }

                       callback.onOaidObtained(oaid);
                    } catch (Exception e) {
                        // 获取失败时不回调
                    } finally {
                        // Unbinds after the single read whatever the outcome.
                        context.unbindService(this);
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            }, Context.BIND_AUTO_CREATE);

            if (!bindResult) {
                new RuntimeException("Lenovo DeviceidService bind failed");
            }
        } catch (Exception e) {
            // 获取失败时不回调
        }
    }
}
