/*
 * Custom view that draws the bars of ProductDetailsActivity.instance, fetched anew each frame.
 * onDraw fits as many candles as the width allows and picks the visible window from the static
 * offset. It scales the top 68% to the window's high and low and the lower pane to the chosen
 * indicator's range. onTouchEvent turns horizontal drags into whole-candle changes of offset and
 * redraws.
 */
package com.rh.app.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.rh.app.activity.ProductDetailsActivity;
import com.rh.app.util.PriceFormatter;

import java.util.List;

/**
 * Candle chart of ProductDetailsActivity.instance.getBars() with the MA5/10/20 lines above and one
 * indicator pane below. The newest bar is at the right; dragging right shows older bars, and
 * reaching the oldest loaded bar asks the screen for more.
 */
public class Chart extends View {
    /** Period length in minutes; a tick this far from the last bar's start opens a new bar. */
    public static int periodMinutes = 1;
    /** Set when a bar was appended, so a scrolled view keeps showing the same bars. */
    public static boolean barAppended;
    /** Lower pane: 1 VOL, 2 MACD, 3 KDJ, 4 RSI, 5 WR. */
    public static int indicator = 1;
    /**
     * Number of newest bars hidden to the right, where 0 puts the latest bar at the right edge.
     * Being static, it is shared by every Chart.
     */
    private static int offset;

