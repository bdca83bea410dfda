/*
 * Shows a bottom-aligned dialog holding one scroll wheel of numeric labels from a minimum to a
 * maximum, and reports the pick through a sure/cancel callback. Callers set symbol, range, step
 * and starting value with the setters before the dialog is first shown, because onCreate reads
 * them once to build the label list. initData turns the symbol and step into labels. onClick
 * parses the selected label back into targetTemp before calling the listener, so getTargetTemp
 * holds the pick while onTempWheelSure runs.
 */
package cn.com.garsazo.phnix.widget;

import android.app.Activity;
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

import cn.com.garsazo.phnix.util.FTPUtils;
import cn.com.garsazo.phnix.util.ScreenUtil;
import cn.com.garsazo.phnixandroidios.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class TemperatureWheelDialogStyle2 extends Dialog implements
		OnWheelChangedListener, View.OnClickListener {

	private static final String TAG = "TemperatureWheelDialog";
	private WheelView wheelView = null;
	private TempWheelEventListener tempWheelListener;
	private OnRefreshUIListener refreshUIListener;
	/**
	 * Wheel labels in display order; initData rebuilds it, and onClick parses the entry at the
	 * wheel's current index back to a float.
	 */
	private ArrayList<String> tempNumbers = new ArrayList<String>();
	private float minTemp = 0;
	private float maxTemp = 10;
	/**
	 * Value picked with the sure button; it stays 0 until a sure click happens with a listener
	 * set.
	 */
	private float targetTemp = 0;
	private String title = null;
	/**
	 * Unit label; it also chooses which step branch initData takes and how labels are formatted,
	 * and it must be non-null before the dialog is shown because initData calls equals on it.
	 */
	private String symbol = null;
	// 目标温度
	private float destTemp = 0;
	// 精度
	private float accuracy = 0;

	private Button ibtn_cancel, ibtn_sure;

	/**
	 * Every constructor casts the context to Activity, so each one needs an Activity passed as its
	 * context.
	 */
	public TemperatureWheelDialogStyle2(Context context) {
		super(context);
		this.setOwnerActivity((Activity) context);
	}

	public TemperatureWheelDialogStyle2(Context context, int theme) {
		super(context, theme);
		this.setOwnerActivity((Activity) context);
	}

	public TemperatureWheelDialogStyle2(Context context, String _title) {
		super(context, R.style.Model_Dialog_Fullscreen);
		this.setOwnerActivity((Activity) context);
		this.title = _title;
	}

	public TemperatureWheelDialogStyle2(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.setOwnerActivity((Activity) context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_temp_wheel_layoutstyle2);
		// 设置窗口外边白色区域透明
		setTitle("");
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		Window window = this.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// 设置窗口紧贴底部
		window.setGravity(Gravity.BOTTOM);
		window.setAttributes(lp);

		// initView must run before initData, since initData fills the wheel that initView looks
		// up.
		initView();

		initData();
	}

	/**
	 * 设置符号
	 * 
	 * @param symbol
	 *            符号
	 */
	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	/**
	 * 设置目标温度
	 * 
	 * @param destTemp
	 *            目标温度
	 */
	public void setDestTemp(float destTemp) {
		this.destTemp = destTemp;
	}

	/**
	 * 设置最小值
	 * 
	 * @param min
	 */
	public void setMinTemp(float min) {
		this.minTemp = min;
	}

	/**
	 * 设置最大值
	 * 
	 * @param max
	 */
	public void setMaxTemp(float max) {
		this.maxTemp = max;
	}

	/**
	 * 获取选中的目标值
	 * 
	 * @return
	 */
	public float getTargetTemp() {
		return this.targetTemp;
	}

	/**
	 * 获取精度
	 * 
	 * @return accuracy 精度
	 */
	public float getAccuracy() {
		return accuracy;
	}

	/**
	 * 设置精度
	 * 
	 * @param accuracy
	 *            精度
	 */
	public void setAccuracy(float accuracy) {
		this.accuracy = accuracy;
	}

	private void initView() {
		this.wheelView = (WheelView) findViewById(R.id.temperature);
		this.ibtn_sure = (Button) findViewById(R.id.ibtn_sure);
		this.ibtn_cancel = (Button) findViewById(R.id.ibtn_cancel);
		// TEXT_SIZE is assigned through the class, so 27sp converted to pixels applies to every
		// WheelView, not only this one.
		WheelView.TEXT_SIZE = ScreenUtil.sp2px(this.getContext(), 27);
		wheelView.addChangingListener(this);
		this.ibtn_sure.setOnClickListener(this);
		this.ibtn_cancel.setOnClickListener(this);
		// 设置显示文本的后缀标签
		if (this.symbol == null || this.symbol.equals(""))
			return;
		// A null or empty symbol leaves the wheel without a label; the early return above skips
		// only this step.
		wheelView.setLabel(this.symbol);
	}

	private void initData() {
		Log.i(TAG, "initData() accuracy:" + accuracy);
		// Whole-number pattern with US symbols, so labels never get a locale decimal comma;
		// formatting 40.0 gives "40".
		NumberFormat nFormat = new DecimalFormat("0", new DecimalFormatSymbols(Locale.US));
		tempNumbers = new ArrayList<String>();
		// destTemp is first clamped into [min, max], e.g. min 16, max 30, dest 35 gives 30, so the
		// final lookup can reach a list entry.
		float temporary = 0;
		// 构建显示的结果值
		if (this.minTemp >= this.destTemp)
			this.destTemp = this.minTemp;
		else if (this.maxTemp <= this.destTemp)
			this.destTemp = this.maxTemp;
		temporary = this.minTemp;
		// Branches are tried in order, and each pairs a symbol with an exact step; a pair matching
		// none leaves the list empty. Half steps are exact in binary, so min 16, max 30 gives 29
		// labels, "16.0" to "30.0", from String.valueOf.
		if (this.symbol.equals("℃") && this.accuracy == 0.5f) {
			// [min, max] step= 0.5f(半度)
			while (temporary <= this.maxTemp) {
				tempNumbers.add(String.valueOf(temporary));
				temporary += this.accuracy;
			}
		} else if ((this.symbol.equals("℉") || this.symbol.equals("h") || this.symbol.equals("Min")
				|| this.symbol.equals("d") || this.symbol.equals("s") || this.symbol
					.equals("")) && this.accuracy == 1) {
			// [min, max] step= 1.0f
			temporary = Float.valueOf(nFormat.format(temporary));
			// The start was rounded to a whole number and the step is cast to int, so every label
			// is an integer string such as "41".
			while (temporary <= this.maxTemp) {
				tempNumbers.add(nFormat.format(temporary));
				temporary += (int) this.accuracy;
			}
		} else if ((this.symbol.equals("N") || this.symbol.equals(""))
				&& this.accuracy == 10.0f) {
			// [min, max] step= 10.0f
			temporary = Float.valueOf(nFormat.format(temporary));
			// An empty symbol with step 10 lands here because the branch above only accepts
			// accuracy 1.
			while (temporary <= this.maxTemp) {
				tempNumbers.add(nFormat.format(temporary));
				temporary += (int) this.accuracy;
			}
		} else if (this.symbol.equals("") && this.accuracy == 0.1f) {
			// [min, max] step= 0.1f
			nFormat = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
			// Each step formats the sum to one decimal and parses it back, so float error does not
			// pile up across steps and labels stay like "0.1", "0.2".
			while (temporary <= this.maxTemp) {
				tempNumbers.add(String.valueOf(temporary));
				temporary = Float.valueOf(nFormat.format(temporary
						+ this.accuracy));
			}
		} else if (this.symbol.equals("Min") && this.accuracy == 5.0f) {
			// [min, max] step= 5.0f
			temporary = Float.valueOf(nFormat.format(temporary));
			while (temporary <= this.maxTemp) {
				tempNumbers.add(nFormat.format(temporary));
				temporary += (int) this.accuracy;
			}
		}
		// Five rows are visible; the adapter receives the labels as an array.
		this.wheelView.setVisibleItems(5);
		this.wheelView.setAdapter(new ArrayWheelAdapter<String>(tempNumbers
				.toArray(new String[tempNumbers.size()])));
		// The start item is found by matching destTemp's text against the labels: ℃ uses
		// String.valueOf like its labels, the others use nFormat; when nothing matches, indexOf
		// passes -1.
		if (this.symbol.equals("℃"))
			this.wheelView.setCurrentItem(tempNumbers.indexOf(String
					.valueOf(this.destTemp)));
		else
			this.wheelView.setCurrentItem(tempNumbers.indexOf(nFormat.format(this.destTemp)));
	}

	/**
	 * 设置选择温度之后用于处理事件的类的实例
	 * 
	 * @param listener
	 *            TempWheelEventListener的实例
	 */
	public void setTempWheelEvenListener(TempWheelEventListener listener) {
		this.tempWheelListener = listener;
	}

	/**
	 * 刷新各个tab显示内容
	 * 
	 * @param listener
	 *            refreshUIListener的实例
	 */
	public void setRefreshUIEventListener(OnRefreshUIListener listener) {
		this.refreshUIListener = listener;
	}

	public void onClick(View v) {
		// targetTemp is refreshed only when a listener is set, and that listener runs before
		// refreshUI; the dialog closes either way.
		if (v == this.ibtn_sure) {
			FTPUtils.addOperationLog("dialog:ibtn_sure_click");
			if (this.tempWheelListener != null) {
				// Parses the label at the wheel's current index, e.g. "20.5" gives 20.5f.
				targetTemp = Float.valueOf(tempNumbers.get(wheelView
						.getCurrentItem()));
				this.tempWheelListener.onTempWheelSure();
				// 刷新各个tab显示内容
				if (this.refreshUIListener != null) {
					this.refreshUIListener.refreshUI();
				}
			}
			this.dismiss();
		} else if (v == this.ibtn_cancel) {
			FTPUtils.addOperationLog("dialog:ibtn_cancel_click");
			if (this.tempWheelListener != null)
				this.tempWheelListener.onTempWheelCancel();
			this.dismiss();
		}
	}

	/**
	 * Writes each change back to the wheel as its current item.
	 */
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		this.wheelView.setCurrentItem(newValue);
	}

	/**
	 * Callback pair for the two buttons; each is called just before the dialog closes.
	 */
	public interface TempWheelEventListener {
		/** 点击确定按钮时触发的事件 */
		void onTempWheelSure();

		/** 点击取消按钮时触发的事件 */
		void onTempWheelCancel();
	}

}
