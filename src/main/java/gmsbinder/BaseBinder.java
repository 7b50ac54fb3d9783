/*
 * Base for local Binder services: the constructor registers this object under the descriptor, so
 * queryLocalInterface with that descriptor returns it. Subclasses implement only
 * dispatchTransaction.
 */
package gmsbinder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * A Binder that checks the interface token of each call transaction and hands it to
 * dispatchTransaction. System transactions go to Binder first.
 */
public abstract class BaseBinder extends Binder implements IInterface {

    protected BaseBinder(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes above LAST_CALL_TRANSACTION are system transactions such as interface and dump
        // queries; one that Binder does not handle falls through to dispatchTransaction without a
        // token check.
        if (code > LAST_CALL_TRANSACTION) {
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            // Throws SecurityException when the caller wrote a different interface token, before
            // any subclass code reads the parcel.
            data.enforceInterface(getInterfaceDescriptor());
        }
        return dispatchTransaction(code, data, reply, flags);
    }

    protected abstract boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException;
}
