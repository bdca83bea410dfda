/*
 * Saves a unit with a password into the local device list, lets the search find that unit on the
 * network, and then walks the password screen. The saved MAC is the one the StandIns unit reports,
 * which ties the saved password to the row the scan finds. Picking that row opens
 * Other_Device_LogIn. Back must close only that screen and leave the search open to pick again. An
 * empty field and a wrong password each raise their own toast; the right password finishes the
 * search and leads through BuffTheDataActivity to TabMainActivity.
 */
package cn.com.garsazo.phnixandroidios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.com.garsazo.phnix.entity.ModelDeviceInfo;
import cn.com.garsazo.phnix.util.CommonTools;
import cn.com.garsazo.phnix.util.PublicData;

import java.util.ArrayList;

/**
 * Job 4: a unit saved with a password asks for it; Back returns to the search; empty and wrong
 * are refused, the right one connects.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void loginChecksThePasswordThenConnects() throws Exception {
		App.standIns();
		ModelDeviceInfo saved = new ModelDeviceInfo();
		saved.setMachineMAC("0a1b2c3d4e5f"); // the stand-in unit's MAC
		saved.setMachinePass("123456");
		ArrayList<ModelDeviceInfo> list = new ArrayList<ModelDeviceInfo>();
		list.add(saved);
		CommonTools.saveDataInPreferences(PublicData.DEVICELIST_PREFERENCENAME, PublicData.TAG_LOCALDEVICELIST,
				RuntimeEnvironment.getApplication(), list);
		SearchDeviceActivity search = App.start(SearchDeviceActivity.class, null);
		ListView rows = (ListView) search.findViewById(R.id.lv_search_device);
		// Row 0 starts with no IP, and the loop waits until the scan fills it in. It fails after
		// 30 s of App.run time.
		for (long t = 0; ((ModelDeviceInfo) rows.getAdapter().getItem(0)).getMachineIP() == null; t += 100) {
			assertTrue("the scan did not find the saved unit", t < 30000);
			App.run(100);
		}
		App.pick(search, 0, 0);
		Other_Device_LogIn login = App.next(Other_Device_LogIn.class, 1000);
		// Back, as after picking the wrong unit: the search list is there again and picks again.
		login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(login.isFinishing());
		assertFalse(search.isFinishing());
		App.pick(search, 0, 0);
		login = App.next(Other_Device_LogIn.class, 1000);
		EditText pass = (EditText) login.findViewById(R.id.otherdevice_password);
		// Tapping with the field still empty must give the no-password toast.
		App.tap(login.findViewById(R.id.otherlog_in));
		assertEquals(login.getString(R.string.toast_otherdevicelogin_nopass), ShadowToast.getTextOfLatestToast());
		pass.setText("654321");
		App.tap(login.findViewById(R.id.otherlog_in));
		assertEquals(login.getString(R.string.toast_otherdevicelogin_wrongpass), ShadowToast.getTextOfLatestToast());
		pass.setText("123456");
		App.tap(login.findViewById(R.id.otherlog_in));
		assertTrue("a good password closes the search", search.isFinishing());
		// The loading screen must appear within 1 s, and the tabs within 30 s while the data
		// loads.
		App.next(BuffTheDataActivity.class, 1000);
		App.next(TabMainActivity.class, 30000);
	}
}
