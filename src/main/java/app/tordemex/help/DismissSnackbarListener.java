/*
 * Click listener that dismisses the snackbar passed to its constructor; the fragment uses it as a
 * snackbar's "OK" action, so tapping closes it.
 */
package app.tordemex.help;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

public final class DismissSnackbarListener implements View.OnClickListener {
    public final Snackbar snackbar;

    public DismissSnackbarListener(Snackbar snackbar) {
        this.snackbar = snackbar;
    }

    @Override
    public final void onClick(View view) {
        snackbar.dismiss();
    }
}
