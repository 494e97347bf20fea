/*
 * Watches microphone loudness and, when it reaches a decibel threshold, answers with a sound file
 * played by a background service, a generated tone, or both, repeated a set number of times.
 * onCreateView() loads settings and starts recording one second later. startRecording() then
 * starts NoiseLevelTimer, which polls the recorder every half second and calls playSoundfromList()
 * or scheduleRepeat(). Sound repeats advance through ChangeNameReceiver on each "changename"
 * broadcast, and tone repeats through scheduleRepeat() and PauseTimer. The timer classes read and
 * write the public fields, where repeating, repeats_counter and stop_repeats coordinate the
 * rounds, and onPause() and onResume() stop and restart the whole cycle.
 */
package app.tordemex.help;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.tordemex.generator.ToneThread;
import app.tordemex.tone.LevelHolder;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.vanasoft.tordemex.PlayInBackground;
import com.vanasoft.tordemex.R;

import java.util.concurrent.ThreadLocalRandom;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Acts as its own seek bar listener, so a threshold change updates the label and the preferences
 * at once.
 */
public class DetectionFragment extends Fragment implements SeekBar.OnSeekBarChangeListener{

    public static final int DEFAULT_INDEX = 0;

    public MediaRecorder recorder;

    /**
     * Trigger level in dB that NoiseLevelTimer compares with each polled level; it is 85 unless
     * "treshold" is stored, and the seek bar keeps it updated.
     */
    public int threshold = 85;
    public SharedPreferences prefs;
    /**
     * Base name of the sound file without ".mp3"; playSoundfromList() may replace it with a random
     * list entry or add a suffix to it.
     */
    public String selected_Sound = "Cat Meowing";
    /**
     * Mode flags read by NoiseLevelTimer: rB1Checked plays a sound file and rB2Checked plays a
     * tone; if both are true, both start on the same detection.
     */
    public boolean rB1Checked = true;
    public boolean rB2Checked = false;



    /**
     * Holds the tone thread used in tone mode; stop() ends the current tone.
     */
    public LevelHolder deciblevel = null;
    public com.google.android.gms.ads.AdView bannerad = null;
    /**
     * True only when the preferences contain the key "selected_Sound"; when true, the banner is
     * hidden and is never loaded, paused, resumed or destroyed.
     */
    public boolean hasPurchased = false;
    /**
     * Registered in onResume() and unregistered in onPause(), so it receives local broadcasts only
     * between those two calls.
     */
    public DetectionFragment.ChangeNameReceiver change_receiver = new DetectionFragment.ChangeNameReceiver();
    /**
     * Number of plays per detection, counted by repeats_counter, which starts at 1 for the first
     * play.
     */
    public int repeats_total = 3;
    /**
     * Set by onPause() so pending tone repeats do not start after the fragment is paused.
     */
    public boolean stop_repeats = false;
    /**
     * True while a round of repeats runs; NoiseLevelTimer ignores new detections until this is
     * cleared.
     */
    public boolean repeating = false;
    /**
     * Tone frequency handed to LevelHolder and ToneThread in scheduleRepeat().
     */
    public int Frequency = 10000;
    /**
     * Gap between repeats in seconds; the timers multiply it by 1000, and 0 starts the next repeat
     * at once.
     */
    public int pause =2;
    /**
     * Divisor in NoiseLevelTimer's level formula; with 1, the level is 20·log10 of the raw
     * amplitude.
     */
    public int referenceAmplitude = 1;
    public String output = "";
    /**
     * Set once the recorder starts and cleared in stopRecording(); NoiseLevelTimer reschedules
     * itself only while this is true.
     */
    public boolean recording = false;
    /**
     * Directory for the sound files and the list file, ending in "/"; it stays "" if no external
     * files directory is available.
     */
    public String file_location = "";
    /**
     * Lets onResume() skip its first startRecording(), because onCreateView() starts the first
     * recording.
     */
    public boolean first_time = true;
    public android.os.CountDownTimer mycounter = null;
    /**
     * NoiseLevelTimer writes each polled level into this gauge and redraws it.
     */
    public de.nitri.gauge.Gauge gauge = null;
    public TextView textView1 = null;
    public int repeats_counter = 1;
    public boolean random_Sound = false;



