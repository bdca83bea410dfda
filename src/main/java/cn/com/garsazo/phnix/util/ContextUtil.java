/*
 * Converts a size in any TypedValue unit to pixels with the given context's display metrics; e.g.
 * 10 in COMPLEX_UNIT_DIP at density 2.0 gives 20.0.
 */
package cn.com.garsazo.phnix.util;

import android.content.Context;
import android.util.TypedValue;

public class ContextUtil {

	/**
	 * size in the given TypedValue unit (COMPLEX_UNIT_SP etc.) converted to pixels.
	 */
	public static float getRawSize(Context context, int unit, float size) {
		return TypedValue.applyDimension(unit, size, context.getResources().getDisplayMetrics());
	}
}
