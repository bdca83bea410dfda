/*
 * Abstract fragment-activity base declaring package-private fields for a view pager, its adapter,
 * a page indicator and a parent layout.
 */
package cn.com.garsazo.phnixandroidios;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.RelativeLayout;

import com.viewpagerindicator.PageIndicator;

public abstract class FactoryBaseSampleActivity extends FragmentActivity{
	
	FactoryFragmentAdapter mAdapter;
	ViewPager mPager;
	PageIndicator mIndicator;
	RelativeLayout mParentLayout;
	
}
