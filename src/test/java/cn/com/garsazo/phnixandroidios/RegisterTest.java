/*
 * Makes the unit unregistered, picks it from the search, and answers the loading screen's register
 * question with a barcode and a verification code. Registration is checked twice: first as done by
 * the server, then, after the unit is cleared again, as done by the app's 82 04 write, which keeps
 * being resent. At the end the loaded device must be marked registered, carry the barcode the unit
 * reports, and be in the remote list.
 */
package cn.com.garsazo.phnixandroidios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.com.garsazo.phnix.entity.ModelDeviceInfo;
import cn.com.garsazo.phnix.util.PublicData;
import cn.com.garsazo.standin.StandIns;

/** Job 6: an unregistered unit asks to be registered; barcode and code reach the server and the unit. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	@Test
	public void unregisteredUnitIsRegisteredThenLoads() throws Exception {
		App.standIns();
		StandIns.unit.register("", "");
		App.pick(App.start(SearchDeviceActivity.class, null), 0, 30000);
		BuffTheDataActivity buff = App.next(BuffTheDataActivity.class, 1000);
		// Waits for the question's text to appear in the view tree and fails after 10 s.
		for (long t = 0; !App.texts(buff).contains(buff.getString(R.string.device_registered)); t += 100) {
			assertTrue("no register question: " + App.texts(buff), t < 10000);
			App.run(100);
		}
		// The question's positive button opens a second dialog, the form, which then becomes the
		// latest alert dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.run(100);
		AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) form.findViewById(R.id.edt_lrd_barcode)).setText("BC0000000042");
		((EditText) form.findViewById(R.id.edt_lrd_vercode)).setText("VC4242");
		form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		registeredAs("BC0000000042"); // by the server
		StandIns.unit.register("", ""); // now only the app's 82 04, resent for 4 s, can register the unit
		registeredAs("BC0000000042");
		assertEquals("VC4242", StandIns.unit.verificationCode());
		App.next(TabMainActivity.class, 30000);
		ModelDeviceInfo unit = PublicData.shareIntance().mModelDeviceInfo;
		assertTrue(unit.isRegisted());
		assertEquals("BC0000000042", unit.getMachineBarCode()); // from the unit's 80 04
		assertTrue(PublicData.shareIntance().arrayReomteModelDeviceInfos.contains(unit));
	}

	private static void registeredAs(String barcode) {
		// Checks every 50 ms so that a short resend window is still seen, and gives up after 10 s.
		for (long t = 0; !StandIns.unit.barcode().equals(barcode); t += 50) {
			assertTrue("the unit was not registered", t < 10000);
			App.run(50);
		}
	}
}
