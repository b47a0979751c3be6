// Stand-in for the AIDL interface of Lenovo's device id service (com.zui.deviceidservice), which no
// registry here serves. Stub.a turns a binder into the interface when the binder is a local Stub
// in this process; there is no proxy for a remote service.
package aidl.lenovo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface LenovoIdInterface extends IInterface {

    String getDeviceId() throws RemoteException;

    abstract class Stub extends Binder implements LenovoIdInterface {
        public static final String DESCRIPTOR = "aidl.lenovo.LenovoIdInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The interface behind the binder, or null when it is not a local Stub.
         */
        public static LenovoIdInterface a(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof LenovoIdInterface ? (LenovoIdInterface) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
