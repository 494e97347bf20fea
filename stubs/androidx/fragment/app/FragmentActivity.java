package androidx.fragment.app;

import android.app.Activity;

/**
 * Stand-in for the androidx activity base that hosts the fragments; q() gives its fragment
 * manager.
 */
public class FragmentActivity extends Activity {
    public x_2 q() {
        return new x_2(getFragmentManager());
    }
}
