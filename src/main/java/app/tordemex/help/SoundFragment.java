/*
 * Lists the user's saved MP3 sounds from the app's external files directory and plays the chosen
 * one through the PlayInBackground service, or plays a generated tone at a frequency picked on a
 * seek bar. onCreateView restores settings from the "myOptions" preferences, scans the directory,
 * writes a name list to ListFiles.txt and wires the list, radio buttons, test and stop buttons;
 * refreshSoundList repeats the scan after a delete or rename from the long-press menu. Playback
 * state is shared through isPlaying, tonePlayer and stopTimer, and the list, radio, test and stop
 * handlers each stop what is playing before doing anything else. A file name may carry one of two
 * suffixes that the list hides; before a file is played, deleted or renamed, the suffix is found
 * again by checking which file exists. A banner ad is loaded unless the preferences contain the
 * key selected_Sound.
 */
package app.tordemex.help;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.vanasoft.tordemex.PlayInBackground;
import com.vanasoft.tordemex.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import audio.ToneThread;
import tone.TonePlayer;

/**
 * The fragment is its own seek bar listener, so frequency changes arrive in onProgressChanged.
 * State is kept in public fields because the static refreshSoundList and the listener classes it
 * builds read and write them through the fragment instance.
 */
public class SoundFragment extends Fragment implements OnSeekBarChangeListener {

    /**
     * Absolute path of the external files directory with a trailing "/", so callers build paths by
     * plain concatenation. It stays empty when that directory is unavailable, and fileExists then
     * resolves names relative to the process working directory.
     */
    public String soundsDir = "";
    /**
     * Sound to play or edit, named without ".mp3". The list shows names with the suffix removed;
     * the play and menu paths append a suffix to this field once they find which file exists.
     */
    public String selectedSound = "Cat Meowing";
    /**
     * Suffix that showSoundMenu found for the item being edited, empty when the plain file exists;
     * the rename step appends it to the new name so the renamed file keeps it.
     */
    public String selectedSuffix = "";
    public SharedPreferences prefs;
    /**
     * Sorted display names of the kept files; the adapter and item clicks index into it by
     * position, so it must be replaced whenever the adapter is.
     */
    public List<String> soundList = new ArrayList<>();
    public TextView frequencyText = null;
    public TextView selectedFileNameText = null;
    public Button testButton = null;
    public Button stopButton = null;
    public RadioButton radioButton1 = null;
    public RadioButton radioButton2 = null;
    /**
     * Tone frequency in Hz, equal to the seek bar progress and saved under the "frequency"
     * preference.
     */
    public int frequency = 10000;
    /**
     * Which playback mode radio is checked, stored under rB1Checked and rB2Checked. These are
     * separate from the radioButtonNChecked fields below.
     */
    public boolean rb1Checked = true;
    public boolean rb2Checked = false;
    public View rootView = null;
    public TonePlayer tonePlayer;
    /**
     * True after a play request went to the PlayInBackground service with no stop sent since;
     * handlers check it so they send a stop intent only when one is needed.
     */
    public boolean isPlaying = false;
    /**
     * Timer that ends a test tone after three seconds. It is set to null whenever cancelled, so a
     * null check tells whether one is still pending.
     */
    public CountDownTimer stopTimer;
    /**
     * Filters read from preferences that decide which names go into ListFiles.txt and the
     * totalFilesNo count; no control in this class changes them.
     */
    public boolean radioButton1Checked = false;
    public boolean radioButton2Checked = false;
    public boolean radioButton3Checked = true;
    /**
     * Holds the last snackbar shown for a delete or rename result.
     */
    public Snackbar snackbar;

