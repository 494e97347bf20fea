/*
 * Runs the app's start sequence in onCreate: it asks for the microphone permission, copies the
 * bundled sounds to external storage, records the first start time, reads the trial length, and,
 * when a stored "frequency_val" has no "selected_Sound" beside it, copies that value into
 * "frequency" and shows the trial dialog. It then queues the stored start screen into R.id.content
 * and starts the two check timers, each handed this activity. The fields are public, and the
 * static helpers take the activity as an argument, so state is reached through the instance rather
 * than kept in the helpers. The options menu maps item ids straight to screen indexes through
 * showScreen, and onPause and onResume keep paused in step with visibility.
 */
package com.vanasoft.tordemex;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import app.tordemex.help.DetectionFragment;
import app.tordemex.help.DismissDialogListener;
import app.tordemex.help.ExtendTrialDialogListener;
import app.tordemex.help.FrequencyCheckTimer;
import app.tordemex.help.HelpFragment;
import app.tordemex.help.PeriodicCheckTimer;
import app.tordemex.help.RelaunchDialogListener;
import app.tordemex.help.RemoveTrialDialogListener;
import app.tordemex.help.ResetFrequencyDialogListener;
import app.tordemex.help.SoundFragment;
import app.tordemex.help.SoundSettingsFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Hosts the four screens (0 Help, 1 Detection, 2 Sounds, 3 Settings) in R.id.content, opens the
 * one stored as "startFragment" and runs the trial check. Past the trial, the start forces the
 * frequency and offers the remove_trial and extend_trial purchases.
 */
public class MainActivity extends Activity {
    /**
     * The "myOptions" preferences; null until onCreate sets them, before any later step of
     * onCreate reads them.
     */
    public SharedPreferences prefs;
    /**
     * True from onPause until the next onResume; starts false.
     */
    public boolean paused = false;
    public boolean soundChosen = false;
    public long fallbackDays = 0;
    /**
     * Set in onCreate from the stored "firstStartDate" milliseconds.
     */
    public Date firstStartDate;
    /**
     * Set to the current time each time startMonitoring runs.
     */
    public Date todayDate;
    /** The trial's length in days. */
    public int threshold = 30;
    /** The store's licence key is not shipped. */
    public String publicKey = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Opened first because every following step of onCreate that touches settings reads or
        // writes this file.
        prefs = getSharedPreferences("myOptions", MODE_PRIVATE);
        // The request is made only when RECORD_AUDIO is not yet granted, with request code 1;
        // requestPermissions returns at once, so onCreate goes on without waiting for the answer.
        if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
            requestPermissions(new String[] {Manifest.permission.RECORD_AUDIO}, 1);
        copySounds();

        // The first run stores now; later runs keep the stored value, so the trial is always
        // measured from the very first start.
        long now = new Date().getTime();
        if (!prefs.contains("firstStartDate"))
            prefs.edit().putLong("firstStartDate", now).apply();
        firstStartDate = new Date(prefs.getLong("firstStartDate", now));
        // A stored "treshold_value" overrides the 30-day default.
        threshold = prefs.getInt("treshold_value", threshold);

        // Until remove_trial is bought ("selected_Sound"), a trial past its end forces the frequency.
        if (prefs.contains("frequency_val") && !prefs.contains("selected_Sound")) {
            // Runs on every start while the condition holds; the 10000 default cannot be used
            // here, because "frequency_val" was just checked to exist.
            prefs.edit().putInt("frequency", prefs.getInt("frequency_val", 10000)).apply();
            new AlertDialog.Builder(this, R.style.CustomDialogTheme).setTitle("Trial ended")
                    .setMessage("The trial period has ended. Remove the trial or extend it.")
                    .setPositiveButton("Remove trial", new RemoveTrialDialogListener(this))
                    .setNeutralButton("Extend trial", new ExtendTrialDialogListener(this))
                    .setNegativeButton("Close", new DismissDialogListener()).show();
        }

