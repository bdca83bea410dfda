/*
 * Drives the WiFi wizard, opened from the search screen's WiFi button, through its four steps,
 * reading the current step from the "n / 4" text the screen shows. The first test checks the
 * missing-name and missing-password toasts on step 3, then sends the network and checks that
 * StandIns.unit stored the ssid, password and security level. The second test checks that Back
 * goes back one step, that the wizard stays open after ACTION_CLOSE_SYSTEM_DIALOGS, and that Back
 * closes it from step 1. Both call App.standIns before the first activity starts.
 */
package cn.com.garsazo.phnixandroidios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.garsazo.standin.StandIns;

/**
 * Job 21: the WiFi wizard reaches the unit in AP mode, checks name and password, sends them, sees
 * the unit's echoes, makes it leave AP mode and shows the last step; Back goes one step back and
 * leaves from the first.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeDeviceWifiTest {

	@Test
	public void wizardSendsTheNetworkAndEndsOnTheLastStep() throws Exception {
		App.standIns();
		App.start(SearchDeviceActivity.class, null).findViewById(R.id.btn_search_wifi).performClick();
		ChangeDeviceWifi wifi = App.next(ChangeDeviceWifi.class, 1000);
		wifi.findViewById(R.id.btn_cdwb_next).performClick();
		wifi.findViewById(R.id.btn_cdwb_next).performClick();
		// Polls in 100 ms steps, at most 200 times (20 s of run time), until step 3 of 4 is shown.
		for (int t = 0; !App.texts(wifi).contains("3 / 4") && t < 200; t++) {
			App.run(100);
		}
		// level3 is the security choice already checked when step 3 opens.
		assertTrue(((RadioButton) wifi.findViewById(R.id.radioBtn_cdw3_level3)).isChecked());

		wifi.findViewById(R.id.btn_cwd_step_continue).performClick();
		App.run(100);
		// The empty name is reported first; the password toast only appears once a name is set.
		assertEquals(wifi.getString(R.string.txt_cwdt_toast_nullname), ShadowToast.getTextOfLatestToast());
		((EditText) wifi.findViewById(R.id.edt_cdw3_wifiname)).setText("HomeNet");
		wifi.findViewById(R.id.btn_cwd_step_continue).performClick();
		App.run(100);
		assertEquals(wifi.getString(R.string.txt_cwdt_toast_nullpassword), ShadowToast.getTextOfLatestToast());

		wifi.findViewById(R.id.btn_cdw3_wifisecurity).performClick();
		// Level 2 is picked so that wifiSecurity reads 2 at the end.
		wifi.findViewById(R.id.radioBtn_cdw3_level2).performClick();
		((EditText) wifi.findViewById(R.id.edt_cdw3_wifipass)).setText("secret99");
		// Allows at most two presses of Continue and stops early once step 4 appears.
		for (int attempt = 0; attempt < 2 && !App.texts(wifi).contains("4 / 4"); attempt++) {
			// an echo lost by the app's reader (on a busy machine) ends in the timeout toast after
			// 40 s; the user then presses Continue again
			ShadowToast.reset();
			wifi.findViewById(R.id.btn_cwd_step_continue).performClick();
			// Each press waits up to 500 x 100 ms = 50 s, which is longer than the 40 s timeout.
			// Either a toast or the last step ends the wait, and the reset above makes
			// shownToastCount count only toasts from this press.
			for (int t = 0; t < 500 && ShadowToast.shownToastCount() == 0 && !App.texts(wifi).contains("4 / 4"); t++) {
				App.run(100);
			}
		}
		// The message lists the screen's texts if the wizard stopped short of step 4.
		assertTrue(App.texts(wifi), App.texts(wifi).contains("4 / 4"));
		assertEquals("HomeNet", StandIns.unit.ssid());
		assertEquals("secret99", StandIns.unit.wifiPassword());
		assertEquals(2, StandIns.unit.wifiSecurity());
	}

	@Test
	public void backStepsBackAndLeavesFromTheFirstStepAfterAnyBroadcast() throws Exception {
		App.standIns();
		App.tap(App.search().findViewById(R.id.btn_search_wifi));
		ChangeDeviceWifi wifi = App.next(ChangeDeviceWifi.class, 1000);
		App.tap(wifi.findViewById(R.id.btn_cdwb_next));
		assertTrue(App.texts(wifi), App.texts(wifi).contains("2 / 4"));
		back(wifi);
		assertFalse("Back on step 2 closed the wizard", wifi.isFinishing());
		assertTrue(App.texts(wifi), App.texts(wifi).contains("1 / 4"));

		// the system closes its dialogs for no given reason (not Home): the wizard stays open
		wifi.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		App.run(100);
		assertFalse(wifi.isFinishing());
		back(wifi);
		assertTrue(wifi.isFinishing());
	}

	/**
	 * Sends a full back press, down then up, and then 100 ms of run time so the step change or
	 * finish can show.
	 */
	private static void back(ChangeDeviceWifi wifi) {
		wifi.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		wifi.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		App.run(100);
	}
}