    @Override
    @SuppressLint("NewApi")
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // All settings live in the private "myOptions" file. Each key is read only when present,
        // so a missing key leaves the field's initializer in place.
        prefs = getContext().getSharedPreferences("myOptions", Context.MODE_PRIVATE);
        if (prefs.contains("frequency"))
            frequency = prefs.getInt("frequency", 10000);
        if (prefs.contains("selectedSound"))
            selectedSound = prefs.getString("selectedSound", "Cat Meowing");
        if (prefs.contains("rB1Checked"))
            rb1Checked = prefs.getBoolean("rB1Checked", true);
        if (prefs.contains("rB2Checked"))
            rb2Checked = prefs.getBoolean("rB2Checked", false);
        if (prefs.contains("radioButton1Checked"))
            radioButton1Checked = prefs.getBoolean("radioButton1Checked", false);
        if (prefs.contains("radioButton2Checked"))
            radioButton2Checked = prefs.getBoolean("radioButton2Checked", false);
        if (prefs.contains("radioButton3Checked"))
            radioButton3Checked = prefs.getBoolean("radioButton3Checked", true);
        View rootView = inflater.inflate(R.layout.fragment3, container, false);
        // The local shadows the field; the field is kept because refreshSoundList and the menu
        // dialogs look views up through it after this method returns.
        this.rootView = rootView;
        // getExternalFilesDir returns null when shared storage is not available, which leaves
        // soundsDir empty.
        File file = getContext().getExternalFilesDir(null);
        if (file != null) soundsDir = file.getAbsolutePath() + "/";
        tonePlayer = new TonePlayer();
        if (tonePlayer.thread != null) tonePlayer.thread.duration = 30000;
        final ListView listView = rootView.findViewById(R.id.savedSounds);
        selectedFileNameText = (TextView) rootView.findViewById(R.id.textSelectedFileName);
        File[] listOfFiles = (new File(soundsDir)).listFiles();
        // listFiles gives null when soundsDir is empty, as without external storage.
        if (listOfFiles == null) listOfFiles = new File[0];
        String allFiles = "";
        String myFileName = "";
        int totalFilesNo = 0;

        for (File soundFile : listOfFiles) {
            if (!soundFile.isDirectory() && soundFile.getName().contains(".mp3")) {
                String fileName = soundFile.getName();
                // Names containing this marker are skipped entirely: they are not listed, counted,
                // written to ListFiles.txt or deleted.
                if (!fileName.contains("vanarecdjnfam")) {
                    // Cuts the name at the last ".mp3"; example: "Rain_QZTq4V.mp3" becomes
                    // "Rain_QZTq4V".
                    fileName = fileName.substring(0, fileName.lastIndexOf(".mp3"));
                    // Size is in bytes and is computed once for the filters and the delete branch.
                    // A file of exactly 10240 bytes is deleted; one of 10241 bytes is kept.
                    boolean kept = soundFile.length() > 10240;
                    // Each filter that matches adds the name to allFiles and counts it once more.
                    // Small files, which the size check below deletes, are neither added nor
                    // counted.
                    if (radioButton1Checked && kept && fileName.contains("_QZTq4V")) {
                        allFiles += fileName + "\n";
                        ++totalFilesNo;
                    }
                    if (radioButton2Checked && kept && fileName.contains("_MXKtRW")) {
                        allFiles += fileName + "\n";
                        ++totalFilesNo;
                    }
                    if (radioButton3Checked && kept) {
                        allFiles += fileName + "\n";
                        ++totalFilesNo;
                    }
                    // The list shows names with either suffix removed; example: "Rain_MXKtRW" is
                    // shown as "Rain". Two files that differ only by suffix therefore show the
                    // same name twice.
                    String displayName = fileName.replace("_QZTq4V", "");
                    displayName = displayName.replace("_MXKtRW", "");
                    // Files of 10 KB or less are deleted instead of listed
                    if (kept)
                        myFileName += displayName + "\n";
                    else {
                        // Delete failure returns false and is ignored; the file simply stays
                        // unlisted.
                        File deleteFile = new File(soundsDir + fileName + ".mp3");
                        try {
                            deleteFile.delete();
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        }

        // split drops trailing empty strings, so the final newline adds no item; with no kept
        // files, splitting "" yields one empty string. Arrays.asList gives a fixed-size list,
        // which sort can reorder but nothing can grow or shrink.
        soundList = Arrays.asList(myFileName.split("\n"));
        Collections.sort(soundList, new FileNameComparator());
        // Suffixes are stripped only here, after the filters above have matched on them.
        allFiles = allFiles.replace("_QZTq4V", "");
        allFiles = allFiles.replace("_MXKtRW", "");
        // Example of the count: a 20000-byte "Rain_QZTq4V.mp3" with radioButton1Checked and
        // radioButton3Checked both true adds "Rain" twice and stores 2.
        prefs.edit().putInt("totalFilesNo", totalFilesNo).apply();
        // ListFiles.txt is replaced on every scan; with soundsDir empty, the path is just the
        // relative name.
        saveTextFile(soundsDir + "ListFiles.txt", allFiles);
        // An empty selection leaves the label's text from the layout.
        if (!selectedSound.equals(""))
            selectedFileNameText.setText(selectedSound);
        try {
            // A list holding one empty string prints as "[]", length 2, so no adapter is set when
            // nothing was kept; a single name "Rain" prints as "[Rain]", length 6.
            if (soundList.toString().length() > 2)
                listView.setAdapter(new SoundListAdapter(getContext(), soundList));
            else listView.setAdapter(null);

            listView.setOnItemClickListener(new OnItemClickListener() {
                // The display name is saved to preferences before any suffix is appended. Then the
                // file, the tone and any pending timer are stopped before the service is asked to
                // play the chosen file.
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    try {
                        selectedFileNameText.setText(soundList.get(position));
                        prefs.edit().putString("selectedSound", soundList.get(position)).apply();
                        selectedSound = soundList.get(position);
                        if (isPlaying) {
                            Intent intent = new Intent(getActivity().getBaseContext(), PlayInBackground.class);
                            intent.putExtra("stopsong", "stopit");
                            getActivity().startService(intent);
                            isPlaying = false;
                        }
                        tonePlayer.stop();

                        if (stopTimer != null) {
                            stopTimer.cancel();
                            stopTimer = null;
                        }

                        Intent intent = new Intent(getActivity().getBaseContext(), PlayInBackground.class);
                        intent.putExtra("playfromlist", "playit");
                        // Tries the plain name first, then the _MXKtRW name; when neither exists,
                        // _QZTq4V is appended without checking. Example: with only
                        // "Rain_MXKtRW.mp3" present, selectedSound becomes "Rain_MXKtRW".
                        if (!fileExists(selectedSound + ".mp3")) {
                            if (!fileExists(selectedSound + "_MXKtRW" + ".mp3"))
                                selectedSound += "_QZTq4V";
                            else selectedSound += "_MXKtRW";
                        }
                        intent.putExtra("file_path", soundsDir + selectedSound + ".mp3");
                        getActivity().startService(intent);
                        isPlaying = true;
                    } catch (Exception ignored) {
                    }

                }
            });
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                // Built-in sound names get no menu. The handler returns true either way, so the
                // long press is consumed and no item click follows it.
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                    final String selectedItem = listView.getItemAtPosition(position).toString();
                    // Matching is by exact display name, so a user file named like one of these
                    // also gets no menu.
                    String[] defaultSounds = {"A Chorus of Frogs", "Alarm Clock Ringing", "Car Alarm", "Cat Meowing", "Dog Howl", "Fireworks", "Forest Birdsong", "Grandfather Clock",
                            "Howling Wolf", "Lion Roar", "Ocean Sounds", "Rooster Crowing", "Singing Nightingale", "Thunder Sounds", "Tiger Roar", "Tropical Rainthunder"};

                    if (!Arrays.asList(defaultSounds).contains(selectedItem)) {
                        showSoundMenu(view, selectedItem);
                    }
                    return true;
                }
            });
        } catch (Exception ignored) {
        }

