/*
 * Checks the Timer tab against the unit's two daily timers. It first checks that the four times
 * are shown. It then checks that a new on time for timer 1, chosen in PickerTimerActivity, and the
 * off switch for timer 2's off time both reach the unit, and that the unit's next push replaces
 * the app's timer object. The unit's timer block is 12 bytes: an enabled flag, hour and minute for
 * timer 1 on, timer 1 off, timer 2 on and timer 2 off. Robolectric does not deliver the picker's
 * result by itself, so receiveResult passes it back to the tabs.
 */
package cn.com.garsazo.phnixandroidios;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.garsazo.phnix.entity.ModelTime;
import cn.com.garsazo.phnix.util.PublicData;
import cn.com.garsazo.pickertime.WheelView;
import cn.com.garsazo.standin.StandIns;

/** Job 14: the two daily timers are shown, set through the picker and a switch, and come back. */
@RunWith(RobolectricTestRunner.class)
public class PickerTimerActivityTest {

	@Test
	public void timersAreShownSetOnTheUnitAndComeBack() throws Exception {
		TabMainActivity tabs = App.connect();
		App.tap(tabs.findViewById(R.id.btn_tab_product));
		App.run(1000);
		String texts = App.texts(tabs);
		assertTrue(texts, texts.contains("[07:30]") && texts.contains("[09:00]")
				&& texts.contains("[17:00]") && texts.contains("[22:30]"));
		// Kept by identity: assertNotSame below proves a new object arrived, not that the old one
		// was edited.
		ModelTime shown = PublicData.shareIntance().getTimerOfDevice();

		// Timer page "Set": timer 1 on becomes 06:45 through the picker, timer 2 off is switched off.
		App.tap(tabs.findViewById(R.id.headviewtimmer).findViewById(R.id.head_right));
		App.run(300);
		App.tap(tabs.findViewById(R.id.time1_text_1));
		// Hour item 6 and minute item 45 stand for 06:45, as the bytes expected below show.
		PickerTimerActivity picker = App.next(PickerTimerActivity.class, 2000);
		((WheelView) picker.findViewById(R.id.timepicker_h)).setCurrentItem(6);
		((WheelView) picker.findViewById(R.id.timepicker_m)).setCurrentItem(45);
		App.tap(picker.findViewById(R.id.timerpicker_btn_sure));
		shadowOf(tabs).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
		// Sliding from 140 to 20 switches it off, which gives flag 0 in the last entry.
		App.slide(tabs.findViewById(R.id.slipBtntime2_2), 140, 20);

		awaitTimers(new byte[] { 1, 6, 45, 1, 9, 0, 1, 17, 0, 0, 22, 30 });

		// The unit's next push replaces the app's timers; the timer page shows them.
		for (long t = 0; t < 25000 && PublicData.shareIntance().getTimerOfDevice() == shown; t += 200) {
			App.run(200);
		}
		assertNotSame(shown, PublicData.shareIntance().getTimerOfDevice());
		App.tap(tabs.findViewById(R.id.headview1).findViewById(R.id.head_left));
		App.run(300);
		texts = App.texts(tabs);
		assertTrue(texts, texts.contains("[06:45]") && texts.contains("[22:30]"));

		// Timer 2 off is switched on again.
		App.tap(tabs.findViewById(R.id.headviewtimmer).findViewById(R.id.head_right));
		App.run(300);
		App.slide(tabs.findViewById(R.id.slipBtntime2_2), 20, 140);
		awaitTimers(new byte[] { 1, 6, 45, 1, 9, 0, 1, 17, 0, 1, 22, 30 });
	}

	private static void awaitTimers(byte[] expected) {
		// Checks every 200 ms for up to 20 s and then asserts, so a mismatch prints both arrays.
		for (long t = 0; t < 20000 && !java.util.Arrays.equals(expected, StandIns.unit.timers()); t += 200) {
			App.run(200);
		}
		assertArrayEquals(expected, StandIns.unit.timers());
	}

}
