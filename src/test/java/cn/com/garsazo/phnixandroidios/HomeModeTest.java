/*
 * Changes the mode in two places. On the settings page behind the Home header's right button, the
 * left arrow moves Heating (1) to Auto (2) and the right arrow moves it back. On the Home tab, the
 * mode wheel's item 0 sets Cooling (0). Each step waits for StandIns.unit to take the mode and for
 * the text to follow; choose is shared with HomeModeClass07Test.
 */
package cn.com.garsazo.phnixandroidios;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.com.garsazo.phnix.widget.WheelView;
import cn.com.garsazo.standin.StandIns;

/** Job 9: the mode changes from the settings page arrows and from the Home tab's mode text. */
@RunWith(RobolectricTestRunner.class)
public class HomeModeTest {

	@Test
	public void arrowsAndModeWheelChangeTheUnitsMode() throws Exception {
		TabMainActivity tabs = App.connect();
		App.run(2000);
		App.tap(tabs.findViewById(R.id.headview).findViewById(R.id.head_right));
		App.run(500);
		assertEquals("Heating", HomeStatusTest.text(tabs, R.id.tempsetmode_text));
		App.tap(tabs.findViewById(R.id.btn_narrow_left));
		// Allows 7 s of run time for the command to go out and the unit's state to come back to
		// the text.
		App.run(7000);
		assertEquals(2, StandIns.unit.mode());
		assertEquals("Auto", HomeStatusTest.text(tabs, R.id.tempsetmode_text));
		App.tap(tabs.findViewById(R.id.btn_narrow_right));
		App.run(7000);
		assertEquals(1, StandIns.unit.mode());
		assertEquals("Heating", HomeStatusTest.text(tabs, R.id.tempsetmode_text));
		// headview1's left button leaves the settings page for the Home tab.
		App.tap(tabs.findViewById(R.id.headview1).findViewById(R.id.head_left));
		App.run(500);
		assertEquals("Heating", HomeStatusTest.text(tabs, R.id.tv_mode));

		choose(tabs, R.id.tv_mode, R.id.wheel_view_mode, 0);
		App.run(4000);
		assertEquals(0, StandIns.unit.mode());
		assertEquals("Cooling", HomeStatusTest.text(tabs, R.id.tv_mode));
	}

	/** Taps the text at textId, turns the dialog's wheel to item and taps OK. */
	static void choose(TabMainActivity tabs, int textId, int wheelId, int item) {
		// The 300 ms let the dialog show so getLatestDialog returns it; the wheel item is then set
		// directly, with no scroll.
		App.tap(tabs.findViewById(textId));
		App.run(300);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((WheelView) dialog.findViewById(wheelId)).setCurrentItem(item);
		App.tap(dialog.findViewById(R.id.ibtn_sure));
	}
}
