/*
 * Robolectric tests of the sounds screen, which the app opens when the stored "startFragment"
 * value is 2. Each test seeds the external files folder with zero-filled recordings through
 * sound(), launches through sounds(), then drives the list, popup menus, dialogs, buttons and the
 * playback service by hand. It reads the results back from the list adapter, the preferences, the
 * started service intents and the files. The helpers share nothing but Robolectric's latest popup,
 * latest dialog and main looper clock, so each must run right after the action that creates what
 * it reads.
 */
package app.tordemex.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import audio.ToneThread;

import com.vanasoft.tordemex.AppTest;
import com.vanasoft.tordemex.MainActivity;
import com.vanasoft.tordemex.PlayInBackground;
import com.vanasoft.tordemex.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.util.DataSource;

public class SoundsTest extends AppTest {
    /**
     * The 16 built-in sounds the list must always show; tests add recordings to this count, for
     * example 16 + 2 = 18.
     */
    private static final String[] BUILT_IN = {"A Chorus of Frogs", "Alarm Clock Ringing", "Car Alarm",
            "Cat Meowing", "Dog Howl", "Fireworks", "Forest Birdsong", "Grandfather Clock", "Howling Wolf",
            "Lion Roar", "Ocean Sounds", "Rooster Crowing", "Singing Nightingale", "Thunder Sounds",
            "Tiger Roar", "Tropical Rainthunder"};

    /**
     * commit() rather than apply() so the start screen is written before the activity reads it
     * during start().
     */
    private static MainActivity sounds() {
        prefs().edit().putInt("startFragment", 2).commit();
        return start();
    }

