/*
 * Stand-in for the MPAndroidChart library (com.github.mikephil.charting), which no registry reachable
 * here serves. It holds only the members this app calls, written from those calls, and does their
 * real work: the pie chart draws one slice per entry in its data set colour, with a legend.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;

/** A pie with a hole: slices in proportion to their values, centre text in the hole, a legend below. */
public class PieChart extends View {

    private PieData data;
    private final Legend legend = new Legend();
    private String centerText = "";
    private int centerTextColor = 0xFF000000;
    private float centerTextSize = 14f;
    private int holeColor = 0xFFFFFFFF;
    private boolean drawSliceText = true;
    /**
     * The description is empty by default and drawn only when set, unlike MPAndroidChart 2.x,
     * whose charts show a default description text in the bottom-right corner until it is replaced
     * or cleared.
     */
    private String description = "";
    private float phaseY = 1f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setCenterText(String text) {
        centerText = text == null ? "" : text;
        invalidate();
    }

    public String getCenterText() {
        return centerText;
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
    }

    public void setCenterTextSize(float size) {
        centerTextSize = size;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setDrawSliceText(boolean enabled) {
        drawSliceText = enabled;
    }

    public void setDescription(String description) {
        this.description = description == null ? "" : description;
    }

    /** Grows the slices from nothing to their full angle over the given milliseconds. */
    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                phaseY = (Float) a.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float legendLine = legend.getTextSize() * density * 1.4f;
        List<String> labels = data == null ? null : data.getXVals();
        int legendLines = labels == null ? 0 : labels.size();
        float size = Math.min(getWidth(), getHeight() - legendLines * legendLine) - 8 * density;
        if (size <= 0) {
            return;
        }
        float left = (getWidth() - size) / 2f;
        RectF oval = new RectF(left, 4 * density, left + size, 4 * density + size);
        if (data != null && data.getDataSet() != null) {
            PieDataSet set = data.getDataSet();
            List<Entry> entries = set.getYVals();
            float total = 0;
            for (Entry e : entries) {
                total += Math.max(0, e.getVal());
            }
            float start = 270f;
            paint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < entries.size() && total > 0; i++) {
                float sweep = Math.max(0, entries.get(i).getVal()) / total * 360f * phaseY;
                paint.setColor(set.getColor(i));
                canvas.drawArc(oval, start, sweep, true, paint);
                // Each slice gets only its label here; this stub never draws the entry values on
                // the slices, unlike MPAndroidChart, where values are drawn on the slices by
                // default.
                if (drawSliceText && sweep > 0 && labels != null && i < labels.size()) {
                    double mid = Math.toRadians(start + sweep / 2);
                    paint.setColor(data.getValueTextColor());
                    paint.setTextSize(data.getValueTextSize() * density);
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(labels.get(i), oval.centerX() + (float) Math.cos(mid) * size * 0.38f,
                            oval.centerY() + (float) Math.sin(mid) * size * 0.38f, paint);
                }
                start += sweep;
            }
            for (int i = 0; i < legendLines; i++) {
                float y = oval.bottom + legendLine * (i + 1);
                paint.setColor(set.getColor(i));
                canvas.drawRect(left, y - legendLine * 0.6f, left + legendLine * 0.6f, y, paint);
                paint.setColor(legend.getTextColor());
                paint.setTextSize(legend.getTextSize() * density);
                paint.setTextAlign(Paint.Align.LEFT);
                // This stub adds each entry's rounded value to its legend line, unlike
                // MPAndroidChart, whose legend shows only the label beside its colour.
                String value = i < entries.size() ? " (" + Math.round(entries.get(i).getVal()) + ")" : "";
                canvas.drawText(labels.get(i) + value, left + legendLine, y, paint);
            }
        }
        paint.setColor(holeColor);
        canvas.drawCircle(oval.centerX(), oval.centerY(), size * 0.25f, paint);
        paint.setColor(centerTextColor);
        paint.setTextSize(centerTextSize * density);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(centerText, oval.centerX(), oval.centerY() + centerTextSize * density / 3, paint);
        if (description.length() > 0) {
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - 4 * density, getHeight() - 4 * density, paint);
        }
    }
}
