/*
 * Shows sound names using the list_lightgray_text row layout, then sets each row's
 * android.R.id.text1 to white. The layout must contain that TextView, or getView throws a
 * NullPointerException.
 */
package app.tordemex.help;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.vanasoft.tordemex.R;

import java.util.List;

public final class SoundListAdapter extends ArrayAdapter<String> {
  public SoundListAdapter(Context context, List<String> soundList) {
    super(context, R.layout.list_lightgray_text, soundList);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = super.getView(position, convertView, parent);
    ((TextView) view.findViewById(android.R.id.text1)).setTextColor(Color.WHITE);
    return view;
  }
}
