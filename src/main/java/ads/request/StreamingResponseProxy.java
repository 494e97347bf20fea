/*
 * Each listener callback is marshalled into a parcel and sent over the wrapped binder, with a
 * distinct transaction code per callback so the remote side can dispatch it.
 */
package ads.request;

import android.os.IBinder;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import model.StreamingEvent;

/** Binder proxy that forwards streaming response callbacks to the remote listener. */
public final class StreamingResponseProxy extends BinderProxyBase implements StreamingResponseListener {
  public StreamingResponseProxy(IBinder iBinder) {
    // The descriptor passed to the base class names the remote interface these transactions
    // target.
    super(iBinder, "com.google.android.gms.ads.internal.request.INonagonStreamingResponseListener");
  }
  @Override
  public final void onStreamReady(ParcelFileDescriptor parcelFileDescriptor) {
    Parcel parcel = obtainParcel();
    ParcelHelper.writeParcelable(parcel, parcelFileDescriptor);
    // Code 1 selects the stream-ready callback, so it must match the remote interface's numbering.
    sendTransaction(1, parcel);
  }
  @Override
  public final void onEvent(StreamingEvent event) {
    Parcel parcel = obtainParcel();
    ParcelHelper.writeParcelable(parcel, event);
    // Code 2 carries events, and reusing code 1 would be read remotely as stream-ready.
    sendTransaction(2, parcel);
  }
}
