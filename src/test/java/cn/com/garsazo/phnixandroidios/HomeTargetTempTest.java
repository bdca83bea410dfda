/*
 * Drives the target temperature wheel from the Home tab and from the settings page, then checks
 * both the set point the StandIns unit receives and the text the app shows. Each test calls
 * App.standIns and sets the limits before App.connect, so the app is connected to a unit that
 * already has those limits. App.run lets the main looper and the unit link move on between steps.
 * The second test also changes the default locale and the temperature unit, and puts both back so
 * later tests start from ℃ and the original locale.
 */
package cn.com.garsazo.phnixandroidios;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.garsazo.standin.StandIns;

/** Job 10: the target temperature wheel spans the unit's limits (half degrees too) and sets the unit. */
@RunWith(RobolectricTestRunner.class)
public class HomeTargetTempTest {

	@Test
	public void wheelSetsTheUnitsSetPointWithinItsLimits() throws Exception {
		App.standIns();
		// Slot 1 gets the range 15.5 to 60.5; with half-degree steps the wheel has (60.5 − 15.5) /
		// 0.5 + 1 = 91 items, numbered 0 to 90.
		StandIns.unit.setLimits(1, 15.5, 60.5);
		TabMainActivity tabs = App.connect();
		App.run(2000);

		// Home tab target text, wheel turned to its lowest item
		HomeModeTest.choose(tabs, R.id.tv_target_temp, R.id.temperature, 0);
		App.run(4000);
		// A delta of 0 demands an exact match, which works because 15.5 and 60.5 are exact in
		// binary.
		assertEquals(15.5, StandIns.unit.setPoint(1), 0);
		assertEquals("15.5℃", HomeStatusTest.text(tabs, R.id.tv_target_temp));

		// settings page target text, wheel turned to its highest item: (60.5 - 15.5) / 0.5 = 90
		App.tap(tabs.findViewById(R.id.headview).findViewById(R.id.head_right));
		App.run(500);
		HomeModeTest.choose(tabs, R.id.time1_text2_1, R.id.temperature, 90);
		App.run(4000);
		assertEquals(60.5, StandIns.unit.setPoint(1), 0);
		assertEquals("60.5℃", HomeStatusTest.text(tabs, R.id.time1_text2_1));
	}

	@Test
	public void wheelSetsTheSetPointOnAPhoneThatWritesNumbersOtherwise() throws Exception {
		App.standIns();
		StandIns.unit.setLimits(1, 15.5, 60.5);
		TabMainActivity tabs = App.connect();
		App.run(2000);
		// Kept so the finally block can restore it even when an assertion fails part way.
		Locale locale = Locale.getDefault();
		try {
			// a decimal comma, in ℃: item 10 is 15.5 + 10 * 0.5
			Locale.setDefault(Locale.GERMANY);
			// Under this locale the wheel may show 20,5; item 10 must still reach the unit as
			// 20.5.
			HomeModeTest.choose(tabs, R.id.tv_target_temp, R.id.temperature, 10);
			App.run(4000);
			assertEquals(20.5, StandIns.unit.setPoint(1), 0);

			// Arabic digits, in ℉: the wheel runs 59..140, item 41 is 100℉ = 37.8℃, set as 38.0
			Locale.setDefault(locale);
			App.tap(tabs.findViewById(R.id.headview).findViewById(R.id.head_right));
			App.run(500);
			// Sliding from 140 to 20 switches the page to ℉ before the Arabic locale is set, so
			// the wheel lists whole Fahrenheit values.
			App.slide(tabs.findViewById(R.id.setting_slipBtntmp), 140, 20);
			App.run(500);
			Locale.setDefault(Locale.forLanguageTag("ar-EG"));
			HomeModeTest.choose(tabs, R.id.time1_text2_1, R.id.temperature, 41);
			App.run(4000);
			// 100℉ is (100 − 32) × 5 / 9 = 37.78℃, and the unit must receive 38.0 rather than
			// 37.8.
			assertEquals(38.0, StandIns.unit.setPoint(1), 0);
		} finally {
			Locale.setDefault(locale);
		}
		App.slide(tabs.findViewById(R.id.setting_slipBtntmp), 20, 140); // back to ℃ for the next test
		App.run(500);
	}
}