        // With no stored start screen this opens 1, Detection; showScreen also turns any unknown
        // index into Detection.
        showScreen(prefs.getInt("startFragment", 1));
        // The fragment commit above is applied on a later pass of the main thread, so the screen
        // may not be attached yet when these timers start.
        startMonitoring(this);
        startTimer(this);
    }

    /** Copies the built-in sounds into the external files folder where they are missing. */
    public void copySounds() {
        // Null when external storage is unavailable, in which case nothing is copied.
        File folder = getExternalFilesDir(null);
        if (folder == null) return;
        try {
            // Each name in the "sounds" asset folder is copied under the same name.
            for (String name : getAssets().list("sounds")) {
                File file = new File(folder, name);
                // Files already present are kept unchanged, so later starts copy only names that
                // are still missing.
                if (file.exists()) continue;
                // Both streams are closed even when reading or writing fails; an IOException ends
                // the whole loop through the outer catch.
                try (InputStream in = getAssets().open("sounds/" + name);
                     OutputStream out = new FileOutputStream(file)) {
                    // Copies in 8 KB blocks until read returns -1 at the end of the asset.
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) out.write(buffer, 0, len);
                }
            }
        } catch (IOException ignored) {
        }
    }

    /** Puts screen 0 Help, 1 Detection, 2 Sounds or 3 Settings into R.id.content. */
    public void showScreen(int index) {
        Fragment screen;
        // Only 0, 2 and 3 have their own case; any other index, for example -1 or 4, gives the
        // Detection screen.
        switch (index) {
            case 0:
                screen = new HelpFragment();
                break;
            case 2:
                screen = new SoundFragment();
                break;
            case 3:
                screen = new SoundSettingsFragment();
                break;
            default:
                screen = new DetectionFragment();
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // replace removes whatever screen is in R.id.content, so one screen is shown at a time.
        transaction.replace(R.id.content, screen);
        transaction.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids and order are the array positions, so the entries of R.array.start_fragments
        // must follow the screen order 0 Help, 1 Detection, 2 Sounds, 3 Settings for
        // onOptionsItemSelected to open the matching screen.
        String[] screens = getResources().getStringArray(R.array.start_fragments);
        for (int i = 0; i < screens.length; i++)
            menu.add(Menu.NONE, i, i, screens[i]).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The id given in onCreateOptionsMenu is used directly as the screen index.
        showScreen(item.getItemId());
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    public static void startMonitoring(MainActivity activity) {
        // todayDate is set before the timer is created, so it is not null once the timer exists.
        activity.todayDate = new Date();
        new FrequencyCheckTimer(activity).start();
    }

    public static void startTimer(MainActivity activity) {
        new PeriodicCheckTimer(activity).start();
    }

    /** The whole days from first to today. */
    public static long daysBetween(Date first, Date today) {
        // toDays truncates toward zero: 47 hours gives 1, and a today 25 hours before first gives
        // -1.
        return TimeUnit.MILLISECONDS.toDays(today.getTime() - first.getTime());
    }

    /** Tells that the trial is removed; its button starts the app again. */
    public static void showWarningDialog(MainActivity activity) {
        // Not cancelable, so the dialog can only be left through OK and RelaunchDialogListener.
        new AlertDialog.Builder(activity, R.style.CustomDialogTheme).setTitle("Trial removed")
                .setMessage("Thank you! The trial is removed. The app starts again.")
                .setCancelable(false)
                .setPositiveButton("OK", new RelaunchDialogListener(activity)).show();
    }

    /** Tells that the trial is extended; its button starts the app again. */
    public static void showInfoDialog(MainActivity activity) {
        // Not cancelable, so the dialog can only be left through OK and
        // ResetFrequencyDialogListener.
        new AlertDialog.Builder(activity, R.style.CustomDialogTheme).setTitle("Trial extended")
                .setMessage("Thank you! The trial is extended. The app starts again.")
                .setCancelable(false)
                .setPositiveButton("OK", new ResetFrequencyDialogListener(activity)).show();
    }
}
