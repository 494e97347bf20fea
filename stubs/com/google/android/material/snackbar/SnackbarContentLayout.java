/*
 * Builds its message and action views in code with fixed padding, where Material's layout inflates
 * them from XML.
 */
package com.google.android.material.snackbar;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vanasoft.tordemex.R;

/** Stand-in for Material's snackbar content: the message and the action button. */
public class SnackbarContentLayout extends LinearLayout {
    private final TextView message;
    private final Button action;

    public SnackbarContentLayout(Context context) {
        super(context);
        setPadding(24, 16, 24, 16);
        message = new TextView(context);
        message.setId(R.id.snackbar_text);
        message.setTextColor(0xffffffff);
        addView(message, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        action = new Button(context);
        action.setVisibility(View.GONE);
        addView(action);
    }

    public TextView getMessageView() {
        return message;
    }

    public Button getActionView() {
        return action;
    }
}
