/*
 * Robolectric tests of the Help screen, opened by storing startFragment 0 before start. One checks
 * the help text: two strings joined by a blank line, a single image span over the first character
 * sized to the screen width minus 50, and the ad view hidden. The other installs a media store
 * provider and checks that the PDF button starts nothing until the store holds
 * PassiveAmplifier.pdf, then opens that file by its content URI as application/pdf with read
 * permission.
 */
package app.tordemex.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.vanasoft.tordemex.AppTest;
import com.vanasoft.tordemex.MainActivity;
import com.vanasoft.tordemex.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HelpTest extends AppTest {
    private static MainActivity help() {
        // Stored before start so that MainActivity.onCreate opens screen 0.
        prefs().edit().putInt("startFragment", 0).commit();
        return start();
    }

    @Test
    public void helpTextHasTheImageOverItsFirstCharacter() {
        MainActivity activity = help();
        Spanned text = (Spanned) ((TextView) activity.findViewById(R.id.expandableTextView)).getText();
        ImageSpan[] images = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(1, images.length);
        assertEquals(0, text.getSpanStart(images[0]));
        // The span covers exactly the range from 0 to 1, the first character.
        assertEquals(1, text.getSpanEnd(images[0]));
        assertEquals(activity.getString(R.string.help_7) + "\n\n" + activity.getString(R.string.help_5), text.toString());
        int side = ((HelpFragment) screen(activity)).screenWidth - 50;
        // The drawable's width is screenWidth minus 50, for example 1030 on a 1080-pixel screen.
        assertEquals(side, images[0].getDrawable().getIntrinsicWidth());
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
    }

    /** The media store, holding PassiveAmplifier.pdf as file 7. */
    public static class MediaStoreWithPdf extends Provider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only a DISPLAY_NAME LIKE query for that exact name gets a row, with id 7; any other
            // query gets an empty cursor.
            if (selection.equals(MediaStore.Files.FileColumns.DISPLAY_NAME + " LIKE ?")
                    && args[0].equals("PassiveAmplifier.pdf")) cursor.addRow(new Object[] {7L, args[0]});
            return cursor;
        }
    }

    @Test
    public void pdfButtonOpensThePdfOnlyWhenTheMediaStoreHasIt() {
        MainActivity activity = help();
        activity.findViewById(R.id.open_pdf).performClick();
        // With no provider holding the file, nothing is started.
        assertNull(shadowOf(activity).getNextStartedActivity());

        Robolectric.setupContentProvider(MediaStoreWithPdf.class, MediaStore.AUTHORITY);
        activity.findViewById(R.id.open_pdf).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The id 7 from the cursor is appended to the external files URI.
        assertEquals("content://media/external/file/7", open.getDataString());
        assertEquals("application/pdf", open.getType());
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
