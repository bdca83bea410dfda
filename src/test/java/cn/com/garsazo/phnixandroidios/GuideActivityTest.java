package cn.com.garsazo.phnixandroidios;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.garsazo.phnix.widget.GuideView;

/** Job 1: the guide shows its first page at start, pages on by itself and opens the search. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

	@Test
	public void guideShowsItsFirstPageThenOpensTheSearch() throws Exception {
		App.wifi("127.0.0.2");
		GuideActivity guide = App.start(GuideActivity.class, null);
		GuideView view = (GuideView) ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
		ViewPager pager = (ViewPager) view.getChildAt(0);
		// The pages turn on a real-time timer (first turn after 0.5 s), so under load the pager may
		// already have moved on when setup returns: the first page is checked by its image.
		ImageView first = (ImageView) ((ViewGroup) pager.getChildAt(0)).getChildAt(0);
		assertEquals(R.drawable.ads2, shadowOf(first.getDrawable()).getCreatedFromResId());
		App.next(SearchDeviceActivity.class, 8000);
		assertEquals(2, pager.getCurrentItem());
	}
}