        final SeekBar seekBar = rootView.findViewById(R.id.seekBarFrequency);
        // Progress is set before the listener is attached, so restoring it does not call
        // onProgressChanged or rewrite the preference.
        seekBar.setProgress(frequency);
        frequencyText = rootView.findViewById(R.id.textFrequency);
        frequencyText.setText("Selected Frequency - " + frequency + "Hz");
        seekBar.setOnSeekBarChangeListener(this);
        testButton = rootView.findViewById(R.id.testButton);
        stopButton = rootView.findViewById(R.id.stopButton);
        radioButton1 = rootView.findViewById(R.id.radioButton1);
        radioButton2 = rootView.findViewById(R.id.radioButton2);

        // If both saved flags are true, the second block wins and radioButton2 ends up checked; if
        // both are false, the checked state from the layout stands.
        if (rb1Checked) {
            radioButton1.setChecked(true);
            radioButton2.setChecked(false);
        }
        if (rb2Checked) {
            radioButton1.setChecked(false);
            radioButton2.setChecked(true);
        }

        // Both radio listeners share one body: stop whatever plays, then save which radio is now
        // checked. Choosing the second radio also resets the repeats and pause preferences to 3.
        radioButton1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    if (isPlaying) {
                        Intent intent = new Intent(getActivity().getBaseContext(), PlayInBackground.class);
                        intent.putExtra("stopsong", "stopit");
                        getActivity().startService(intent);
                        isPlaying = false;
                    }
                    tonePlayer.stop();

