/*
 * Plays the tapped sound. It shows and saves the chosen name, stops playback already in progress,
 * then asks the PlayInBackground service to play the matching mp3 from owner.soundsDir. Any
 * exception is swallowed, so a failure part way leaves the owner's fields partly updated.
 */
package app.tordemex.help;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.vanasoft.tordemex.PlayInBackground;

public final class SoundItemClickListener implements android.widget.AdapterView.OnItemClickListener {
  public final SoundFragment owner;

  public SoundItemClickListener(SoundFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position,
                          long id) {
    try {
      owner.selectedFileNameText.setText(owner.soundList.get(position));
      owner.prefs.edit().putString("selectedSound",
          owner.soundList.get(position)).apply();
      owner.selectedSound = owner.soundList.get(position);

      // A stop request goes to the service only when isPlaying is set; tonePlayer is stopped in
      // every case.
      if (owner.isPlaying) {
        Intent serviceIntent = new Intent(owner.getActivity().getBaseContext(),
            PlayInBackground.class);
        serviceIntent.putExtra("stopsong", "stopit");
        owner.getActivity().startService(serviceIntent);
        owner.isPlaying = false;
      }

      owner.tonePlayer.stop();

      // Any pending stopTimer is cancelled and cleared before the new playback starts.
      if (owner.stopTimer != null) {
        owner.stopTimer
            .cancel();
        owner.stopTimer = null;
      }

      Intent serviceIntent = new Intent(owner.getActivity().getBaseContext(),
          PlayInBackground.class);
      serviceIntent.putExtra("playfromlist", "playit");

      // Example: for "Lion Roar" with no "Lion Roar.mp3", the _MXKtRW name is used if that file
      // exists, and otherwise _QZTq4V is picked without checking. selectedSound keeps the suffix,
      // but the saved preference keeps the plain name.
      if (!owner.fileExists(owner.selectedSound+".mp3")){
        // no plain file: fall back to one of the suffixed file names
        if (owner.fileExists(owner.selectedSound+"_MXKtRW.mp3")){
          owner.selectedSound = owner.selectedSound+"_MXKtRW";
        } else owner.selectedSound = owner.selectedSound+"_QZTq4V";
      }

      serviceIntent.putExtra("file_path",
          owner.soundsDir + owner.selectedSound + ".mp3");

      owner.getActivity().startService(serviceIntent);
      owner.isPlaying = true;
    } catch(Exception ignored) {
    }
  }
}
