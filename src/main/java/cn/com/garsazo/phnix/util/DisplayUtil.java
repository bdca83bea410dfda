/*
 * Static holder for screen metrics: each value stays 0 until its setter runs, and the getters
 * return whatever was last stored, whatever the current display is.
 */
package cn.com.garsazo.phnix.util;

/**
 * Screen size in pixels, stored once by BuffTheDataActivity and read by the views.
 */
public class DisplayUtil {

	private static int width;
	private static int height;
	private static int densityDpi;

	public static int getWidth() {
		return width;
	}

	public static void setWidth(int w) {
		width = w;
	}

	public static int getHeight() {
		return height;
	}

	public static void setHeight(int h) {
		height = h;
	}

	public static void setDensityDpi(int dpi) {
		densityDpi = dpi;
	}
}
