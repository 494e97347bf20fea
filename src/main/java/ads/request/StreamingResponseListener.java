package ads.request;

import android.os.ParcelFileDescriptor;

import model.StreamingEvent;

/** Receives a streaming response: its stream, then its events. */
public interface StreamingResponseListener {
    void onStreamReady(ParcelFileDescriptor parcelFileDescriptor);

    void onEvent(StreamingEvent event);
}
