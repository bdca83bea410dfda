/*
 * Converts between dp, sp and px with the context's current density or scaled density, rounding to
 * the nearest whole pixel; e.g. at density 1.5, 10 dp gives 15 px and 15 px gives 10 dp.
 */
package cn.com.garsazo.phnix.util;

import android.content.Context;

/**
 * dp/sp/px conversions with the context's display metrics.
 */
public class ScreenUtil {

	public static int dip2px(Context context, float dpValue) {
		float density = context.getResources().getDisplayMetrics().density;
		// rounds half away from zero, so negative values work too
		return Math.round(dpValue * density);
	}

	public static int px2dip(Context context, float pxValue) {
		float density = context.getResources().getDisplayMetrics().density;
		return Math.round(pxValue / density);
	}

	public static int sp2px(Context context, float spValue) {
		// scaledDensity includes the user's font scale, so sp sizes grow with the system text size
		// setting.
		float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		return Math.round(spValue * scaledDensity);
	}
}
