package androidx.fragment.app;

/** Stand-in for the androidx fragment transaction. */
public abstract class f0_2 {
    /** Replaces what the container holds with the fragment. */
    public abstract f0_2 e(int containerId, m fragment);

    /** Removes the fragment. */
    public abstract f0_2 h(m fragment);

    /** Commits the transaction. */
    public abstract int c();
}
