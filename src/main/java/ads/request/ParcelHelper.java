package ads.request;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelHelper {
    /** Writes 1 and the value, or 0 when there is none. */
    public static void writeParcelable(Parcel parcel, Parcelable value) {
        if (value == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            value.writeToParcel(parcel, 0);
        }
    }
}