    /**
     * Names come in adapter order, so callers can check the sort and turn a name into the position
     * a click needs.
     */
    private static List<String> shown(MainActivity activity) {
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.savedSounds)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) names.add((String) adapter.getItem(i));
        return names;
    }

    /**
     * The name must be in the list and must have a menu; otherwise indexOf gives -1 or no popup
     * exists to pick menuItem from.
     */
    private static void longPress(MainActivity activity, String name, int menuItem) {
        ListView list = activity.findViewById(R.id.savedSounds);
        list.getOnItemLongClickListener().onItemLongClick(list, list, shown(activity).indexOf(name), 0);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(menuItem));
    }

    /**
     * A null text leaves the dialog's field alone, for confirmation dialogs; idle(0) then runs
     * what the click queued, such as a snackbar or the next dialog.
     */
    private static void answer(String text, int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (text != null) ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(button).performClick();
        idle(0);
    }

    /** The snackbar's text, which must be gone after its 2 s. */
    private static String snackbar(MainActivity activity) {
        String text = ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString();
        // Advancing 2000 ms must remove the bar, so the null check proves it was dismissed within
        // that time.
        idle(2000);
        assertNull(activity.findViewById(R.id.snackbar_text));
        return text;
    }

    @Test
    public void listShowsSoundsSortedAndWritesTheFilterList() throws Exception {
        // Files of 10241 bytes are kept, while the 10240-byte one must be deleted at start, so
        // only sizes above 10240 are listed.
        sound("zeta_QZTq4V.mp3", 10241);
        sound("Alpha_MXKtRW.mp3", 10241);
        File small = sound("small_QZTq4V.mp3", 10240);
        MainActivity activity = sounds();

        List<String> names = shown(activity);
        assertEquals(BUILT_IN.length + 2, names.size());
        // Recordings show without the part from the underscore on and without ".mp3", sorted among
        // the built-ins: "Alpha" lands third, after "Alarm Clock Ringing", and "zeta" last.
        assertEquals(List.of("A Chorus of Frogs", "Alarm Clock Ringing", "Alpha", "Car Alarm"), names.subList(0, 4));
        assertEquals("zeta", names.get(names.size() - 1));
        for (String name : BUILT_IN) assertTrue(names.contains(name));
        assertFalse(small.exists());

        // ListFiles.txt holds each shown name followed by "\n", and no underscore suffix appears
        // in it.
        String filter = new String(Files.readAllBytes(
                new File(activity.getExternalFilesDir(null), "ListFiles.txt").toPath()));
        assertEquals(BUILT_IN.length + 2, prefs().getInt("totalFilesNo", 0));
        assertTrue(filter.contains("zeta\n") && filter.contains("Alpha\n") && !filter.contains("_"));
    }

    @Test
    public void builtInSoundsAreCopiedAtStartAndHaveNoMenu() {
        // Built-in sounds are written at start as name.mp3, each above 10240 bytes, so the size
        // rule keeps them.
        MainActivity activity = sounds();
        for (String name : BUILT_IN)
            assertTrue(new File(activity.getExternalFilesDir(null), name + ".mp3").length() > 10240);
        ListView list = activity.findViewById(R.id.savedSounds);
        // The long-press on a built-in is consumed, returning true, yet opens no popup.
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, list,
                shown(activity).indexOf("Cat Meowing"), 0));
        assertNull(ShadowPopupMenu.getLatestPopupMenu());
    }

    @Test
    public void tapSelectsAndPlaysUntilStopOrTheEnd() {
        MainActivity activity = sounds();
        SoundFragment sounds = screen(activity);
        ListView list = activity.findViewById(R.id.savedSounds);
        // soundsDir is joined by plain concatenation, so it must end with a separator.
        String path = sounds.soundsDir + "Dog Howl.mp3";
        // Gives the path a 1000 ms duration so the shadow player can prepare it and complete after
        // idle(1000).
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));

        list.performItemClick(list, shown(activity).indexOf("Dog Howl"), 0);
        assertEquals("Dog Howl", sounds.selectedFileNameText.getText().toString());
        assertEquals("Dog Howl", prefs().getString("selectedSound", ""));
        // started() drains the queue, so each later call sees only intents sent after this one.
        Intent play = started("playfromlist").get(0);
        assertEquals(path, play.getStringExtra("file_path"));
        // Robolectric records started services without running them, so the service is built from
        // the intent and given start id 1 by hand.
        PlayInBackground service = Robolectric.buildService(PlayInBackground.class, play).create()
                .startCommand(0, 1).get();
        assertTrue(service.player.isPlaying());

        activity.findViewById(R.id.stopButton).performClick();
        // The stop button only sends a "stopsong" intent; delivering it to the same service clears
        // its player.
        service.onStartCommand(started("stopsong").get(0), 0, 2);
        assertNull(service.player);

        list.performItemClick(list, shown(activity).indexOf("Dog Howl"), 0);
        service.onStartCommand(started("playfromlist").get(0), 0, 3);
        // idle(1000) reaches the end of the 1000 ms media, which must clear both the service's
        // player and the fragment's isPlaying.
        assertTrue(sounds.isPlaying);
        idle(1000);
        assertNull(service.player);
        assertFalse(sounds.isPlaying);
    }

    @Test
    public void testButtonPlaysTheFileOrAThreeSecondToneAtTheSeekBarFrequency() throws Exception {
        MainActivity activity = sounds();
        SoundFragment sounds = screen(activity);
        // With no tap, the test button plays "Cat Meowing", the selection in place at start.
        activity.findViewById(R.id.testButton).performClick();
        assertEquals(sounds.soundsDir + "Cat Meowing.mp3", started("playfromlist").get(0).getStringExtra("file_path"));

        // Switching to the tone mode sends exactly one stop intent and stores rB2Checked with 3
        // repeats.
        activity.findViewById(R.id.radioButton2).performClick();
        assertEquals(1, started("stopsong").size());
        assertTrue(prefs().getBoolean("rB2Checked", false));
        assertEquals(3, prefs().getInt("repeats", 0));
        ((SeekBar) activity.findViewById(R.id.seekBarFrequency)).setProgress(440);
        assertEquals(440, prefs().getInt("frequency", 0));
        assertEquals("Selected Frequency - 440Hz", ((TextView) activity.findViewById(R.id.textFrequency)).getText().toString());

        AtomicInteger written = new AtomicInteger();
        // Sums the bytes written to any AudioTrack, to prove the tone thread really wrote samples.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> written.addAndGet(data.length));
        activity.findViewById(R.id.testButton).performClick();
        ToneThread tone = sounds.tonePlayer.thread;
        assertEquals(440, tone.frequency, 0);
        // The tone runs on its own thread, so this polls real time, at most 100 × 20 ms = 2 s.
        for (int i = 0; i < 100 && written.get() == 0; i++) Thread.sleep(20);
        assertTrue(written.get() > 0);
        // After 3000 ms of looper time the player drops its thread; join waits up to 2 s more for
        // it to end.
        idle(3000);
        assertNull(sounds.tonePlayer.thread);
        tone.join(2000);
        assertFalse(tone.isAlive());

        activity.findViewById(R.id.testButton).performClick();
        // Each press starts a new thread, and the stop button drops it at once.
        assertNotSame(tone, sounds.tonePlayer.thread);
        activity.findViewById(R.id.stopButton).performClick();
        assertNull(sounds.tonePlayer.thread);
        activity.findViewById(R.id.radioButton1).performClick();
        assertTrue(prefs().getBoolean("rB1Checked", false));
    }

    @Test
    public void recordingIsRenamedKeepingItsMarkerThenDeleted() throws Exception {
        sound("zeta_QZTq4V.mp3", 10241);
        MainActivity activity = sounds();
        File folder = activity.getExternalFilesDir(null);

        longPress(activity, "zeta", R.id.rename_file);
        // Both "." and an empty name get the same refusal; each retry long-presses again, since
        // the dialog has closed.
        answer(".", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Invalid file name. Please try again.", snackbar(activity));
        longPress(activity, "zeta", R.id.rename_file);
        answer("", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Invalid file name. Please try again.", snackbar(activity));

        longPress(activity, "zeta", R.id.rename_file);
        // A valid name opens a second, confirming dialog, answered without text.
        answer("Woof", DialogInterface.BUTTON_POSITIVE);
        answer(null, DialogInterface.BUTTON_POSITIVE);
        assertEquals("File renamed succesfully.", snackbar(activity));
        // The rename replaces only the part before the underscore and keeps the suffix.
        assertTrue(new File(folder, "Woof_QZTq4V.mp3").exists());
        assertTrue(shown(activity).contains("Woof") && !shown(activity).contains("zeta"));

        longPress(activity, "Woof", R.id.delete_file);
        // The negative button leaves the file in place.
        answer(null, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(new File(folder, "Woof_QZTq4V.mp3").exists());
        longPress(activity, "Woof", R.id.delete_file);
        answer(null, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Sound Woof successfully deleted.", snackbar(activity));
        assertFalse(new File(folder, "Woof_QZTq4V.mp3").exists());
        assertFalse(shown(activity).contains("Woof"));
        // After the delete, the stored selection reads "Cat Meowing".
        assertEquals("Cat Meowing", prefs().getString("selectedSound", ""));
    }
}
