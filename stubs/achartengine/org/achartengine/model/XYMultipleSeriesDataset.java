// Stand-in for AChartEngine's XYMultipleSeriesDataset: a small replacement written for this
// project, with only the members the app calls (plus getSeriesAt for GraphicalView).
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset {
    private final List<TimeSeries> series = new ArrayList<TimeSeries>();

    /**
     * Only a TimeSeries is accepted here, whereas AChartEngine's dataset takes any XYSeries.
     */
    public synchronized void addSeries(TimeSeries s) {
        series.add(s);
    }

    public synchronized int getSeriesCount() {
        return series.size();
    }

    public synchronized void removeSeries(int index) {
        series.remove(index);
    }

    public synchronized TimeSeries getSeriesAt(int index) {
        return series.get(index);
    }
}
