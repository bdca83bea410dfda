/*
 * Sets up an hour wheel and a minute wheel found in a given view, both cyclic and starting at item
 * 0, and reads back the chosen pair. initDateTimePicker must run before getTime, or the wheel
 * fields are still null.
 */
package cn.com.garsazo.pickertime;

import android.view.View;

import cn.com.garsazo.phnixandroidios.R;

/**
 * Main class - holds the WheelViews initiate wheels fill wheels with data
 * 
 */
public class WheelMain {

	private View view;
	private WheelView wv_hours;
	private WheelView wv_mins;
	/**
	 * Static year range kept for callers; the wheels set up here never read it.
	 */
	private static int START_YEAR = 1990, END_YEAR = 2100;

	/**
	 * No wheel is looked up here; that waits for initDateTimePicker.
	 */
	public WheelMain(View view) {
		super();
		this.view = view;
		setView(view);
	}

	/**
	 * @Description: 初始化DateTimePicker控件
	 */
	public void initDateTimePicker() {
		wv_hours = (WheelView) view.findViewById(R.id.timepicker_h);
		wv_hours.setAdapter(new NumericWheelAdapter(0, 23));
		wv_hours.setCyclic(true);
		wv_hours.setLabel("h  ");

		wv_hours.setCurrentItem(0);
		wv_mins = (WheelView) view.findViewById(R.id.timepicker_m);
		wv_mins.setAdapter(new NumericWheelAdapter(0, 59));
		wv_mins.setCyclic(true);
		wv_mins.setLabel("min");
		wv_mins.setCurrentItem(0);

		int textSize = 35;
		wv_mins.TEXT_SIZE = textSize;
		wv_hours.TEXT_SIZE = textSize;
	}

	// 返回时间
	public int[] getTime() {
		int hour = wv_hours.getCurrentItem();
		int min = wv_mins.getCurrentItem();
		// Returned as {hour wheel index, minute wheel index}.
		int[] result = new int[2];
		result[0] = hour;
		result[1] = min;
		return result;
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public static int getSTART_YEAR() {
		return START_YEAR;
	}

	public static void setSTART_YEAR(int sTART_YEAR) {
		START_YEAR = sTART_YEAR;
	}

	public static int getEND_YEAR() {
		return END_YEAR;
	}

	public static void setEND_YEAR(int eND_YEAR) {
		END_YEAR = eND_YEAR;
	}

}
