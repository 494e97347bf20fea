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
    /** A long showing, 2750 ms; other durations are in ms. */
    public static final int LENGTH_LONG = 0;
    /** The bar; its child 0 is the SnackbarContentLayout. */
    private final FrameLayout view;
    private int duration;
    private final ViewGroup parent;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Snackbar(ViewGroup parent, CharSequence text, int duration) {
        this.parent = parent;
        this.duration = duration;
        view = new FrameLayout(parent.getContext());
        view.setBackgroundColor(0xff323232);
        SnackbarContentLayout content = new SnackbarContentLayout(parent.getContext());
        content.getMessageView().setText(text);
        view.addView(content);
    }

    /** Makes a bar for the window that holds the view. */
    public static Snackbar make(View view, CharSequence text, int duration) {
        ViewGroup parent = null;
        View v = view;
        while (v != null) {
            if (v instanceof ViewGroup) parent = (ViewGroup) v;
            if (v.getId() == android.R.id.content) break;
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return new Snackbar(parent, text, duration);
    }

    public View getView() {
        return view;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /** Sets the action button's text and what it does. */
    public Snackbar setAction(CharSequence text, View.OnClickListener listener) {
        android.widget.Button action = ((SnackbarContentLayout) view.getChildAt(0)).getActionView();
        action.setText(text);
        action.setOnClickListener(listener);
        action.setVisibility(View.VISIBLE);
        return this;
    }

    /** Shows the bar, and takes it away after its duration. */
    public void show() {
        parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        handler.postDelayed(this::dismiss, duration == LENGTH_LONG ? 2750 : duration);
    }

    /** Takes the bar away. */
    public void dismiss() {
        handler.removeCallbacksAndMessages(null);
        if (view.getParent() != null) parent.removeView(view);
    }
}
