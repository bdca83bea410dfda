// Stand-in for AChartEngine's XYMultipleSeriesRenderer: a small replacement written for this
// project, with only the setters the app calls plus the getters GraphicalView draws with.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesRenderer {
    public enum Orientation { HORIZONTAL, VERTICAL }

    private final List<XYSeriesRenderer> renderers = new ArrayList<XYSeriesRenderer>();
    private Orientation orientation = Orientation.HORIZONTAL;
    // NaN means "not set": GraphicalView then uses the data's own extent.
    private double xMin = Double.NaN, xMax = Double.NaN, yMin = Double.NaN, yMax = Double.NaN;
    private boolean panX = true, panY = true;
    private int[] margins = { 20, 30, 10, 20 }; // top, left, bottom, right (px)
    private float labelsTextSize = 10f;
    private Paint.Align yLabelsAlign = Paint.Align.CENTER;
    private boolean showLegend = true;
    private int labelsColor = Color.LTGRAY;
    private int axesColor = Color.LTGRAY;
    private int marginsColor = Color.TRANSPARENT;
    private boolean applyBackgroundColor;
    private int backgroundColor = Color.BLACK;
    private boolean showGrid;
    private int gridColor = Color.argb(75, 200, 200, 200);

    public void addSeriesRenderer(XYSeriesRenderer r) { renderers.add(r); }
    public int getSeriesRendererCount() { return renderers.size(); }
    public XYSeriesRenderer getSeriesRendererAt(int i) { return renderers.get(i); }

    /**
     * The orientation is stored only: GraphicalView always draws horizontally, whereas
     * AChartEngine rotates the chart for VERTICAL.
     */
    public void setOrientation(Orientation o) { orientation = o; }
    public Orientation getOrientation() { return orientation; }

    public void setXAxisMin(double v) { xMin = v; }
    public void setXAxisMax(double v) { xMax = v; }
    public void setYAxisMin(double v) { yMin = v; }
    public void setYAxisMax(double v) { yMax = v; }
    public double getXAxisMin() { return xMin; }
    public double getXAxisMax() { return xMax; }
    public double getYAxisMin() { return yMin; }
    public double getYAxisMax() { return yMax; }

    /** Stored only; GraphicalView does not pan. */
    public void setPanEnabled(boolean x, boolean y) { panX = x; panY = y; }
    public boolean isPanXEnabled() { return panX; }
    public boolean isPanYEnabled() { return panY; }

    /** Margins in px, in the order top, left, bottom, right. */
    public void setMargins(int[] m) { margins = m.clone(); }
    public int[] getMargins() { return margins; }

    public void setLabelsTextSize(float size) { labelsTextSize = size; }
    public float getLabelsTextSize() { return labelsTextSize; }
    public void setYLabelsAlign(Paint.Align align) { yLabelsAlign = align; }
    public Paint.Align getYLabelsAlign() { return yLabelsAlign; }
    /** Stored only; GraphicalView draws no legend. */
    public void setShowLegend(boolean show) { showLegend = show; }
    public boolean isShowLegend() { return showLegend; }
    public void setLabelsColor(int c) { labelsColor = c; }
    public int getLabelsColor() { return labelsColor; }
    public void setAxesColor(int c) { axesColor = c; }
    public int getAxesColor() { return axesColor; }
    public void setMarginsColor(int c) { marginsColor = c; }
    public int getMarginsColor() { return marginsColor; }
    public void setApplyBackgroundColor(boolean apply) { applyBackgroundColor = apply; }
    public boolean isApplyBackgroundColor() { return applyBackgroundColor; }
    public void setBackgroundColor(int c) { backgroundColor = c; }
    public int getBackgroundColor() { return backgroundColor; }
    public void setShowGrid(boolean show) { showGrid = show; }
    public boolean isShowGrid() { return showGrid; }
    public void setGridColor(int c) { gridColor = c; }
    public int getGridColor() { return gridColor; }
}
