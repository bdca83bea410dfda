package cn.com.garsazo.phnixandroidios;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.garsazo.phnix.widget.GuideView;

/** Job 1: the guide shows its three pages, pages on by itself to the last and opens the search. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

	@Test
	public void guideShowsItsFirstPageThenOpensTheSearch() throws Exception {
		App.wifi("127.0.0.2");
		GuideActivity guide = App.start(GuideActivity.class, null);
		GuideView view = (GuideView) ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
		ViewPager pager = (ViewPager) view.getChildAt(0);
		Set<Integer> shown = new HashSet<Integer>();
		images(pager, shown);
		App.next(SearchDeviceActivity.class, 8000);
		images(pager, shown);
		assertEquals(new HashSet<Integer>(Arrays.asList(R.drawable.ads2, R.drawable.ads3, R.drawable.ads1)), shown);
		assertEquals(2, pager.getCurrentItem());
	}

	private static void images(ViewPager pager, Set<Integer> shown) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			ImageView page = (ImageView) ((ViewGroup) pager.getChildAt(i)).getChildAt(0);
			shown.add(shadowOf(page.getDrawable()).getCreatedFromResId());
		}
	}
}