    //Picks the sound to play (randomly from the list file when random sound is enabled) and starts it in the background service.
    public static void playSoundfromList(DetectionFragment fragment) {

        boolean fileExist = false;

        // Re-read on every call, so a stored change takes effect without recreating the fragment.
        if (fragment.prefs.contains("selectedSound")) {
            fragment.selected_Sound = fragment.prefs.getString("selectedSound", "Cat Meowing");
        }


        if(fragment.prefs.contains("randomsound")){
            fragment.random_Sound = fragment.prefs.getBoolean("randomsound", false);
        }
        if (fragment.random_Sound) {
            int totalFiles = fragment.prefs.getInt("totalFilesNo", 0);
            // The index falls in [0, totalFiles); if the count is missing or 0, the bound becomes
            // 1 and the index is 0. For example, a totalFiles of 4 gives an index from 0 to 3.
            int randomIndex = ThreadLocalRandom.current().nextInt(0, Math.max(totalFiles, 1));


            String fileName = "";
            String content = "";

            fileName = fragment.file_location + "ListFiles.txt";

            if (fileName.equals("")) {
                try {
                    InputStream inputStream = fragment.getContext().openFileInput(fileName);

                    if (inputStream != null) {
                        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                        String receiveString = "";
                        StringBuilder stringBuilder = new StringBuilder();

                        while ( (receiveString = bufferedReader.readLine()) != null ) {
                            stringBuilder.append(receiveString).append("\n");
                        }
                        inputStream.close();
                        content = stringBuilder.toString();
                    }
                } catch (IOException e) {
                }

            } else {
                // Reads the whole list file, one name per line; if the read fails, content stays
                // empty.
                File sdcard = new File(fileName);
                StringBuilder text = new StringBuilder();

                try {
                    BufferedReader br = new BufferedReader(new FileReader(sdcard));
                    String line;

                    while ((line = br.readLine()) != null) {
                        text.append(line);
                        text.append('\n');
                    }
                    br.close();
                    content = text.toString();

                } catch (IOException e) {
                }
            }

            // If the file could not be read, content is "" and split yields a single empty name;
            // the chosen sound then plays. ".mp3" is stripped because it is appended again below.
            String[] files = content.split("\n");
            // An index past the last line, for example totalFiles 5 with only three lines, yields
            // "", which keeps the selected sound.
            String asignedFile = randomIndex < files.length ? files[randomIndex] : "";
            asignedFile = asignedFile.replace(".mp3", "");
            if (!asignedFile.equals("")) fragment.selected_Sound  = asignedFile;
        }


        // The "playfromlist" extra tells the service to play, and "file_path" carries the full
        // path.
        Intent serviceIntent = new Intent(fragment.getActivity().getBaseContext(), PlayInBackground.class);
        serviceIntent.putExtra("playfromlist", "playit");
        // If the plain name has no file, the name takes the first suffix when that file exists,
        // and otherwise takes the second suffix without a check. For example, "Dog" with no
        // Dog.mp3 but with Dog_MXKtRW.mp3 becomes Dog_MXKtRW.
        if (fragment.hasSoundFile(fragment.selected_Sound + ".mp3")) {
            fileExist = true;
        }


        if (fileExist == false) {
            if (fragment.hasSoundFile(fragment.selected_Sound + "_MXKtRW.mp3")) {
                fragment.selected_Sound = fragment.selected_Sound + "_MXKtRW";
            } else {
                fragment.selected_Sound = fragment.selected_Sound + "_QZTq4V";
            }
        }

        String fulll_sound_path = fragment.file_location + fragment.selected_Sound + ".mp3";
        serviceIntent.putExtra("file_path", fulll_sound_path);
        fragment.getActivity().startService(serviceIntent);

    }

