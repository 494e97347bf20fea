package androidx.fragment.app;

import android.app.FragmentManager;

/** Stand-in for the androidx fragment manager: it wraps the platform's. */
public class x_2 {
    public final FragmentManager manager;

    public x_2(FragmentManager manager) {
        this.manager = manager;
    }
}
