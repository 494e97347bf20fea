package app.tordemex.help;

import android.os.CountDownTimer;

import androidx.fragment.app.f0_2;

import com.vanasoft.tordemex.R;

/**
 * After 0.5 s, puts a fresh SoundSettingsFragment into R.id.content of the owner's activity.
 */
public final class FragmentSwitchTimer
    extends CountDownTimer
{
    public final SoundSettingsFragment owner;
    /** Taken at the start, since the removed owner has no activity by the finish. */
    public final androidx.fragment.app.x_2 manager;

    public void onTick(
        long msLeft)
    {
    }

    public void onFinish()
    {
        try
        {
            androidx.fragment.app.m frag = null;
            try
            {
                // newInstance needs a public no-argument constructor. If it fails, frag stays
                // null, and the outer catch swallows any later failure.
                frag = (androidx.fragment.app.m)(
                    SoundSettingsFragment.class.newInstance());
            } catch (Exception e1)
            {
                e1.printStackTrace();
            }

            androidx.fragment.app.x_2 man = manager;

            f0_2 fragmentTransaction =
                new androidx.fragment.app.a_2(man);

            fragmentTransaction.e(
                R.id.content, frag);
            fragmentTransaction.c();
        } catch (Exception e) { }
    }
    
    public FragmentSwitchTimer(
        SoundSettingsFragment owner)
    {
        super(500, 100);
        this.owner = owner;
        this.manager = owner.g().q();
    }
}
