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

/** Job 1: the guide shows its three pages in order, pages on by itself and opens the search. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

	@Test
	public void guideShowsItsFirstPageThenOpensTheSearch() throws Exception {
		App.wifi("127.0.0.2");
		GuideActivity guide = App.start(GuideActivity.class, null);
		GuideView view = (GuideView) ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
		ViewPager pager = (ViewPager) view.getChildAt(0);
		int[] pages = { R.drawable.ads2, R.drawable.ads3, R.drawable.ads1 };
		for (int i = 0; i < pages.length; i++) {
			ImageView page = (ImageView) ((ViewGroup) pager.getChildAt(i)).getChildAt(0);
			assertEquals(pages[i], shadowOf(page.getDrawable()).getCreatedFromResId());
		}
		App.next(SearchDeviceActivity.class, 8000);
		assertEquals(2, pager.getCurrentItem());
	}
}
