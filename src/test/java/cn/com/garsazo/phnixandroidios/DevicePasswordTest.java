/*
 * Opens Device Settings through the shared open helper, types a name and a matching new password
 * into the password panel, saves, and waits for StandIns.unit to store the password. It then
 * checks that the saved device list keeps the new password and that picking the unit from a fresh
 * search leads to Other_Device_LogIn.
 */
package cn.com.garsazo.phnixandroidios;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.garsazo.phnix.util.CommonTools;
import cn.com.garsazo.phnix.util.PublicData;
import cn.com.garsazo.standin.StandIns;

/** Job 20: the password panel sends the typed password, addressed to the unit, which stores it; the app keeps it for the login. */
@RunWith(RobolectricTestRunner.class)
public class DevicePasswordTest {

	@Test
	public void theTypedPasswordReachesTheUnit() throws Exception {
		ChDev_ModiPassActivity chdev = ChDev_ModiPassActivityTest.open(App.connect());
		chdev.findViewById(R.id.changDev_bt_passmodifi).performClick();
		((EditText) chdev.findViewById(R.id.pass_edit_devname)).setText("Pool");
		((EditText) chdev.findViewById(R.id.pass_edit_newpass)).setText("654321");
		((EditText) chdev.findViewById(R.id.pass_edit_reenterpass)).setText("654321");
		chdev.findViewById(R.id.pass_bt_save).performClick();
		// The success toast appears at once on save, before the unit holds the password, so the
		// loop below waits for the unit.
		assertEquals(chdev.getString(R.string.toast_pass_devPassModi_succee), ShadowToast.getTextOfLatestToast());
		// Waits up to 100 steps of 100 ms.
		for (int t = 0; !StandIns.unit.password().equals("654321") && t < 100; t++) {
			App.run(100);
		}
		assertEquals("654321", StandIns.unit.password());
		// Picked again, the unit asks for its new password.
		assertEquals("654321", CommonTools.getDataFromPreferences(PublicData.DEVICELIST_PREFERENCENAME,
				PublicData.TAG_LOCALDEVICELIST, chdev).get(0).getMachinePass());
		// The next search keeps it, so picking the unit asks for it.
		App.pick(App.search(), 0, 0);
		App.next(Other_Device_LogIn.class, 1000);
	}
}
