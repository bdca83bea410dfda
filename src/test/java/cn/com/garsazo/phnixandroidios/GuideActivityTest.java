/*
 * Starts GuideActivity with a WiFi address set and waits for the search screen. It then checks
 * that the guide's pager ended on page index 2 and that one of its page images was made from ads1.
 * The pager is the first child of the GuideView, which is itself the first child of the content
 * frame.
 */
package cn.com.garsazo.phnixandroidios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

import cn.com.garsazo.phnix.widget.GuideView;

/** Job 1: the guide pages on by itself to its last page (ads1), then opens the search. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

	@Test
	public void guidePagesToItsLastPageThenOpensTheSearch() throws Exception {
		App.wifi("127.0.0.2");
		GuideActivity guide = App.start(GuideActivity.class, null);
		GuideView view = (GuideView) ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
		ViewPager pager = (ViewPager) view.getChildAt(0);
		App.next(SearchDeviceActivity.class, 15000);
		// Index 2 is the third page, the one showing when the guide moves on to the search.
		assertEquals(2, pager.getCurrentItem());
		Set<Integer> pages = new HashSet<Integer>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Each page is a ViewGroup whose first child is the ImageView, and the shadow reports
			// which drawable resource made its image.
			pages.add(shadowOf(((ImageView) ((ViewGroup) pager.getChildAt(i)).getChildAt(0)).getDrawable()).getCreatedFromResId());
		}
		assertTrue(pages.toString(), pages.contains(R.drawable.ads1));
	}
}
