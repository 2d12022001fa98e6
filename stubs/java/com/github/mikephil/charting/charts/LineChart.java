// Stand-in for MPAndroidChart's LineChart (com.github.mikephil.charting): the library is not served here.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * A plain line chart: the left y axis with grid lines, x labels below, and each data set as
 * a line, optionally filled below with its drawable. No touch, zoom, legend or description.
 */
public class LineChart extends View implements LineDataProvider {

    private static final int Y_LABEL_COUNT = 5;
    private static final int MAX_X_LABELS = 7;

    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    /**
     * Never drawn: only the left axis appears, whatever this one's settings, whereas
     * MPAndroidChart enables and draws the right axis by default.
     */
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private LineData data;
    private int gridBackgroundColor = Color.rgb(240, 240, 240);
    private boolean drawGridBackground;
    private boolean drawBorders;
    private boolean scaleEnabled = true;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setTextSize(10 * density);
    }

    public void setGridBackgroundColor(int color) {
        gridBackgroundColor = color;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    // Kept only: the stand-in does not zoom.
    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public Description getDescription() {
        return description;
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

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    // null until setData.
    @Override
    public LineData getData() {
        return data;
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.isEmpty()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        float yMin = Float.isNaN(axisLeft.getAxisMinimum()) ? data.getYMin() : axisLeft.getAxisMinimum();
        // MPAndroidChart pads the y range by ten percent at the top, and at the bottom unless a
        // minimum is set, and picks six rounded labels by default. Here the range runs exactly
        // from the minimum to the data's highest y, with five even labels, so y from 2 to 10 gives
        // labels 2, 4, 6, 8 and 10.
        float yMax = Math.max(data.getYMax(), yMin);
        if (yMax == yMin) {
            yMax = yMin + 1;
        }
        float xMin = data.getXMin();
        float xMax = data.getXMax() == xMin ? xMin + 1 : data.getXMax();

        float gap = 8 * density;
        float textHeight = paint.getTextSize();
        float left = gap;
        if (axisLeft.isEnabled()) {
            for (int i = 0; i < Y_LABEL_COUNT; i++) {
                left = Math.max(left, paint.measureText(yLabel(yMin + (yMax - yMin) * i / (Y_LABEL_COUNT - 1))) + 2 * gap);
            }
        }
        RectF content = new RectF(left, gap + textHeight / 2, getWidth() - gap, getHeight() - gap - textHeight * 1.5f);
        float scaleX = content.width() / (xMax - xMin);
        float scaleY = content.height() / (yMax - yMin);

        paint.setStyle(Paint.Style.FILL);
        if (drawGridBackground) {
            paint.setColor(gridBackgroundColor);
            canvas.drawRect(content, paint);
        }

        // Left axis: labels and grid lines.
        if (axisLeft.isEnabled()) {
            paint.setTextAlign(Paint.Align.RIGHT);
            for (int i = 0; i < Y_LABEL_COUNT; i++) {
                float v = yMin + (yMax - yMin) * i / (Y_LABEL_COUNT - 1);
                float y = content.bottom - (v - yMin) * scaleY;
                paint.setColor(Color.rgb(200, 200, 200));
                paint.setStrokeWidth(density / 2);
                canvas.drawLine(content.left, y, content.right, y, paint);
                paint.setColor(Color.DKGRAY);
                canvas.drawText(yLabel(v), content.left - gap, y + textHeight / 3, paint);
            }
            if (axisLeft.isDrawAxisLineEnabled()) {
                canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
            }
        }

        // X axis: labels below, at whole x values, thinned out to at most MAX_X_LABELS.
        paint.setTextAlign(Paint.Align.CENTER);
        int first = (int) Math.ceil(xMin);
        // Unlike MPAndroidChart's own spacing, labels sit only at whole x values: x from 0 to 20
        // gives step ceil(21 / 7) = 3, with labels at 0, 3 and so on up to 18.
        int step = Math.max(1, (int) Math.ceil(((int) xMax - first + 1) / (float) MAX_X_LABELS));
        for (int x = first; x <= xMax; x += step) {
            float px = content.left + (x - xMin) * scaleX;
            paint.setColor(Color.rgb(200, 200, 200));
            if (xAxis.isDrawGridLinesEnabled()) {
                canvas.drawLine(px, content.top, px, content.bottom, paint);
            }
            paint.setColor(Color.DKGRAY);
            // Labels always go below the content and the axis position is ignored, whereas
            // MPAndroidChart puts x labels at the top by default.
            canvas.drawText(xAxis.getFormattedLabel(x), px, content.bottom + gap + textHeight, paint);
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            canvas.drawLine(content.left, content.bottom, content.right, content.bottom, paint);
        }

        for (int s = 0; s < data.getDataSetCount(); s++) {
            ILineDataSet set = data.getDataSetByIndex(s);
            if (set.getEntryCount() == 0) {
                continue;
            }
            Path line = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float px = content.left + (e.getX() - xMin) * scaleX;
                float py = content.bottom - (e.getY() - yMin) * scaleY;
                if (i == 0) {
                    line.moveTo(px, py);
                } else {
                    line.lineTo(px, py);
                }
            }
            if (set.isDrawFilledEnabled() && set.getFillDrawable() != null) {
                // With no formatter the fill goes down to the bottom of the y range.
                // MPAndroidChart falls back to its default fill formatter instead, which can fill
                // to zero.
                float fillY = set.getFillFormatter() != null ? set.getFillFormatter().getFillLinePosition(set, this) : yMin;
                float bottom = content.bottom - (fillY - yMin) * scaleY;
                Path fill = new Path(line);
                fill.lineTo(content.left + (set.getEntryForIndex(set.getEntryCount() - 1).getX() - xMin) * scaleX, bottom);
                fill.lineTo(content.left + (set.getEntryForIndex(0).getX() - xMin) * scaleX, bottom);
                fill.close();
                canvas.save();
                canvas.clipPath(fill);
                set.getFillDrawable().setBounds((int) content.left, (int) content.top, (int) content.right, (int) content.bottom);
                set.getFillDrawable().draw(canvas);
                canvas.restore();
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth() * density);
            canvas.drawPath(line, paint);
            paint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float px = content.left + (e.getX() - xMin) * scaleX;
                float py = content.bottom - (e.getY() - yMin) * scaleY;
                if (set.isDrawCirclesEnabled()) {
                    paint.setColor(set.getColor());
                    canvas.drawCircle(px, py, set.getCircleRadius() * density, paint);
                    if (set.isDrawCircleHoleEnabled()) {
                        paint.setColor(Color.WHITE);
                        canvas.drawCircle(px, py, set.getCircleRadius() * density / 2, paint);
                    }
                }
                if (data.isDrawValuesEnabled()) {
                    paint.setColor(Color.DKGRAY);
                    canvas.drawText(yLabel(e.getY()), px, py - gap, paint);
                }
            }
        }

        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.BLACK);
            paint.setStrokeWidth(density);
            canvas.drawRect(content, paint);
        }
    }

    private static String yLabel(float value) {
        return value == (long) value ? String.valueOf((long) value) : String.format("%.1f", value);
    }
}
