package ads.request;

import android.view.View;

/** The signals of a view for a source, under a config. */
public final class ViewSignals {
    public final Object source;
    public final View view;
    public final SignalConfig config;

    private ViewSignals(Object source, View view, SignalConfig config) {
        this.source = source;
        this.view = view;
        this.config = config;
    }

    public static ViewSignals create(Object source, View view, SignalConfig config) {
        return new ViewSignals(source, view, config);
    }
}
