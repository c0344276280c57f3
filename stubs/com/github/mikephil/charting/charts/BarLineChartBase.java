// Stand-in renderer for the chart library: keeps its data, axes and settings to be read back, draws
// plain bars and lines (an unset axis end follows the data), and turns a tap into a Highlight.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.ChartHighlighter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<?>> extends View {
    private T data;
    private Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean doubleTapToZoomEnabled = true;
    private boolean highlightPerTapEnabled = true;
    private boolean highlightPerDragEnabled = true;
    private OnChartValueSelectedListener listener;
    private ChartHighlighter<?> highlighter = new ChartHighlighter<>(this);
    private Highlight highlighted;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float band;

    public BarLineChartBase(Context context) {
        super(context);
        Utils.init(context);
        band = Utils.convertDpToPixel(16);
        paint.setTextSize(Utils.convertDpToPixel(9));
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public boolean isDoubleTapToZoomEnabled() {
        return doubleTapToZoomEnabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoomEnabled = enabled;
    }

    // Nothing zooms or animates here.
    public void setPinchZoom(boolean enabled) {
    }

    public boolean isHighlightPerTapEnabled() {
        return highlightPerTapEnabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTapEnabled = enabled;
    }

    public boolean isHighlightPerDragEnabled() {
        return highlightPerDragEnabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        highlightPerDragEnabled = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    public void setHighlighter(ChartHighlighter<?> highlighter) {
        this.highlighter = highlighter;
    }

    public void animateY(int durationMillis) {
    }

    /** A negative data set index clears the highlight. */
    public void highlightValue(float x, int dataSetIndex) {
        Entry e = dataSetIndex < 0 ? null : entryAt(x, dataSetIndex);
        select(e == null ? null : new Highlight(x, e.getY(), dataSetIndex));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && highlightPerTapEnabled && data != null) {
            select(highlighter.getHighlight(event.getX(), event.getY()));
        }
        return true;
    }

    private void select(Highlight h) {
        highlighted = h;
        invalidate();
        if (listener != null) {
            if (h == null) {
                listener.onNothingSelected();
            } else {
                listener.onValueSelected(entryAt(h.getX(), h.getDataSetIndex()), h);
            }
        }
    }

    private Entry entryAt(float x, int dataSetIndex) {
        for (Entry e : data.getDataSets().get(dataSetIndex).getEntries()) {
            if (e.getX() == x) {
                return e;
            }
        }
        return null;
    }

    public float getPixelX(float x) {
        return (x - xMin()) / (xMax() - xMin()) * getWidth();
    }

    public float getPixelY(float y) {
        float bottom = getHeight() - band;
        return bottom - (y - yMin()) / (yMax() - yMin()) * bottom;
    }

    private float xMin() {
        return Float.isNaN(xAxis.getAxisMinimum()) ? extreme(true, false) - 0.5f : xAxis.getAxisMinimum();
    }

    private float xMax() {
        return Float.isNaN(xAxis.getAxisMaximum()) ? extreme(true, true) + 0.5f : xAxis.getAxisMaximum();
    }

    /**
     * Only the left axis sets the y range here, and with no minimum set the range always includes
     * 0. The library instead scales each data set against the axis it depends on.
     */
    private float yMin() {
        return Float.isNaN(axisLeft.getAxisMinimum()) ? Math.min(0, extreme(false, false)) : axisLeft.getAxisMinimum();
    }

    private float yMax() {
        float max = Float.isNaN(axisLeft.getAxisMaximum()) ? extreme(false, true) : axisLeft.getAxisMaximum();
        return max > yMin() ? max : yMin() + 1;
    }

    private float extreme(boolean x, boolean max) {
        float result = Float.NaN;
        for (IDataSet set : data.getDataSets()) {
            for (Entry e : set.getEntries()) {
                float v = x ? e.getX() : e.getY();
                result = Float.isNaN(result) ? v : max ? Math.max(result, v) : Math.min(result, v);
            }
        }
        return Float.isNaN(result) ? 0 : result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // No legend, description, grid lines or y-axis labels are drawn here, unlike the library,
        // which draws each of them while it is enabled.
        if (data == null) {
            return;
        }
        float base = getPixelY(Math.max(yMin(), 0));
        paint.setStyle(Paint.Style.FILL);
        for (IDataSet set : data.getDataSets()) {
            if (set instanceof LineDataSet) {
                drawLine(canvas, (LineDataSet) set, base);
            } else {
                drawBars(canvas, set, base);
            }
        }
        if (highlighted != null) {
            paint.setColor(0x80000000);
            float x = getPixelX(highlighted.getX());
            canvas.drawLine(x, 0, x, base, paint);
        }
        drawXLabels(canvas);
    }

    private void drawBars(Canvas canvas, IDataSet set, float base) {
        List<? extends Entry> entries = set.getEntries();
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            paint.setColor(set.getColor(i));
            canvas.drawRect(getPixelX(e.getX() - 0.4f), getPixelY(e.getY()), getPixelX(e.getX() + 0.4f), base, paint);
        }
    }

    private void drawLine(Canvas canvas, LineDataSet set, float base) {
        List<? extends Entry> entries = set.getEntries();
        if (entries.isEmpty()) {
            return;
        }
        Path path = new Path();
        for (Entry e : entries) {
            if (path.isEmpty()) {
                path.moveTo(getPixelX(e.getX()), getPixelY(e.getY()));
            } else {
                path.lineTo(getPixelX(e.getX()), getPixelY(e.getY()));
            }
        }
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(path);
            fill.lineTo(getPixelX(entries.get(entries.size() - 1).getX()), base);
            fill.lineTo(getPixelX(entries.get(0).getX()), base);
            fill.close();
            paint.setColor(set.getFillColor());
            paint.setAlpha(set.getFillAlpha());
            canvas.drawPath(fill, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Utils.convertDpToPixel(set.getLineWidth()));
        paint.setColor(set.getColor());
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.FILL);
        if (set.isDrawCirclesEnabled()) {
            paint.setColor(set.getCircleColor());
            for (Entry e : entries) {
                canvas.drawCircle(getPixelX(e.getX()), getPixelY(e.getY()), Utils.convertDpToPixel(set.getCircleRadius()), paint);
            }
        }
    }

    private void drawXLabels(Canvas canvas) {
        if (!xAxis.isEnabled()) {
            return;
        }
        paint.setColor(xAxis.getTextColor());
        paint.setTextAlign(Paint.Align.CENTER);
        float y = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? getHeight() - band / 4 : band * 0.75f;
        float min = xMin();
        float max = xMax();
        int count = xAxis.getLabelCount();
        boolean even = xAxis.isForceLabelsEnabled() && count > 1;
        int n = even ? count : (int) (Math.floor(max) - Math.ceil(min)) + 1;
        for (int i = 0; i < n; i++) {
            float x = even ? min + (max - min) * i / (count - 1) : (float) Math.ceil(min) + i;
            String text = xAxis.getValueFormatter() == null ? String.valueOf(Math.round(x)) : xAxis.getValueFormatter().getFormattedValue(x, xAxis);
            canvas.drawText(text, getPixelX(x), y, paint);
        }
    }

}
