/*
 * Clears the stored frequency_val, then restarts MainActivity. A 500 ms timer is started, the task
 * is finished and removed, and the dialog is dismissed; the timer's onFinish launches
 * MainActivity.
 */
package app.tordemex.help;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;

import com.vanasoft.tordemex.MainActivity;

public final class ResetFrequencyDialogListener implements DialogInterface.OnClickListener {
  public final MainActivity activity;

  public ResetFrequencyDialogListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // The removal sits outside the try, so it runs before the restart steps and is not undone if
    // they throw. If the key is absent, no edit is made.
    if (activity.prefs.contains("frequency_val"))
      activity.prefs.edit().remove("frequency_val").apply();

    try {
      CountDownTimer timer = new CountDownTimer(500, 100) {
        @Override
        public void onTick(long millisUntilFinished) {
          // no action on each interval
        }

        @Override
        public void onFinish() {
          Intent intent = new Intent(activity, MainActivity.class);
          activity.startActivity(intent);
        }
      };
      timer.start();

      activity.finishAndRemoveTask();
      dialog.dismiss();
    } catch(Exception ignored) {
    }
  }
}
