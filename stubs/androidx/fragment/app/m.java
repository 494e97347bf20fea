package androidx.fragment.app;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the androidx fragment base, under the names the app calls. The platform's own
 * android.app.Fragment does the work and hands each lifecycle call on to the short name.
 */
public class m extends Fragment {
    /** Set by a lifecycle method that does not call super. */
    public boolean H;

    public View C(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void A(Context context) {
        H = true;
    }

    public void J() {
        H = true;
    }

    public void I() {
        H = true;
    }

    public void D() {
        H = true;
    }

    public void F() {
        H = true;
    }

    public void z(int requestCode, int resultCode, Intent data) {
    }

    public Context l() {
        return getContext();
    }

    public FragmentActivity g() {
        return (FragmentActivity) getActivity();
    }

    public Resources u() {
        return getResources();
    }

    public void b0(Intent intent) {
        startActivity(intent);
    }

    public void c0(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return C(inflater, container, savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        A(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        J();
    }

    @Override
    public void onPause() {
        super.onPause();
        I();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        D();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        F();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        z(requestCode, resultCode, data);
    }
}
