package cn.com.garsazo.pickertime;

/**
 * Create interface Scrolling listener Interface for scrolling events. Use it
 * for listening wheel scrolling start end finish
 */
public interface OnWheelScrollListener {
	/**
	 * Callback method to be invoked when scrolling started.
	 * 
	 * @param wheel
	 *            the wheel view
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * Callback method to be invoked when scrolling ended.
	 * 
	 * @param wheel
	 *            the wheel view
	 */
	void onScrollingFinished(WheelView wheel);
}
