// Stand-in for ViewPagerIndicator's IconPagerAdapter: a small replacement written for this project,
// with only the members the app implements.
package com.viewpagerindicator;

public interface IconPagerAdapter {
    /** Drawable resource id of the icon for the page at index (0 for none). */
    int getIconResId(int index);

    /** Number of pages. */
    int getCount();
}
