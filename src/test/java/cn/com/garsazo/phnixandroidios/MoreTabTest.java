/*
 * Opens the More tab through a connected TabMainActivity and exercises three of its buttons: the
 * instruction viewer, the website link and logout. The instruction test swipes the GuideView pager
 * one page at a time, checking each page's image and its lit dot, and then taps the close child.
 * The logout test confirms the dialog and then moves the Wi‑Fi address off the unit's network, so
 * the search screen can only list the saved unit. It also waits for the message polling thread to
 * end and for the unit server to count one client fewer.
 */
package cn.com.garsazo.phnixandroidios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.com.garsazo.phnix.entity.ModelDeviceInfo;
import cn.com.garsazo.phnix.util.PublicData;
import cn.com.garsazo.phnix.widget.GuideView;
import cn.com.garsazo.standin.StandIns;

/** Jobs 23 to 25 from the More tab: instructions, website, logout (the link closed, the saved list reloaded). */
@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {

	/**
	 * The short run lets the tab switch finish before callers look up the tab's views.
	 */
	private static TabMainActivity more() throws Exception {
		TabMainActivity tabs = App.connect();
		tabs.findViewById(R.id.btn_tab_aboutme).performClick();
		App.run(100);
		return tabs;
	}

	@Test
	public void instructionsPageThroughTheNineImages() throws Exception {
		more().findViewById(R.id.btn_instruction).performClick();
		InfoPageActivity info = App.next(InfoPageActivity.class, 5000);
		// The pager, the close button and the dot row are taken by child position (0, 2 and,
		// below, 1), so a change to GuideView's child order breaks these casts.
		GuideView guide = (GuideView) ((ViewGroup) info.findViewById(android.R.id.content)).getChildAt(0);
		ViewPager pager = (ViewPager) guide.getChildAt(0);
		ViewGroup dots = (ViewGroup) guide.getChildAt(2);
		assertEquals(9, pager.getAdapter().getCount());
		int[] images = { R.drawable.instruction_1, R.drawable.instruction_2, R.drawable.instruction_3,
				R.drawable.instruction_4, R.drawable.instruction_5, R.drawable.instruction_6,
				R.drawable.instruction_7, R.drawable.instruction_8, R.drawable.instruction_9 };
		for (int page = 0; page < 9; page++) {
			assertEquals(page, pager.getCurrentItem());
			assertTrue("page " + page, shows(pager, images[page]));
			ImageView dot = (ImageView) dots.getChildAt(page);
			// A dot may carry its image as its source or as its background; either way, the
			// current page's dot must be created from loading_in1.
			Drawable lit = dot.getDrawable() != null ? dot.getDrawable() : dot.getBackground();
			assertEquals(R.drawable.loading_in1, shadowOf(lit).getCreatedFromResId());
			swipeLeft(pager);
		}
		// The swipe after the ninth page has nowhere to go, so the pager stays at index 8.
		assertEquals(8, pager.getCurrentItem());
		guide.getChildAt(1).performClick();
		assertTrue(info.isFinishing());
	}

	@Test
	public void websiteButtonViewsTheVendorAddress() throws Exception {
		more().findViewById(R.id.btn_haywardfr).performClick();
		// The button starts an outside activity, which the shadow application records instead of
		// launching.
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.vendor-site.example/", view.getDataString());
	}

	@Test
	public void logoutConfirmedReturnsToTheSearchListingTheSavedUnit() throws Exception {
		TabMainActivity tabs = more();
		// Captured before logout so that the same thread can be joined afterwards.
		Thread poll = PublicData.shareIntance().threadGetMsg;
		// The unit server's client count before logout; the final loop waits until the count falls
		// below it.
		int links = StandIns.unitServer.clients();
		tabs.getSupportFragmentManager().findFragmentByTag(TabMainActivity.MAIN_TAB_MORE).getView()
				.findViewById(R.id.head_right).performClick();
		App.run(100);
		assertTrue(App.texts(tabs), App.texts(tabs).contains("| dialog: [Log out of this device?]"));
		assertFalse(tabs.isFinishing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.customer_confirm_button).performClick();
		// no unit answers on this network: what the search screen lists comes from the saved list
		App.wifi("127.0.1.2");
		SearchDeviceActivity search = App.next(SearchDeviceActivity.class, 5000);
		assertTrue(tabs.isFinishing());
		ListView list = (ListView) search.findViewById(R.id.lv_search_device);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("HeatPump", ((ModelDeviceInfo) list.getAdapter().getItem(0)).getMachineName());
		// join returns after at most 20 s, and isAlive then tells whether the thread really ended.
		poll.join(20000);
		assertFalse(poll.isAlive());
		// and the unit has seen the app's link closed
		for (long t = 0; StandIns.unitServer.clients() >= links; t += 100) {
			assertTrue("the link to the unit is still open", t < 5000);
			App.run(100);
		}
	}

	/**
	 * Checks every child the pager has laid out, not only the current page, because ViewPager also
	 * keeps the pages next to the current one. Each child is a group whose first view is the
	 * ImageView.
	 */
	private static boolean shows(ViewGroup pager, int image) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			ImageView iv = (ImageView) ((ViewGroup) pager.getChildAt(i)).getChildAt(0);
			if (shadowOf(iv.getDrawable()).getCreatedFromResId() == image) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Sends a drag from 90% to 10% of the width in eight 10 ms moves, long and fast enough for
	 * ViewPager to turn the page. The 300 ms run lets the page settle.
	 */
	private static void swipeLeft(View v) {
		float y = v.getHeight() / 2f, w = v.getWidth();
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
		for (int i = 1; i <= 8; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (0.9f - 0.1f * i), y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
		App.run(300);
	}
}
