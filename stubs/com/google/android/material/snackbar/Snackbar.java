package com.google.android.material.snackbar;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for Material's Snackbar: a bar with a message and an action button, shown at the
 * bottom of the window's content until its duration has passed or it is dismissed.
 */
public class Snackbar {
    /** The bar; its child 0 is the SnackbarContentLayout. */
    public final FrameLayout c;
    /** How long the bar shows, in ms. */
    public int e = 2750;
    private final ViewGroup parent;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Snackbar(ViewGroup parent, CharSequence text) {
        this.parent = parent;
        c = new FrameLayout(parent.getContext());
        c.setBackgroundColor(0xff323232);
        SnackbarContentLayout content = new SnackbarContentLayout(parent.getContext());
        content.getMessageView().setText(text);
        c.addView(content);
    }

    /** Makes a bar for the window that holds the view. */
    public static Snackbar k(View view, CharSequence text) {
        ViewGroup parent = null;
        View v = view;
        while (v != null) {
            if (v instanceof ViewGroup) parent = (ViewGroup) v;
            if (v.getId() == android.R.id.content) break;
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return new Snackbar(parent, text);
    }

    /** Sets what the action button does. */
    public Snackbar l(View.OnClickListener listener) {
        android.widget.Button action = ((SnackbarContentLayout) c.getChildAt(0)).getActionView();
        action.setOnClickListener(listener);
        action.setVisibility(View.VISIBLE);
        return this;
    }

    /** Shows the bar, and takes it away after its duration. */
    public void m() {
        parent.addView(c, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        handler.postDelayed(() -> b(2), e);
    }

    /** Takes the bar away; event 3 is a dismissal by the user. */
    public void b(int event) {
        handler.removeCallbacksAndMessages(null);
        if (c.getParent() != null) parent.removeView(c);
    }
}
