/*
 * Click listener that dismisses the snackbar passed to its constructor, whichever view it is
 * attached to.
 */
package app.tordemex.help;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

public final class SnackbarDismissListener implements View.OnClickListener
{
    public final Snackbar snackbar;
    
    public SnackbarDismissListener(
        Snackbar snackbar)
    {
        this.snackbar = snackbar;
    }
    
    public void onClick(
        View v)
    {
        this.snackbar.dismiss();
    }
}
