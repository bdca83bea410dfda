/*
 * Shows a bottom-aligned, frameless dialog with an hour wheel and a minute wheel, each filled with
 * zero-padded numbers over a range the caller sets. The chosen pair is reported through the
 * sure/cancel listener type declared in TemperatureWheelDialog. onCreate builds both lists once
 * from the setters' values, so ranges and targets have to be set before the first show. A sure
 * click copies the selected labels into currentHour and currentMin and then calls the listener,
 * which can read them through the getters.
 */
package cn.com.garsazo.phnix.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import cn.com.garsazo.phnixandroidios.R;

import java.util.ArrayList;

/**
 * 计时启动时间设置对话框
 * 
 */
public class TimerOnSettingWheelDialogStyle2 extends Dialog implements OnWheelChangedListener,
		View.OnClickListener {
	/**
	 * Same tag text as TimerOnSettingWheelDialog, so both classes log under one tag.
	 */
	private static final String TAG = "TimerOnSettingWheelDialog";

	private WheelView timerOnHourWheel;
	private WheelView timerOnMinWheel;
	private Button sureBtn;
	private Button cancelBtn;
	/**
	 * Called by both buttons; without it, sure only closes the dialog and leaves currentHour and
	 * currentMin unchanged.
	 */
	private TemperatureWheelDialog.TempWheelEventListener tempWheelListener;
	private ArrayList<String> timeHourNumbers = new ArrayList<String>();
	private ArrayList<String> timeMinNumbers = new ArrayList<String>();
	/**
	 * Bounds start at 0; if they are never set, each wheel holds only "00".
	 */
	private int maxHour;
	private int minHour;
	private int maxMin;
	private int minMin;
	/**
	 * Confirmed selection text; the one-argument constructor starts it at "--", the other
	 * constructors leave it null until a sure click.
	 */
	private String currentHour;
	private String currentMin;
	/**
	 * Starting labels, compared as text with the padded entries, so "05" is found and "5" is not.
	 */
	private String destHour;
	private String destMin;

	/**
	 * Used in initView to read the hour and minute unit strings.
	 */
	private Context context;

	public TimerOnSettingWheelDialogStyle2(Context context) {
		super(context);
		this.currentHour = "--";
		this.currentMin = "--";
		this.context = context;
	}

	public TimerOnSettingWheelDialogStyle2(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public TimerOnSettingWheelDialogStyle2(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("ccc", "TimerOnSettingWheelDialog onCreate");
		setContentView(R.layout.timer_on_wheelstyle2);
		// 设置窗口外边白色区域透明
		this.setTitle("");
		// The transparent background and the bottom gravity below put the layout on the screen's
		// bottom edge with no dialog frame around it.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		Window window = this.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// 设置窗口紧贴底部
		window.setGravity(Gravity.BOTTOM);
		window.setAttributes(lp);
		// initView has to come first, because initData fills the wheels that initView looks up.
		this.initView();
		initData();
	}

	public void setMinHour(int min) {
		this.minHour = min;
	}

	public void setMaxHour(int max) {
		this.maxHour = max;
	}

	public String getCurrentHour() {
		return currentHour;
	}

	public void setMinMinute(int min) {
		this.minMin = min;
	}

	public void setMaxMinute(int max) {
		this.maxMin = max;
	}

	public String getCurrentMin() {
		return currentMin;
	}

	/**
	 * 设置目标小时
	 * 
	 * @param destHour
	 */
	public void setDestHour(String destHour) {
		this.destHour = destHour;
	}

	/**
	 * 设置目标分钟
	 * 
	 * @param destMin
	 */
	public void setDestMin(String destMin) {
		this.destMin = destMin;
	}

	private void initView() {
		Log.d(TAG, "initView()");
		this.timerOnHourWheel = (WheelView) findViewById(R.id.timer_on_hour_wheel);
		this.timerOnMinWheel = (WheelView) findViewById(R.id.timer_on_min_wheel);
		this.sureBtn = (Button) findViewById(R.id.timer_on_btn_sure);
		this.cancelBtn = (Button) findViewById(R.id.timer_on_btn_cancel);
		this.timerOnHourWheel.addChangingListener(this);
		this.timerOnMinWheel.addChangingListener(this);
		this.sureBtn.setOnClickListener(this);
		this.cancelBtn.setOnClickListener(this);
		// 设置显示文本的后缀标签
		this.timerOnHourWheel.setLabel(this.context.getString(R.string.hour_unit));
		this.timerOnMinWheel.setLabel(this.context.getString(R.string.minute_unit));
	}

	private void initData() {
		Log.d(TAG, "initData()");
		timeHourNumbers = new ArrayList<String>();
		timeMinNumbers = new ArrayList<String>();
		int temporary = 0;
		// 构建显示的结果值
		temporary = minHour;
		// [min, max]
		while (temporary <= maxHour) {
			// A leading zero is added below 10, so minMin 0 to maxMin 59 yields 60 labels, "00" to
			// "59".
			if (temporary < 10) {
				timeHourNumbers.add("0" + temporary);
			} else {
				timeHourNumbers.add(String.valueOf(temporary));
			}
			temporary++;
		}
		// [min, max]
		temporary = minMin;
		while (temporary <= maxMin) {
			if (temporary < 10) {
				timeMinNumbers.add("0" + temporary);
			} else {
				timeMinNumbers.add(String.valueOf(temporary));
			}
			temporary++;
		}
		this.timerOnHourWheel.setVisibleItems(5);
		this.timerOnMinWheel.setVisibleItems(5);
		this.timerOnHourWheel.setAdapter(new ArrayWheelAdapter<String>(timeHourNumbers
				.toArray(new String[timeHourNumbers.size()])));
		this.timerOnMinWheel.setAdapter(new ArrayWheelAdapter<String>(timeMinNumbers
				.toArray(new String[timeMinNumbers.size()])));
		// Target text is looked up among the padded labels; a miss passes -1 to the wheel.
		this.timerOnHourWheel.setCurrentItem(timeHourNumbers.indexOf(this.destHour));
		this.timerOnMinWheel.setCurrentItem(timeMinNumbers.indexOf(this.destMin));
	}

	/**
	 * 设置选择时间之后用于处理事件的类的实例
	 * 
	 * @param listener
	 *            TempWheelEventListener的实例
	 */
	public void setTempWheelEvenListener(TemperatureWheelDialog.TempWheelEventListener listener) {
		this.tempWheelListener = listener;
	}

	public void onClick(View v) {
		if (v == this.sureBtn) {
			if (this.tempWheelListener != null) {
				// List position equals wheel index, since each adapter was given its list's array
				// in the same order.
				currentHour = timeHourNumbers.get(timerOnHourWheel.getCurrentItem());
				currentMin = timeMinNumbers.get(timerOnMinWheel.getCurrentItem());
				this.tempWheelListener.onTempWheelSure();
			}
			dismiss();
		} else if (v == this.cancelBtn) {
			if (this.tempWheelListener != null)
				this.tempWheelListener.onTempWheelCancel();
			dismiss();
		}
	}

	/**
	 * Only the wheel that fired has its current item set; the two wheels stay independent.
	 */
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == this.timerOnHourWheel)
			this.timerOnHourWheel.setCurrentItem(newValue);
		if (wheel == this.timerOnMinWheel)
			this.timerOnMinWheel.setCurrentItem(newValue);
	}

}
