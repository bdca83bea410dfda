/*
 * Connects and checks that the Home tab shows the temperatures, timers and power state that
 * StandIns.unit pushes. It then changes the water temperatures on the unit and checks that the
 * texts and the water image follow after the next push. Finally it leaves for the Timer tab and
 * comes back, checking that the text shows again while the unit's count of clock writes stays the
 * same. NATIVE graphics mode lets the test read the water bitmap's pixels and draw the SlipButton;
 * the static helpers are shared with the other Home tests.
 */
package cn.com.garsazo.phnixandroidios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Instant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.com.garsazo.phnix.widget.SlipButton;
import cn.com.garsazo.standin.StandIns;

/** Job 7: the Home tab shows what the unit pushes, and a change on the unit after its next push. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeStatusTest {

	@Test
	public void homeShowsThePushedValuesAndFollowsTheUnit() throws Exception {
		SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli()); // today, not 1970: a clock sync carries the year - 2000
		TabMainActivity tabs = App.connect();
		App.run(3000);
		assertEquals("Heating", text(tabs, R.id.tv_mode));
		assertEquals("45.0℃", text(tabs, R.id.tv_target_temp));
		assertEquals("12.0℃", text(tabs, R.id.tv_ambient_temp));
		assertEquals("40.0℃", text(tabs, R.id.tmp_inletwater));
		assertEquals("45.0℃", text(tabs, R.id.tmp_outletwater));
		assertEquals("40.0℃", text(tabs, R.id.text));
		// The fill is the inlet temperature divided by 100: 40.0 gives 0.40, and 33.5 below gives
		// 0.335.
		assertWaterUpTo(tabs, 0.40f);
		assertEquals("On", text(tabs, R.id.tmp_texttime1));
		assertEquals("On", text(tabs, R.id.tmp_texttime2));
		assertTrue(isOn(tabs));

		// The arguments are inlet, outlet and ambient, as the checks after the push show.
		StandIns.unit.setWaterTemps(33.5, 38.0, 7.5);
		App.run(5000);
		assertEquals("7.5℃", text(tabs, R.id.tv_ambient_temp));
		assertEquals("33.5℃", text(tabs, R.id.tmp_inletwater));
		assertEquals("38.0℃", text(tabs, R.id.tmp_outletwater));
		assertEquals("33.5℃", text(tabs, R.id.text));
		assertWaterUpTo(tabs, 0.335f);

		// back from the Timer tab the Home tab's view is made again, but not its clock sync
		int syncs = StandIns.unit.clockWrites();
		// The first visit has written the clock at least once, so this count is compared after
		// returning.
		assertTrue(syncs > 0);
		App.tap(tabs.findViewById(R.id.btn_tab_product));
		App.run(1000);
		App.tap(tabs.findViewById(R.id.btn_tab_home));
		App.run(2000);
		assertEquals("33.5℃", text(tabs, R.id.text));
		assertEquals(syncs, StandIns.unit.clockWrites());
	}

	/** The water image, drawn from the bottom of the meter, is filled up to level (of its height) and no higher. */
	static void assertWaterUpTo(Activity a, float level) {
		Bitmap water = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.iv_bg)).getDrawable()).getBitmap();
		int x = water.getWidth() / 2;
		// y is the level's row counted from the top: for a height of 200 and a level of 0.40 it is
		// (int) (200 * 0.6) = 120.
		int y = (int) (water.getHeight() * (1 - level));
		// Sampling 2 rows below and 2 rows above the level lets a fill that is a row off still
		// pass; below must have some alpha, and above must be fully transparent.
		assertTrue("water below the level", Color.alpha(water.getPixel(x, y + 2)) > 0);
		assertEquals("water above the level", 0, Color.alpha(water.getPixel(x, y - 2)));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/** Draws the power switch as the screen would and tells whether it shows "on". */
	static boolean isOn(Activity a) {
		SlipButton slip = (SlipButton) a.findViewById(R.id.slipBtn);
		// The switch is drawn before its state is read, so the answer is the state a draw on
		// screen would show.
		slip.draw(new Canvas());
		return slip.getChooseCurrent();
	}
}
