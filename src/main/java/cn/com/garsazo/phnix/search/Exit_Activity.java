/*
 * Keeps a static list of activities without duplicates, so that one call to killActivity can
 * finish them all. addActivity and removeActivity are synchronized on the class, the same monitor
 * killActivity takes while it copies and clears the list.
 */
package cn.com.garsazo.phnix.search;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Registry of open activities, so that log out or a lost connection can close them all.
 */
public class Exit_Activity {

	/** Clock-sync loop condition in MainActivity; set when a connection is made. */
	public static boolean breakTimeSyn = false;

	private static final ArrayList<Activity> activityList = new ArrayList<Activity>();

	public static synchronized void addActivity(Activity activity) {
		if (!activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	public static synchronized void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	/**
	 * Finishes every tracked activity. A copy is walked, since onDestroy calls removeActivity.
	 */
	public static void killActivity() {
		ArrayList<Activity> copy;
		synchronized (Exit_Activity.class) {
			copy = new ArrayList<Activity>(activityList);
			// The list is cleared before finishing, so activities added afterwards are kept for
			// the next call; finish runs outside the lock.
			activityList.clear();
		}
		for (Activity activity : copy) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
