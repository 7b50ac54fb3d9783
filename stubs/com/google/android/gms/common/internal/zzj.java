package com.google.android.gms.common.internal;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for Play services' connection info parcelable (not served outside Play services):
 * carries the service's extras as a Bundle.
 */
public class zzj implements Parcelable {

    public Bundle zza;

    public zzj(Bundle zza) {
        this.zza = zza;
    }

    public static final Creator<zzj> CREATOR = new Creator<zzj>() {
        @Override
        public zzj createFromParcel(Parcel source) {
            return new zzj(source.readBundle(zzj.class.getClassLoader()));
        }

        @Override
        public zzj[] newArray(int size) {
            return new zzj[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(zza);
    }
}
