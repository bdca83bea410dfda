/*
 * Slides the power switch off inside a block synchronized on StandIns.unit and checks that the
 * switch goes back to on within that block. Once the block ends, the unit turns off and the switch
 * follows. Sliding back turns both on again.
 */
package cn.com.garsazo.phnixandroidios;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.garsazo.standin.StandIns;

/** Job 8: the power switch turns the unit off and on; without an answer it falls back to the unit's state. */
@RunWith(RobolectricTestRunner.class)
public class HomePowerTest {

	@Test
	public void switchTurnsTheUnitOffAndOn() throws Exception {
		TabMainActivity tabs = App.connect();
		App.run(2000);
		View slip = tabs.findViewById(R.id.slipBtn);
		assertTrue(HomeStatusTest.isOn(tabs));

		// The unit is busy (its state locked) for 6 s: after 5 s the switch shows the unit's state again.
		synchronized (StandIns.unit) {
			// Sliding from x 140 to 20 switches off, and the slide from 20 to 140 below switches
			// on.
			App.slide(slip, 140, 20);
			assertFalse(HomeStatusTest.isOn(tabs));
			App.run(6000);
			assertTrue(HomeStatusTest.isOn(tabs));
		}
		// Then the unit takes the command and its answer turns the switch off.
		App.run(4000);
		// Checks the unit itself first, then the switch drawn from its answer.
		assertFalse(StandIns.unit.isPowerOn());
		assertFalse(HomeStatusTest.isOn(tabs));

		App.slide(slip, 20, 140);
		App.run(4000);
		assertTrue(StandIns.unit.isPowerOn());
		assertTrue(HomeStatusTest.isOn(tabs));
	}

}
