package cn.com.garsazo.phnixandroidios;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.garsazo.standin.StandIns;

/**
 * The README's start command: starts the stand-ins, gives the phone a WiFi address on 127.0.0.x,
 * launches the launcher activity and prints each screen that comes up with its visible texts.
 * Not a test (surefire leaves it out unless asked for by name).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		StandIns.startAll();
		StandIns.pointAppAtStandIns();
		App.wifi("127.0.0.2");
		show(App.start(GuideActivity.class, null));
		Activity search = App.next(SearchDeviceActivity.class, 10000);
		show(search);
		App.run(25000);
		show(search);
	}

	private static void show(Activity a) {
		System.out.println("== " + a.getClass().getSimpleName() + ": " + App.texts(a));
	}
}
