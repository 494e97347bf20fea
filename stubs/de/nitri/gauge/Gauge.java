package de.nitri.gauge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the gauge library's view: a dial from 0 to 100 whose needle and number show its
 * value.
 */
public class Gauge extends View {
    /** The value shown. */
    public float value;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Gauge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Clamps to a fixed 0 to 100 range and always labels dB, where the library's gauge takes
        // its range and texts from settings.
        float shown = Math.max(0, Math.min(100, value));
        float cx = getWidth() / 2f, cy = getHeight() * 0.6f;
        float r = Math.min(getWidth() / 2f, cy) * 0.9f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(r / 10);
        paint.setColor(0xff607d8b);
        canvas.drawArc(new RectF(cx - r, cy - r, cx + r, cy + r), 180, 180, false, paint);
        double angle = Math.PI * (1 - shown / 100);
        paint.setColor(0xffff5722);
        canvas.drawLine(cx, cy, cx + (float) (r * Math.cos(angle)), cy - (float) (r * Math.sin(angle)), paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xffffffff);
        paint.setTextSize(r / 4);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText((int) shown + " dB", cx, cy + r / 3, paint);
    }
}
