/*
 * Shows a scroll wheel in a dialog for picking a value between minTemp and maxTemp in steps of
 * accuracy, labelled with symbol. Callers must set symbol, bounds, accuracy and destTemp before
 * the dialog is first shown, because onCreate builds the wheel from them once through initView and
 * initData. The confirm button parses the selected entry into targetTemp, then calls
 * onTempWheelSure and refreshUI before dismissing, so getTargetTemp is already current inside
 * those callbacks.
 */
package cn.com.garsazo.phnix.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.garsazo.phnixandroidios.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 温度输入滚轮
 * @see Dialog
 */
public class TemperatureWheelDialog extends Dialog implements OnWheelChangedListener,View.OnClickListener {
	private static final String TAG = "TemperatureWheelDialog";
	private WheelView wheelView = null;
	private Button ibtn_sure, ibtn_cancel;
	private TempWheelEventListener tempWheelListener;
	private OnRefreshUIListener refreshUIListener;
	/**
	 * Holds the text of each wheel entry; onClick parses the selected one back to a float, so
	 * every entry must be numeric text.
	 */
	private ArrayList<String> tempNumbers = new ArrayList<String>();
	
	private float minTemp = 0;
	private float maxTemp = 10;
	private float targetTemp = 0;
	private TextView txt_title = null ;
	private String title = null;
	private String symbol = null;
	
	private float destTemp = 0f;
	private float accuracy = 0f;
	
	public TemperatureWheelDialog(Context context) {
		super(context);
	}

	public TemperatureWheelDialog(Context context, int theme) {
		super(context, theme);
	}

	public TemperatureWheelDialog(Context context,String _title) {
		super(context);
		this.title = _title;
	}
	
	public TemperatureWheelDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_temp_wheel_layout);
		setTitle("");
		
		getWindow().setBackgroundDrawableResource(R.drawable.main_wheel_dialog_bg);
		
		initView();
		initData();
	}
	
	public void setSymbol(String symbol){
		this.symbol = symbol;
	}
	
	public void setDestTemp(float destTemp){
		this.destTemp = destTemp;
	}
	
	public void setMinTemp(float min){
		this.minTemp = min;
	}
	
	public void setMaxTemp(float max){
		this.maxTemp = max;
	}
	
	public float getTargetTemp(){
		return this.targetTemp;
	}
	
	public float getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(float accuracy) {
		this.accuracy = accuracy;
	}
	
	private void initView(){
		wheelView = (WheelView) findViewById(R.id.temperature);
		ibtn_sure = (Button) findViewById(R.id.ibtn_sure);
		ibtn_cancel = (Button)findViewById(R.id.ibtn_cancel);
		txt_title = (TextView) findViewById(R.id.txt_title);
		
		wheelView.addChangingListener(this);
		ibtn_sure.setOnClickListener(this);
		ibtn_cancel.setOnClickListener(this);
		
		txt_title.setText(title);
		
		// The label is set only for a non-empty symbol, but initData still compares symbol against
		// several values.
		if(symbol != null && !symbol.equals("")){
			wheelView.setLabel(symbol);
		}
	}
	
	private void initData(){
		Log.i(TAG, "initData() accuracy:"+accuracy);
		NumberFormat nFormat = new DecimalFormat("0", new DecimalFormatSymbols(Locale.US));
		
		tempNumbers = new ArrayList<String>();
		// destTemp is clamped into [minTemp, maxTemp] so the initial selection can be found; e.g.
		// destTemp 40 with maxTemp 30 becomes 30.
		if(minTemp >= destTemp){
			destTemp = minTemp;
		}else if(maxTemp <= destTemp){
			destTemp = maxTemp;
		}
		
		// The symbol and accuracy pair chooses which list is built, and a pair that matches no
		// branch leaves the list empty. Branches are tried in order, so an empty symbol gives
		// whole steps at accuracy 1, steps of 10 at 10 and tenths at 0.1.
		float temporary = minTemp;
		if(symbol.equals("℃") && accuracy == 0.5f){	//摄氏温度 0.5f精度
			// Celsius at 0.5 uses String.valueOf, so 16 to 17 gives 16.0, 16.5, 17.0; steps of 0.5
			// add exactly in float.
			while (temporary <= maxTemp){
				tempNumbers.add(String.valueOf(temporary));
				temporary = temporary + accuracy;
			}
		}else if((symbol.equals("℉") || symbol.equals("h") || symbol.equals("Min") || symbol.equals("d") || symbol.equals("s") || symbol.equals("")) && accuracy == 1.0f){	//华氏温度 1f精度
			//时间 1f精度
			temporary = Float.valueOf(nFormat.format(temporary));
			while (temporary <= maxTemp){
				tempNumbers.add(nFormat.format(temporary));
				temporary = temporary + (int)accuracy;
			}
		}else if((symbol.equals("N") || symbol.equals("")) && accuracy == 10.0f){
			temporary = Float.valueOf(nFormat.format(temporary));
			while (temporary <= maxTemp){
				tempNumbers.add(nFormat.format(temporary));
				temporary = temporary + (int)accuracy;
			}
		}else if(symbol.equals("") && accuracy == 0.1f){
			nFormat = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
			
			while (temporary <= maxTemp){
				tempNumbers.add(String.valueOf(temporary));
				// Each step is rounded to one decimal so float error does not build up; repeatedly
				// adding 0.1 would otherwise drift away from exact tenths.
				temporary = Float.valueOf(nFormat.format(temporary+accuracy));
			}
		}else if(symbol.equals("Min") && accuracy == 5.0f){
			temporary = Float.valueOf(nFormat.format(temporary));
			while (temporary <= maxTemp){
				tempNumbers.add(nFormat.format(temporary));
				temporary = temporary + (int)accuracy;
			}
		}
		
		wheelView.setVisibleItems(5); // 设置显示行数
		wheelView.setAdapter(new ArrayWheelAdapter<String>(tempNumbers.toArray(new String[tempNumbers.size()])));
		
		// The initial item is looked up as text in the same format as the entries, so destTemp
		// must fall on a step; if its text is absent, indexOf returns -1.
		if(symbol.equals("℃")){
			wheelView.setCurrentItem(tempNumbers.indexOf(String.valueOf(destTemp)));
		}else{
			wheelView.setCurrentItem(tempNumbers.indexOf(nFormat.format(destTemp)));
		}
	}

	public void setTempWheelEvenListener(TempWheelEventListener listener) {
		this.tempWheelListener = listener;
	}
	
	public void setRefreshUIEventListener(OnRefreshUIListener listener){
		this.refreshUIListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (v == ibtn_sure) {
			if(tempWheelListener != null){
				// targetTemp is updated only when a listener is set; without one, confirming just
				// closes the dialog.
				targetTemp = Float.valueOf(tempNumbers.get(wheelView.getCurrentItem()));
				tempWheelListener.onTempWheelSure();
				if(refreshUIListener != null){
					refreshUIListener.refreshUI();
				}
			}
			dismiss();
		}else if(v == ibtn_cancel){
			if(tempWheelListener != null){
				tempWheelListener.onTempWheelCancel();
			}
			dismiss();
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Sets the wheel's current item to the new index the wheel reports.
		wheelView.setCurrentItem(newValue);
	}
	
	public interface TempWheelEventListener{
		void onTempWheelSure();	//事件动作:点击确定
		void onTempWheelCancel();	//事件动作:点击取消
	}
	
}