    public static void startCountdown(DetectionFragment fragment) {
        // Kept in mycounter so onPause() can cancel it.
        fragment.mycounter = new PollTimer(fragment).start();
    }

    /**
     * Drives repeats in sound-file mode: each broadcast whose "changename" extra is "changeit"
     * starts the next play until repeats_total is reached, and then ends the round. With
     * repeats_total 3, the first two broadcasts raise the counter to 2 and 3 and play again, and
     * the third resets the counter to 1 and clears repeating. A missing extra throws inside the
     * try and is ignored.
     */
    private class ChangeNameReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String message = intent.getStringExtra("changename");
                if (message.equals("changeit")) {
                    if (repeats_total > repeats_counter) {
                        repeats_counter = repeats_counter + 1;

                        // With a pause of 0 the next play starts at once; otherwise it starts
                        // after pause seconds, so a pause of 2 gives a 2000 ms timer.
                        if((pause*1000) == 0) {
                            playSoundfromList(DetectionFragment.this);
                        }
                        else{
                            new android.os.CountDownTimer((pause*1000), 500) {
                                public void onTick(long millisUntilFinished) {}

                                public void onFinish() {
                                    try {
                                        playSoundfromList(DetectionFragment.this);
                                    } catch (Exception e) { }
                                }
                            }.start();

                        }

                    } else{
                        repeats_counter = 1;
                        repeating = false;
                    }
                }
            } catch (Exception e) { }

        }
    }

    /**
     * Loads settings, sets up ad, seek bar and gauge, and starts recording one second later. The
     * key is spelled "treshold" here, in onDetach() and in onProgressChanged; all three must match.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // All settings live in the private "myOptions" preferences; each value is applied only if
        // its key exists, so the field defaults hold otherwise.
        prefs = getContext().getSharedPreferences("myOptions", Context.MODE_PRIVATE);


        if (prefs.contains("treshold")) {
            threshold = prefs.getInt("treshold", 85);
        }
        if (prefs.contains("rB1Checked")) {
            rB1Checked = prefs.getBoolean("rB1Checked", true);
        }
        if (prefs.contains("rB2Checked")) {
            rB2Checked = prefs.getBoolean("rB2Checked", false);
        }
        if (prefs.contains("frequency")) {
            Frequency = prefs.getInt("frequency", 0);
        }
        if (prefs.contains("repeats")) {
            repeats_total = prefs.getInt("repeats", 3);
        }
        if (prefs.contains("pause")) {
            pause = prefs.getInt("pause", 2);
        }
        if(prefs.contains("randomsound")){
            random_Sound = prefs.getBoolean("randomsound", false);
        }
        View vRoot =  inflater.inflate(R.layout.fragment1, container, false);

        // The sound files, the list file and the recording made on Q and later all share this
        // directory.
        File rootDir = getContext().getExternalFilesDir(null);
        if (rootDir != null) {
            file_location = rootDir.getAbsolutePath() + "/";
        }
        try {
            if (prefs.contains("selected_Sound")) {
                hasPurchased = true;
            }
        } catch (Exception e) {
        }
        // The banner is looked up once and kept in bannerad for the lifecycle methods.
        if (bannerad == null) {
            bannerad = (AdView) vRoot.findViewById(R.id.adView);
        }

        try {
            if (hasPurchased == true) {
                AdView adView = (AdView) vRoot.findViewById(R.id.adView);
                adView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }

        try {
            if (!hasPurchased) {
                AdRequest adRequest = new AdRequest.Builder().build();
                bannerad.loadAd(adRequest);
                bannerad.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError errorCode) {
                    }

                    @Override
                    public void onAdLoaded() {
                        if (bannerad != null) {
                            bannerad.resume();
                        }
                    }

                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdClicked() {
                    }
                });
            }

        } catch (Exception e) {}


        // A new LevelHolder is made for each view; its tone thread gets a duration only if
        // LevelHolder already created one.
        deciblevel = new LevelHolder();
        if (deciblevel.toneThread != null) {
            deciblevel.toneThread.duration = 30000;
        }

        SeekBar seekBar = (SeekBar)vRoot.findViewById(R.id.seekBarDetection);
        // The seek bar starts at the stored threshold and reports its changes to
        // onProgressChanged().
        seekBar.setProgress(threshold);
        seekBar.setOnSeekBarChangeListener(this);
        gauge = ( de.nitri.gauge.Gauge)vRoot.findViewById(R.id.gauge);
        textView1 = (TextView) vRoot.findViewById(R.id.textViewTreshold);
        textView1.setText("Sensitivity Threshold - " + threshold + " dB");

        recorder = new MediaRecorder();

        // From Android Q on, the recording goes to noiserec.mp3 in the files directory; earlier
        // versions write to /dev/null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            output = file_location + "noiserec.mp3";
        } else {
            output = "/dev/null"; // pre-Q
        }

        // The first recording starts here, because onResume() skips startRecording on its first
        // call. The recording flag stops a second start if onResume() already started one, and
        // stop_repeats stops it once onPause() has paused the screen.
        new android.os.CountDownTimer(1000, 500) { //Start recording shortly after the view is created.
            public void onTick(long millisUntilFinished) {


            }

            public void onFinish() {
                try {
                    if (!recording && !stop_repeats) {
                        startRecording();
                    }

                } catch (Exception e) {
                }
            }
        }.start();

        return vRoot;
    }

    /**
     * Looks for the name under file_location, so the name must include its extension.
     */
    public boolean hasSoundFile(String name) {
        File existFile = new File(file_location + name);

        if (!existFile.exists()) {
            return false;
        }

        else{
            return true;
        }
    }

    /**
     * Releases the banner when it was loaded; onDetach() does the same after saving the threshold.
     */
    @Override public void onDestroy() {
        super.onDestroy();

        if (!hasPurchased) {
            try {
                if (bannerad != null) {
                    bannerad.destroy();
                }
            } catch (Exception e) { }
        }
    }
    @Override public void onDetach() {
        super.onDetach();
        try {
            // Saves the threshold once more on detach, although onProgressChanged() already saves
            // each change.
            prefs.edit().putInt("treshold", threshold).apply();

            if (!hasPurchased) {
                if (bannerad != null) {
                    bannerad.destroy();
                }
            }
        } catch (Exception e) { }
    }
    /**
     * Stops recording, blocks further tone repeats, cancels the delay counter, unregisters the
     * "changename" receiver that onResume() registers, tells the service to stop the sound and
     * stops the tone.
     */
    @Override public void onPause() {
        super.onPause();
        try {
            stopRecording();
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(change_receiver);

            // Blocks scheduleRepeat's timer, PauseTimer and the startup timer from starting
            // anything after the pause; repeating keeps its value until onResume() clears it.
            stop_repeats = true;
            if (mycounter != null) {
                mycounter.cancel();
                mycounter = null;
            }

            Intent serviceIntent = new Intent(getActivity().getBaseContext(), PlayInBackground.class);
            serviceIntent.putExtra("stopsong", "stopit");
            getActivity().startService(serviceIntent);
            deciblevel.stop();

            if (!hasPurchased) {
                if (bannerad != null) {
                    bannerad.pause();
                }
            }
        } catch (Exception e) { }
    }
    @Override public void onResume() {
        super.onResume();
        try {
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(change_receiver, new IntentFilter("changename"));
            // Clears any round a pause left unfinished, so the next detection can start a new one.
            repeating = false;
            stop_repeats = false;
            // Because stopRecording() in onPause() released the old recorder, startRecording()
            // builds a new one on each later resume.
            if (first_time == false) {
                startRecording();

            }
            else{
                first_time = false;
            }
            if (!hasPurchased) {
                if (bannerad != null) {
                    bannerad.resume();
                }
            }
        } catch (Exception e) { }

    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
    }



    /**
     * Builds a recorder if stopRecording() left none, configures it, starts it and starts the
     * level polling.
     */
    public void startRecording() {

        if (recorder == null) {
            recorder = new MediaRecorder();
        }
        try {
            // The setters run in the order MediaRecorder requires: source, output format, encoder
            // and its settings, output file, then prepare() and start(). Calling them out of that
            // order throws IllegalStateException.
            recorder.setAudioSource(MediaRecorder.AudioSource.VOICE_RECOGNITION);

            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setAudioEncodingBitRate(128000);
            recorder.setAudioSamplingRate(44100);
            recorder.setAudioChannels(1);
            recorder.setOutputFile(output);

            try {
                recorder.prepare();
                recorder.start();
                // Must be true before the first NoiseLevelTimer finishes, or that timer would not
                // reschedule itself.
                recording = true;

                new NoiseLevelTimer(this).start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) { }

        // DeleteFileTimer starts even when prepare() or start() failed.
        new DeleteFileTimer(this).start();
    }


    /**
     * Plays one tone in tone mode and chains the remaining repeats. The frequency goes into
     * LevelHolder and into any existing ToneThread; if no ToneThread exists, a new one is created
     * with that frequency and started.
     */
    public void scheduleRepeat() {
        try {
            double frequency = Frequency;
            LevelHolder holder = deciblevel;
            holder.frequency = frequency;
            ToneThread toneThread = holder.toneThread;
            if (toneThread != null) {
                toneThread.frequency = frequency;
            }
            if (toneThread == null) {
                ToneThread newThread = new ToneThread();
                holder.toneThread = newThread;
                newThread.frequency = holder.frequency;
                newThread.start();
            }

            // After 3 seconds the tone stops. The round ends when repeats_counter equals
            // repeats_total; otherwise the counter rises, and the next tone starts at once for a
            // pause of 0, or through PauseTimer after pause seconds. For example, repeats_total 3
            // with pause 2 gives tone, a 2 s gap, tone, a 2 s gap, tone, and then repeating is
            // cleared.
            new android.os.CountDownTimer(3000, 1000) {
                public void onTick(long millisUntilFinished) {


                }

                public void onFinish() {
                    try {
                        deciblevel.stop();
                        if (repeats_total == repeats_counter) {
                            repeating = false;
                        } else {
                            // When stop_repeats is set, no further tone starts, and repeating
                            // stays true until onResume() clears it.
                            if (!stop_repeats) {
                                repeats_counter = repeats_counter + 1;

                                if ((pause * 1000) == 0) {
                                    if (!stop_repeats) {
                                        scheduleRepeat();
                                    }
                                } else {
                                    if (!stop_repeats) {
                                        new PauseTimer(DetectionFragment.this,pause * 1000).start();
                                    }
                                }
                            }

                        }
                    } catch (Exception e) { }

                } }.start();
        } catch (Exception e) { }
    }
    public void stopRecording() {
        try {
            if (recorder != null) {
                // Cleared first so NoiseLevelTimer stops rescheduling even if stop() throws; a
                // failed stop still resets and releases the recorder.
                recording = false;
                try { recorder.stop(); } catch (Exception e) { }      // stop recording
                // reset() and then release() free the recorder; setting it to null makes the next
                // startRecording() create a fresh one and makes NoiseLevelTimer skip its reading.
                recorder.reset();   // set state to idle
                recorder.release();
                recorder = null;
            }
        } catch (Exception e) { }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        threshold = progress;
        textView1.setText("Sensitivity Threshold - " + threshold + " dB");
        // Saved on every change, so the value survives without waiting for onDetach().
        prefs.edit().putInt("treshold", threshold).apply();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }



}
