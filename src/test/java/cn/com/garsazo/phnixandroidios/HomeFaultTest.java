/*
 * Sets and then clears a fault code on StandIns.unit and checks that the Home tab's alarm button
 * follows it after the next pushes. It also checks that the AlarmDialog the button opens shows the
 * code and its message.
 */
package cn.com.garsazo.phnixandroidios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.com.garsazo.phnix.widget.AlarmDialog;
import cn.com.garsazo.standin.StandIns;

/** Job 12: a fault on the unit shows the alarm button, which opens the fault's text; clearing it hides the button. */
@RunWith(RobolectricTestRunner.class)
public class HomeFaultTest {

	@Test
	public void alarmButtonShowsTheUnitsFault() throws Exception {
		TabMainActivity tabs = App.connect();
		// Two seconds let the first pushes arrive, so the hidden button reflects the unit and not
		// just the layout.
		App.run(2000);
		View alarm = tabs.findViewById(R.id.ibtn_alarm);
		assertEquals(View.GONE, alarm.getVisibility());

		StandIns.unit.setFault("E03");
		// Four seconds of run time leave room for the unit's next push to carry the fault.
		App.run(4000);
		assertEquals(View.VISIBLE, alarm.getVisibility());
		alarm.performClick();
		App.run(300);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof AlarmDialog && dialog.isShowing());
		assertEquals("E03", HomeStatusTest.text(dialog, R.id.tv_alarm_code));
		assertEquals("Water flow failure", HomeStatusTest.text(dialog, R.id.tv_alarm_message));
		// The dialog is closed before the fault is cleared.
		dialog.findViewById(R.id.ibtn_return).performClick();

		StandIns.unit.setFault(null);
		App.run(4000);
		assertEquals(View.GONE, alarm.getVisibility());
	}
}
