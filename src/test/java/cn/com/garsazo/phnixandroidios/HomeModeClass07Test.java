/*
 * Gives StandIns.unit mode class 07 and mode 5 before connecting, which the Home tab names Heating
 * 1. It then picks wheel item 2, Heating 2, and checks that the unit receives mode code 7 and that
 * the text still reads Heating 2 after the unit answers.
 */
package cn.com.garsazo.phnixandroidios;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.garsazo.standin.StandIns;

/** Job 9 on a unit of mode class 07 (its own mode codes): the mode wheel sends the chosen mode's code. */
@RunWith(RobolectricTestRunner.class)
public class HomeModeClass07Test {

	@Test
	public void modeWheelSendsTheClassesModeCode() throws Exception {
		App.standIns();
		StandIns.unit.setModeClass(0x07, 5);
		TabMainActivity tabs = App.connect();
		App.run(2000);
		assertEquals("Heating 1", HomeStatusTest.text(tabs, R.id.tv_mode));

		HomeModeTest.choose(tabs, R.id.tv_mode, R.id.wheel_view_mode, 2);
		// The text changes at once, before the unit answers; the check after 4 s shows that the
		// answer agrees.
		assertEquals("Heating 2", HomeStatusTest.text(tabs, R.id.tv_mode));
		App.run(4000);
		assertEquals(7, StandIns.unit.mode());
		assertEquals("Heating 2", HomeStatusTest.text(tabs, R.id.tv_mode));
	}
}
