// Stand-in for AChartEngine's XYSeriesRenderer: a small replacement written for this project, with
// only the members the app calls plus the getters GraphicalView draws with.
package org.achartengine.renderer;

import android.graphics.Color;

public class XYSeriesRenderer {
    private int color = Color.BLUE;
    private float lineWidth = 1f;

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public float getLineWidth() {
        return lineWidth;
    }
}
