/*
 * Robolectric tests of the Detection screen, built on the AppTest helpers start, screen, idle,
 * started, sound and prefs. Microphone replaces the screen's recorder so a test sets the peak
 * amplitude it reports; the default 32767 is the largest 16-bit value. playEnds sends the same
 * local broadcast PlayInBackground sends when a file ends, and started returns the plays begun
 * since its previous call, as the sequence 1, none, 1 in the first test shows. The tests cover
 * repeats with pauses, random sounds, tone mode, the threshold, the 30-second recording cycle,
 * pausing, a failing stop and the repeat count.
 */
package app.tordemex.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaRecorder;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.tordemex.generator.ToneThread;

import com.vanasoft.tordemex.AppTest;
import com.vanasoft.tordemex.R;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaRecorder;

import com.vanasoft.tordemex.MainActivity;

public class DetectionTest extends AppTest {
    /** The device's microphone, reporting a peak amplitude. */
    static class Microphone extends MediaRecorder {
        /**
         * Tests lower it to 999 or 0 to put the level under a threshold.
         */
        volatile int amplitude = 32767;

        @Override
        public int getMaxAmplitude() {
            return amplitude;
        }
    }

    private static DetectionFragment detection(Microphone microphone) {
        DetectionFragment detection = screen(start());
        // Set after the screen is shown, so the checks that run during the next idle read this
        // microphone.
        detection.recorder = microphone;
        return detection;
    }

    private static void playEnds() {
        Intent ended = new Intent("changename");
        ended.putExtra("changename", "changeit");
        LocalBroadcastManager.getInstance(app()).sendBroadcast(ended);
        idle(0);
    }

    @Test
    public void loudLevelPlaysSelectedSoundRepeatedWithPausesThenTriggersAgain() {
        // Two repeats with a 1-second pause: the trace below expects one play, a second one 1000
        // ms after the first ends, and a new trigger after that.
        prefs().edit().putInt("repeats", 2).putInt("pause", 1).commit();
        DetectionFragment detection = detection(new Microphone());
        idle(1500);
        List<Intent> plays = started("playfromlist");
        assertEquals(1, plays.size());
        // With no sound selected, Cat Meowing.mp3 is played from the file_location folder.
        assertEquals(detection.file_location + "Cat Meowing.mp3", plays.get(0).getStringExtra("file_path"));
        // At the full amplitude of 32767 the gauge shows 90.
        assertEquals(90, detection.gauge.value, 0);

        // No new play starts during 2 s while the first has not ended; after playEnds the 1 s
        // pause holds at 900 ms and the play starts at 1000 ms.
        idle(2000);
        assertTrue(started("playfromlist").isEmpty());
        playEnds();
        idle(900);
        assertTrue(started("playfromlist").isEmpty());
        idle(100);
        assertEquals(1, started("playfromlist").size());
        playEnds();
        // After both repeats the microphone is still loud, so the level triggers a new play.
        idle(500);
        assertEquals(1, started("playfromlist").size());
    }

    @Test
    public void randomSoundPlaysANameFromTheFilterList() throws Exception {
        sound("rec_QZTq4V.mp3", 10241);
        // The filter list holds the single prefix rec, and totalFilesNo 1 matches it.
        java.nio.file.Files.write(sound("ListFiles.txt", 0).toPath(), "rec\n".getBytes());
        prefs().edit().putBoolean("randomsound", true).putInt("totalFilesNo", 1).commit();
        DetectionFragment detection = detection(new Microphone());
        idle(1500);
        assertEquals(detection.file_location + "rec_QZTq4V.mp3",
                started("playfromlist").get(0).getStringExtra("file_path"));
    }

