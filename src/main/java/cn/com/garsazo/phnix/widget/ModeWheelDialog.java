/*
 * Shows a dialog with a five-row wheel of caller-supplied mode labels and sure and cancel buttons.
 * The caller sets modes, start index and title before the dialog is first shown, because onCreate
 * builds the view and reads them once. On sure, the wheel's current item is stored in modeIndex,
 * then the mode listener and after it the refresh listener are told. Cancel only notifies the mode
 * listener, and both buttons dismiss.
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

public class ModeWheelDialog extends Dialog implements OnWheelChangedListener,
		android.view.View.OnClickListener {

	private final static String TAG = "ModeWheelDialog"; 
	private WheelView wheelView = null; 
	private Button ibtn_sure = null; 
	private Button ibtn_cancel = null; 
	private CharSequence[] modeList = null; 
	private int selectIndex = 0; 
	/**
	 * Updated only when sure is pressed with a mode listener set; otherwise it keeps its earlier
	 * value, 0 at first.
	 */
	private int modeIndex; 
	private TextView txt_title = null; 
	private String title = null; 
	private ModeWheelEventListener modeWheelListener; 
	private OnRefreshUIListener refreshUIListener; 
	
	
	
	 
	/**
	 * 更改设置监听器（列表模式）
	 */
	public interface ModeWheelEventListener {
		public void onModeWheelSure();
	
		public void onModeWheelCancel();
	}
	
	public ModeWheelDialog(Context context) {
		super(context);
	}

	public ModeWheelDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public ModeWheelDialog(Context context, String _title) {
		super(context);
		this.title = _title; 
	}

	public ModeWheelDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * initView must run before initData, since initData uses the wheelView that initView finds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main_mode_wheel_layout);
		this.setTitle(""); 
		this.getWindow().setBackgroundDrawableResource(R.drawable.main_wheel_dialog_bg);
		initView(); 
		initData(); 
	}
	
	public void setModes(CharSequence [] modes){
		this.modeList = modes; 
	}
	
	public CharSequence[] getModes(){
		return modeList; 
	}
	
	/**
	 * Read only in onCreate through initData, so a later call does not move a wheel already built.
	 */
	public void setSelectIndex(int index){
		this.selectIndex = index; 
	}
	
	/**
	 * 获取选择索引
	 * 
	 * @return
	 */
	public int getModeIndexSelected() {
		return modeIndex;
	}

	private void initView() {
		wheelView = (WheelView) this.findViewById(R.id.wheel_view_mode);
		this.ibtn_sure = (Button) this.findViewById(R.id.ibtn_sure);
		
		this.ibtn_cancel = (Button) this.findViewById(R.id.ibtn_cancel);

		this.txt_title = (TextView)this.findViewById(R.id.txt_title); 
		this.txt_title.setText(title); 
	
		wheelView.addChangingListener(this); 
		ibtn_sure.setOnClickListener(this); 
		ibtn_cancel.setOnClickListener(this); 
	}

	private void initData() {
		wheelView.setVisibleItems(5); 
		// modeList must be set by now, because the adapter wraps whatever array setModes stored.
		wheelView.setAdapter(new ArrayWheelAdapter<CharSequence>(modeList)); 
		wheelView.setCurrentItem(selectIndex); 
	}
	
	/**
	 * 设置模式选择器监听事件
	 * @param listener
	 */
	public void setModeWheelEvenListener(ModeWheelEventListener listener){
		this.modeWheelListener = listener; 
	}
	/**
	 * 设置刷新UI监听器
	 * @param listener
	 */
	public void setRefreshUIEventListener(OnRefreshUIListener listener){
		this.refreshUIListener = listener; 
	}

	@Override
	public void onClick(View v) {
		Log.i("info", "onclick--->"); 
        if (v == ibtn_sure) {
        	Log.i("info", "sure--"); 
        	if(modeWheelListener != null){
        		// Stored before the listener runs, so getModeIndexSelected inside onModeWheelSure
        		// already returns the new choice.
        		this.modeIndex = wheelView.getCurrentItem(); //获取索引
        		this.modeWheelListener.onModeWheelSure(); 
        		// Sits inside the mode-listener branch, so without a mode listener the refresh
        		// listener is never called.
        		if(this.refreshUIListener != null){
        			this.refreshUIListener.refreshUI(); 
        		}
        	}
        	
			dismiss();
		} else if (v == ibtn_cancel) {
			if(modeWheelListener != null){
				this.modeWheelListener.onModeWheelCancel(); 
			}
			dismiss();
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		this.wheelView.setCurrentItem(newValue);
	}
}
