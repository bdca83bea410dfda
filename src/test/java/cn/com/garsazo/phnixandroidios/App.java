package cn.com.garsazo.phnixandroidios;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowWifiInfo;

import android.widget.ListView;

import cn.com.garsazo.standin.StandIns;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the host's part for the launcher and the tests: runs the main looper in step with real
 * time (the app's threads talk to the stand-ins meanwhile), starts the activities that the app
 * asks for and reads what a screen shows.
 */
public final class App {

	private static final List<Intent> started = new ArrayList<Intent>();

	/** Gives the phone this WiFi address. */
	public static void wifi(String ip) throws Exception {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName(ip));
		WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		shadowOf(wm).setConnectionInfo(info);
	}

	/** Starts the stand-ins, points the app at them and gives the phone a WiFi address on 127.0.0.x. */
	public static void standIns() throws Exception {
		StandIns.startAll();
		StandIns.pointAppAtStandIns();
		wifi("127.0.0.2");
	}

	/** As a user would: opens the search, waits for the unit, picks it and waits for the tabs. */
	public static TabMainActivity connect() throws Exception {
		standIns();
		SearchDeviceActivity search = start(SearchDeviceActivity.class, null);
		pick(search, 0, 30000);
		next(BuffTheDataActivity.class, 1000);
		return next(TabMainActivity.class, 30000);
	}

	/** Opens the search and waits for its scan to end. */
	public static SearchDeviceActivity search() {
		SearchDeviceActivity search = start(SearchDeviceActivity.class, null);
		scanEnds();
		return search;
	}

	/** Waits for the search's scan to end. */
	public static void scanEnds() {
		for (long t = 0; SearchDeviceActivity.searchPro.isShowing(); t += 100) {
			if (t > 60000) {
				throw new AssertionError("the scan did not end");
			}
			run(100);
		}
	}

	/** Waits up to ms for the search list to hold a row at position, then a finger taps it. */
	public static void pick(Activity search, int position, long ms) {
		ListView list = (ListView) search.findViewById(R.id.lv_search_device);
		for (long t = 0; list.getAdapter().getCount() <= position; t += 100) {
			if (t > ms) {
				throw new AssertionError("no unit listed at " + position);
			}
			run(100);
		}
		run(100); // lays out the new row
		tap(list.getChildAt(position - list.getFirstVisiblePosition()));
		run(400); // a list shows the press before it clicks
	}

	/** Stops the app's System.exit (called on some paths) from ending the test JVM; other exits go through. */
	public static void trapExit() {
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				for (StackTraceElement e : new Throwable().getStackTrace()) {
					if (e.getClassName().startsWith("cn.com.garsazo.phnixandroidios.") && !e.getClassName().startsWith(App.class.getName())) {
						throw new SecurityException("System.exit(" + status + ")");
					}
				}
			}

			@Override
			public void checkPermission(java.security.Permission perm) {
			}
		});
	}

	/** A finger taps the middle of v where the screen shows it. */
	public static void tap(View v) {
		slide(v, v.getWidth() / 2f, v.getWidth() / 2f);
	}

	/**
	 * A finger put down at x (from v's left edge, half way down v), moved and lifted at toX, as
	 * a phone delivers it: through v's window, at v's place on the screen, once it is drawn.
	 */
	public static void slide(View v, float x, float toX) {
		// Messages already queued (a unit's push may rebuild the page) run before the finger lands,
		// not between its lift and the click, which a rebuilt page would drop.
		shadowOf(Looper.getMainLooper()).idle();
		if (!v.isAttachedToWindow()) {
			throw new AssertionError(v + " is not on the screen");
		}
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float y = at[1] + v.getHeight() / 2f;
		View window = v.getRootView();
		window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
		long t = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x, y, 0));
		if (toX != x) {
			window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, at[0] + toX, y, 0));
		}
		window.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, at[0] + toX, y, 0));
		run(100);
	}

	/** Runs the main looper for ms of real time. */
	public static void run(long ms) {
		for (long t = 0; t < ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		run(100);
		return a;
	}

	/** The system ends a screen that was left (after Back, or to reclaim its memory): pause, stop, destroy. */
	public static void destroy(Activity a) {
		Instrumentation i = ShadowInstrumentation.getInstrumentation();
		i.callActivityOnPause(a);
		i.callActivityOnStop(a);
		i.callActivityOnDestroy(a);
		run(100);
	}

	/** Waits up to ms for the app to start cls, then creates and shows it. */
	public static <T extends Activity> T next(Class<T> cls, long ms) {
		for (long t = 0; t <= ms; t += 100) {
			Intent i;
			while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				started.add(i);
			}
			for (Intent s : started) {
				if (s.getComponent() != null && s.getComponent().getClassName().equals(cls.getName())) {
					started.clear();
					return start(cls, s);
				}
			}
			run(100);
		}
		throw new AssertionError(cls.getSimpleName() + " was not started within " + ms + " ms; started: " + started);
	}

	/** The texts that a screen shows: its own views, then its dialog on top, if any. */
	public static String texts(Activity a) {
		StringBuilder sb = new StringBuilder();
		collect(a.getWindow().getDecorView(), sb);
		Dialog d = ShadowDialog.getLatestDialog();
		Context c = d == null ? null : d.getContext();
		while (c instanceof ContextWrapper && !(c instanceof Activity)) {
			c = ((ContextWrapper) c).getBaseContext();
		}
		if (c == a && d.isShowing()) {
			sb.append("| dialog:");
			collect(d.getWindow().getDecorView(), sb);
		}
		return sb.toString().trim();
	}

	private static void collect(View v, StringBuilder sb) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(" [").append(((TextView) v).getText()).append(']');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
