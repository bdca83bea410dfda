// Stand-in for AChartEngine's TimeSeries: a small replacement written for this project, with only
// the members the app calls plus the read accessors GraphicalView draws from.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TimeSeries {
    private final String title;
    /**
     * Points stay in insertion order here, whereas AChartEngine's series keeps them sorted by x.
     */
    private final List<double[]> points = new ArrayList<double[]>(); // {x epoch ms, y}

    public TimeSeries(String title) {
        this.title = title;
    }

    /** Appends a point; x is stored as epoch milliseconds. */
    public synchronized void add(Date x, double y) {
        points.add(new double[] { x.getTime(), y });
    }

    public String getTitle() {
        return title;
    }

    public synchronized int getItemCount() {
        return points.size();
    }

    public synchronized double getX(int index) {
        return points.get(index)[0];
    }

    public synchronized double getY(int index) {
        return points.get(index)[1];
    }
}
