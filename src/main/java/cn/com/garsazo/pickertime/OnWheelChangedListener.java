package cn.com.garsazo.pickertime;

/**
 * 当WheelView(滚轮)值发生改变时，{@link OnWheelChangedListener} 就会处理它
 */
public interface OnWheelChangedListener {
	/**
	 * 回调的处理方法
	 * 
	 * @param wheel
	 *            the wheel view whose state has changed
	 * @param oldValue
	 *            the old value of current item
	 * @param newValue
	 *            the new value of current item
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
