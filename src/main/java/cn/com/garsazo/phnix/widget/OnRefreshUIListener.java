/*
 * Callback ModeWheelDialog fires after a confirmed selection, to redraw the caller.
 */
package cn.com.garsazo.phnix.widget;

/**
 * 刷新UI监听器
 *
 */
public interface OnRefreshUIListener {
	void refreshUI(); //刷新UI
}
