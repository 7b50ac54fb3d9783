/*
 * Receives raw Binder transactions for GmsCallbacks and turns each one into a typed call on an
 * abstract method that a subclass implements. dispatchTransaction reads the arguments from the
 * Parcel in a fixed order and calls ParcelUtil.enforceNoDataAvail. It then invokes the matching
 * method and writes an empty success reply only after that method returns.
 */
package mitetec;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.internal.zzj;

import gmsbinder.BaseBinder;
import gmsbinder.ParcelUtil;

public abstract class GmsCallbacksStub extends BaseBinder implements GmsCallbacks
{
    public GmsCallbacksStub() {
        // Hands BaseBinder the IGmsCallbacks interface descriptor, the name this binder is
        // identified by.
        super("com.google.android.gms.common.internal.IGmsCallbacks");
    }
    
    // Transaction codes: 1 = post init complete, 2 = status changed, 3 = service connected
    @Override
    protected final boolean dispatchTransaction(int transactionCode, Parcel parcel, Parcel reply, int flags) throws RemoteException {
        switch (transactionCode) {
            // An unknown code returns false and writes nothing to reply, so the transaction is
            // reported as not handled.
            default: {
                return false;
            }
            case 1: {
                int code = parcel.readInt();
                // Reads follow the sender's write order: the status int, then the strong binder,
                // then the parcelable built through its CREATOR. Reordering them would misread the
                // parcel.
                IBinder binder = parcel.readStrongBinder();
                Bundle bundle = (Bundle) ParcelUtil.createParcelable(parcel, Bundle.CREATOR);
                ParcelUtil.enforceNoDataAvail(parcel);
                this.onPostInitComplete(code, binder, bundle);
                break;
            }
            case 2: {
                int code = parcel.readInt();
                Bundle bundle = (Bundle) ParcelUtil.createParcelable(parcel, Bundle.CREATOR);
                ParcelUtil.enforceNoDataAvail(parcel);
                this.onStatusChanged(code, bundle);
                break;
            }
            case 3: {
                int code = parcel.readInt();
                IBinder binder = parcel.readStrongBinder();
                zzj connectionInfo = (zzj) ParcelUtil.createParcelable(parcel, zzj.CREATOR);
                ParcelUtil.enforceNoDataAvail(parcel);
                this.onServiceConnected(code, binder, connectionInfo);
                break;
            }
        }
        // Reached only when the callback returns normally. If a callback throws, the exception
        // leaves this method before any reply is written.
        reply.writeNoException();
        return true;
    }
}
