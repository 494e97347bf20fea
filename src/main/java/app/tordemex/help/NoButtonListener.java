/*
 * Dismisses the dialog when clicked; SoundFragment attaches it to the No button of the delete
 * confirmation.
 */
package app.tordemex.help;

import android.content.DialogInterface;

public class NoButtonListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
