// Stand-in for ViewPagerIndicator's PageIndicator: a small replacement written for this project,
// with only the members the app uses (it is only a field type, never assigned or called).
package com.viewpagerindicator;

/**
 * Empty in this stub, unlike the library's PageIndicator, which extends
 * ViewPager.OnPageChangeListener and declares setViewPager and setCurrentItem.
 */
public interface PageIndicator {
}
