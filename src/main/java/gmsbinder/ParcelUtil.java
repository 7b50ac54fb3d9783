/*
 * Static helpers for reading transaction parcels in the layout their senders wrote.
 */
package gmsbinder;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads values written with a leading presence flag (0 = null).
 */
public final class ParcelUtil {

    private ParcelUtil() {
    }

    public static Parcelable createParcelable(Parcel parcel, Parcelable.Creator<? extends Parcelable> creator) {
        // The flag int is consumed either way; a nonzero flag means the creator reads the object's
        // fields that follow.
        if (parcel.readInt() == 0) {
            return null;
        }
        return creator.createFromParcel(parcel);
    }

    /**
     * Throws when bytes are left after the fields a transaction expects.
     */
    public static void enforceNoDataAvail(Parcel parcel) {
        // dataAvail is size minus read position, so it is 0 once every expected field is read and
        // nothing is thrown.
        int left = parcel.dataAvail();
        if (left > 0) {
            throw new BadParcelableException("Parcel data not fully consumed, unread size: " + left);
        }
    }
}
