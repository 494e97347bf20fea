package androidx.fragment.app;

import android.app.FragmentTransaction;

/** Stand-in for the androidx back stack record: a platform transaction underneath. */
public class a_2 extends f0_2 {
    public final FragmentTransaction transaction;

    public a_2(x_2 manager) {
        transaction = manager.manager.beginTransaction();
    }

    @Override
    public f0_2 e(int containerId, m fragment) {
        transaction.replace(containerId, fragment);
        return this;
    }

    @Override
    public f0_2 h(m fragment) {
        transaction.remove(fragment);
        return this;
    }

    @Override
    public int c() {
        return transaction.commit();
    }
}