                    if (stopTimer != null) {
                        stopTimer.cancel();
                        stopTimer = null;
                    }
                    if (radioButton1.isChecked()) {
                        prefs.edit().putBoolean("rB1Checked", true).apply();
                        prefs.edit().putBoolean("rB2Checked", false).apply();
                    }
                    if (radioButton2.isChecked()) {
                        prefs.edit().putBoolean("rB1Checked", false).apply();
                        prefs.edit().putBoolean("rB2Checked", true).apply();
                        prefs.edit().putInt("repeats", 3).apply();
                        prefs.edit().putInt("pause", 3).apply();
                    }
                } catch (Exception ignored) {
                }
            }
        });
        // Same body as the first radio listener, so the result depends only on which radio is
        // checked after the click, not on which one was clicked.
        radioButton2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    if (isPlaying) {
                        Intent intent = new Intent(getActivity().getBaseContext(), PlayInBackground.class);
                        intent.putExtra("stopsong", "stopit");
                        getActivity().startService(intent);
                        isPlaying = false;
                    }
                    tonePlayer.stop();

                    if (stopTimer != null) {
                        stopTimer.cancel();
                        stopTimer = null;
                    }
                    if (radioButton1.isChecked()) {
                        prefs.edit().putBoolean("rB1Checked", true).apply();
                        prefs.edit().putBoolean("rB2Checked", false).apply();
                    }
                    if (radioButton2.isChecked()) {
                        prefs.edit().putBoolean("rB1Checked", false).apply();
                        prefs.edit().putBoolean("rB2Checked", true).apply();
                        prefs.edit().putInt("repeats", 3).apply();
                        prefs.edit().putInt("pause", 3).apply();
                    }
                } catch (Exception ignored) {
                }
            }
        });

        // Plays a sample for the selected mode: the chosen file through the service for the first
        // radio, or the tone at the current frequency for three seconds for the second. Each
        // branch stops current playback first.
        testButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {

                try {
                    if (radioButton1.isChecked()) {
                        if (isPlaying) {
                            Intent intent = new Intent(getActivity().getBaseContext(), PlayInBackground.class);
                            intent.putExtra("stopsong", "stopit");
                            getActivity().startService(intent);
                            isPlaying = false;
                        }
                        tonePlayer.stop();

                        if (stopTimer != null) {
                            stopTimer.cancel();
                            stopTimer = null;
                        }

                        Intent intent = new Intent(getActivity().getBaseContext(), PlayInBackground.class);
                        intent.putExtra("playfromlist", "playit");
                        // Same suffix lookup as the list click. The resolved name stays in
                        // selectedSound, so a later press finds the file directly and appends
                        // nothing more.
                        if (!fileExists(selectedSound + ".mp3")) {
                            if (!fileExists(selectedSound + "_MXKtRW" + ".mp3"))
                                selectedSound += "_QZTq4V";
                            else selectedSound += "_MXKtRW";
                        }
                        intent.putExtra("file_path", soundsDir + selectedSound + ".mp3");
                        getActivity().startService(intent);
                        isPlaying = true;
                    }
                    if (radioButton2.isChecked()) {
                        if (isPlaying) {
                            Intent intent = new Intent(getActivity().getBaseContext(), PlayInBackground.class);
                            intent.putExtra("stopsong", "stopit");
                            getActivity().startService(intent);
                            isPlaying = false;
                        }
                        tonePlayer.stop();

                        if (stopTimer != null) {
                            stopTimer.cancel();
                            stopTimer = null;
                        }
                        // The int seek bar value is widened to a double for the tone player and
                        // its thread.
                        double val = frequency;
                        TonePlayer toneGenerator = tonePlayer;
                        toneGenerator.frequency = val;
                        // A thread the player still holds is only retuned. A new ToneThread is
                        // created and started only when none is held.
                        if (toneGenerator.thread != null) toneGenerator.thread.frequency = toneGenerator.frequency;
                        if (toneGenerator.thread == null) {
                            toneGenerator.thread = new ToneThread();
                            toneGenerator.thread.frequency = toneGenerator.frequency;
                            toneGenerator.thread.start();
                        }
                        // The ticks every 500 ms do nothing; only onFinish, after 3000 ms,
                        // matters, and it stops the tone. The timer is kept in stopTimer so other
                        // handlers can cancel it early.
                        stopTimer = new CountDownTimer(3000, 500) {
                            public void onTick(long millisUntilFinished) {
                            }

                            public void onFinish() {
                                try {
                                    tonePlayer.stop();
                                } catch (Exception ignored) {
                                }
                            }

                        }.start();

                    }

                } catch (Exception ignored) {
                }

            }
        });

        // Sends a stop to the service only if a play was sent, but always stops the tone and
        // cancels a pending timer.
        stopButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                try {
                    if (isPlaying) {
                        Intent intent = new Intent(getActivity().getBaseContext(), PlayInBackground.class);
                        intent.putExtra("stopsong", "stopit");
                        getActivity().startService(intent);
                        isPlaying = false;
                    }
                    tonePlayer.stop();

                    if (stopTimer != null) {
                        stopTimer.cancel();
                        stopTimer = null;
                    }

                } catch (Exception ignored) {
                }

            }
        });

        try {

            // Only whether the key "selected_Sound" exists matters, not its value.
            if (prefs.contains("selected_Sound")) {
                hideAds = true;
            }

        } catch (Exception ignored) {
        }

        // The ad view is kept in a field for the ad listener and the lifecycle methods below; it
        // is looked up only while the field is still null.
        if (adView == null) adView = (AdView) rootView.findViewById(R.id.adView);
        try {
            // Hiding uses a fresh lookup of the same view id instead of the field.
            if (hideAds)
                ((AdView) rootView.findViewById(R.id.adView)).setVisibility(View.GONE);
        } catch (Exception ignored) {
        }

        try {
            if (!hideAds) {
                // An ad is requested only when ads are not hidden. The listener hides the view in
                // onAdFailedToLoad and makes it visible again in onAdLoaded.
                AdRequest request = new AdRequest.Builder().build();
                adView.loadAd(request);
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        if (adView != null) adView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdClosed() {
                    }

                    @Override
                    public void onAdLoaded() {
                        if (adView != null) adView.resume();
                        if (adView != null) adView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdClicked() {
                    }
                });
            }

        } catch (Exception ignored) {
        }

        return rootView;
    }

    /**
     * Builds a long snackbar with up to five text lines and a white OK action wired to
     * DismissSnackbarListener; callers then shorten it with setDuration(2000). The fragment
     * argument is only checked for null. The cast assumes the snackbar's first child is a
     * SnackbarContentLayout.
     */
    public static Snackbar makeSnackbar(SoundFragment fragment, View container, String message) {
        Objects.requireNonNull(fragment);
        Snackbar snackbar = Snackbar.make(container, message, Snackbar.LENGTH_LONG);
        TextView snackbar_text = ((TextView) snackbar.getView().findViewById(R.id.snackbar_text));
        snackbar_text.setMaxLines(5);
        Button bt = ((SnackbarContentLayout) ((ViewGroup) snackbar.getView()).getChildAt(0)).getActionView();
        bt.setTextColor(Color.WHITE);
        snackbar.setAction("OK", new DismissSnackbarListener(snackbar));
        return snackbar;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for every change, whether from the user or from code, because fromUser is ignored,
        // and each change writes the preference. Example: dragging to 15000 stores 15000 and shows
        // "Selected Frequency - 15000Hz".
        prefs.edit().putInt("frequency", progress).apply();
        frequencyText.setText("Selected Frequency - " + progress + "Hz");
        frequency = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Field initializers run at construction, so this is false until onCreateView finds the
     * selected_Sound key.
     */
    public boolean hideAds = false;
    public AdView adView = null;

    /**
     * Frees the ad view only when ads were not hidden; onDetach makes the same destroy call.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!hideAds) try {
            if (adView != null) adView.destroy();
        } catch (Exception ignored) {
        }

    }

    /**
     * Saves the radio choice, then stops the file, the tone and the timer, and frees the ad view.
     * It reads radioButton1, radioButton2 and tonePlayer, so onCreateView must have run before
     * this.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (radioButton1.isChecked()) {
            prefs.edit().putBoolean("rB1Checked", true).apply();
            prefs.edit().putBoolean("rB2Checked", false).apply();
        }
        if (radioButton2.isChecked()) {
            prefs.edit().putBoolean("rB1Checked", false).apply();
            prefs.edit().putBoolean("rB2Checked", true).apply();
        }
        if (isPlaying) {
            Intent intent = new Intent(getActivity().getBaseContext(), PlayInBackground.class);
            intent.putExtra("stopsong", "stopit");
            getActivity().startService(intent);
            isPlaying = false;
        }
        tonePlayer.stop();
        if (stopTimer != null) {
            stopTimer.cancel();
            stopTimer = null;
        }
        try {
            if (!hideAds) if (adView != null) adView.destroy();
        } catch (Exception ignored) {

        }
    }

    /**
     * Unregisters the receiver and sends a stop to the service even when nothing was playing, then
     * stops the tone and pauses the ad. A pending stopTimer is not cancelled here, so its onFinish
     * may still call tonePlayer.stop later.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(changeReceiver);
            Intent intent = new Intent(getActivity().getBaseContext(), PlayInBackground.class);
            intent.putExtra("stopsong", "stopit");
            getActivity().startService(intent);
            tonePlayer.stop();
            isPlaying = false;
        } catch (Exception ignored) {
        }
        try {
            if (!hideAds) if (adView != null) adView.pause();
        } catch (Exception ignored) {
        }
    }

    /**
     * Registers changeReceiver for the local "changename" action, paired with the unregister in
     * onPause, and clears isPlaying because onPause already stopped playback.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(changeReceiver, new IntentFilter("changename"));
            isPlaying = false;
        } catch (Exception ignored) {
        }
        try {
            if (!hideAds) if (adView != null) adView.resume();
        } catch (Exception ignored) {
        }
    }

    /**
     * Only the extra value "changeit" clears isPlaying, so the next handler skips the stop intent.
     * A missing extra makes equals throw, and the exception is ignored.
     */
    public BroadcastReceiver changeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String name = intent.getStringExtra("changename");
                if (name.equals("changeit")) {
                    isPlaying = false;
                }
            } catch (Exception ignored) {
            }
        }
    };

    /**
     * Static copy of the scan in onCreateView, run after a delete or rename. It needs rootView, so it works
     * only after onCreateView has built the view. It installs SavedSoundsAdapter and separate listener
     * classes instead of the inline ones.
     */
    public static void refreshSoundList(SoundFragment activity) {
        // Every field comes from the given fragment. The scan below repeats onCreateView's,
        // including the deletion of small files, the totalFilesNo write and the rewrite of
        // ListFiles.txt.
        final ListView listView = activity.rootView.findViewById(R.id.savedSounds);
        activity.selectedFileNameText = (TextView) activity.rootView.findViewById(R.id.textSelectedFileName);
        File[] listOfFiles = (new File(activity.soundsDir)).listFiles();
        if (listOfFiles == null) listOfFiles = new File[0];
        String allFiles = "";
        String myFileName = "";
        int totalFilesNo = 0;

        for (File soundFile : listOfFiles) {
            if (!soundFile.isDirectory() && soundFile.getName().contains(".mp3")) {
                String fileName = soundFile.getName();
                if (!fileName.contains("vanarecdjnfam")) {
                    fileName = fileName.substring(0, fileName.lastIndexOf(".mp3"));
                    boolean kept = soundFile.length() > 10240;
                    if (activity.radioButton1Checked && kept && fileName.contains("_QZTq4V")) {
                        allFiles += fileName + "\n";
                        ++totalFilesNo;
                    }
                    if (activity.radioButton2Checked && kept && fileName.contains("_MXKtRW")) {
                        allFiles += fileName + "\n";
                        ++totalFilesNo;
                    }
                    if (activity.radioButton3Checked && kept) {
                        allFiles += fileName + "\n";
                        ++totalFilesNo;
                    }
                    String displayName = fileName.replace("_QZTq4V", "");
                    displayName = displayName.replace("_MXKtRW", "");
                    // Files of 10 KB or less are deleted instead of listed
                    if (kept)
                        myFileName += displayName + "\n";
                    else {
                        File deleteFile = new File(activity.soundsDir + fileName + ".mp3");
                        try {
                            deleteFile.delete();
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        }

        // soundList is replaced before the adapter, so positions from item clicks keep matching
        // the names shown.
        activity.soundList = Arrays.asList(myFileName.split("\n"));
        Collections.sort(activity.soundList, new FileNameComparator());
        allFiles = allFiles.replace("_QZTq4V", "");
        allFiles = allFiles.replace("_MXKtRW", "");
        activity.prefs.edit().putInt("totalFilesNo", totalFilesNo).apply();
        activity.saveTextFile(activity.soundsDir + "ListFiles.txt", allFiles);
        if (!activity.selectedSound.equals(""))
            activity.selectedFileNameText.setText(activity.selectedSound);
        try {
            if (activity.soundList.toString().length() > 2)
                listView.setAdapter(new SoundListAdapter(activity.getContext(), activity.soundList));
            else listView.setAdapter(null);

            listView.setOnItemClickListener(new SoundItemClickListener(activity));
            listView.setOnItemLongClickListener(new SoundItemLongClickListener(activity, listView));
        } catch (Exception ignored) {
        }
    }

    /**
     * Compares lower-cased names in the default locale. Example: "apple" sorts before "Banana",
     * whereas a plain compareTo would put "Banana" first because "B" is below "a".
     */
    public static final class FileNameComparator implements Comparator<String> {
        public int compare(String file1, String file2) {
            return file1.toLowerCase(Locale.getDefault()).compareTo(file2.toLowerCase(Locale.getDefault()));
        }
    }

    /**
     * Shows the names with the list_lightgray_text row layout.
     */
    public static final class SoundListAdapter extends ArrayAdapter<String> {
        public SoundListAdapter(Context context, List<String> sounds) {
            super(context, R.layout.list_lightgray_text, sounds);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // super.getView inflates or reuses the row. The colour is set on every call, so
            // recycled rows are also white.
            View view = super.getView(position, convertView, parent);
            TextView textView = view.findViewById(android.R.id.text1);
            textView.setTextColor(Color.WHITE);
            return view;
        }
    }

    /**
     * Resolves the item's suffix into selectedSound and selectedSuffix, then offers delete and
     * rename in a popup that acts on the resolved name. Example: for "Rain" with only
     * "Rain_QZTq4V.mp3" present, selectedSound becomes "Rain_QZTq4V" and selectedSuffix becomes
     * "_QZTq4V".
     */
    @SuppressLint("ResourceType")
    public void showSoundMenu(View view, final String itemTitle) {
        selectedSound = itemTitle;
        selectedSuffix = "";
        if (!fileExists(selectedSound + ".mp3")) {
            if (!fileExists(selectedSound + "_MXKtRW" + ".mp3")) {
                selectedSound += "_QZTq4V";
                selectedSuffix = "_QZTq4V";
            } else {
                selectedSound += "_MXKtRW";
                selectedSuffix = "_MXKtRW";
            }
        }
        PopupMenu popup = new PopupMenu(getContext(), view, Gravity.CENTER, 0, R.style.PopupStyle);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.delete_file: {
                        try {
                            // Deletion waits for a Yes in this confirmation dialog; No only
                            // dismisses it.
                            AlertDialog dialog = new AlertDialog.Builder(getContext(), R.style.CustomDialogTheme).setTitle("Please confirm").setMessage("Are you sure?")
                                    .setCancelable(true)
                                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog1, int btnid) {
                                            try {
                                                // Clicking the stop button runs its listener, which
                                                // stops the file, the tone and the timer before the
                                                // file is removed.
                                                rootView.findViewById(R.id.stopButton).performClick();
                                                File file1 = new File(soundsDir + selectedSound + ".mp3");
                                                // On success the selection falls back to the
                                                // built-in "Cat Meowing" and is saved. The list is
                                                // cleared and then rebuilt by refreshSoundList.
                                                if (file1.delete()) {
                                                    selectedSound = "Cat Meowing";
                                                    selectedFileNameText.setText("Cat Meowing");
                                                    prefs.edit().putString("selectedSound", selectedSound).apply();
                                                    snackbar = makeSnackbar(SoundFragment.this, rootView, "Sound " + itemTitle + " successfully deleted.");
                                                    snackbar.setDuration(2000);
                                                    snackbar.show();
                                                    final ListView listView = (ListView) rootView.findViewById(R.id.savedSounds);
                                                    listView.setAdapter(null);
                                                    refreshSoundList(SoundFragment.this);
                                                } else
                                                    Toast.makeText(getContext(), "Error! Sound " + selectedSound + " is not deleted!", Toast.LENGTH_SHORT).show();
                                            } catch (Exception ignored) {
                                            }
                                            dialog1.dismiss();
                                        }
                                    }).setNegativeButton("No", new NoButtonListener()).show();
                            // getButton returns the buttons only after show(), so styling has to
                            // follow the builder's show call.
                            dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_rounded_background);
                            Button bPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                            bPositive.setTextColor(Color.LTGRAY);
                            Button bNeutral = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                            bNeutral.setTextColor(Color.LTGRAY);
                        } catch (Exception ignored) {
                        }
                        break;
                    }
                    case R.id.rename_file: {
                        try {
                            final EditText input = new EditText(getContext());
                            input.setInputType(InputType.TYPE_CLASS_TEXT);
                            input.setTextColor(Color.WHITE);
                            AlertDialog dialog = new AlertDialog.Builder(getContext(), R.style.CustomDialogTheme).setTitle("New name").setMessage("Please enter new name")
                                    .setView(input)
                                    .setCancelable(true)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog1, int id) {
                                            // The typed text is used as-is for the file name; only
                                            // the checks below are applied.
                                            String newName = input.getText().toString();
                                            // Empty, ".", ".." and names with "/" are rejected;
                                            // any other text becomes the file name.
                                            if (!newName.equals("") && !newName.equals(".") && !newName.equals("..") && !newName.contains("/")) {
                                                String newFileName = newName;
                                                String sec_dir = soundsDir;
                                                try {
                                                    // The second confirmation is not cancelable, so only
                                                    // YES or NO closes it.
                                                    AlertDialog dialog = new AlertDialog.Builder(getContext(), R.style.CustomDialogTheme).setTitle("Please confirm").setMessage("Rename file " + itemTitle + " to " + newFileName + " Are you sure?").setCancelable(false)
                                                            .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog1, int btnid) {
                                                                    if (isPlaying) {
                                                                        Intent intent = new Intent(getActivity().getBaseContext(), PlayInBackground.class);
                                                                        intent.putExtra("stopsong", "stopit");
                                                                        getActivity().startService(intent);
                                                                        isPlaying = false;
                                                                    }
                                                                    tonePlayer.stop();

                                                                    if (stopTimer != null) {
                                                                        stopTimer.cancel();
                                                                        stopTimer = null;
                                                                    }
                                                                    // The old path uses the resolved selectedSound, and
                                                                    // the new path re-adds the same suffix. Example:
                                                                    // selectedSound "Rain_QZTq4V" with input "Storm"
                                                                    // becomes "Storm_QZTq4V.mp3".
                                                                    String with_extension1 = sec_dir + selectedSound + ".mp3";
                                                                    String with_new_extension1 = sec_dir + newFileName + selectedSuffix + ".mp3";
                                                                    File file1 = new File(with_extension1);
                                                                    // renameTo returns false on failure, for example
                                                                    // when a file with the target name already exists on
                                                                    // some filesystems; the method then returns before
                                                                    // any refresh, leaving the list and the selection
                                                                    // unchanged.
                                                                    if (!file1.renameTo(new File(with_new_extension1))) {
                                                                        Toast.makeText(getContext(), "Error! Sound " + itemTitle + " is not renamed!", Toast.LENGTH_SHORT).show();
                                                                        return;
                                                                    }
                                                                    final ListView listView = (ListView) rootView.findViewById(R.id.savedSounds);
                                                                    listView.setAdapter(null);
                                                                    refreshSoundList(SoundFragment.this);
                                                                    // The selection is set after the refresh and holds
                                                                    // the bare new name. The play paths add the suffix
                                                                    // back through their fileExists checks.
                                                                    selectedSound = newFileName;
                                                                    // The replacements change something only if the
                                                                    // typed name itself contains a suffix.
                                                                    String displayName = selectedSound.replace("_QZTq4V", "");
                                                                    displayName = displayName.replace("_MXKtRW", "");
                                                                    selectedFileNameText.setText(displayName);
                                                                    prefs.edit().putString("selectedSound", selectedSound).apply();
                                                                    snackbar = makeSnackbar(SoundFragment.this, rootView, "File renamed succesfully.");
                                                                    snackbar.setDuration(2000);
                                                                    snackbar.show();
                                                                    dialog1.dismiss();
                                                                }
                                                            }).setNegativeButton("NO", new NoRenameListener()).show();
                                                    dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_rounded_background);
                                                    Button bPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                                                    bPositive.setTextColor(Color.LTGRAY);
                                                    Button bNeutral = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                                                    bNeutral.setTextColor(Color.LTGRAY);
                                                } catch (Exception ignored) {
                                                }
                                            } else {
                                                // Rejected names close the prompt and show a
                                                // snackbar, with no file change.
                                                snackbar = makeSnackbar(SoundFragment.this, rootView, "Invalid file name. Please try again.");
                                                snackbar.setDuration(2000);
                                                snackbar.show();
                                                dialog1.dismiss();
                                            }
                                        }
                                    }).setNegativeButton("Cancel", new CancelButtonListener()).show();
                            dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_rounded_background);
                            Button bPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                            bPositive.setTextColor(Color.WHITE);
                            Button bNeutral = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                            bNeutral.setTextColor(Color.WHITE);
                        } catch (Exception ignored) {
                        }
                        break;
                    }
                }
                return true;
            }
        });
        popup.inflate(R.menu.popup);
        popup.show();
    }

    /**
     * Creates or truncates the file and writes data in the platform default charset. flush
     * followed by sync pushes the bytes to the device before close. Any IOException is swallowed,
     * so callers get no sign of failure.
     */
    public void saveTextFile(final String filePath, final String data) {
        try {
            File myFile = new File(filePath);
            FileOutputStream fOut = new FileOutputStream(myFile);
            OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
            myOutWriter.write(data);
            myOutWriter.flush();
            fOut.getFD().sync();
            myOutWriter.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * fname must already include ".mp3", and it is resolved against soundsDir.
     */
    public boolean fileExists(String fname) {
        File file = new File(soundsDir + fname);
        return file.exists();
    }

}
