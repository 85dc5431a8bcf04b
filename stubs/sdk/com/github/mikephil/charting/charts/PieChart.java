// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.charts.PieChart): draws the slices
// of its PieData clockwise from the rotation angle, then the translucent circle, the hole and the
// centre text; entry labels and values when enabled. A tap highlights a slice. It does not rotate
// by drag and does not animate.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

public class PieChart extends View {
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF offsets = new RectF(), oval = new RectF();
    private PieData data;
    private String noDataText = "No chart data available.";
    private CharSequence centerText = "";
    private float centerTextSize = dp(12);
    private int centerTextColor = Color.BLACK;
    private Typeface centerTextTypeface;
    private boolean touchEnabled = true, highlightPerTap = true, usePercentValues, drawSliceText = true;
    private boolean drawCenterText = true, drawHole = true;
    private int holeColor = Color.WHITE, transparentCircleColor = Color.WHITE, transparentCircleAlpha = 100;
    private float holeRadius = 50f, transparentCircleRadius = 55f, rotationAngle = 270f;
    /** The slice drawn pushed out, or -1; and the geometry of the last draw, for taps. */
    private int highlighted = -1;
    private float cx, cy, radius;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    /**
     * The legend and description given out here are never drawn by this stub, whereas
     * MPAndroidChart draws both unless they are disabled.
     */
    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public void setDrawSliceText(boolean enabled) {
        drawSliceText = enabled;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setCenterText(CharSequence text) {
        centerText = text;
    }

    public void setCenterTextSize(float dp) {
        centerTextSize = dp(dp);
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
    }

    public void setCenterTextTypeface(Typeface typeface) {
        centerTextTypeface = typeface;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    /** Extra space around the chart, in dp. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        offsets.set(dp(left), dp(top), dp(right), dp(bottom));
    }

    public void setDragDecelerationFrictionCoef(float coef) {
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    /** In percent of the chart's radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    /** Where the first slice starts, in degrees clockwise from three o'clock. */
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public void setRotationEnabled(boolean enabled) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
    }

    public void setData(PieData data) {
        this.data = data;
        highlighted = -1;
    }

    public PieData getData() {
        return data;
    }

    /** Only clearing (null) is supported. */
    public void highlightValues(Object[] highs) {
        highlighted = -1;
        invalidate();
    }

    private float sum(List<PieEntry> entries) {
        float sum = 0;
        for (PieEntry e : entries) {
            sum += e.getValue();
        }
        return sum;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float l = getPaddingLeft() + offsets.left, t = getPaddingTop() + offsets.top;
        float r = getWidth() - getPaddingRight() - offsets.right, b = getHeight() - getPaddingBottom() - offsets.bottom;
        cx = (l + r) / 2;
        cy = (t + b) / 2;
        paint.setTextAlign(Paint.Align.CENTER);
        if (data == null) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextSize(dp(12));
            paint.setTypeface(null);
            drawLines(canvas, noDataText, cx, cy);
            return;
        }
        PieDataSet set = data.getDataSets().get(0);
        List<PieEntry> entries = set.getEntries();
        float sum = sum(entries), shift = dp(set.getSelectionShift());
        radius = Math.min(r - l, b - t) / 2 - shift;
        if (radius <= 0) {
            return;
        }
        float gap = entries.size() > 1 ? (float) Math.toDegrees(dp(set.getSliceSpace()) / radius) : 0;
        float angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = sum == 0 ? 0 : entries.get(i).getValue() / sum * 360f;
            float rr = radius + (i == highlighted ? shift : 0);
            oval.set(cx - rr, cy - rr, cx + rr, cy + rr);
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle + gap / 2, Math.max(0, sweep - gap), true, paint);
            angle += sweep;
        }
        if (drawHole) {
            paint.setColor(transparentCircleColor);
            paint.setAlpha(transparentCircleAlpha);
            canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100, paint);
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, radius * holeRadius / 100, paint);
        }
        // Entry labels and values sit in the middle of the ring.
        float textRadius = radius * (1 + (drawHole ? holeRadius / 100 : 0)) / 2;
        // Entry labels share the value text's colour, size and typeface here, while MPAndroidChart
        // styles entry labels on their own, in white by default.
        paint.setColor(data.getValueTextColor());
        paint.setTextSize(dp(data.getValueTextSize()));
        paint.setTypeface(data.getValueTypeface());
        angle = rotationAngle;
        for (PieEntry e : entries) {
            float sweep = sum == 0 ? 0 : e.getValue() / sum * 360f;
            String text = drawSliceText && e.getLabel() != null ? e.getLabel() : "";
            if (set.isDrawValuesEnabled()) {
                float v = usePercentValues ? (sum == 0 ? 0 : e.getValue() / sum * 100f) : e.getValue();
                // Without a formatter the raw float is printed with String.valueOf, so 30 shows as
                // 30.0; MPAndroidChart falls back to its own default value formatter instead.
                text += "\n" + (data.getValueFormatter() != null ? data.getValueFormatter().getFormattedValue(v) : String.valueOf(v));
            }
            double mid = Math.toRadians(angle + sweep / 2);
            drawLines(canvas, text.trim(), cx + textRadius * (float) Math.cos(mid), cy + textRadius * (float) Math.sin(mid));
            angle += sweep;
        }
        if (drawCenterText && centerText != null) {
            paint.setColor(centerTextColor);
            paint.setTextSize(centerTextSize);
            paint.setTypeface(centerTextTypeface);
            drawLines(canvas, centerText.toString(), cx, cy);
        }
    }

    /** Draws text line by line, centred on (x, y). */
    private void drawLines(Canvas canvas, String text, float x, float y) {
        if (text.isEmpty()) {
            return;
        }
        String[] lines = text.split("\n");
        float h = paint.getFontSpacing(), top = y - lines.length * h / 2 - paint.ascent();
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], x, top + i * h, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!touchEnabled || data == null) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_UP && highlightPerTap) {
            int i = sliceAt(ev.getX() - cx, ev.getY() - cy);
            highlighted = i == highlighted ? -1 : i;
            invalidate();
        }
        return true;
    }

    /** The slice under the point (dx, dy) from the centre, or -1. */
    private int sliceAt(float dx, float dy) {
        double d = Math.hypot(dx, dy);
        if (d > radius || drawHole && d < radius * holeRadius / 100) {
            return -1;
        }
        float a = (((float) Math.toDegrees(Math.atan2(dy, dx)) - rotationAngle) % 360 + 360) % 360;
        List<PieEntry> entries = data.getDataSets().get(0).getEntries();
        float sum = sum(entries), end = 0;
        for (int i = 0; i < entries.size(); i++) {
            end += sum == 0 ? 0 : entries.get(i).getValue() / sum * 360f;
            if (a < end) {
                return i;
            }
        }
        return -1;
    }
}
