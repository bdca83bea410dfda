/*
 * Serves a copied list of strings to a WheelView as its items, so later changes to the caller's
 * list do not reach the wheel.
 */
package cn.com.garsazo.pickertime;

import java.util.ArrayList;

public class NumericWheelFactoryAdapter implements WheelAdapter {

	private ArrayList<String> arrayList = new ArrayList<String>();

	public NumericWheelFactoryAdapter(ArrayList<String> array) {
		arrayList.clear();
		arrayList.addAll(array);
	}

	public String getItem(int index) {
		// An empty list gives null, and an out-of-range index throws.
		if (arrayList.size() != 0) {
			return arrayList.get(index);
		}
		return null;
	}

	public int getItemsCount() {
		return arrayList.size();
	}

	public int getMaximumLength() {
		int max = 0;
		for (String s : arrayList) {
			max = Math.max(max, s.length());
		}
		return max;
	}
}
