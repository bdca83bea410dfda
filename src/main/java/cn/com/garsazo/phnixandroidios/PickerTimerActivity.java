/*
 * Shows a wheel time picker built by WheelMain over the timePicker view. The confirm button
 * returns WheelMain.getTime() as an int array under RESULTKEY_STRING with result code RESULTCODE,
 * then finishes. The cancel button finishes without setting a result, so the caller receives
 * RESULT_CANCELED.
 */
package cn.com.garsazo.phnixandroidios;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import cn.com.garsazo.phnix.util.FTPUtils;
import cn.com.garsazo.pickertime.WheelMain;

public class PickerTimerActivity extends Activity {
	 public static final String RESULTKEY_STRING = "RESULTKEY_STRING";
	 /**
	  * 0X00010 is hexadecimal 16; callers compare resultCode against this value rather than
	  * RESULT_OK.
	  */
	 public static final int RESULTCODE = 0X00010;
	 
	private WheelMain wheelMain;
	private View timePicker;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_pickertime);
		FTPUtils.addOperationLog(getClass().getName());
		timePicker = findViewById(R.id.timePicker);
		wheelMain = new WheelMain(timePicker);
		wheelMain.initDateTimePicker();
		Button buttonsure = (Button)findViewById(R.id.timerpicker_btn_sure);
		Button buttoncancle = (Button)findViewById(R.id.timerpicker_btn_cancel);
		buttonsure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FTPUtils.addOperationLog("buttonsure(click)");
				Log.i("测试",wheelMain.getTime()[0]+"");
				// The array from getTime is passed through as-is, and its layout is whatever
				// WheelMain returns.
				int[] value = wheelMain.getTime();
				Intent intent = new Intent();  
		        intent.putExtra(RESULTKEY_STRING, value);  
		        setResult(RESULTCODE, intent);
		        finish();
			}
		});
		buttoncancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FTPUtils.addOperationLog("buttoncancle(click)");
				// No setResult call is made here, so the caller sees Android's default
				// RESULT_CANCELED and no data Intent.
				finish();
			}
		});
		
	}

}
