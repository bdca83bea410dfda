/*
 * Contract a WheelView reads its items, item count and longest item length from.
 */
package cn.com.garsazo.pickertime;

public interface WheelAdapter {

	public String getItem(int index);

	public int getItemsCount();
	
	public int getMaximumLength();
}
