/*
 * Flips the temperature unit switch on the settings page, checks that every temperature on the
 * Home tab is shown in ℉, and then flips the switch back. The values trace as 45.0℃ × 9 / 5 + 32 =
 * 113℉, and 104℉ for the 40℃ readings, both shown without decimals.
 */
package cn.com.garsazo.phnixandroidios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 11: the °C/°F switch on the settings page changes every temperature shown. */
@RunWith(RobolectricTestRunner.class)
public class HomeUnitSwitchTest {

	@Test
	public void switchShowsEveryTemperatureInFahrenheit() throws Exception {
		TabMainActivity tabs = App.connect();
		App.run(2000);
		App.tap(tabs.findViewById(R.id.headview).findViewById(R.id.head_right));
		App.run(500);
		assertEquals("45.0℃", HomeStatusTest.text(tabs, R.id.time1_text2_1));
		App.slide(tabs.findViewById(R.id.setting_slipBtntmp), 140, 20);
		App.run(500);
		assertEquals("113℉", HomeStatusTest.text(tabs, R.id.time1_text2_1));

		// head_left on headview1 leaves the settings page for the Home tab.
		App.tap(tabs.findViewById(R.id.headview1).findViewById(R.id.head_left));
		App.run(1000);
		assertEquals("113℉", HomeStatusTest.text(tabs, R.id.tv_target_temp));
		// The ambient reading uses the two-character °F instead of the single ℉ sign, and each
		// expected string must match its view exactly.
		assertEquals("53°F", HomeStatusTest.text(tabs, R.id.tv_ambient_temp));
		assertEquals("104℉", HomeStatusTest.text(tabs, R.id.tmp_inletwater));
		assertEquals("113℉", HomeStatusTest.text(tabs, R.id.tmp_outletwater));
		assertEquals("104℉", HomeStatusTest.text(tabs, R.id.text));
		// Three seconds of running lets later refreshes from the unit reach the views, so the
		// check below covers them too.
		App.run(3000);
		assertFalse(App.texts(tabs), App.texts(tabs).contains("℃"));

		// and back to ℃
		App.tap(tabs.findViewById(R.id.headview).findViewById(R.id.head_right));
		App.run(500);
		// Restores ℃, which other tests expect when they read 45.0℃.
		App.slide(tabs.findViewById(R.id.setting_slipBtntmp), 20, 140);
		App.run(500);
		assertEquals("45.0℃", HomeStatusTest.text(tabs, R.id.time1_text2_1));
	}
}
