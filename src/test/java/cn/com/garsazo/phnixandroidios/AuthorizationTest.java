package cn.com.garsazo.phnixandroidios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.com.garsazo.standin.StandIns;

/**
 * Job 22: the More tab asks the server for the authorisation; AuthorizationActivity grants it,
 * AuthorizationTimeOutActivity shows the time left, counts it down and cancels it; a code the
 * server refuses shows the failure toasts.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthorizationTest {

	@Test
	public void grantShowCountDownAndCancel() throws Exception {
		TabMainActivity tabs = App.connect();
		tabs.findViewById(R.id.btn_tab_aboutme).performClick();
		App.run(100);
		tabs.findViewById(R.id.btn_authorization).performClick();
		AuthorizationActivity ask = App.next(AuthorizationActivity.class, 20000);

		String barcode = StandIns.unit.barcode(), code = StandIns.unit.verificationCode();
		StandIns.unit.register(barcode, "WRONG");
		ask.findViewById(R.id.btn_autha_yes).performClick();
		until(() -> "Authorization failed.".equals(ShadowToast.getTextOfLatestToast()), 20000);

		StandIns.unit.register(barcode, code);
		ask.findViewById(R.id.btn_autha_yes).performClick();
		until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 20000);
		StandIns.unit.register(barcode, "WRONG");
		AuthorizationTimeOutActivity left = App.next(AuthorizationTimeOutActivity.class, 1000);
		until(left::isFinishing, 20000);
		assertEquals("Connection timed out.", ShadowToast.getTextOfLatestToast());

		StandIns.unit.register(barcode, code);
		tabs.findViewById(R.id.btn_authorization).performClick();
		left = App.next(AuthorizationTimeOutActivity.class, 20000);
		TextView time = (TextView) left.findViewById(R.id.tv_authto_time);
		assertEquals("23:59", time.getText().toString());
		// the screen asks the server again each minute
		until(() -> !"23:59".equals(time.getText().toString()), 75000);
		assertEquals("23:58", time.getText().toString());

		left.findViewById(R.id.btn_authto_cancel).performClick();
		until(left::isFinishing, 20000);
		assertEquals("Authorization cancelled.", ShadowToast.getTextOfLatestToast());
		tabs.findViewById(R.id.btn_authorization).performClick();
		App.next(AuthorizationActivity.class, 20000);
	}

	static void until(BooleanSupplier ok, long ms) {
		for (long t = 0; !ok.getAsBoolean(); t += 100) {
			assertTrue("not within " + ms + " ms", t < ms);
			App.run(100);
		}
	}
}
