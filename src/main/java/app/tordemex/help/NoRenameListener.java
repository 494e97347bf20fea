/*
 * Dismisses the dialog when clicked; SoundFragment attaches it to the NO button of the rename
 * confirmation.
 */
package app.tordemex.help;

import android.content.DialogInterface;

public class NoRenameListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog12, int id) {
        dialog12.dismiss();
    }
}
