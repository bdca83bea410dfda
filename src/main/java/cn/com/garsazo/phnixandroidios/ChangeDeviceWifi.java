/*
 * A four-step wizard moves a device onto a new Wi-Fi network. init inflates one view per step into
 * arrayModel, and stepNext and stepPrevious swap the content view and rebind the bar buttons
 * through initHead. At index 1, Next starts linkToDevice, which polls the device's access point
 * from a background thread; a SUCCLINKTODEVICE message then advances to index 2. There, Continue
 * sends the name and password packets and arms a 40-second timeout. Once the device echoes both
 * values back, through shouldQuitMode or a QUITAPMODEL message, quitAPModel sends the quit
 * command. QUITAPMODEL_SUCC then shows the final step.
 */
package cn.com.garsazo.phnixandroidios;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.garsazo.phnix.search.Pack;
import cn.com.garsazo.phnix.search.SocketServer;
import cn.com.garsazo.phnix.search.SocketWifi;
import cn.com.garsazo.phnix.util.PublicData;

import java.util.ArrayList;

public class ChangeDeviceWifi extends Activity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	// 各步骤中的 返回-下一步 的按钮
	private Button btnPrevious, btnNext;
	private RadioGroup radiogSecuritySelect;
	private RadioButton radiogBtn1, radiogBtn2, radiogBtn3, radiogBtn4;
	private TextView txtvCurrentTag;

	private Button btnWifiSecurity, btnStep3Continue;

	private EditText edtWifiName, edtWifiPassword;

	// 设置wifi密码的 开放认证类型
	private static int wifiSecurityLevel = 3;
	/**
	 * Labels for the four security levels; the index is wifiSecurityLevel (0 Open to 3 WPA), which
	 * is static, so init preselects the last choice made in this process.
	 */
	private final String[] mStringSecurity = { " Open", " WEP64", " WEP128",
			" WPA" };

	// 设置sk的ip和端口号
	private final String IP = System.getProperty("phnix.ap.host", "192.168.2.1");
	/**
	 * Port on the device's access point; IP above comes from the phnix.ap.host system property,
	 * falling back to 192.168.2.1.
	 */
	private final int port = 60000;

	private RelativeLayout mRadioParentLayout;

	/**
	 * Zero-based index of the visible step in arrayModel, 0..3; the titles show it plus one, so
	 * index 2 is "3 / 4".
	 */
	private int intCurrentStep;

	// 这个是对应四个步骤的view类型
	private LayoutInflater mInflater;

	/**
	 * Public and static so code outside this activity can post results to the current wizard; each
	 * init replaces it.
	 */
	public static MyHandler mMyHandler = null;

	private ArrayList<ModelStepView> arrayModel;

	private ProgressDialog mypDialog = null;

	/**
	 * Both identify the target device inside every packet; sendWifiMsgToDevice and quitAPModel
	 * build their packets from them.
	 */
	public static String machineKindCode = null;
	public static String machineMac = null;

	/**
	 * Set at the Continue click and kept static so the static shouldQuitMode can compare the
	 * device's echoed text against them.
	 */
	private static String wifiname;
	private static String wifipassword;

	// 默认是false。在第三步点击继续并开始发送后，置为true
	private static boolean isStartQuitModel = false;

	/**
	 * Each flag is set when the device echoes the name or the password; both must be true before
	 * the quit command goes out, after which both are reset.
	 */
	private static boolean isWifiNameChange = false;
	private static boolean isWifiPassWordChange = false;
	/**
	 * Set when the 40 s timeout fires; it blocks echo matching until the next successful Continue
	 * clears it.
	 */
	private static boolean isChangeTimeOut = false;

	/**
	 * All four step views are built up front so navigation only swaps content views; the third
	 * view (index 2) also holds the security selector and input fields wired here.
	 */
	private void init() {

		intCurrentStep = 0;

		Resources mResources = this.getResources();

		arrayModel = new ArrayList<ModelStepView>();

		mInflater = LayoutInflater.from(this.getApplicationContext());

		// 这个是第一个view
		ModelStepView model1 = new ModelStepView();
		model1.view = mInflater.inflate(R.layout.change_device_wifi1, null);
		model1.strTitle = "1 / 4";

		// 当前步骤的说明信息
		model1.strStepTips = this.getResources().getString(
				R.string.txt_cwdt_step1);

		// 返回 下一步 的按钮的名字
		model1.strBtnP = mResources.getString(R.string.txt_cwdt_cancel);
		model1.strBtnN = mResources.getString(R.string.txt_cwdt_next);
		arrayModel.add(model1);

		// 这个是第二个view
		ModelStepView model2 = new ModelStepView();
		model2.view = mInflater.inflate(R.layout.change_device_wifi2, null);
		model2.strTitle = "2 / 4";
		model2.strStepTips = this.getResources().getString(
				R.string.txt_cwdt_step2);
		model2.strBtnP = mResources.getString(R.string.txt_cwdt_back);
		model2.strBtnN = mResources.getString(R.string.txt_cwdt_next);
		arrayModel.add(model2);

		// 这个是第三个view
		ModelStepView model3 = new ModelStepView();
		model3.view = mInflater.inflate(R.layout.change_device_wifi3, null);
		model3.strTitle = "3 / 4";
		model3.strStepTips = this.getResources().getString(
				R.string.txt_cwdt_step3);
		model3.strBtnP = mResources.getString(R.string.txt_cwdt_back);
		model3.strBtnN = mResources.getString(R.string.txt_cwdt_next);
		arrayModel.add(model3);

		btnWifiSecurity = (Button) model3.view
				.findViewById(R.id.btn_cdw3_wifisecurity);
		btnWifiSecurity.setText(mStringSecurity[wifiSecurityLevel]);
		btnWifiSecurity.setOnClickListener(this);

		edtWifiName = (EditText) model3.view.findViewById(R.id.edt_cdw3_wifiname);
		edtWifiPassword = (EditText) model3.view.findViewById(R.id.edt_cdw3_wifipass);

		mRadioParentLayout = (RelativeLayout) model3.view.findViewById(R.id.rlayout_cdw3_parentselectsecurity);
		// The radio list stays hidden until btnWifiSecurity is tapped, and picking an item hides
		// it again.
		mRadioParentLayout.setVisibility(View.GONE);

		radiogSecuritySelect = (RadioGroup) model3.view.findViewById(R.id.radioG_cdw3_securityselect);
		radiogBtn1 = (RadioButton) model3.view.findViewById(R.id.radioBtn_cdw3_level0);
		radiogBtn2 = (RadioButton) model3.view.findViewById(R.id.radioBtn_cdw3_level1);
		radiogBtn3 = (RadioButton) model3.view.findViewById(R.id.radioBtn_cdw3_level2);
		radiogBtn4 = (RadioButton) model3.view.findViewById(R.id.radioBtn_cdw3_level3);

		// 这里默认是level3,radiogSecuritySelect
		radiogSecuritySelect.check(new RadioButton[] { radiogBtn1, radiogBtn2, radiogBtn3, radiogBtn4 }[wifiSecurityLevel].getId());

		// 这个是第四个view

		ModelStepView model4 = new ModelStepView();
		model4.view = mInflater.inflate(R.layout.change_device_wifi4, null);
		model4.strTitle = "4 / 4";
		model4.strStepTips = this.getResources().getString(
				R.string.txt_cwdt_step4);
		model4.strBtnP = mResources.getString(R.string.txt_cwdt_back);
		model4.strBtnN = mResources.getString(R.string.txt_cwdt_done);
		arrayModel.add(model4);

		initHead(0);

		this.setContentView(arrayModel.get(0).view);

		mMyHandler = new MyHandler();

		// Attached after the preselecting check() call, so that initial selection does not run
		// onCheckedChanged.
		radiogSecuritySelect.setOnCheckedChangeListener(this);

		receiver = new HomeKeyEventBroadCastReceiver();
		// This receiver is unregistered by stepPrevious, by Done on the last step or by the
		// receiver itself, whichever runs first; each clears the field so no other tries again.
		this.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.init();
	}

	/**
	 * Each step view has its own bar, so btnPrevious and btnNext are fetched again from the target
	 * view and rebound; onClick compares clicks against these fields, so this must run before the
	 * view is shown. Indexes above 3 are ignored.
	 */
	private void initHead(int currentTag) {

		if (currentTag <= 3) {

			ModelStepView model = arrayModel.get(currentTag);
			View view = model.view;

			TextView txtStepTips = (TextView) view.findViewById(R.id.txt_cwdb_steptips);
			txtStepTips.setText(model.strStepTips);

			LinearLayout mLayout = (LinearLayout) view.findViewById(R.id.llayout_bar);

			btnPrevious = (Button) mLayout.findViewById(R.id.btn_cdwb_previous);
			btnNext = (Button) mLayout.findViewById(R.id.btn_cdwb_next);
			txtvCurrentTag = (TextView) mLayout.findViewById(R.id.textv_cdwb_title);

			btnPrevious.setText(model.strBtnP);
			btnNext.setText(model.strBtnN);

			txtvCurrentTag.setText(model.strTitle);

			btnPrevious.setOnClickListener(this);
			btnNext.setOnClickListener(this);

			// At index 2 the bar's Next is hidden and the in-page Continue button drives progress;
			// at index 3 Previous is hidden, leaving Done.
			if (currentTag == 2) {
				btnStep3Continue = (Button) view.findViewById(R.id.btn_cwd_step_continue);
				btnStep3Continue.setOnClickListener(this);
				btnNext.setVisibility(View.INVISIBLE);
			} else {
				btnNext.setVisibility(View.VISIBLE);
			}

			if (currentTag == 3) {
				btnPrevious.setVisibility(View.INVISIBLE);
			} else {
				btnPrevious.setVisibility(View.VISIBLE);
			}
		}

	}

	/** 这里是选择认证类型 **/
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// checkedId is reused: the matched button id is mapped to 1..4, then wifiSecurityLevel =
		// checkedId - 1, so the second button gives 2 and level 1 (WEP64).
		edtWifiPassword.setVisibility(View.VISIBLE);

		if (checkedId == radiogBtn1.getId()) {
			edtWifiPassword.setVisibility(View.INVISIBLE);
			checkedId = 1;
		} else if (checkedId == radiogBtn2.getId()) {
			checkedId = 2;
		} else if (checkedId == radiogBtn3.getId()) {
			checkedId = 3;
		} else if (checkedId == radiogBtn4.getId()) {
			checkedId = 4;
		}

		wifiSecurityLevel = checkedId - 1;

		mRadioParentLayout.setVisibility(View.GONE);

		Log.d("onCheckedChanged", "onCheckedChanged:checkid->" + checkedId
				+ " mStringSecurity.length->" + mStringSecurity.length);

		// An id that matched no button keeps its raw value; unless that value lies in 1..4, the
		// level falls back to 3 (WPA).
		if (checkedId > mStringSecurity.length || checkedId <= 0) {
			wifiSecurityLevel = 3;
		}

		// Open needs no password, so the field is cleared and locked; the Continue handler
		// substitutes a fixed value.
		if (wifiSecurityLevel == 0) {
			edtWifiPassword.setText("");
			edtWifiPassword.setEnabled(false);
		} else {
			edtWifiPassword.setEnabled(true);
		}

		btnWifiSecurity.setText(mStringSecurity[wifiSecurityLevel]);
	}

	// onclick事件集中处理
	@Override
	public void onClick(View v) {

		// Every click first clears isStartQuitModel, and only a valid Continue sets it again, so
		// echoes that arrive after any other click are ignored.
		isStartQuitModel = false;

		if (v == btnPrevious) {

			stepPrevious();

		} else if (v == btnNext) {
			// On the last index Next reads Done: polling stops, the shared socket thread is
			// stopped and the receiver is unregistered before finishing.
			if (intCurrentStep >= (arrayModel.size() - 1)) {

				// 完成
				isContinueLinkDevice = false;
				if (null != PublicData.shareIntance().mSocketWifi) {
					PublicData.shareIntance().mSocketWifi.stopThreadRunning();
				}
				if (receiver != null) {
					unregisterReceiver(receiver);
					receiver = null;
				}
				this.finish();

			} else if (intCurrentStep == 1) {

				// From index 1, Next does not advance at once; it shows the spinner and starts
				// polling, and the step changes only when SUCCLINKTODEVICE arrives.
				showProgressDialog(getResources().getString(
						R.string.tips_connecting), getResources().getString(
						R.string.tips_connecting_wait));

				linkToDevice();

			} else {
				stepNext();
			}

		} else if (v == btnWifiSecurity) {

			mRadioParentLayout.setVisibility(View.VISIBLE);

		} else if (v == btnStep3Continue) {

			// An empty name, or an empty password at a secured level, shows a toast and sends
			// nothing.
			wifiname = edtWifiName.getText().toString();
			wifipassword = edtWifiPassword.getText().toString();

			int namelen = wifiname.length();
			int passwordlen = wifipassword.length();

			if (namelen == 0) {

				sendHandlerMsg(mMyHandler.SHOWTOAST,
						getResources().getString(
								R.string.txt_cwdt_toast_nullname));
			} else {

				if (wifiSecurityLevel == 0) {
					// Open networks still get a non-empty value in the password packet.
					wifipassword = "password";
				} else if (passwordlen == 0) {
					sendHandlerMsg(mMyHandler.SHOWTOAST,
							getResources().getString(
									R.string.txt_cwdt_toast_nullpassword));
					return;
				}

				isStartQuitModel = true;
				isChangeTimeOut = false;

				showProgressDialog(
						getResources().getString(R.string.tips_connecting),
						getResources().getString(R.string.tips_connecting_wait));

				sendWifiMsgToDevice(wifiname, wifipassword, wifiSecurityLevel);

				// 如果在指定的时间内没有跳转到完成页面，则认为是wifi名称和密码设置不对，让用户重新开启。
				// 可能这里有密码错误和 手机没有连接上该wifi
				Message msg = mMyHandler
						.obtainMessage(mMyHandler.CHANGEWIFITIMEOUT);
				// Unless QUITAPMODEL_SUCC or FAILLINKTODEVICE removes it first, CHANGEWIFITIMEOUT
				// fires after 40 000 ms, dismisses the spinner and stops echo matching.
				mMyHandler.sendMessageDelayed(msg, 40000);

			}

		}

	}

	// 上一步的操作
	private void stepPrevious() {
		// Index 0 (Cancel) and index 3 close the wizard, and any other index shows the previous
		// view; the Back key and a link failure also route here.
		if (intCurrentStep == 0 || intCurrentStep == 3) {

			// 完成
			isContinueLinkDevice = false;
			if (null != PublicData.shareIntance().mSocketWifi) {
				PublicData.shareIntance().mSocketWifi.stopThreadRunning();
			}
			if (receiver != null) {
				unregisterReceiver(receiver);
				receiver = null;
			}
			this.finish();
		} else {
			intCurrentStep--;
			initHead(intCurrentStep);
			this.setContentView(arrayModel.get(intCurrentStep).view);
		}
	}

	// 下一步的操作
	private void stepNext() {
		// Advances at most to index 3; at index 3 it only dismisses the spinner. The dialog is
		// nulled after dismissal so showProgressDialog builds a fresh one with the new title.
		if (intCurrentStep < 3) {
			intCurrentStep++;
			initHead(intCurrentStep);

			if (null != mypDialog && mypDialog.isShowing()) {
				mypDialog.dismiss();
				mypDialog = null;
			}

			this.setContentView(arrayModel.get(intCurrentStep).view);
		} else {
			// 完成
			if (null != mypDialog && mypDialog.isShowing()) {
				mypDialog.dismiss();
				mypDialog = null;
			}
		}
	}

	// 在第二步绑定的 跳转到第三步的操作
	private boolean isContinueLinkDevice = false;
	/**
	 * Replaces the shared SocketWifi and starts a thread that calls startGetWifiMsg up to 31
	 * times, 1 s apart, stopping early once isContinueLinkDevice is cleared.
	 */
	private void linkToDevice() {

		isContinueLinkDevice = true;
		PublicData.shareIntance().mSocketWifi = new SocketWifi();

		PublicData.shareIntance().threadGetMsg = new Thread() {
			@Override
			public void run() {
				try {

					linkToDeviceCount = 0;

					while (isContinueLinkDevice) {

						PublicData.shareIntance().mSocketWifi
								.startGetWifiMsg(IP, port);

						linkToDeviceCount++;

						if (linkToDeviceCount > 30) {

							break;
						}
						sleep(1000);
					}

					// After the loop, the current index picks the outcome: index 1 gets a
					// check-network toast, index 2 gets FAILLINKTODEVICE (which steps back), and
					// index 3 gets nothing.
					if (intCurrentStep == 1) {
						sendHandlerMsg(mMyHandler.SHOWTOAST,
								getResources().getString(
										R.string.tips_confirm_network));
					} else if (intCurrentStep == 2) {
						// 网络断开。没有错误
						sendHandlerMsg(mMyHandler.FAILLINKTODEVICE,
								null);
					}

				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		PublicData.shareIntance().threadGetMsg.start();
	}

	// 在第三步中连接到设备(ap)。再把wifi名称+密码 转发给 设备
	private void sendWifiMsgToDevice(final String wifiname, final String wifiPass, final int security) {

		// Without the device identity no packets are built and the method returns silently, yet
		// the caller's timeout still fires later.
		if (null == machineKindCode || null == machineMac) {
			return;
		}

		// 重复发送，要不然有丢包的可能。
		Log.e("sendWifiMsgToDevice", "security:" + security + " wifiname:"
				+ wifiname);

		// 设备重新设置wifi名称。10次，每次间隔50ms。packway8205
		final byte[] wifiNameMsg = Pack.packway8205(wifiname, machineKindCode,
				machineMac);

		// 设备重新设置wifi密码。8207
		final byte[] wifiPasswordMsg = Pack.packway8207(wifiPass, security,
				machineKindCode, machineMac);

		new Thread(new Runnable() {

			@Override
			public void run() {
				// Opens its own connection instead of the shared SocketWifi. It sends name then
				// password ten times, 50 ms apart (about 1 s in all), and shuts the connection
				// down in finally, even after a send error.
				SocketServer mSocket = new SocketServer(IP, port);
				try {

					mSocket.createConnection();

					for (int i = 0; i < 10; i++) {
						mSocket.sendMessage(wifiNameMsg, wifiNameMsg.length);
						Thread.sleep(50);
						mSocket.sendMessage(wifiPasswordMsg,
								wifiPasswordMsg.length);
						Thread.sleep(50);
					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					mSocket.shutDownConnection();
				}

			}
		}).start();

	}

	/**
	 * Sends command "33" ten times, 100 ms apart, over the SocketWifi created by linkToDevice; any
	 * exception, a null shared socket included, is only printed inside the thread.
	 */
	private static void quitAPModel() {

		final byte[] commond = Pack.packs82FF("33", machineKindCode, machineMac);

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					for (int i = 0; i < 10; i++) {
						PublicData.shareIntance().mSocketWifi.sendMessage(commond, commond.length);
						Thread.sleep(100);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();

	}

	/**
	 * Marks the attempt as timed out so later echoes are ignored, and clears partial matches so
	 * the next Continue starts fresh.
	 */
	private void dealWithChangeWifiTimeOut() {

		if (null != mypDialog && mypDialog.isShowing()) {
			mypDialog.dismiss();
			mypDialog = null;
		}

		isChangeTimeOut = true;

		// 还原以下参数，以便下次使用
		isWifiNameChange = false;
		isWifiPassWordChange = false;
	}

	/**
	 * Delivers worker-thread results on the main thread.
	 */
	public class MyHandler extends Handler {

		/**
		 * Instance constants, so callers reach them through an instance, for example
		 * mMyHandler.SHOWTOAST.
		 */
		public final int FAILLINKTODEVICE = 1;
		public final int SUCCLINKTODEVICE = 2;
		public final int SHOWTOAST = 3;

		public final int QUITAPMODEL = 4;
		public final int QUITAPMODEL_SUCC = 5;
		public final int QUITAPMODEL_FAIL = 6;

		public final int CHANGEWIFITIMEOUT = 7;

		public MyHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The delayed timeout and worker-thread messages can arrive after finish, so they are
			// dropped once the activity is finishing.
			if (ChangeDeviceWifi.this == null || ChangeDeviceWifi.this.isFinishing()) {
				return;
			}

			switch (msg.what) {

			// 连接到设备失败
			case FAILLINKTODEVICE:
				if (null != mypDialog && mypDialog.isShowing()) {
					mypDialog.cancel();
					// The pending timeout is removed only when a dialog was showing.
					mMyHandler.removeMessages(CHANGEWIFITIMEOUT);
				}

				Toast.makeText(
						getApplicationContext(),
						getResources().getString(
								R.string.tips_network_disconnect), Toast.LENGTH_LONG).show();

				stepPrevious();
				break;
			// 连接到设备成功
			case SUCCLINKTODEVICE:
				if (null != mypDialog && mypDialog.isShowing()) {
					// At index 2 the spinner belongs to the Continue send, so it stays up until
					// stepNext or the timeout dismisses it.
					if (intCurrentStep != 2) {
						mypDialog.dismiss();
						mypDialog = null;
					}
				}
				if (intCurrentStep == 1) {
					stepNext();
				}
				break;
			// Toast消息
			case SHOWTOAST:

				if (null != mypDialog && mypDialog.isShowing()) {
					mypDialog.dismiss();
					mypDialog = null;
				}

				Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_LONG).show();

				break;

			// 第四步中，发送数据给设备，状态改变时候，我们截取消息。
			case QUITAPMODEL:

				// 超时或者不是从第四步出来的参数

				if (isChangeTimeOut || !isStartQuitModel) {
					break;
				}

				// Same matching as shouldQuitMode: one echo can satisfy the name, the password or
				// both, and for Open any echo counts as the password; an echoed name followed by
				// an echoed password sends the quit command on the second message.
				String info = (String) msg.obj;

				if (info.equals(wifiname)) {
					isWifiNameChange = true;
				}

				if (wifiSecurityLevel == 0 || info.equals(wifipassword)) {
					isWifiPassWordChange = true;
				}

				if (isWifiNameChange && isWifiPassWordChange) {
					quitAPModel();
					isWifiNameChange = false;
					isWifiPassWordChange = false;
				}

				break;

			// 最终的 完成的发送状态
			case QUITAPMODEL_SUCC:
				mMyHandler.removeMessages(CHANGEWIFITIMEOUT);
				// stepNext moves on one index, from 2 to the final step, and dismisses the
				// spinner.
				stepNext();
				break;
			// 第四步最终发送失败
			case QUITAPMODEL_FAIL:

				break;

			case CHANGEWIFITIMEOUT:

				// Resetting the counter gives a still-running poll loop another full 31 attempts.
				linkToDeviceCount = 0;
				dealWithChangeWifiTimeOut();
				Toast.makeText(
						getApplicationContext(),
						getResources().getString(
								R.string.tips_fail_change_network), Toast.LENGTH_LONG)
						.show();

				break;
			}
		}
	}

	/**
	 * One step's view plus the title, tip text and bar-button labels that initHead applies.
	 */
	private class ModelStepView {
		View view;
		String strTitle;
		String strStepTips;
		String strBtnP, strBtnN;
	}

	/**
	 * Attempt counter written by the poll thread and reset by the handler.
	 */
	private int linkToDeviceCount = 0;

	/**
	 * An existing dialog is shown again with its old title and message; callers null it after
	 * dismissing so the next call takes the new text.
	 */
	private void showProgressDialog(String strTitle, String strTips) {

		if (null == mypDialog) {

			mypDialog = new ProgressDialog(this);
			mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mypDialog.setTitle(strTitle);
			mypDialog.setMessage(strTips);
			mypDialog.setIndeterminate(false);
			mypDialog.setCancelable(false);
		}

		mypDialog.show();
	}

	/**
	 * Static entry for text echoed by the device; it does nothing unless a Continue send is in
	 * progress and has not timed out.
	 */
	public static void shouldQuitMode(String info) {

		if (isChangeTimeOut || !isStartQuitModel) {
			return;
		}

		if (info.equals(wifiname)) {
			isWifiNameChange = true;
		}

		if (wifiSecurityLevel == 0 || info.equals(wifipassword)) {
			isWifiPassWordChange = true;
		}

		if (isWifiNameChange && isWifiPassWordChange) {
			quitAPModel();
			isWifiNameChange = false;
			isWifiPassWordChange = false;
		}
	}

	/**
	 * Posts through the static handler so worker threads reach the main thread.
	 */
	private void sendHandlerMsg(int what, Object mObject) {

		Message msg = mMyHandler.obtainMessage(what, mObject);
		mMyHandler.sendMessage(msg);
	}

	private HomeKeyEventBroadCastReceiver receiver = null; 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		Log.e("nfc","keycode:"+keyCode+"  KEYCODE_HOME:"+KeyEvent.KEYCODE_HOME);
		 // Back moves one step back, or closes the wizard on step 0 or 3; the key is used up here,
		 // so the default handling does not close the wizard from step 1 or 2 as well.
		 if (keyCode == KeyEvent.KEYCODE_BACK) {      
             this.stepPrevious();    
             return true;
         }    
		
		return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * Listens for ACTION_CLOSE_SYSTEM_DIALOGS, which the system broadcasts when the Home or
	 * recent-apps key is pressed.
	 */
	class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {  
	    static final String SYSTEM_REASON = "reason";  
	    static final String SYSTEM_HOME_KEY = "homekey";//home key  
	    static final String SYSTEM_RECENT_APPS = "recentapps";//long home key  
	    
	    @Override  
	    public void onReceive(Context context, Intent intent) {  
	        String action = intent.getAction();  
	        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {  
	            String reason = intent.getStringExtra(SYSTEM_REASON);  
	            // Any non-null reason closes the wizard, not only the home key; the receiver
	            // unregisters itself on the first broadcast of this action, with or without a
	            // reason.
	            if (reason != null) {
	            	isContinueLinkDevice = false;
	    			if (null != PublicData.shareIntance().mSocketWifi) {
	    				PublicData.shareIntance().mSocketWifi.stopThreadRunning();
	    			}
	    			ChangeDeviceWifi.this.finish();
	            }
	            if (receiver != null) {
	            	ChangeDeviceWifi.this.unregisterReceiver(receiver);
	            	receiver = null;
	            }
	        }  
	    
	    }  
	  
	}  
}
