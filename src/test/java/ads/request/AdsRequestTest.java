/*
 * Robolectric tests for the request package. The first records every transaction a Binder receives
 * through StreamingResponseProxy and checks the token, codes 1 and 2, the presence flag written
 * for each object, and that an exception written into a reply is thrown to the caller. The second
 * checks that ViewSignalMapper returns an already completed result holding the very source, view
 * and config it was built with.
 */
package ads.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import model.StreamingEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsRequestTest {
    private static final String DESCRIPTOR =
            "com.google.android.gms.ads.internal.request.INonagonStreamingResponseListener";

    @Test
    public void proxySendsEachCallAfterTheTokenWithItsObject() throws Exception {
        List<String> calls = new ArrayList<>();
        Binder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                // Fails the call if the token written by obtainParcel is missing or different.
                data.enforceInterface(DESCRIPTOR);
                // Records the code and the flag ParcelHelper writes: 1 when an object follows, 0
                // for null.
                String call = code + ":" + data.readInt();
                if (code == 1) call += ":" + (ParcelFileDescriptor.CREATOR.createFromParcel(data) != null);
                calls.add(call);
                // Only the third call is refused: code 2 once two calls are already recorded,
                // which is onEvent(null).
                if (code == 2 && calls.size() > 2) reply.writeException(new IllegalStateException("refused"));
                else reply.writeNoException();
                return true;
            }
        };
        StreamingResponseProxy proxy = new StreamingResponseProxy(remote);
        ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
        proxy.onStreamReady(pipe[0]);
        proxy.onEvent(new StreamingEvent());
        // onStreamReady sent code 1 with flag 1 and a readable descriptor; onEvent sent code 2
        // with flag 1.
        assertEquals(List.of("1:1:true", "2:1"), calls);

        try {
            proxy.onEvent(null);
            throw new AssertionError("the remote's exception was not read");
        } catch (IllegalStateException expected) {
            // The refused call was still recorded with flag 0, so the null event was sent as
            // absent before the reply's exception was thrown.
            assertEquals("2:0", calls.get(2));
        }
    }

    @Test
    public void viewSignalMapperGivesCompletedSignals() throws Exception {
        Object source = "renderer source";
        View view = new View(RuntimeEnvironment.getApplication());
        SignalConfig config = new SignalConfig();
        // The input is ignored; the result rests only on the constructor arguments.
        FutureResult result = new ViewSignalMapper(new RendererComponent(source), view, config).apply("ignored");
        assertTrue(result.isDone());
        ViewSignals signals = (ViewSignals) result.get();
        assertNotNull(signals);
        assertSame(source, signals.source);
        assertSame(view, signals.view);
        assertSame(config, signals.config);
    }
}