    private static final int RISE = 0xFFE53935, FALL = 0xFF43A047;
    private static final int[] LINE_COLORS = { Color.WHITE, Color.YELLOW, Color.MAGENTA };
    private static final String[] NAMES = { "VOL", "MACD(12,26,9)", "KDJ(9,3,3)", "RSI(6)", "WR(10)" };
    /**
     * Value keys for each lower pane, indexed by indicator - 1 and numbered as in value(). For VOL
     * and MACD the first key is drawn as bars from zero and the rest as lines.
     */
    private static final int[][] PANE_KEYS = { { 3 }, { 4, 5, 6 }, { 7, 8, 9 }, { 10 }, { 11 } };

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float candleWidth;
    private int digits;
    private Handler handler;
    private float lastX;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Candles are 8 dp wide, and scrolling and window size both count in this unit.
        candleWidth = 8 * density;
        paint.setTextSize(10 * density);
    }

    /** Back to the newest bars, for a new period. */
    public static void reset() {
        offset = 0;
        barAppended = false;
    }

    public void setDigits(int digits) {
        this.digits = digits;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    private static List bars() {
        ProductDetailsActivity activity = ProductDetailsActivity.instance;
        return activity == null ? null : activity.getBars();
    }

    private static double value(Bar bar, int key) {
        switch (key) {
        case 0: return bar.ma5;
        case 1: return bar.ma10;
        case 2: return bar.ma20;
        case 3: return bar.getVolume();
        case 4: return bar.macd;
        case 5: return bar.dif;
        case 6: return bar.dea;
        case 7: return bar.k;
        case 8: return bar.d;
        case 9: return bar.j;
        case 10: return bar.rsi;
        default: return bar.wr;
        }
    }

    private float x(int i, int end) {
        // Centre of bar i when bar end-1 sits in the rightmost slot, for example width 800,
        // candleWidth 16, end 100, i 99 gives 800 - 0.5*16 = 792.
        return getWidth() - (end - i - 0.5f) * candleWidth;
    }

    private static float y(double v, double lo, double hi, float top, float bottom) {
        // Maps v linearly so lo lands on bottom and hi on top; a flat range divides by 1, which
        // avoids dividing by zero.
        return (float) (bottom - (v - lo) * (bottom - top) / (hi > lo ? hi - lo : 1));
    }

    private void drawLine(Canvas canvas, List bars, int start, int end, int key, double lo,
            double hi, float top, float bottom) {
        for (int i = start + 1; i < end; i++) {
            double prevValue = value((Bar) bars.get(i - 1), key), currentValue = value((Bar) bars.get(i), key);
            // Zero is read as "not yet computed", so a segment is drawn only where both ends are
            // nonzero, skipping early bars whose averages were never filled.
            if (prevValue != 0 && currentValue != 0) {
                canvas.drawLine(x(i - 1, end), y(prevValue, lo, hi, top, bottom), x(i, end),
                        y(currentValue, lo, hi, top, bottom), paint);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        List bars = bars();
        if (bars == null || bars.isEmpty()) {
            return;
        }
        if (barAppended) {
            barAppended = false;
            // While scrolled back, a new bar raises offset by one so the same bars stay in view;
            // at offset 0 the view simply follows the newest bar.
            if (offset > 0) {
                offset++;
            }
        }
        int count = (int) (getWidth() / candleWidth);
        // Clamps offset so the window never runs past the oldest bar, for example 200 bars with 50
        // fitting allows offset 150 at most, giving end 50 and start 0.
        offset = Math.min(offset, Math.max(0, bars.size() - count));
        int end = bars.size() - offset, start = Math.max(0, end - count);
        // The price area runs from 1.5 text lines down to 68% of the height, leaving the top line
        // for the MA labels.
        float textSize = paint.getTextSize(), top = textSize * 1.5f, bottom = getHeight() * 0.68f;
        double hi = -Double.MAX_VALUE, lo = Double.MAX_VALUE;
        for (int i = start; i < end; i++) {
            Bar bar = (Bar) bars.get(i);
            hi = Math.max(hi, bar.getHigh());
            lo = Math.min(lo, bar.getLow());
        }
        paint.setStrokeWidth(1);
        for (int i = start; i < end; i++) {
            Bar bar = (Bar) bars.get(i);
            float x = x(i, end), openY = y(bar.getOpen(), lo, hi, top, bottom);
            float closeY = y(bar.getClose(), lo, hi, top, bottom);
            // A close below the open is a fall, and an equal close counts as a rise.
            paint.setColor(bar.getClose() < bar.getOpen() ? FALL : RISE);
            canvas.drawLine(x, y(bar.getHigh(), lo, hi, top, bottom), x, y(bar.getLow(), lo, hi, top, bottom), paint);
            // The +1 keeps a candle whose open equals its close visible as a one-pixel body.
            canvas.drawRect(x - candleWidth * 0.4f, Math.min(openY, closeY), x + candleWidth * 0.4f, Math.max(openY, closeY) + 1, paint);
        }
        Bar last = (Bar) bars.get(end - 1);
        float labelX = 0;
        for (int key = 0; key < 3; key++) {
            paint.setColor(LINE_COLORS[key]);
            drawLine(canvas, bars, start, end, key, lo, hi, top, bottom);
            // Key 0 is labelled MA5, and keys 1 and 2 become 10 and 20 through key*10. Values come
            // from the newest visible bar, and labels are laid left to right by measured width.
            String label = "MA" + (key == 0 ? 5 : key * 10) + ":" + PriceFormatter.format(value(last, key), digits) + "  ";
            canvas.drawText(label, labelX, textSize, paint);
            labelX += paint.measureText(label);
        }
        paint.setColor(Color.LTGRAY);
        canvas.drawText(PriceFormatter.format(hi, digits), 0, top + textSize, paint);
        canvas.drawText(PriceFormatter.format(lo, digits), 0, bottom, paint);

        int[] keys = PANE_KEYS[indicator - 1];
        boolean histogram = indicator <= 2;
        float paneTop = getHeight() * 0.72f + textSize * 1.5f, paneBottom = getHeight() - 1;
        // Histogram panes start their range at 0, so the zero baseline is always inside the pane.
        double pHi = histogram ? 0 : -Double.MAX_VALUE, pLo = histogram ? 0 : Double.MAX_VALUE;
        for (int i = start; i < end; i++) {
            for (int key : keys) {
                double v = value((Bar) bars.get(i), key);
                pHi = Math.max(pHi, v);
                pLo = Math.min(pLo, v);
            }
        }
        canvas.drawText(NAMES[indicator - 1], 0, getHeight() * 0.72f + textSize, paint);
        canvas.drawLine(0, paneTop, getWidth(), paneTop, paint);
        for (int k = 0; k < keys.length; k++) {
            if (k == 0 && histogram) {
                float zero = y(0, pLo, pHi, paneTop, paneBottom);
                for (int i = start; i < end; i++) {
                    Bar bar = (Bar) bars.get(i);
                    double v = value(bar, keys[0]);
                    // Volume bars take their candle's colour, while MACD bars are coloured by
                    // sign.
                    paint.setColor((indicator == 1 ? bar.getClose() < bar.getOpen() : v < 0) ? FALL : RISE);
                    float x = x(i, end), halfWidth = indicator == 1 ? candleWidth * 0.4f : 1;
                    float yv = y(v, pLo, pHi, paneTop, paneBottom);
                    canvas.drawRect(x - halfWidth, Math.min(zero, yv), x + halfWidth, Math.max(zero, yv) + 1, paint);
                }
            } else {
                // In histogram panes the line keys shift down one colour slot, so MACD's DIF and
                // DEA use white and yellow.
                paint.setColor(LINE_COLORS[histogram ? k - 1 : k]);
                drawLine(canvas, bars, start, end, keys[k], pLo, pHi, paneTop, paneBottom);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            List bars = bars();
            // Only whole candles of movement count; lastX advances by the distance used, so
            // leftover pixels carry into the next move event.
            int shift = (int) ((event.getX() - lastX) / candleWidth);
            if (bars == null || bars.isEmpty() || shift == 0) {
                return true;
            }
            lastX += shift * candleWidth;
            int max = Math.max(0, bars.size() - (int) (getWidth() / candleWidth));
            // Dragging right (positive shift) reveals older bars, and offset stays within 0..max.
            offset = Math.max(0, Math.min(max, offset + shift));
            // Hitting the oldest loaded bar while dragging right asks the screen for more bars
            // unless a load is already running.
            if (offset == max && shift > 0 && !ProductDetailsActivity.loading) {
                ProductDetailsActivity.instance.startLoading();
            }
            invalidate();
        }
        // Returns true for every event so the view keeps receiving the rest of the gesture.
        return true;
    }
}
