package cn.com.garsazo.pickertime;

/**
 * The whole numbers from minValue to maxValue; item 0 is minValue.
 */
public class NumericWheelAdapter implements WheelAdapter {

	private int minValue;
	private int maxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			return String.valueOf(minValue + index);
		}
		return null;
	}

	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	public int getMaximumLength() {
		return Math.max(String.valueOf(minValue).length(), String.valueOf(maxValue).length());
	}
}
