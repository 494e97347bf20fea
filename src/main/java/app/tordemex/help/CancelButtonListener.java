/*
 * Dismisses the dialog when any button wired to it is clicked; SoundFragment uses it for the
 * rename prompt's Cancel button.
 */
package app.tordemex.help;

import android.content.DialogInterface;

public class CancelButtonListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog12, int id) {
        dialog12.dismiss();
    }
}
