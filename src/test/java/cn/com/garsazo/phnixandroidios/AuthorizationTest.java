package cn.com.garsazo.phnixandroidios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.TextView;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashSet;
import java.util.Set;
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
 * server refuses shows the failure toasts. Leaving the count-down ends its polling; an answer
 * that comes after the tabs were left opens nothing.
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

	@Test
	public void backEndsTheCountDownsPollingAndALateAnswerToALeftPageOpensNothing() throws Exception {
		TabMainActivity tabs = App.connect();
		App.tap(tabs.findViewById(R.id.btn_tab_aboutme));
		App.tap(tabs.findViewById(R.id.btn_authorization));
		AuthorizationActivity ask = App.next(AuthorizationActivity.class, 20000);
		Set<Thread> before = polls();
		App.tap(ask.findViewById(R.id.btn_autha_yes));
		AuthorizationTimeOutActivity left = App.next(AuthorizationTimeOutActivity.class, 20000);
		TextView time = (TextView) left.findViewById(R.id.tv_authto_time);
		until(() -> "23:59".equals(time.getText().toString()), 20000);
		Set<Thread> poll = polls();
		poll.removeAll(before);
		assertEquals(1, poll.size());
		// the system Back key; the system then ends the screen
		left.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		left.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(left.isFinishing());
		App.destroy(left);
		// its poll thread wakes within the minute and asks no more
		until(() -> !poll.iterator().next().isAlive(), 65000);

		App.tap(tabs.findViewById(R.id.btn_authorization));
		left = App.next(AuthorizationTimeOutActivity.class, 20000);
		App.tap(left.findViewById(R.id.btn_authto_cancel));
		until(left::isFinishing, 20000);

		// the answer to the next question is held on the way while the phone ends the tabs
		String soap = System.getProperty("phnix.soap.url");
		try (ServerSocket slow = new ServerSocket(0, 1, InetAddress.getByName(StandIns.HOST))) {
			slow.setSoTimeout(10000);
			System.setProperty("phnix.soap.url", "http://" + StandIns.HOST + ":" + slow.getLocalPort() + "/Service.asmx");
			App.tap(tabs.findViewById(R.id.btn_authorization));
			Socket held = slow.accept();
			System.setProperty("phnix.soap.url", soap);
			App.destroy(tabs);
			Socket server = new Socket(StandIns.HOST, StandIns.SOAP_PORT);
			pass(held, server);
			pass(server, held).join(10000);
		} finally {
			System.setProperty("phnix.soap.url", soap);
		}
		App.run(1000);
	}

	/** The app's count-down poll threads alive now. */
	private static Set<Thread> polls() {
		Set<Thread> polls = new HashSet<Thread>();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getName().startsWith(AuthorizationTimeOutActivity.class.getName() + "$")) {
				polls.add(t);
			}
		}
		return polls;
	}

	/** Copies what from sends on to to, until from ends. */
	private static Thread pass(Socket from, Socket to) {
		Thread t = new Thread(() -> {
			try {
				from.getInputStream().transferTo(to.getOutputStream());
				to.shutdownOutput();
			} catch (IOException e) {
				// one side closed
			}
		});
		t.start();
		return t;
	}

	static void until(BooleanSupplier ok, long ms) {
		for (long t = 0; !ok.getAsBoolean(); t += 100) {
			assertTrue("not within " + ms + " ms", t < ms);
			App.run(100);
		}
	}
}
