/*
 * Opens the rename screen from the More tab and presses save with each invalid input in turn: no
 * name, no repeat, and two names that differ, each with its own toast. With both names equal, it
 * waits for the screen to close and then checks the name held by the unit, the first saved device
 * entry, and the text shown when the rename screen opens again.
 */
package cn.com.garsazo.phnixandroidios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.garsazo.phnix.util.CommonTools;
import cn.com.garsazo.phnix.util.PublicData;
import cn.com.garsazo.standin.StandIns;

/** Job 18: the More tab renames the unit; the name the unit returns is shown and saved. */
@RunWith(RobolectricTestRunner.class)
public class RenameDeviceActivityTest {

	@Test
	public void renameChecksBothNamesThenTheUnitsNewNameIsShownAndSaved() throws Exception {
		TabMainActivity tabs = App.connect();
		tabs.findViewById(R.id.btn_tab_aboutme).performClick();
		tabs.findViewById(R.id.btn_devicerename).performClick();
		RenameDeviceActivity rename = App.next(RenameDeviceActivity.class, 1000);
		View save = rename.findViewById(R.id.hv_rename).findViewById(R.id.head_right);
		EditText name = (EditText) rename.findViewById(R.id.edt_rd_newname);
		EditText repeat = (EditText) rename.findViewById(R.id.edt_rd_repeatname);

		// Each click adds one more field, so the toasts show the checks run in order: name first,
		// then repeat, then equality.
		save.performClick();
		assertEquals(rename.getString(R.string.toast_rda_writedevicename), ShadowToast.getTextOfLatestToast());
		name.setText("Pool House");
		save.performClick();
		assertEquals(rename.getString(R.string.toast_rda_repeatdevicename), ShadowToast.getTextOfLatestToast());
		repeat.setText("Pool Hut");
		save.performClick();
		assertEquals(rename.getString(R.string.toast_rda_twicenotsame), ShadowToast.getTextOfLatestToast());

		repeat.setText("Pool House");
		save.performClick();
		// Waits up to 20 s for the screen to close without asserting; if it never closes, the
		// checks below fail instead.
		for (int t = 0; !rename.isFinishing() && t < 200; t++) {
			App.run(100);
		}
		assertEquals("Pool House", StandIns.unit.name());
		// Read back from preferences, which proves the new name was written there, not only held
		// in memory.
		assertEquals("Pool House", CommonTools.getDataFromPreferences(PublicData.DEVICELIST_PREFERENCENAME,
				PublicData.TAG_LOCALDEVICELIST, rename).get(0).getMachineName());
		tabs.findViewById(R.id.btn_devicerename).performClick();
		String shown = App.texts(App.next(RenameDeviceActivity.class, 1000));
		assertTrue(shown, shown.contains("Pool House"));
	}
}
