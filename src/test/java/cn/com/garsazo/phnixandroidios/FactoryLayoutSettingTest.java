/*
 * Reaches the factory parameter screen from the status screen behind the PIN and waits for the
 * unit's values to replace the "--" placeholders. It reads every ViewPager page into a map from
 * three-character parameter code to shown value and compares some values with StandIns.unit's raw
 * groups. It then edits D04 and D05 through FactoryItemSelectActivity's wheel and runs the K01
 * restore and K02 upload rows through their confirm dialog. The helpers page, pick and
 * restoreOrUpload work on fragments the pager has already created, so a page must have been shown
 * before it is read.
 */
package cn.com.garsazo.phnixandroidios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import cn.com.garsazo.phnix.search.UnPack;
import cn.com.garsazo.pickertime.WheelView;
import cn.com.garsazo.standin.StandIns;

/**
 * Job 16: the factory parameter pages show the unit's values; edits reach the unit and come back;
 * K01 restore and K02 upload report the unit's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class FactoryLayoutSettingTest {

	@Test
	public void pagesShowTheUnitsValuesEditsAndRestoreUploadReachIt() throws Exception {
		App.standIns();
		// d0 02 unit data that reads like an 80 00 'D' block: parsed as 80 00, it dropped the link.
		StandIns.unit.setUnitData('D', 1);
		TabMainActivity tabs = App.connect();
		tabs.findViewById(R.id.btn_tab_product).performClick();
		App.run(500);
		FactoryLayoutStatus status = FactoryLayoutStatusTest.openStatus(tabs);
		status.findViewById(R.id.headview).findViewById(R.id.head_right).performClick();
		FactoryLayoutSetting setting = App.next(FactoryLayoutSetting.class, 2000);
		ViewPager pager = (ViewPager) setting.findViewById(R.id.view_pager);
		// Waits up to 25 s of run time until the first row of page 0 no longer ends in the "--"
		// placeholder.
		for (long t = 0; t < 25000 && FactoryLayoutStatusTest.rows(page(setting, 0)).get(0).endsWith("--"); t += 200) {
			App.run(200);
		}

		Map<String, String> shown = new LinkedHashMap<String, String>();
		int pages = pager.getAdapter().getCount();
		for (int p = 0; p < pages; p++) {
			pager.setCurrentItem(p);
			App.run(200);
			for (String row : FactoryLayoutStatusTest.rows(page(setting, p))) {
				// Rows read like "D01 45.0°C": the first three characters are the code, and the
				// value starts after the space at index 3.
				shown.put(row.substring(0, 3), row.substring(4));
			}
		}
		assertTrue(shown.toString(), shown.keySet().containsAll(
				Arrays.asList("D06", "E06", "F10", "H04", "P04", "R11", "K01", "K02")));
		for (Map.Entry<String, String> e : shown.entrySet()) {
			assertFalse(e.toString(), e.getValue().contains("--"));
		}
		// Group bytes follow the list order, so d[0] is D01 and d[2] is D03.
		byte[] d = StandIns.unit.group('D');
		assertEquals(celsius(d[0]) + "°C", shown.get("D01"));
		assertEquals(d[2] + "Min", shown.get("D03"));
		assertEquals(celsius(StandIns.unit.group('E')[1]) + "°C", shown.get("E02"));
		assertEquals(celsius(StandIns.unit.group('F')[1]) + "°C", shown.get("F02"));
		assertEquals(celsius(StandIns.unit.group('H')[3]) + "°C", shown.get("H04"));
		assertEquals(StandIns.unit.group('P')[1] + "Min", shown.get("P02"));
		assertEquals(celsius(StandIns.unit.group('R')[0]) + "°C", shown.get("R01"));

		// D04 8 -> 12 min; once the unit has echoed it, D05 (0..D04) can be set to 12 as well.
		pager.setCurrentItem(0);
		App.run(200);
		// Row 3 is D04, and wheel item 11 is the one the unit stores as 12.
		pick(setting, 3, 11);
		for (long t = 0; t < 10000 && StandIns.unit.group('D')[3] != 12; t += 200) {
			App.run(200);
		}
		// Gives the echoed D04 time to reach the app before D05 is picked.
		App.run(1000);
		pick(setting, 4, 12);
		for (long t = 0; t < 10000 && StandIns.unit.group('D')[4] != 12; t += 200) {
			App.run(200);
		}
		assertEquals(12, StandIns.unit.group('D')[3]);
		assertEquals(12, StandIns.unit.group('D')[4]);
		// Row 4 of page 0 is D05, shown with its Min unit.
		assertEquals("12Min", FactoryLayoutStatusTest.rows(page(setting, 0)).get(4).substring(4));

		pager.setCurrentItem(pages - 1);
		App.run(200);
		assertEquals("Download Success", restoreOrUpload(setting, 0));
		// Between restore and upload, waits up to 15 s until UnPack reports the special state
		// "00".
		for (long t = 0; t < 15000 && !"00".equals(UnPack.get_d1SpecialState()); t += 200) {
			App.run(200);
		}
		assertEquals("Uploaded Success", restoreOrUpload(setting, 1));
	}

	/**
	 * Takes the unsigned value, subtracts 60 and halves it, so 150 gives 45.0 and 84 gives 12.0.
	 */
	private static double celsius(byte raw) {
		return ((raw & 0xff) - 60) / 2.0;
	}

	/** The list of page p of the pager. */
	static ListView page(FactoryLayoutSetting setting, int p) {
		// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", and a
		// fragment exists only once the pager has made that page.
		FactoryFragment f = (FactoryFragment) setting.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + p);
		View v = f.getView();
		// Descends through first children until it finds a ListView; a layout without one on that
		// path ends in a ClassCastException.
		while (!(v instanceof ListView)) {
			v = ((ViewGroup) v).getChildAt(0);
		}
		return (ListView) v;
	}

	/** Taps row `row` of page 0, scrolls the item wheel to `item` and confirms. */
	static void pick(FactoryLayoutSetting setting, int row, int item) {
		ListView list = page(setting, 0);
		// A null view with id 0 still fires the list's item listener for that position.
		list.performItemClick(null, row, 0);
		FactoryItemSelectActivity select = App.next(FactoryItemSelectActivity.class, 2000);
		((WheelView) select.findViewById(R.id.factory_picker_select)).setCurrentItem(item);
		select.findViewById(R.id.buttonsure).performClick();
		// The finished picker's result is handed to setting's onActivityResult here, with the
		// picker's intent as the request.
		shadowOf(setting).receiveResult(select.getIntent(), shadowOf(select).getResultCode(),
				shadowOf(select).getResultIntent());
		App.run(500);
	}

	/** Taps row `row` of the K page, confirms the dialog and returns the result it reports. */
	private static String restoreOrUpload(FactoryLayoutSetting setting, int row) {
		// Uses the pager's current page, so the caller must first move to the K page.
		ListView list = page(setting, ((ViewPager) setting.findViewById(R.id.view_pager)).getCurrentItem());
		list.performItemClick(null, row, 0);
		App.run(200);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_sure).performClick();
		TextView result = (TextView) dialog.findViewById(R.id.tv_result);
		// Waits up to 10 s until the dialog's result text is filled in.
		for (long t = 0; t < 10000 && result.getText().length() == 0; t += 200) {
			App.run(200);
		}
		return result.getText().toString();
	}
}
