package app.tordemex.tone;

import app.tordemex.generator.ToneThread;

/** Holds the detection screen's tone thread and its frequency. */
public class LevelHolder {
    public ToneThread toneThread;
    public double frequency;

    /** Ends the tone and clears the field, so that the next repeat starts a new thread. */
    public void stop() {
        if (toneThread != null) {
            toneThread.interrupt();
            toneThread = null;
        }
    }
}
