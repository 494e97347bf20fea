/*
 * Orders strings by comparing their lowercased forms in the default locale, so letter case alone
 * never decides order.
 */
package app.tordemex.help;

import java.util.Comparator;
import java.util.Locale;

public final class CaseInsensitiveComparator implements Comparator<String> {
    @Override
    public int compare(String s1, String s2) {
        return s1.toLowerCase(Locale.getDefault()).compareTo(s2.toLowerCase(Locale.getDefault()));
    }
}
