package cn.com.garsazo.phnixandroidios;

import static org.junit.Assert.assertEquals;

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
		StandIns.unit.setLimits(1, 15.5, 60.5);
		TabMainActivity tabs = App.connect();
		App.run(2000);

		// Home tab target text, wheel turned to its lowest item
		HomeModeTest.choose(tabs, R.id.tv_target_temp, R.id.temperature, 0);
		App.run(4000);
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
}
