/*
 * Checks the timer tab's history chart and its current water texts against StandIns.unit, first in
 * °C and then in °F. assertSeries reads the chart's dataset through GraphicalView's private field
 * and compares series 0 and 1, point by point, with the unit's '$' and '#' bytes. It therefore
 * depends on the chart being the first child of chart_llayout, and TimerTabRemoteTest reuses it
 * for the server path. The Fahrenheit half changes global state while the home tab is shown: the
 * PublicData instance and TempSwitchUtils' static unit.
 */
package cn.com.garsazo.phnixandroidios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.achartengine.GraphicalView;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import cn.com.garsazo.phnix.util.PublicData;
import cn.com.garsazo.phnix.util.TempSwitchUtils;
import cn.com.garsazo.standin.StandIns;

/** Job 13: the timer tab charts the inlet/outlet history the unit pushes, in °C and in °F, and shows the current values. */
@RunWith(RobolectricTestRunner.class)
public class TempDisplayActivityTest {

	@Test
	public void chartShowsTheUnitsWaterHistoryInCelsiusAndFahrenheit() throws Exception {
		TabMainActivity tabs = App.connect();
		tabs.findViewById(R.id.btn_tab_product).performClick();
		App.run(1000);
		assertSeries(tabs, false);
		assertTrue(App.texts(tabs), App.texts(tabs).contains("[40.0℃]"));

		// The °C/°F switch of the home tab, as MainActivity's does it; back on the timer tab.
		tabs.findViewById(R.id.btn_tab_home).performClick();
		// Both global flags are set, and they stay Fahrenheit for the rest of this test.
		PublicData.shareIntance().isCentigrade = false;
		TempSwitchUtils.currentTemperatureUnit = TempSwitchUtils.FAHRENHEIT_TEMPERATURE;
		App.run(500);
		tabs.findViewById(R.id.btn_tab_product).performClick();
		App.run(1000);
		assertSeries(tabs, true);
		// 104℉ is the 40.0℃ shown earlier: 40 × 9 / 5 + 32 = 104, printed without decimals.
		assertTrue(App.texts(tabs), App.texts(tabs).contains("[104℉]"));

		// The current water texts follow the unit within a few seconds.
		StandIns.unit.setWaterTemps(36.5, 41.5, 12.0);
		// 36.5 °C and 41.5 °C are 97.7 °F and 106.7 °F, so the expected 97 and 106 show the texts
		// cut to whole degrees rather than rounding them.
		App.run(4000);
		assertEquals("97℉", HomeStatusTest.text(tabs, R.id.current_input_water_txt));
		assertEquals("106℉", HomeStatusTest.text(tabs, R.id.current_output_water_txt));
	}

	/** Series 0 holds the unit's inlet history ('$'), series 1 its outlet history ('#'). */
	static void assertSeries(TabMainActivity tabs, boolean fahrenheit) throws Exception {
		ViewGroup chart = (ViewGroup) tabs.findViewById(R.id.chart_llayout);
		Field f = GraphicalView.class.getDeclaredField("dataset");
		f.setAccessible(true);
		XYMultipleSeriesDataset data = (XYMultipleSeriesDataset) f.get(chart.getChildAt(0));
		assertEquals(2, data.getSeriesCount());
		char[] categories = { '$', '#' };
		for (int s = 0; s < 2; s++) {
			byte[] raw = StandIns.unit.group(categories[s]);
			TimeSeries series = data.getSeriesAt(s);
			assertEquals(raw.length, series.getItemCount());
			// The oldest slot gives way to the current reading, appended at the end.
			for (int k = 0; k < raw.length - 1; k++) {
				// Raw bytes are read unsigned: 0x82 = 130 gives (130 - 60) / 2 = 35 °C, where the
				// signed -126 would give -93 °C. Point k is compared with slot k + 1, and the last
				// point is not checked.
				double c = ((raw[k + 1] & 0xff) - 60) / 2.0;
				assertEquals("point " + k, fahrenheit ? c * 9 / 5 + 32 : c, series.getY(k), 0.01);
			}
		}
	}
}
