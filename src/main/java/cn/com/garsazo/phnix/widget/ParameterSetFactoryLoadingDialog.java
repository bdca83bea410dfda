/*
 * Shows a dialog that starts a parameter transfer on sure and animates a progress bar until a
 * shared status reports the outcome. Pressing sure calls the handler listener, then starts
 * runnablePro, which reads UnPack.get_d1SpecialState() every 500 ms. Codes "01" to "04" show a
 * result text and end polling through process, which closes the dialog 1.5 s later. "00" or any
 * other code keeps the bar moving, and cancel stops polling and closes at once.
 */
package cn.com.garsazo.phnix.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.garsazo.phnix.search.UnPack;
import cn.com.garsazo.phnixandroidios.R;

public class ParameterSetFactoryLoadingDialog extends Dialog implements
		android.view.View.OnClickListener {
	
	private Button btn_sure = null; // 确定按钮

	private Button btn_cancel = null; // 取消按钮

	private ProgressBar mProgress = null; // 进度控件

	private int proCount = 0; // 进度

	private TextView tv_result = null; // 显示结果

	private TextView tv_title = null; // 标题
	
	private Handler handler = new Handler(); // 处理
	
	private String title = null; // 标题

	private OnHandlerParameterListener handlerListener = null; // 处理器接口监听

	/**
	 * 设置处理器监听器
	 * 
	 * @param _listener
	 */
	public void setHandlerListener(OnHandlerParameterListener _listener) {
		this.handlerListener = _listener;
	}

	/**
	 * 参数设定接口
	 * 
	 */
	public interface OnHandlerParameterListener {
		public void startHandler(); // 开始处理器
	}

	public ParameterSetFactoryLoadingDialog(Context context) {
		super(context);
	}

	public ParameterSetFactoryLoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	public ParameterSetFactoryLoadingDialog(Context context, String _title) {
		super(context);
		this.title = _title;
	}

	public ParameterSetFactoryLoadingDialog(Context context,
			boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.parameter_set_factory_set_loading_layout);
		this.setTitle("");
		this.getWindow().setBackgroundDrawableResource(
				R.drawable.main_wheel_dialog_bg);
		btn_sure = (Button) this.findViewById(R.id.btn_sure);
		btn_cancel = (Button) this.findViewById(R.id.btn_cancel);
		mProgress = (ProgressBar) this.findViewById(R.id.mProgress);
		tv_result = (TextView) this.findViewById(R.id.tv_result);
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		btn_sure.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		// Without a non-empty title the layout's own title text stays.
		if (title != null && !title.equals("")) {
			this.tv_title.setText(title);
		}
	}

	@Override
	public void onClick(View v) {

		// Without a handler listener, sure does nothing: no transfer starts and no polling begins.
		if (v == btn_sure) {
			if (this.handlerListener != null) {
				this.handlerListener.startHandler();
				handler.postDelayed(runnablePro, 10);
			}
		} else if (v == btn_cancel) {
			// The pending poll is removed before dismiss so runnablePro does not keep updating
			// views of a closed dialog.
			handler.removeCallbacks(runnablePro);
			dismiss();
		}
	}

	/**
	 * 线程，处理进度条效果
	 */
	private Runnable runnablePro = new Runnable() {
		private int i = 0;

		@Override
		public void run() {
			if (!UnPack.get_d1SpecialState().equals("00")) {
				if (UnPack.get_d1SpecialState().equals("01")) {
					tv_result.setText("Uploaded Success");
					process(); 
					return;
				} else if (UnPack.get_d1SpecialState().equals("02")) {
					tv_result.setText("Uploaded Fails");
					process(); 
					return;
				} else if (UnPack.get_d1SpecialState().equals("03")) {
					tv_result.setText("Download Success");
					process(); 
					return;
				} else if (UnPack.get_d1SpecialState().equals("04")) {
					tv_result.setText("Failed download");
					process(); 
					return;
				}
			}
			// 其他状态继续刷新进度
			if (proCount == 100) {
				proCount = 0;
			}
			mProgress.setProgress(proCount);
			proCount = proCount + 25;
			handler.postDelayed(runnablePro, 500);
			mProgress.setProgress(proCount);
		}
	};

	/**
	 * Cancels further polls and swaps the bar for the result text. It then dismisses from a
	 * background thread after 1500 ms, and an interrupt skips the dismiss and only prints the
	 * trace.
	 */
	private void process(){
		handler.removeCallbacks(runnablePro);
		tv_result.setVisibility(View.VISIBLE);
		mProgress.setVisibility(View.GONE);
		new Thread() {
			public void run() {
				try {
					sleep(1500);
					dismiss();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
