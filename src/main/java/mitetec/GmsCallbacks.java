/*
 * Binder interface for three callbacks, each taking an int status code plus a Bundle, an IBinder,
 * or an IBinder and a zzj parcelable; GmsCallbacksStub decodes incoming transactions into these
 * calls.
 */
package mitetec;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.zzj;

public interface GmsCallbacks extends IInterface {
    void onPostInitComplete(int statusCode, @NonNull IBinder iBinder, @NonNull Bundle bundle) throws RemoteException;
    
    void onServiceConnected(int statusCode, IBinder iBinder, zzj connectionInfo) throws RemoteException;
    
    void onStatusChanged(int statusCode, @NonNull Bundle bundle) throws RemoteException;
}
