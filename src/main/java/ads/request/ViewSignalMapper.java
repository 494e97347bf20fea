/*
 * Async transform that ignores its input and immediately yields view signals built from the stored
 * renderer source, view and config.
 */
package ads.request;

import android.view.View;

public final class ViewSignalMapper implements AsyncTransform {
    public final RendererComponent renderer;
    public final View view;
    public final SignalConfig signals;

    public ViewSignalMapper(RendererComponent renderer, View view, SignalConfig signals) {
        this.renderer = renderer;
        this.view = view;
        this.signals = signals;
    }

    @Override
    public final FutureResult apply(Object input) {
        // The future is already complete.
        return FutureUtils.immediate(ViewSignals.create(renderer.source, view, signals));
    }
}
