/*
 * When ten minutes are up, calls MainActivity.startMonitoring, then calls MainActivity.startTimer
 * only if the activity isn't paused. The ticks do nothing, and any exception is dropped.
 */
package app.tordemex.help;

import android.os.CountDownTimer;

import com.vanasoft.tordemex.MainActivity;

public final class PeriodicCheckTimer extends CountDownTimer {
  public final MainActivity activity;

  // 10 minutes, tick every 60 seconds
  public PeriodicCheckTimer(MainActivity activity) {
    super(600000, 60000);
    this.activity = activity;
  }

  @Override
  public void onTick(long millisUntilFinished) {
    // no action on each interval
  }

  @Override
  public void onFinish() {
    try {
      MainActivity.startMonitoring(activity);

      if (!activity.paused) MainActivity.startTimer(activity);

    } catch (Exception ignored) {
    }
  }
}
