/*
 * Runs a one-second countdown; when it finishes, recording starts if the owner isn't repeating,
 * otherwise the owner's countdown restarts, unless stop_repeats is set.
 */
package app.tordemex.help;

import android.os.CountDownTimer;

public final class PollTimer extends CountDownTimer {

	public void onFinish() {
		try {
			if (!owner.repeating) {
				if (!owner.stop_repeats) owner.startRecording();
			}
			else
			if (!owner.stop_repeats) DetectionFragment.startCountdown (owner);
		}
		catch (Exception e) {
		}
	}

	public PollTimer(DetectionFragment detectionFragment) {
		super(1000, 200);
		this.owner = detectionFragment;
	}

	public void onTick(long leftTimeInMilliseconds) {
	}

	public final DetectionFragment owner;

}
