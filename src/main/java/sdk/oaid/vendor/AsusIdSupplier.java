/*
 * Reads an OAID from a vendor device-ID service on ASUS devices. isSupported checks that the
 * service package is installed; getOaid binds to its service, reads the ID in onServiceConnected
 * and hands it to the callback. Any failure, such as a refused bind, a null interface or an empty
 * ID, ends silently, so the callback only ever gets a non-empty ID.
 */
package sdk.oaid.vendor;

import aidl.asus.AsusDidInterface;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.lang.reflect.Method;

import sdk.oaid.OaidCallback;
import sdk.oaid.OaidSupplier;

/**
 * 类说明：华硕 oaid 处理
 */

public class AsusIdSupplier implements OaidSupplier {
    public Context context;

    public AsusIdSupplier(Context context) {
        this.context = context;
    }

    /**
     * 判断包是否存在
     */
    @Override
    public boolean isSupported() {
        // getPackageInfo throws when the package is absent, which lands in the catch and gives
        // false.
        try {
            return context.getPackageManager().getPackageInfo("com.asus.msa.SupplementaryDID", 0) != null;
        } catch (
                Exception e) {
        }
        return false;
    }


    @Override
    public void getOaid(final OaidCallback callback) {
        Intent intent = new Intent("com.asus.msa.action.ACCESS_DID");
        intent.setComponent(new ComponentName("com.asus.msa.SupplementaryDID",
                "com.asus.msa.SupplementaryDID.SupplementaryDIDService"));
        try {
            // BIND_AUTO_CREATE starts the service if needed; the connection arrives later on the
            // main thread, so getOaid returns before the callback runs.
            boolean bindResult = context.bindService(intent, new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {

                    try {
                        String oaid;
                        try {
                            // Finds the static method named a on the stub by reflection and
                            // invokes it with a null receiver to turn the binder into the
                            // interface.
                            Method asInterface = AsusDidInterface.Stub.class.getDeclaredMethod("a", IBinder.class);
                            AsusDidInterface didInterface = (AsusDidInterface) asInterface.invoke(null, service);
                            if (null == didInterface) {
                                throw new RuntimeException("IDidAidlInterface is null");
                            }


                            oaid = didInterface.getId();
                            // Null or empty IDs count as failure and are never passed on.
                            if (null == oaid || 0 == oaid.length()) {
                                throw new RuntimeException("ASUS ID get failed");
                            }
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }

                        callback.onOaidObtained(oaid);

                    } catch (Exception e) {
                        // 获取失败时不回调
                    } finally {
                        // Unbinds after one read, success or failure, so the connection is not
                        // kept open.
                        context.unbindService(this);
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            }, Context.BIND_AUTO_CREATE);

            // A refused bind goes to the catch below, so the caller hears nothing.
            if (!bindResult) {
                throw new RuntimeException("ASUS SupplementaryDIDService bind failed");
            }
        } catch (Exception e) {
            // 获取失败时不回调
        }
    }
}
