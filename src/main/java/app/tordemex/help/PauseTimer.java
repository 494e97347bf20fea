package app.tordemex.help;

import android.os.CountDownTimer;

// Waits for the configured pause, then runs the next repeat unless repeats were stopped
public final class PauseTimer extends CountDownTimer
{
    public final DetectionFragment owner;

    public void onTick(
        long msLeft)
    {
    }

    public void onFinish()
    {
        try
        {
            // Checked again at finish because onPause() may have set stop_repeats during the wait.
            if (!this.owner.stop_repeats)
            {
                owner.scheduleRepeat();
            }
        } catch (Exception e) { }
    }
    
    public PauseTimer(
        DetectionFragment owner,
        long pause)
    {
        super(pause, 500);
        this.owner = owner;
    }
}
