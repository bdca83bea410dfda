/*
 * Fills one non-cyclic wheel in the given view with a caller's list of strings and reads back the
 * chosen string. The text size is fixed by the constructor, scaled by screen density when a
 * Context is given, and applied in initDateTimePicker, which must run before getSelectValue.
 */
package cn.com.garsazo.pickertime;

import android.content.Context;
import android.util.Log;
import android.view.View;

import cn.com.garsazo.phnixandroidios.R;

import java.util.ArrayList;

public class WheelMainFactory {
	private View view;
	private WheelView mWheelView;
	private int textsize;
	private ArrayList<String> arrayList;

	public WheelMainFactory(View view) {
		super();
		this.textsize = 20;
		this.view = view;
		setView(view);
	}

	public WheelMainFactory(View view, Context context) {
		super();
		this.view = view;
		setView(view);
		Log.d(null,
				"^^^^^"
						+ context.getResources().getDisplayMetrics().density);
		// For example, density 2.0 gives 44; the cast drops any fraction.
		this.textsize = (int) (22 * context.getResources().getDisplayMetrics().density);
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	/**
	 * @Description: 初始化DateTimePicker控件
	 */
	public void initDateTimePicker(ArrayList<String> value, int select) {
		arrayList = new ArrayList<String>();
		arrayList.addAll(value);
		mWheelView = (WheelView) view.findViewById(R.id.factory_picker_select);
		mWheelView.setAdapter(new NumericWheelFactoryAdapter(arrayList));
		mWheelView.setCyclic(false);
		mWheelView.setCurrentItem(select);
		mWheelView.TEXT_SIZE = textsize;
	}

	public String getSelectValue() {
		// Reads the wheel's current index from this class's own copy of the list.
		return arrayList.get(mWheelView.getCurrentItem());
	}

}
