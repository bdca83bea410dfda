/*
 * Shows a keypad dialog with ten digit buttons and confirm and cancel buttons. It builds the typed
 * digits into password and echoes them in a text view. Confirm and cancel each notify the
 * registered listener if one is set, clear the entry and dismiss. onTempWheelSure runs before the
 * entry is cleared, so it can read getPassword() during that call; by the time onTempWheelCancel
 * runs, the entry is already empty.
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

import cn.com.garsazo.phnix.util.FTPUtils;
import cn.com.garsazo.phnixandroidios.R;

public class StatusLoginCheckDialog extends Dialog implements View.OnClickListener {

	
	private TextView passwordTextField;

	private Button numZeroBtn;
	private Button numOneBtn;
	private Button numTwoBtn;
	private Button numThreeBtn;
	private Button numFourBtn;
	private Button numFiveBtn;
	private Button numSixBtn;
	private Button numSevenBtn;
	private Button numEightBtn;
	private Button numNineBtn;

	
	private Button sureBtn;
	private Button cancelBtn;



	/**
	 * When this is null, both buttons only dismiss, and the typed digits stay in password.
	 */
	private TemperatureWheelDialog.TempWheelEventListener tempWheelListener;
	
	
	private String password;
	private static final String TAG="StatusLoginCheckDialog";
	public StatusLoginCheckDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	public StatusLoginCheckDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		
	}

	public StatusLoginCheckDialog(Context context) {
		
		super(context);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		// The layout must be set before initView looks up the button and text ids.
		setContentView(R.layout.setting_pwd_dialog);
		setTitle("");
		getWindow().setBackgroundDrawableResource(R.drawable.main_wheel_dialog_bg);

		initView();
		// initData starts the entry empty; before this runs, password is null.
		initData();
	}
	
	/**
	 * Returns the digits appended since the last clear, in the order pressed.
	 */
	public String getPassword(){
		return password;
	}
	

	private void initView() {
		Log.d(TAG, "initView()");
		passwordTextField = (TextView) findViewById(R.id.password_txt);

		numZeroBtn = (Button) findViewById(R.id.num_zero_btn);
		numZeroBtn.setOnClickListener(this);
		numOneBtn = (Button) findViewById(R.id.num_one_btn);
		numOneBtn.setOnClickListener(this);
		numTwoBtn = (Button) findViewById(R.id.num_two_btn);
		numTwoBtn.setOnClickListener(this);
		numThreeBtn = (Button) findViewById(R.id.num_three_btn);
		numThreeBtn.setOnClickListener(this);
		numFourBtn = (Button) findViewById(R.id.num_four_btn);
		numFourBtn.setOnClickListener(this);
		numFiveBtn = (Button) findViewById(R.id.num_five_btn);
		numFiveBtn.setOnClickListener(this);
		numSixBtn = (Button) findViewById(R.id.num_six_btn);
		numSixBtn.setOnClickListener(this);
		numSevenBtn = (Button) findViewById(R.id.num_seven_btn);
		numSevenBtn.setOnClickListener(this);
		numEightBtn = (Button) findViewById(R.id.num_eight_btn);
		numEightBtn.setOnClickListener(this);
		numNineBtn = (Button) findViewById(R.id.num_nine_btn);
		numNineBtn.setOnClickListener(this);


		sureBtn = (Button) findViewById(R.id.pwd_btn_sure);
		cancelBtn = (Button) findViewById(R.id.pwd_btn_cancel);

		sureBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);

	}


	private void initData() {
		Log.d(TAG, "initData()");
		password="";

		
	}

	/**
	 * A later call replaces the earlier listener. It may be set before or after showing, since
	 * onClick reads it at click time.
	 */
	public void setTempWheelEvenListener(TemperatureWheelDialog.TempWheelEventListener listener) {
		this.tempWheelListener = listener;
	}



	@Override
	public void onClick(View v) {

		// Buttons are matched by identity against the views found in initView.
		if (v == sureBtn) {
			
			FTPUtils.addOperationLog("sureBtn(click)");
			// 通知外部

			if (null != tempWheelListener) {
				
				tempWheelListener.onTempWheelSure();
				password="";
				passwordTextField.setText("");

			}
			dismiss();
			
		} else if (v == cancelBtn) {
			FTPUtils.addOperationLog("cancel(click)");
			if (null != tempWheelListener) {
				password="";
				passwordTextField.setText("");
				tempWheelListener.onTempWheelCancel();
			}
			dismiss();
			return;
		} else if (v == numZeroBtn) {
			// Each digit button appends its own label text, with no length limit. Pressing buttons
			// labelled 1, 2 and 3 gives "123".
			password += numZeroBtn.getText().toString();
			passwordTextField.setText(password);
			
		} else if (v == numOneBtn) {
			password += numOneBtn.getText().toString();
			passwordTextField.setText(password);
			
		} else if (v == numTwoBtn) {
			password += numTwoBtn.getText().toString();
			passwordTextField.setText(password);
		} else if (v == numThreeBtn) {

			password += numThreeBtn.getText().toString();
			passwordTextField.setText(password);
			
			
		} else if (v == numFourBtn) {
			password += numFourBtn.getText().toString();
			passwordTextField.setText(password);
		} else if (v == numFiveBtn) {
			
			password += numFiveBtn.getText().toString();
			passwordTextField.setText(password);
		} else if (v == numSixBtn) {
			password += numSixBtn.getText().toString();
			passwordTextField.setText(password);
			
		} else if (v == numSevenBtn) {
			password += numSevenBtn.getText().toString();
			passwordTextField.setText(password);
		} else if (v == numEightBtn) {
			password += numEightBtn.getText().toString();
			passwordTextField.setText(password);
		} else if (v == numNineBtn) {

			password += numNineBtn.getText().toString();
			passwordTextField.setText(password);
		} 

		// This runs for every click except cancel, which returns early.
		Log.d("cccf", "click");
	}

	


}
