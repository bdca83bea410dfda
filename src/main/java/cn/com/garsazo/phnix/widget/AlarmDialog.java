/*
 * Shows an alarm code and message in a dialog that closes through a single return button. setCode
 * and setMessage must be called before the dialog is first shown, because onCreate copies the two
 * strings into the text views only once, through initData. A click on the return button records
 * the action through FTPUtils, calls the registered AlarmEventListener and then dismisses the
 * dialog.
 */
package cn.com.garsazo.phnix.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.garsazo.phnix.util.FTPUtils;
import cn.com.garsazo.phnixandroidios.R;

public class AlarmDialog extends Dialog implements View.OnClickListener {
	private static final String TAG = "AlarmDialog";
	private TextView tv_alarm_code = null;
	private TextView tv_alarm_message = null;
	private ImageButton ibtn_return = null;
	private AlarmEventListener alarmEventListner = null;
	private String code = null;
	private String message = null;
	public static boolean havaFault = false;

	public AlarmDialog(Context context) {
		super(context);
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public AlarmDialog(Context context, int theme) {
		super(context, theme);
	}

	public AlarmDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_alarm_layout);
		setTitle("");

		initView();
		// initView must run first, since initData writes into the views it looks up.
		initData();
	}

	private void initView() {
		Log.d(TAG,"initView()");
		tv_alarm_code = (TextView) findViewById(R.id.tv_alarm_code);
		tv_alarm_message = (TextView) findViewById(R.id.tv_alarm_message);
		ibtn_return = (ImageButton) findViewById(R.id.ibtn_return);

		ibtn_return.setOnClickListener(this);
	}

	private void initData() {
		Log.d(TAG, "initData()");
		tv_alarm_code.setText(code);
		tv_alarm_message.setText(message);
	}

	public void setAlarmEventListener(
			AlarmEventListener alarmEventListener) {
		this.alarmEventListner = alarmEventListener;
	}

	@Override
	public void onClick(View v) {
		if (v == ibtn_return) {
			FTPUtils.addOperationLog("ibtn_return(click)");
			// The listener is called without a null check, so setAlarmEventListener has to be
			// called before the button can be clicked.
			alarmEventListner.close();
			dismiss();
		}
	}

	public interface AlarmEventListener {
		void close();
	}

}
