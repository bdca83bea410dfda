/*
 * Covers the operation log, reached through the options menu, and the tab buttons with Back. The
 * log test saves the log, runs UploadToFTPService itself, and reads what reached the FTP home. The
 * local file must be gone after a good upload, and kept when the port is wrong or a folder already
 * has the file's name. The tab test checks which fragment is visible and which button shows its
 * focus image after each click and Back. It then checks that Back on Home asks once, exits the
 * second time, starts the log service, and leaves nothing that reopens the search.
 */
package cn.com.garsazo.phnixandroidios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.Window;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import cn.com.garsazo.phnix.util.UploadToFTPService;
import cn.com.garsazo.standin.StandIns;

/** Jobs 26 and 27: the operation log through the options menu; tabs and Back. */
@RunWith(RobolectricTestRunner.class)
public class TabMainActivityTest {

	/**
	 * The four arrays are parallel: index i gives one tab's fragment tag, button, and focused and
	 * unfocused images.
	 */
	private static final String[] TAGS = { TabMainActivity.MAIN_TAB_HOME, TabMainActivity.MAIN_TAB_TIMER,
			TabMainActivity.MAIN_TAB_MORE };
	private static final int[] BUTTONS = { R.id.btn_tab_home, R.id.btn_tab_product, R.id.btn_tab_aboutme };
	private static final int[] FOCUS = { R.drawable.maintabfocus, R.drawable.tmptabfocus, R.drawable.moretabfocus };
	private static final int[] UNFOCUS = { R.drawable.maintabunfocus, R.drawable.tmptabunfocus,
			R.drawable.moretabunfocus };

	@Test
	public void menuSavesTheLogWhichIsUploadedThenClearsIt() throws Exception {
		TabMainActivity tabs = App.connect();
		tabs.findViewById(R.id.btn_tab_aboutme).performClick();
		// The log must name each screen opened since the app started, by class name, and each
		// click, by view id.
		String log = saveAndUpload(tabs);
		assertTrue(log, log.contains(SearchDeviceActivity.class.getName()));
		assertTrue(log, log.contains(TabMainActivity.class.getName()));
		assertTrue(log, log.contains("btn_tab_aboutme(click)"));
		assertTrue(log, log.contains(MoreActivity.class.getName()));

		// After clearing, the next log holds only what happened since.
		menu(tabs, "clear Log");
		tabs.findViewById(R.id.btn_tab_home).performClick();
		log = saveAndUpload(tabs);
		assertTrue(log, log.contains("btn_tab_home(click)"));
		assertFalse(log, log.contains("btn_tab_aboutme"));

		// the server is out of reach, then refuses the file (a folder has its name): the log stays on the phone
		System.setProperty("phnix.ftp.port", "2122");
		Intent upload = save(tabs);
		upload(upload);
		assertTrue("local file kept", local(upload).exists());
		System.setProperty("phnix.ftp.port", String.valueOf(StandIns.FTP_PORT));
		App.run(1000); // a new second, so a new name
		upload = save(tabs);
		// mkdirs must return true, which proves the folder did not already exist.
		assertTrue(new File(StandIns.FTP_HOME, "device_log/" + upload.getStringExtra("savename")).mkdirs());
		upload(upload);
		assertTrue("local file kept", local(upload).exists());
	}

	@Test
	public void tabButtonsSwitchTabsAndBackGoesHomeThenTwiceEndsTheApp() throws Exception {
		TabMainActivity tabs = App.connect();
		shows(tabs, 0);
		tabs.findViewById(R.id.btn_tab_product).performClick();
		shows(tabs, 1);
		tabs.findViewById(R.id.btn_tab_aboutme).performClick();
		shows(tabs, 2);
		back(tabs);
		shows(tabs, 0);
		back(tabs);
		assertEquals("Press Back again to exit.", ShadowToast.getTextOfLatestToast());
		assertFalse(tabs.isFinishing());
		back(tabs);
		assertTrue(tabs.isFinishing());
		// boolbreak is static, so its value carries over; after the exit it must be false.
		assertFalse(BuffTheDataActivity.boolbreak);
		// The exit starts the service that uploads the log.
		assertNotNull("log saved", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

		// once the link has ended, no watchdog brings the search back
		App.run(2000);
		// Advances the main looper 21 s, past the 20 s after which a dropped link brings back the
		// search in the network test.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// The latest toast is still the exit prompt, so no lost-link toast was shown.
		assertEquals("Press Back again to exit.", ShadowToast.getTextOfLatestToast());
	}

	/** The tab at index is the one shown, and its button alone is highlighted. */
	private static void shows(TabMainActivity tabs, int index) {
		// Lets the fragment switch and the button backgrounds update before they are checked.
		App.run(100);
		for (int i = 0; i < TAGS.length; i++) {
			Fragment f = tabs.getSupportFragmentManager().findFragmentByTag(TAGS[i]);
			// A tag with no fragment counts as not visible.
			assertEquals(TAGS[i], i == index, f != null && f.isVisible());
			assertEquals(TAGS[i], i == index ? FOCUS[i] : UNFOCUS[i],
					shadowOf(tabs.findViewById(BUTTONS[i]).getBackground()).getCreatedFromResId());
		}
	}

	private static void back(TabMainActivity tabs) {
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		App.run(100);
	}

	/** "save Log"; returns the upload service the app started, whose local file is there. */
	private static Intent save(TabMainActivity tabs) {
		App.run(100);
		menu(tabs, "save Log");
		Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// The intent carries the local path, and the file must exist before the service runs.
		assertTrue(local(upload).isFile());
		return upload;
	}

	private static File local(Intent upload) {
		return new File(upload.getStringExtra("fileAbsolutePath"));
	}

	/** Runs the upload service as the system would. */
	private static void upload(Intent upload) {
		// handleIntent runs the service's work on the test thread, so the upload is over when this
		// returns.
		Robolectric.buildIntentService(UploadToFTPService.class, upload).create().handleIntent();
	}

	private static void menu(TabMainActivity tabs, String title) {
		// Builds the menu as the activity would, then selects the item whose title matches.
		Menu menu = new RoboMenu(tabs);
		tabs.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			if (title.equals(menu.getItem(i).getTitle().toString())) {
				tabs.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(i));
				return;
			}
		}
		// Reached only when no item has that title.
		fail("no menu item " + title);
	}

	/** "save Log", then runs the upload service the app started; returns what reached the FTP server. */
	private static String saveAndUpload(TabMainActivity tabs) throws Exception {
		Intent upload = save(tabs);
		upload(upload);
		// A successful upload deletes the local copy.
		assertFalse("local file deleted", local(upload).exists());
		File remote = new File(StandIns.FTP_HOME, "device_log/" + upload.getStringExtra("savename"));
		// The file on the server sits under device_log with the intent's savename and is read as
		// UTF-8.
		return new String(Files.readAllBytes(remote.toPath()), "UTF-8");
	}
}
