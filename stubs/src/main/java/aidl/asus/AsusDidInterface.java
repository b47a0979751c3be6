// Stand-in for the AIDL interface of ASUS's device id service (com.asus.msa.SupplementaryDID),
// which no registry here serves. Stub.a turns a binder into the interface when the binder is a
// local Stub in this process; there is no proxy for a remote service.
package aidl.asus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface AsusDidInterface extends IInterface {

    String getId() throws RemoteException;

    abstract class Stub extends Binder implements AsusDidInterface {
        public static final String DESCRIPTOR = "aidl.asus.AsusDidInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The interface behind the binder, or null when it is not a local Stub.
         */
        public static AsusDidInterface a(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof AsusDidInterface ? (AsusDidInterface) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
