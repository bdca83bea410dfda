/*
 * Checks the Device Settings screen reached from the Timer tab. It lists the one saved unit, and
 * picking that unit goes through BuffTheDataActivity to a new TabMainActivity. No further activity
 * starts during 21 s of main-looper idle time, and the screen's back button finishes it with the
 * Timer tab last selected. open is shared with DevicePasswordTest, which starts from the same
 * screen.
 */
package cn.com.garsazo.phnixandroidios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Job 19: the Timer tab's Device Settings lists the saved units and connects to the one picked;
 * its back button returns to the Timer tab.
 */
@RunWith(RobolectricTestRunner.class)
public class ChDev_ModiPassActivityTest {

	/**
	 * Switches to the Timer tab first, because head_left is looked up inside headviewtimmer, the
	 * Timer tab's header, so the two clicks must come in this order.
	 */
	static ChDev_ModiPassActivity open(TabMainActivity tabs) {
		tabs.findViewById(R.id.btn_tab_product).performClick();
		tabs.findViewById(R.id.headviewtimmer).findViewById(R.id.head_left).performClick();
		return App.next(ChDev_ModiPassActivity.class, 1000);
	}

	@Test
	public void pickingASavedUnitLoadsItAgainAndBackOpensTheTimerTab() throws Exception {
		TabMainActivity tabs = App.connect();
		ChDev_ModiPassActivity chdev = open(tabs);
		ListView list = (ListView) chdev.findViewById(R.id.list_changDev_listDev);
		// App.connect leaves exactly one saved unit, so the list has one row.
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(App.texts(chdev), App.texts(chdev).contains("HeatPump"));
		App.tap(list.getChildAt(0));
		App.run(2500); // a slow phone: the first link ends before the loading screen is created
		App.next(BuffTheDataActivity.class, 1000);
		TabMainActivity again = App.next(TabMainActivity.class, 30000);

		// the first link's poll loop arms no watchdog that sends the app back to the search
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
		// Null means no activity, such as the search screen, was started during the idle time.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertFalse(again.isFinishing());

		chdev = open(again);
		chdev.findViewById(R.id.bt_changDev_back).performClick();
		App.run(100);
		assertTrue(chdev.isFinishing());
		// mTabManager is static, so this reads the tab state the back press left behind.
		assertEquals(TabMainActivity.MAIN_TAB_TIMER, TabMainActivity.mTabManager.getLastTabTag());
	}
}
