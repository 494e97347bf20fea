/*
 * After a 2 second countdown, compares the days from activity.firstStartDate to activity.todayDate
 * with activity.threshold. When the days are over the threshold, it stores 10000 as frequency_val.
 * It also writes FirstStart if that key is absent. All errors are swallowed.
 */
package app.tordemex.help;

import android.os.CountDownTimer;

import com.vanasoft.tordemex.MainActivity;

public final class FrequencyCheckTimer extends CountDownTimer {
  public final MainActivity activity;

  // 2 seconds, tick every half second
  public FrequencyCheckTimer(MainActivity activity) {
    super(2000, 500);
    this.activity = activity;
  }

  @Override
  public void onTick(long millisUntilFinished) {
    // no action on each interval
  }

  @Override
  public void onFinish() {
    try {
      boolean isChosen = activity.soundChosen;

      activity.soundChosen = true;
      activity.fallbackDays = MainActivity.daysBetween(activity.firstStartDate,
          activity.todayDate);

      // past the threshold the frequency value is forced
      if (activity.fallbackDays > activity.threshold) {
        // Example: 31 days against a threshold of 30 forces the value, while exactly 30 does not.
        activity.soundChosen = false;
        activity.prefs.edit().putInt("frequency_val",
            10000).apply();
      }

      if (!activity.prefs.contains("FirstStart")) {
        activity.soundChosen = true;
        // commit() writes synchronously, so FirstStart is stored before onFinish goes on.
        activity.prefs.edit().putBoolean("FirstStart", false).commit();
      }
      activity.soundChosen = true;
      activity.soundChosen = isChosen;
    } catch (Exception ignored) {
    }
  }
}
