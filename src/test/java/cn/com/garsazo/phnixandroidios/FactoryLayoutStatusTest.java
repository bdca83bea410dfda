/*
 * Checks that a wrong PIN gives a toast and that the right PIN opens FactoryLayoutStatus, whose
 * list must match rows built from StandIns.unit's S, T and O groups. rows turns each adapter row
 * into its first and last visible text, skipping hidden views. rows, pin and openStatus are also
 * used by FactoryLayoutSettingTest.
 */
package cn.com.garsazo.phnixandroidios;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.com.garsazo.standin.StandIns;

/** Job 15: the factory status behind the PIN lists the S, T and O values the unit pushes. */
@RunWith(RobolectricTestRunner.class)
public class FactoryLayoutStatusTest {

	@Test
	public void pinOpensTheStatusListWithTheUnitsValues() throws Exception {
		TabMainActivity tabs = App.connect();
		tabs.findViewById(R.id.btn_tab_product).performClick();
		App.run(500);

		// 067 differs from the 066 that openStatus enters, so the wrong-PIN toast is expected.
		pin(tabs, R.id.num_zero_btn, R.id.num_six_btn, R.id.num_seven_btn);
		assertEquals(tabs.getString(R.string.pwd_wrong_tip), ShadowToast.getTextOfLatestToast());

		FactoryLayoutStatus status = openStatus(tabs);
		ListView list = (ListView) status.findViewById(R.id.lv_status);
		List<String> expected = new ArrayList<String>();
		String[] onOff = { "Off", "On" };
		byte[] s = StandIns.unit.group('S');
		byte[] t = StandIns.unit.group('T');
		byte[] o = StandIns.unit.group('O');
		for (int i = 0; i < s.length; i++) {
			// Each S byte indexes onOff, so it must be 0 or 1; 0 gives "S01 Off".
			expected.add(String.format("S0%d %s", i + 1, onOff[s[i]]));
		}
		// Empty strings stand for the divider rows between groups, matching what rows returns for
		// a row with no visible text.
		expected.add("");
		for (int i = 0; i < t.length; i++) {
			// Uses the same conversion as celsius in FactoryLayoutSettingTest: raw 140 gives (140
			// - 60) / 2 = 40.0.
			expected.add(String.format("T0%d %s°C", i + 1, ((t[i] & 0xff) - 60) / 2.0));
		}
		expected.add("");
		// The last O byte is not on/off; it is shown as twice its unsigned value, so 25 reads "O06
		// 50".
		for (int i = 0; i < o.length - 1; i++) {
			expected.add(String.format("O0%d %s", i + 1, onOff[o[i]]));
		}
		expected.add("O06 " + (o[5] & 0xff) * 2);
		// Polls for up to 25 s until the pushed values fill the list.
		for (long ms = 0; ms < 25000 && !expected.equals(rows(list)); ms += 200) {
			App.run(200);
		}
		assertEquals(expected, rows(list));
	}

	/** Long-presses the timer tab's title and types the digits into the PIN dialog. */
	static void pin(TabMainActivity tabs, int... digits) {
		// A long press on the Timer header's centre opens the PIN dialog, and the 200 ms run lets
		// it appear before getLatestDialog is called.
		tabs.findViewById(R.id.headviewtimmer).findViewById(R.id.head_centerlayout).performLongClick();
		App.run(200);
		Dialog dialog = ShadowDialog.getLatestDialog();
		for (int d : digits) {
			dialog.findViewById(d).performClick();
		}
		dialog.findViewById(R.id.pwd_btn_sure).performClick();
		App.run(200);
	}

	/** From the timer tab, the right PIN: the status screen. */
	static FactoryLayoutStatus openStatus(TabMainActivity tabs) {
		pin(tabs, R.id.num_zero_btn, R.id.num_six_btn, R.id.num_six_btn);
		return App.next(FactoryLayoutStatus.class, 2000);
	}

	/** Each row the list shows: its number and its value ("" for a divider row). */
	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			List<String> texts = new ArrayList<String>();
			// getView is called without a convertView, so every row is inflated, including rows
			// not on screen.
			collect(list.getAdapter().getView(i, null, list), texts);
			// A row with one text repeats it, as in "S01 S01"; rows with several texts keep only
			// the first and the last.
			rows.add(texts.isEmpty() ? "" : texts.get(0) + " " + texts.get(texts.size() - 1));
		}
		return rows;
	}

	private static void collect(View v, List<String> texts) {
		// Invisible and gone views are skipped together with all their children.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			texts.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) {
				collect(((ViewGroup) v).getChildAt(c), texts);
			}
		}
	}
}
