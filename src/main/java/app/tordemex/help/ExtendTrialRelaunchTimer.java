/*
 * Counts down 500 ms with idle 100 ms ticks, then starts MainActivity from the listener's
 * activity. ExtendTrialDialogListener starts it just before removing the task on error 9.
 */
package app.tordemex.help;

import android.content.Intent;
import android.os.CountDownTimer;

import com.vanasoft.tordemex.MainActivity;

public final class ExtendTrialRelaunchTimer extends CountDownTimer {
  public final ExtendTrialDialogListener listener;

  public ExtendTrialRelaunchTimer(ExtendTrialDialogListener listener) {
    super(500, 100);
    this.listener = listener;
  }

  @Override
  public void onTick(long millisUntilFinished) {
    // no action on each interval
  }

  @Override
  public void onFinish() {
    Intent intent = new Intent(listener.activity, MainActivity.class);
    listener.activity.startActivity(intent);
  }
}
