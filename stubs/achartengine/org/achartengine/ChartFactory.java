// Stand-in for AChartEngine's ChartFactory: a small replacement written for this project, with
// only the member the app calls.
package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public final class ChartFactory {
    private ChartFactory() {
    }

    /**
     * Time line chart: X values are epoch ms labelled with the SimpleDateFormat pattern
     * {@code format} ("HH:mm" if null), series i drawn with series renderer i.
     */
    public static GraphicalView getTimeChartView(Context context, XYMultipleSeriesDataset dataset,
            XYMultipleSeriesRenderer renderer, String format) {
        // Only nulls throw here. AChartEngine also throws when the dataset and the renderer have
        // different series counts.
        if (dataset == null || renderer == null) {
            throw new IllegalArgumentException("dataset and renderer must not be null");
        }
        return new GraphicalView(context, dataset, renderer, format == null ? "HH:mm" : format);
    }
}
