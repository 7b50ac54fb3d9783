/*
 * Binder interface with one call, getService, which sends a possibly null GetServiceRequest
 * together with a GmsCallbacks object.
 */
package mitetec;

import android.os.IInterface;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.GetServiceRequest;

public interface GmsServiceBroker extends IInterface {
    void getService(@NonNull GmsCallbacks callbacks, @Nullable GetServiceRequest request) throws RemoteException;
}
