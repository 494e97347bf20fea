package tone;

import audio.ToneThread;

/** Holds the Sounds screen's test tone thread and its frequency. */
public class TonePlayer {
    public ToneThread thread;
    public double frequency;

    /** Ends the tone and clears the field, so that the next test starts a new thread. */
    public void stop() {
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }
}
