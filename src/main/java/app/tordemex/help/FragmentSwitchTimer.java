/*
 * Half a second after construction, replaces whatever R.id.content shows with a new
 * SoundSettingsFragment and commits through the fragment manager taken when the timer was built.
 * The owner must still be attached at construction, because its activity supplies that manager.
 */
package app.tordemex.help;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.CountDownTimer;

import com.vanasoft.tordemex.R;

public final class FragmentSwitchTimer
    extends CountDownTimer
{
    public final SoundSettingsFragment owner;
    /** Taken at the start, since the removed owner has no activity by the finish. */
    public final FragmentManager manager;

    public void onTick(
        long msLeft)
    {
    }

    public void onFinish()
    {
        try
        {
            Fragment frag = null;
            try
            {
                // A failed instantiation is only logged.
                frag = SoundSettingsFragment.class.newInstance();
            } catch (Exception e1)
            {
                e1.printStackTrace();
            }

            FragmentTransaction fragmentTransaction =
                manager.beginTransaction();

            fragmentTransaction.replace(
                R.id.content, frag);
            fragmentTransaction.commit();
        } catch (Exception e) { }
    }
    
    public FragmentSwitchTimer(
        SoundSettingsFragment owner)
    {
        super(500, 100);
        this.owner = owner;
        this.manager = owner.getActivity().getFragmentManager();
    }
}
