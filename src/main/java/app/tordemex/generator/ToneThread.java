package app.tordemex.generator;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Plays a sine tone of frequency Hz through AudioTrack until the thread is interrupted or
 * duration ms have passed. A new frequency set while it plays is taken up at once.
 */
public class ToneThread extends Thread {
    public static final int SAMPLE_RATE = 44100;

    public volatile double frequency = 10000;
    public volatile int duration = 30000;

    @Override
    public void run() {
        int size = Math.max(AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 4096);
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, size, AudioTrack.MODE_STREAM);
        byte[] samples = new byte[size];
        double phase = 0;
        long end = System.currentTimeMillis() + duration;
        track.play();
        while (!isInterrupted() && System.currentTimeMillis() < end) {
            double step = 2 * Math.PI * frequency / SAMPLE_RATE;
            for (int i = 0; i < samples.length; i += 2) {
                int sample = (int) (Math.sin(phase) * Short.MAX_VALUE);
                samples[i] = (byte) sample;
                samples[i + 1] = (byte) (sample >> 8);
                phase = (phase + step) % (2 * Math.PI);
            }
            track.write(samples, 0, samples.length);
        }
        track.stop();
        track.release();
    }
}
