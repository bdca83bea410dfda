/*
 * Screen for renaming the current device: the new name is typed twice, limited by its encoded
 * length, and sent as a "8203" packet. When isLocalOrRemoteDevice is true it goes over the wifi
 * socket with a reply callback; otherwise a runnable resends it on a timer. A progress dialog
 * waits for MyHandler, reached through the static mHandlerUI, to report success or failure, with a
 * 25-second timeout as backstop. On success the shared device lists in PublicData are updated and
 * saved to preferences, and isCouldUpdataUI is cleared.
 */
package cn.com.garsazo.phnixandroidios;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.garsazo.phnix.entity.HttpCallBack;
import cn.com.garsazo.phnix.entity.ModelDeviceInfo;
import cn.com.garsazo.phnix.search.Pack;
import cn.com.garsazo.phnix.search.SendMess;
import cn.com.garsazo.phnix.util.CommonTools;
import cn.com.garsazo.phnix.util.FTPUtils;
import cn.com.garsazo.phnix.util.PublicData;
import cn.com.garsazo.phnix.widget.HeadView;

public class RenameDeviceActivity extends Activity implements View.OnClickListener {
	/**
	 * Message codes handled by MyHandler; a success message must carry the new name as its obj.
	 */
	public static final int HANDLERMESS_MODIFYFAIL = 1;
	public static final int HANDLERMESS_MODIFYSUCCEE = 2;
	private TextView		tvCurrentDeviceName;
	private EditText		edtNewName;
	private String 			strNewName;
	private EditText		edtRepeatName;
	private ProgressDialog 	 mProgressDialog;
	
