package model;

import android.os.Parcel;
import android.os.Parcelable;

/** An event of a streaming response. */
public class StreamingEvent implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }
}
