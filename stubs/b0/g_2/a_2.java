package b0.g_2;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/** Stand-in for the androidx resources helper. */
public final class a_2 {
    /** A drawable from the resources, in the theme given. */
    public static Drawable a(Resources resources, int id, Resources.Theme theme) {
        return resources.getDrawable(id, theme);
    }
}
