/*
 * Robolectric tests of the Settings screen, opened by storing startFragment 3 before start. They
 * drive the repeat and pause seek bars, the start-screen spinner, the random-sound box and its
 * source radios, the hold-to-record button, import through the document picker and the support
 * e-mail line. Each test checks what the screen leaves behind: stored preferences, the
 * ListFiles.txt filter list, toasts, the recorder's shadow state, copied files and started
 * intents. Picker is a content provider that answers every query with the single name bark.mp3 and
 * every open with the cached file named picked.
 */
package app.tordemex.help;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.vanasoft.tordemex.AppTest;
import com.vanasoft.tordemex.MainActivity;
import com.vanasoft.tordemex.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTest {
    /**
     * Toast shown after a successful stop of a recording.
     */
    private static final String RECORDING_FINISHED =
            "Recording Finished. You can rename the file by tap and hold at the file name in the files list.";

    private static MainActivity settings() {
        prefs().edit().putInt("startFragment", 3).commit();
        return start();
    }

    private static void touch(View view, int action) {
        // Builds an event with the given action, at time 0 and position 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    private static String filterList() throws IOException {
        // The filter list the screen writes into the external files folder.
        return new String(Files.readAllBytes(new File(app().getExternalFilesDir(null), "ListFiles.txt").toPath()));
    }

    @Test
    public void seekBarsAndStartScreenAreStored() {
        SoundSettingsFragment settings = screen(settings());
        settings.onProgressChanged(settings.repeatsSeekBar, 5, true);
        settings.onProgressChanged(settings.pauseSeekBar, 7, true);
        // A change with fromUser false is ignored, so the pause stays 7 and not 9.
        settings.onProgressChanged(settings.pauseSeekBar, 9, false);
        assertEquals(5, prefs().getInt("repeats", 0));
        assertEquals(7, prefs().getInt("pause", 0));
        assertEquals("If Detect, Play Sound 5 Times", settings.repeatsLabel.getText().toString());
        assertEquals("Pause Between Repeats - 7 Seconds", settings.pauseLabel.getText().toString());

        // The spinner starts on the stored screen, Settings; choosing 0 stores Help and the next
        // start opens HelpFragment.
        assertEquals("Settings", settings.startFragmentSpinner.getSelectedItem());
        settings.startFragmentSpinner.setSelection(0);
        // The spinner reports a selection on a later pass of the main thread, hence the idle
        // before reading the preference.
        idle(100);
        assertEquals(0, prefs().getInt("startFragment", -1));
        assertTrue(screen(start()) instanceof HelpFragment);
    }

    @Test
    public void randomSoundAndSourceRadiosWriteTheFilterList() throws Exception {
        // One recording is added to the sounds already copied at start.
        sound("rec_QZTq4V.mp3", 10241);
        SoundSettingsFragment settings = screen(settings());
        // The source options stay hidden until random sound is on.
        assertEquals(View.GONE, settings.optionGroup.getVisibility());
        settings.randomCheckBox.performClick();
        assertTrue(prefs().getBoolean("randomsound", false));
        assertEquals(View.VISIBLE, settings.optionGroup.getVisibility());
        // Turning random sound on lists all 17 sound files, recording included, both in the count
        // and in the filter list.
        assertEquals(17, prefs().getInt("totalFilesNo", 0));
        assertEquals(17, filterList().split("\n").length);

        // Option 1 keeps only recordings: the list becomes the single prefix rec and the count 1.
        settings.option1Radio.performClick();
        assertEquals("rec\n", filterList());
        assertEquals(1, prefs().getInt("totalFilesNo", 0));

        // Option 2 finds no matching files, so the screen warns, checks option 3 and goes back to
        // all 17 files.
        settings.option2Radio.performClick();
        assertEquals("There is not recordings or imported files. Used all files instead.",
                ShadowToast.getTextOfLatestToast());
        assertTrue(settings.option3Radio.isChecked());
        assertTrue(prefs().getBoolean("radioButton3Checked", false));
        assertEquals(17, prefs().getInt("totalFilesNo", 0));
    }

    @Test
    public void holdToRecordStartsAndStopsTheRecorder() {
        SoundSettingsFragment settings = screen(settings());
        // Pressing starts a microphone recorder whose output lies in folderPath and ends with
        // _QZTq4V.mp3.
        touch(settings.recordButton, MotionEvent.ACTION_DOWN);
        assertEquals("Start Recording", ShadowToast.getTextOfLatestToast());
        ShadowMediaRecorder recorder = shadowOf(settings.recorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
        assertTrue(recorder.getOutputPath().startsWith(settings.folderPath)
                && recorder.getOutputPath().endsWith("_QZTq4V.mp3"));

        touch(settings.recordButton, MotionEvent.ACTION_UP);
        // After release the shadow reports STATE_INITIAL, and the finished toast is shown.
        assertEquals(ShadowMediaRecorder.STATE_INITIAL, recorder.getState());
        assertEquals(RECORDING_FINISHED, ShadowToast.getTextOfLatestToast());
        idle(2000);
        // Two seconds later a third toast has appeared after the start and finished toasts.
        assertEquals(3, ShadowToast.shownToastCount());
    }

    @Test
    public void failedStopDeletesTheFileAndRenewsTheScreen() {
        MainActivity activity = settings();
        SoundSettingsFragment settings = screen(activity);
        touch(settings.recordButton, MotionEvent.ACTION_DOWN);
        File[] recorded = new File[1];
        // Set after pressing, so the release uses it: its stop creates the output file and then
        // throws, as a stop with nothing recorded does.
        settings.recorder = new MediaRecorder() {
            @Override
            public void stop() {
                try {
                    recorded[0] = new File(settings.recordingPath);
                    recorded[0].createNewFile();
                } catch (IOException e) {
                    throw new AssertionError(e);
                }
                throw new RuntimeException("stop failed: nothing was recorded");
            }
        };
        touch(settings.recordButton, MotionEvent.ACTION_UP);
        // The screen deletes the partial file and asks for a longer hold.
        assertFalse(recorded[0].exists());
        assertEquals("Nothing Recorded. Please hold Record button longer than one second.",
                ShadowToast.getTextOfLatestToast());
        // The screen is removed right away, and 500 ms later a new Settings screen takes its
        // place.
        idle(0);
        assertFalse(settings.isAdded());
        idle(500);
        assertTrue(screen(activity) instanceof SoundSettingsFragment);
        assertNotSame(settings, screen(activity));
    }

    /** The document picker's provider, holding one picked file. */
    public static class Picker extends Provider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns.DISPLAY_NAME});
            cursor.addRow(new Object[] {"bark.mp3"});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Every URI reads the same cached file.
            return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), "picked"),
                    ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    @Test
    public void importCopiesThePickedFileWithItsMarker() throws Exception {
        byte[] bytes = "picked sound".getBytes();
        Files.write(new File(app().getCacheDir(), "picked").toPath(), bytes);
        // Registered under the media documents authority so the picked URI resolves to Picker.
        Robolectric.setupContentProvider(Picker.class, "com.android.providers.media.documents");
        MainActivity activity = settings();
        activity.findViewById(R.id.importButton).performClick();
        // The import button opens the document picker for audio/mpeg.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        assertEquals("audio/mpeg", pick.getType());

        Intent picked = new Intent();
        // The result carries the URI as data, with read permission.
        picked.setData(Uri.parse("content://com.android.providers.media.documents/document/audio%3A42"));
        picked.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, picked);
        // The copy takes the provider's name bark, then _MXKtRW.mp3, inside the external files
        // folder.
        File copy = new File(activity.getExternalFilesDir(null), "bark_MXKtRW.mp3");
        assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));
        // The snackbar names the sound without its extension.
        assertEquals("Sound bark successfully imported.",
                ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString());
    }

    @Test
    public void importTakesTheProvidersNameWhenTheIntentDoesNotGiveIt() throws Exception {
        Files.write(new File(app().getCacheDir(), "picked").toPath(), "picked sound".getBytes());
        Robolectric.setupContentProvider(Picker.class, "com.android.providers.media.documents");
        // Both document authorities answer with the same name, bark.mp3.
        Robolectric.setupContentProvider(Picker.class, "com.android.providers.downloads.documents");
        MainActivity activity = settings();
        File copy = new File(activity.getExternalFilesDir(null), "bark_MXKtRW.mp3");
        Intent clip = new Intent();
        // One result gives the URI only through its clip data, the other a downloads URI as data;
        // both must give the same copy.
        clip.setClipData(ClipData.newRawUri("", Uri.parse("content://com.android.providers.media.documents/document/audio%3A42")));
        Intent download = new Intent();
        download.setData(Uri.parse("content://com.android.providers.downloads.documents/document/msf%3A1000"));
        for (Intent picked : new Intent[] {clip, download}) {
            activity.findViewById(R.id.importButton).performClick();
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                    Activity.RESULT_OK, picked);
            // Deleting the copy makes the next pass prove that it was written again.
            assertTrue(copy.delete());
        }
    }

    @Test
    public void emailLineOpensAMailToTheSupportAddress() {
        MainActivity activity = settings();
        activity.findViewById(R.id.email).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        // The address is the help_2 string, the subject is fixed with spaces encoded as %20, and
        // the body follows.
        assertTrue(mail.getDataString().startsWith(
                "mailto:" + activity.getString(R.string.help_2) + "?&subject=Question%20about%20Tordemex&body="));
    }
}