    @Test
    public void toneModePlaysToneInsteadOfSound() throws Exception {
        // rB2Checked selects tone mode, with one repeat.
        prefs().edit().putBoolean("rB1Checked", false).putBoolean("rB2Checked", true)
                .putInt("repeats", 1).commit();
        Microphone microphone = new Microphone();
        DetectionFragment detection = detection(microphone);
        idle(1500);
        // Silencing the microphone after the trigger keeps a new tone from starting during the
        // following 3 s.
        microphone.amplitude = 0;
        ToneThread tone = detection.deciblevel.toneThread;
        assertTrue(tone.isAlive());
        // 10000 Hz, the ToneThread field default, as no frequency was set.
        assertEquals(10000, tone.frequency, 0);
        assertTrue(started("playfromlist").isEmpty());

        idle(3000);
        // toneThread is cleared and the thread ends within the 2 s join; its own 30000 ms duration
        // has not passed, so it ended by interruption.
        assertEquals(null, detection.deciblevel.toneThread);
        tone.join(2000);
        assertFalse(tone.isAlive());
    }

    @Test
    public void thresholdSeekBarSetsTheLevelThatTriggers() {
        Microphone microphone = new Microphone();
        // At threshold 60 an amplitude of 999 does not trigger, while 1000 does.
        microphone.amplitude = 999;
        DetectionFragment detection = detection(microphone);
        SeekBar seekBar = detection.getView().findViewById(R.id.seekBarDetection);
        // Moving the bar stores "treshold" and updates the label at once.
        seekBar.setProgress(60);
        assertEquals(60, prefs().getInt("treshold", 0));
        assertEquals("Sensitivity Threshold - 60 dB",
                ((TextView) detection.getView().findViewById(R.id.textViewTreshold)).getText().toString());

        idle(1500);
        assertTrue(started("playfromlist").isEmpty());
        microphone.amplitude = 1000;
        idle(500);
        assertEquals(1, started("playfromlist").size());
    }

    @Test
    public void recordingIsDeletedAfterThirtySecondsAndStartsAgainOneSecondLater() throws Exception {
        // No Microphone here; the screen's own recorder runs under Robolectric.
        DetectionFragment detection = screen(start());
        idle(1000);
        assertTrue(detection.recording);
        File recording = new File(detection.output);
        // The output file is created so that its deletion can be observed.
        assertTrue(recording.createNewFile());

        // After 30 s of recording the file is deleted and recording stops; one second later it
        // starts again.
        idle(30000);
        assertFalse(detection.recording);
        assertFalse(recording.exists());
        idle(1000);
        assertTrue(detection.recording);
    }

    @Test
    public void pausedNothingStartsAgain() {
        // Built through a controller so the test can drive pause and resume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        DetectionFragment detection = screen(controller.get());
        controller.pause();
        idle(1000);
        assertFalse(detection.recording);
        controller.resume();
        assertTrue(detection.recording);
        controller.pause();
        assertFalse(detection.recording);
        // While paused, the 30-second cycle does not start recording again.
        idle(32000);
        assertFalse(detection.recording);
    }

    @Test
    public void aFailedStopStillFreesTheRecorder() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(1000);
        DetectionFragment detection = screen(controller.get());
        // Its stop throws, as stopping a recorder that captured no audio can.
        MediaRecorder silent = new MediaRecorder() {
            @Override
            public void stop() {
                throw new RuntimeException("stop failed: no audio");
            }
        };
        detection.recorder = silent;
        controller.pause();
        // The recorder is released although stop threw, and resume builds a new one.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(silent).getState());
        controller.resume();
        assertTrue(detection.recording);
        assertNotSame(silent, detection.recorder);
    }

    @Test
    public void eachPlayIsCountedOnceAfterPauseAndResume() {
        // Three repeats with no pause; pausing and resuming before the first trigger must not
        // start an extra play or count one twice.
        prefs().edit().putInt("repeats", 3).putInt("pause", 0).commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(1000);
        DetectionFragment detection = screen(controller.get());
        controller.pause();
        idle(500);
        controller.resume();
        detection.recorder = new Microphone();
        idle(500);
        assertEquals(1, started("playfromlist").size());
        playEnds();
        // With pause 0 the second play starts as soon as the first ends, and the counter shows
        // these two plays only.
        assertEquals(1, started("playfromlist").size());
        assertEquals(2, detection.repeats_counter);
    }
}
