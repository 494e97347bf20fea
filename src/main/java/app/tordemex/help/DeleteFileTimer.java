package app.tordemex.help;

import android.os.CountDownTimer;

import java.io.File;

/**
 * After 30 s, recording stops, owner.output is deleted and the countdown restarts, even if the
 * delete fails.
 */
public final class DeleteFileTimer extends CountDownTimer {

	public void onFinish() {
		try {
			owner.stopRecording();
			try {
				File file;
				file = new File(owner.output);
				boolean deleted = file.delete();
			}
			catch (Exception e) {
			}
			DetectionFragment.startCountdown (owner);
		}
		catch (Exception e) {
		}
	}

	public DeleteFileTimer(DetectionFragment detectionFragment) {
		super(30000, 1000);
		this.owner = detectionFragment;
	}

	public void onTick(long leftTimeInMilliseconds) {
	}

	public final DetectionFragment owner;
}
