// Stand-in for AChartEngine's GraphicalView: a small replacement written for this project, with
// only the members the app calls. It draws a time line chart from a dataset and renderer.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class GraphicalView extends View {
    private static final long S = 1000L, M = 60 * S, H = 60 * M, D = 24 * H;
    private static final long[] TIME_STEPS = { S, 2 * S, 5 * S, 10 * S, 15 * S, 30 * S, M, 2 * M,
            5 * M, 10 * M, 15 * M, 30 * M, H, 2 * H, 3 * H, 6 * H, 12 * H, D, 2 * D, 7 * D };

    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final SimpleDateFormat xFormat;
    private final DecimalFormat yFormat = new DecimalFormat("0.##");
    private final Paint fill = new Paint();
    private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    /**
     * AChartEngine's GraphicalView is built from a chart object. This one takes the dataset, the
     * renderer and the date pattern directly.
     */
    public GraphicalView(Context context, XYMultipleSeriesDataset dataset,
            XYMultipleSeriesRenderer renderer, String xFormat) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
        this.xFormat = new SimpleDateFormat(xFormat);
        fill.setStyle(Paint.Style.FILL);
        line.setStyle(Paint.Style.STROKE);
        line.setStrokeJoin(Paint.Join.ROUND);
        line.setStrokeCap(Paint.Cap.ROUND);
    }

    /** Requests a redraw; safe from any thread. */
    public void repaint() {
        postInvalidate();
    }

    /**
     * Unlike AChartEngine's view, this one draws no legend and handles no touch, so it cannot pan
     * or zoom. It paints only the axes, the optional grid, the labels and one line per series.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        XYMultipleSeriesRenderer r = renderer;
        int w = getWidth(), h = getHeight();
        int[] m = r.getMargins(); // top, left, bottom, right
        float ts = r.getLabelsTextSize();
        text.setTextSize(ts);
        // Plot area; room for the X labels is kept below the bottom margin.
        float left = m[1], top = m[0], right = w - m[3], bottom = h - m[2] - ts * 1.6f;
        if (r.isApplyBackgroundColor()) {
            canvas.drawColor(r.getBackgroundColor());
        }
        if (right - left < 2 || bottom - top < 2) {
            return;
        }
        if ((r.getMarginsColor() >>> 24) != 0) {
            fill.setColor(r.getMarginsColor());
            canvas.drawRect(0, 0, w, top, fill);
            canvas.drawRect(0, top, left, bottom, fill);
            canvas.drawRect(0, bottom, w, h, fill);
            canvas.drawRect(right, top, w, bottom, fill);
        }

        TimeSeries[] series;
        synchronized (dataset) {
            series = new TimeSeries[dataset.getSeriesCount()];
            for (int i = 0; i < series.length; i++) {
                series[i] = dataset.getSeriesAt(i);
            }
        }
        // Explicit ranges from the renderer; the data extent is used only for unset ones.
        double[] ext = extent(series);
        double xMin = pick(r.getXAxisMin(), ext[0]), xMax = pick(r.getXAxisMax(), ext[1]);
        double yMin = pick(r.getYAxisMin(), ext[2]), yMax = pick(r.getYAxisMax(), ext[3]);
        if (!(xMax > xMin)) { xMax = xMin + M; }
        if (!(yMax > yMin)) { yMax = yMin + 1; }
        float xs = (float) ((right - left) / (xMax - xMin));
        float ys = (float) ((bottom - top) / (yMax - yMin));

        // Y ticks: a 1/2/2.5/5 x 10^n step, about one label per two text heights (4 to 10).
        int yCount = Math.max(4, Math.min(10, (int) ((bottom - top) / (ts * 2))));
        double yStep = niceStep((yMax - yMin) / yCount);
        // X ticks: a calendar-friendly time step, aligned to local time, spaced by label width.
        float labelW = text.measureText(xFormat.format(new Date((long) xMin))) + ts * 1.5f;
        int xCount = Math.max(2, (int) ((right - left) / Math.max(labelW, 1)));
        long xStep = timeStep((xMax - xMin) / xCount);
        long off = TimeZone.getDefault().getOffset((long) xMin);
        double xFirst = Math.ceil((xMin + off) / xStep) * xStep - off;
        double yFirst = Math.ceil(yMin / yStep - 1e-9) * yStep;

        line.setStrokeWidth(1);
        if (r.isShowGrid()) {
            line.setColor(r.getGridColor());
            for (double x = xFirst; x <= xMax; x += xStep) {
                float px = left + (float) (x - xMin) * xs;
                canvas.drawLine(px, top, px, bottom, line);
            }
            for (double y = yFirst; y <= yMax + yStep * 1e-6; y += yStep) {
                float py = bottom - (float) (y - yMin) * ys;
                canvas.drawLine(left, py, right, py, line);
            }
        }
        line.setColor(r.getAxesColor());
        canvas.drawLine(left, top, left, bottom, line);
        canvas.drawLine(left, bottom, right, bottom, line);

        text.setColor(r.getLabelsColor());
        text.setTextAlign(Paint.Align.CENTER);
        for (double x = xFirst; x <= xMax; x += xStep) {
            float px = left + (float) (x - xMin) * xs;
            canvas.drawText(xFormat.format(new Date((long) x)), px, bottom + ts * 1.2f, text);
        }
        Paint.Align ya = r.getYLabelsAlign();
        text.setTextAlign(ya);
        float yLabelX = ya == Paint.Align.RIGHT ? left - ts * 0.3f
                : ya == Paint.Align.LEFT ? ts * 0.3f : left / 2;
        for (double y = yFirst; y <= yMax + yStep * 1e-6; y += yStep) {
            float py = bottom - (float) (y - yMin) * ys;
            canvas.drawText(yFormat.format(Math.abs(y) < yStep * 1e-6 ? 0 : y), yLabelX,
                    py + ts / 3, text);
        }

        // Series i as a polyline with renderer i's colour and width, clipped to the plot area.
        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        for (int i = 0; i < series.length; i++) {
            TimeSeries s = series[i];
            XYSeriesRenderer sr = i < r.getSeriesRendererCount() ? r.getSeriesRendererAt(i) : null;
            line.setColor(sr != null ? sr.getColor() : 0xFF0000FF);
            line.setStrokeWidth(sr != null ? sr.getLineWidth() : 1f);
            path.reset();
            int n = s.getItemCount();
            for (int k = 0; k < n; k++) {
                float px = left + (float) ((s.getX(k) - xMin) * xs);
                float py = bottom - (float) ((s.getY(k) - yMin) * ys);
                if (k == 0) {
                    path.moveTo(px, py);
                } else {
                    path.lineTo(px, py);
                }
            }
            if (n == 1) {
                path.lineTo(left + (float) ((s.getX(0) - xMin) * xs) + 0.1f,
                        bottom - (float) ((s.getY(0) - yMin) * ys));
            }
            canvas.drawPath(path, line);
        }
        canvas.restore();
    }

    private static double pick(double set, double fallback) {
        return Double.isNaN(set) || Double.isInfinite(set) ? fallback : set;
    }

    /** {minX, maxX, minY, maxY} over all points; 0..1 when there are none. */
    private static double[] extent(TimeSeries[] series) {
        double[] e = { Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE };
        for (TimeSeries s : series) {
            for (int k = 0, n = s.getItemCount(); k < n; k++) {
                e[0] = Math.min(e[0], s.getX(k));
                e[1] = Math.max(e[1], s.getX(k));
                e[2] = Math.min(e[2], s.getY(k));
                e[3] = Math.max(e[3], s.getY(k));
            }
        }
        return e[0] > e[1] ? new double[] { 0, 1, 0, 1 } : e;
    }

    private static double niceStep(double raw) {
        double p = Math.pow(10, Math.floor(Math.log10(raw)));
        for (double f : new double[] { 1, 2, 2.5, 5 }) {
            if (f * p >= raw) {
                return f * p;
            }
        }
        return 10 * p;
    }

    private static long timeStep(double raw) {
        for (long st : TIME_STEPS) {
            if (st >= raw) {
                return st;
            }
        }
        return (long) Math.ceil(raw / D) * D;
    }
}