	/**
	 * Reassigned on every init, so it always points at the handler of the most recently created
	 * instance.
	 */
	public static Handler	mHandlerUI = null;
	/**
	 * Set true once a send has started; set false on timeout, failure or accepted success.
	 */
	public static boolean	isCouldUpdataUI = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.renamedevice_activity);
		FTPUtils.addOperationLog("\n"+getPackageName());
		init();
	}
	
	/**
	 * 初始化界面
	 */
	private void init() {
		HeadView hv = (HeadView) findViewById(R.id.hv_rename);
		// The right header button starts the save and the left one closes the screen; the centre
		// long-click does nothing.
		hv.setOnClick(new HeadView.callback(){
			@Override
			public void setrightOnClickListener() {
				FTPUtils.addOperationLog("hv:setrightOnClick");
				saveRenameDevice();
			}
			@Override
			public void setleftOnClickListener() {
				FTPUtils.addOperationLog("hv:setleftOnClick");
				finish();
			}
			@Override
			public void setcenterOnLongClickListener() {
			}});
		
		tvCurrentDeviceName 	= (TextView) findViewById(R.id.tv_rd_currdevicename);
		edtNewName 				= (EditText) findViewById(R.id.edt_rd_newname);
		edtRepeatName 			= (EditText) findViewById(R.id.edt_rd_repeatname);
		mHandlerUI = new MyHandler();
		edtNewName.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Whenever the encoded text exceeds 64 characters, the last character is dropped.
				// Calling setText fires this watcher again, so trimming repeats one character per
				// pass until the encoding fits. For example, a 66-character encoding loses one
				// character per call until the check passes. The cursor then moves to the end.
				String value = edtNewName.getText().toString();
				String valueEncode = CommonTools.shareIntance().encode(value);

				if(valueEncode.length() > 64){
					value = value.substring(0, value.length()-1);
					edtNewName.setText(value);
					edtNewName.setSelection(edtNewName.getText().toString().length());
					edtNewName.setMaxEms(value.length());
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		Log.i("info", "machineName:"+PublicData.shareIntance().mModelDeviceInfo.getMachineName());
		tvCurrentDeviceName.setText(getResources().getString(R.string.string_rda_devicename)+PublicData.shareIntance().mModelDeviceInfo.getMachineName());
	}
	@Override
	public void onClick(View v) {
	}
	/**
	 * Passed to sendDataThread on the path without a callback; countShutDown counts resends, and
	 * message holds the packed bytes that the runnable sends.
	 */
	private int DEVICENAMEPASS = 4;                   //修改设备名称命令值
	private int countShutDown = 0;					  //重发次数计数
	private byte[] message = null;
	/**
	 * 保存新名称并发送到设备中去
	 */
	private void saveRenameDevice() {
		strNewName = edtNewName.getText().toString();
		String strRepeatName = edtRepeatName.getText().toString();
		// Checks run in order (empty new name, empty repeat, mismatch), and each failure only
		// shows a toast, so nothing is sent.
		if(strNewName.length()==0){
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_rda_writedevicename), 3000).show();
		}else if(strRepeatName.length()==0){
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_rda_repeatdevicename), 3000).show();
		}else if(!strRepeatName.equals(strNewName)){
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_rda_twicenotsame), 3000).show();
		}else{
			//开启滚动条
			dialogProgress();
			String [] arrayData = new String[]{strNewName};
			// Packs command "8203" with the new name as its only data item.
			message = Pack.packs("8203",null,arrayData);
			if(PublicData.shareIntance().isLocalOrRemoteDevice){
				PublicData.shareIntance().mSocketWifi.sendMessage(message, new HttpCallBack(){
					@Override
					public void callBack(String result) {
						// The reply's "int" value must be "0" for success; null or any other value
						// goes to the failure branch.
						String value = PublicData.shareIntance().xmlDecode(result, "int");
						
						if(value!=null && value.equals("0")){
						   // The remote entry is matched by the old name, which is still the
						   // current name because it is only changed inside this match. Only the
						   // first match is renamed before the list is saved.
						   for(ModelDeviceInfo model:PublicData.shareIntance().arrayReomteModelDeviceInfos){
							   if(model.getMachineName().equals(PublicData.shareIntance().mModelDeviceInfo.getMachineName())){
								   PublicData.shareIntance().mModelDeviceInfo.setMachineName(strNewName);
								   model.setMachineName(strNewName);
								   CommonTools.saveDataInPreferences(PublicData.DEVICELIST_PREFERENCENAME,PublicData.TAG_REMOTEDEVICELIST,RenameDeviceActivity.this, PublicData.shareIntance().arrayReomteModelDeviceInfos);
								   break;
							   }
						   }
						   // 携带新名称，以便处理器确认修改成功
						   mHandlerUI.obtainMessage(HANDLERMESS_MODIFYSUCCEE, strNewName).sendToTarget();
						}else{
						   mHandlerUI.sendEmptyMessage(HANDLERMESS_MODIFYFAIL);
						}
					}});
			}else{
				SendMess sendMess = new SendMess();
				// The counter is reset so each save gets a fresh set of resends.
				countShutDown = 0;
				sendMess.sendDataThread(DEVICENAMEPASS, runnableCh);
			}
			isCouldUpdataUI = true;
		}
	}

	/**
	 * Created with the activity, so it runs on the main thread; it drives both the resend loop and
	 * the timeout.
	 */
	private  Handler         handler = new Handler();
	/**重复发送修改设备名称消息的线程*/
	private Runnable runnableCh = new Runnable() {
		@Override
		public void run() {
			   PublicData.shareIntance().mSocketWifi.sendMessage(message, 48);
			   // The repeat is scheduled before the count check, so removeCallbacks cancels the
			   // run just posted. Since the counter increases after the check, the runs with
			   // counts 0 to 11 each send once, which makes twelve sends 30 ms apart, and then
			   // message is cleared.
			   handler.postDelayed(this, 30);
			   if(countShutDown > 10){
				   handler.removeCallbacks(runnableCh);
				   message = null;
			   }
			   countShutDown ++;
		}
	};
	
	
	
	/**
	 * 显示进度对话框
	 */
	public void dialogProgress() {
		FTPUtils.addOperationLog("mProgressDialog");
		// A new dialog is built on each save. It can't be dismissed by the user, and its cancel
		// listener drops the reference when cancel() is called.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setMessage(getResources().getString(R.string.dialog_waint));
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
						{
							@Override
							public void onCancel(DialogInterface dialog) {
								if (mProgressDialog != null) {
									mProgressDialog.cancel();
									mProgressDialog = null;
								}
							}
						});
		mProgressDialog.show();
		
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// This acts only if the dialog is still showing, meaning no result has closed it
				// within 25000 ms.
				if(mProgressDialog!=null && mProgressDialog.isShowing()){
					mProgressDialog.cancel();
					Toast.makeText(getApplicationContext(), "修改设备名称超时~", Toast.LENGTH_SHORT).show();
					isCouldUpdataUI = false;
				}
			}
		}, 25000);
	}

	private class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HANDLERMESS_MODIFYFAIL:
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.cancel();
					mProgressDialog = null;
				}
				isCouldUpdataUI = false;
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_rda_modifyfail), 3000).show();
				break;
			case HANDLERMESS_MODIFYSUCCEE:
				String value = (String) msg.obj;
				// Success is accepted only if the message's name equals the name last submitted;
				// otherwise it is ignored and the dialog stays open.
				if(strNewName!=null && strNewName.equals(value)){
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.cancel();
						mProgressDialog = null;
						// This runs only while the dialog is still open, so a reply after a
						// timeout does not update the lists here. The name is read again from the
						// edit field.
						updateDataBase(edtNewName.getText().toString());
					}
					isCouldUpdataUI = false;
					finish();
				}
				
				break;
			default:
				break;
			}
		}
	}
	/**
	 * 刷新数据库，当修改完设备名称后，需要刷新数据库
	 */
	private void updateDataBase(String name) {
		// In each list, the first entry whose MAC matches the current device is removed by index,
		// and the current device object is appended in its place, which moves it to the end. The
		// break is needed because changing the list inside the for-each loop would throw on the
		// next iteration.
		PublicData.shareIntance().mModelDeviceInfo.setMachineName(name);
		int tagPosition = 0;
		for(ModelDeviceInfo model:PublicData.shareIntance().arrayLocalModelDeviceInfos){
			if(model.getMachineMAC().equals(PublicData.shareIntance().mModelDeviceInfo.getMachineMAC())){
				PublicData.shareIntance().arrayLocalModelDeviceInfos.remove(tagPosition);
				PublicData.shareIntance().arrayLocalModelDeviceInfos.add(PublicData.shareIntance().mModelDeviceInfo);
				break;
			}
			tagPosition++;
		}
		tagPosition = 0;
		for(ModelDeviceInfo model:PublicData.shareIntance().arrayReomteModelDeviceInfos){
			if(model.getMachineMAC().equals(PublicData.shareIntance().mModelDeviceInfo.getMachineMAC())){
				PublicData.shareIntance().arrayReomteModelDeviceInfos.remove(tagPosition);
				PublicData.shareIntance().arrayReomteModelDeviceInfos.add(PublicData.shareIntance().mModelDeviceInfo);
				break;
			}
			tagPosition++;
		}
		// Both lists are saved under their own tags in the same preferences file.
		CommonTools.saveDataInPreferences(PublicData.DEVICELIST_PREFERENCENAME,PublicData.TAG_REMOTEDEVICELIST,RenameDeviceActivity.this, PublicData.shareIntance().arrayReomteModelDeviceInfos);
		CommonTools.saveDataInPreferences(PublicData.DEVICELIST_PREFERENCENAME,PublicData.TAG_LOCALDEVICELIST,RenameDeviceActivity.this, PublicData.shareIntance().arrayLocalModelDeviceInfos);
	}
}
