package cn.com.garsazo.phnixandroidios;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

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

	/** The texts that a screen shows: its own views, then the dialog on top, if any. */
	public static String texts(Activity a) {
		StringBuilder sb = new StringBuilder();
		collect(a.getWindow().getDecorView(), sb);
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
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
