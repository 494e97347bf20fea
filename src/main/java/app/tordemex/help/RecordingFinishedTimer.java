/*
 * Two seconds after construction, shows a short toast saying the recording finished and explaining
 * how to rename the file, on a light grey background.
 */
package app.tordemex.help;

import android.os.CountDownTimer;
import android.widget.Toast;

public final class RecordingFinishedTimer
    extends CountDownTimer
{
    public final SoundSettingsFragment owner;

    public RecordingFinishedTimer(
        SoundSettingsFragment owner)
    {
        super(2000, 1000);
        this.owner = owner;
    }

    public void onTick(
        long msLeft)
    {
    }

    public void onFinish()
    {
        try
        {
            var toast = Toast.makeText(
                owner.getContext(),
                "Recording Finished. You can rename the file by "+
                    "tap and hold at the file name in the files list.",
                Toast.LENGTH_SHORT);
            try
            {
                // The styling has its own try, so the toast still shows if its view is
                // unavailable.
                toast.getView().setBackgroundColor(0xffcccccc);
            } catch (Exception e) { }

            toast.show();
        } catch (Exception e) { }
    }
}
