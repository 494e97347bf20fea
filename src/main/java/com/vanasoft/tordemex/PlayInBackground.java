/*
 * Plays one sound file at a time through the single player field. A start command is checked for
 * the stop request first and the play request second, so an intent carrying both stops and then
 * plays. play releases any earlier player before making a new one, and a finished or failed play
 * releases it too, leaving player null whenever nothing plays.
 */
package com.vanasoft.tordemex;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Plays a sound file in the background. "playfromlist" = "playit" plays "file_path" after
 * stopping what plays; "stopsong" = "stopit" stops. A file played to its end sends the app-local
 * broadcast "changename" with "changename" = "changeit".
 */
public class PlayInBackground extends Service {
    public MediaPlayer player;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if ("stopit".equals(intent.getStringExtra("stopsong"))) stopPlaying();
            if ("playit".equals(intent.getStringExtra("playfromlist"))) play(intent.getStringExtra("file_path"));
        }
        // A killed service is not recreated with a null intent; the null check above still guards
        // the call.
        return START_NOT_STICKY;
    }

    public void play(String path) {
        stopPlaying();
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            // Runs only when the file plays to its end; the player is released before the
            // broadcast is sent.
            player.setOnCompletionListener(finished -> {
                stopPlaying();
                Intent intent = new Intent("changename");
                intent.putExtra("changename", "changeit");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            });
            player.prepare();
            player.start();
        } catch (Exception e) {
            stopPlaying();
        }
    }

    public void stopPlaying() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onDestroy() {
        stopPlaying();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
