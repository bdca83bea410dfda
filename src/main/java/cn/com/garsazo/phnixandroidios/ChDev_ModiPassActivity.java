/*
 * Shows a device list and a device name and password form on one screen, and slides between them.
 * Tapping a list entry makes it the shared current device, restarts the socket link and opens
 * BuffTheDataActivity. Saving the form packs the password and name characters into a message that
 * runnableCh resends on handlerSend. It then stores the new password on the current device and
 * persists the local device list. The save click and runnableCh share the message and
 * countShutDown fields, so the counter is reset before each send loop begins.
 */
package cn.com.garsazo.phnixandroidios;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.garsazo.phnix.adapter.ChangeDeviceAdapter;
import cn.com.garsazo.phnix.entity.ModelDeviceInfo;
import cn.com.garsazo.phnix.search.Exit_Activity;
import cn.com.garsazo.phnix.search.Pack;
import cn.com.garsazo.phnix.search.SendMess;
import cn.com.garsazo.phnix.search.SocketWifi;
import cn.com.garsazo.phnix.util.CommonTools;
import cn.com.garsazo.phnix.util.PublicData;

public class ChDev_ModiPassActivity extends Activity implements View.OnClickListener{
	private LinearLayout changeDev,modifiPass,mainFrame;
	private TextView txt_title,tv_deviceName;
	private Button changbt,saveSetting;
	private EditText devName,devNewPass,devReePass;
	private static final String PHNIXSETTING="PhnixSetting";
	private ListView list_device;
	private Button backLastActivity;
	private ChangeDeviceAdapter mListAdapter;
	private Animation  anim_left_in,anim_left_out;
	private Animation anim_right_in,anim_right_out;
	/**
	 * Filled by the save click and read by runnableCh on each pass; set back to null once the
	 * resend loop stops.
	 */
	byte[] message=null;
	private SendMess sendMess = new SendMess();
	private int DEVICENAMEPASS = 4;
	/**
	 * Counts runnableCh passes; the save click resets it to 0 so each new message gets its full
	 * run of resends.
	 */
	private int countShutDown = 0;
	private Handler handlerSend = new Handler();

	private Runnable runnableCh = new Runnable() {

		@Override
		public void run() {
			/*
			 * 下发数据
			 */
			PublicData.shareIntance().mSocketWifi.sendMessage(message,35);
			// The repost comes before the limit check, so the removeCallbacks below cancels this
			// very repost. Starting from 0, the passes at counts 0 through 11 each send, so one
			// save sends the message twelve times, about 30 ms apart.
			handlerSend.postDelayed(this, 30);
			if (countShutDown > 10) {
				handlerSend.removeCallbacks(runnableCh);
				message = null;
			}
			countShutDown++;
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_device);
		Exit_Activity.addActivity(this);
		init();
	}
	private void init(){
		BitmapDrawable bd = getBitmap(getResources(),R.drawable.chdev_devpass_backgrouds);
		mainFrame = (LinearLayout)findViewById(R.id.change_dv_main_bg);
		mainFrame.setBackgroundDrawable(bd);
		changeDev = (LinearLayout)findViewById(R.id.ChDev_chageDev);
		modifiPass = (LinearLayout)findViewById(R.id.ChDev_passModifiy);
		devName =(EditText)findViewById(R.id.pass_edit_devname);
		devNewPass = (EditText)findViewById(R.id.pass_edit_newpass);
		devReePass = (EditText)findViewById(R.id.pass_edit_reenterpass);
		changbt = (Button)findViewById(R.id.changDev_bt_passmodifi);
		saveSetting = (Button)findViewById(R.id.pass_bt_save);
		txt_title =(TextView)findViewById(R.id.chdev_title);
		tv_deviceName = (TextView)findViewById(R.id.pass_title);
		backLastActivity = (Button)findViewById(R.id.bt_changDev_back);
		backLastActivity.setOnClickListener(this); 
		changbt.setOnClickListener(this);
		saveSetting.setOnClickListener(this);
		tv_deviceName.setText(PublicData.shareIntance().mModelDeviceInfo.getMachineName());
		anim_left_out= AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_left_out);
		anim_right_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_right_in);
		anim_right_out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_right_out);
		anim_left_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_left_in);

		list_device = (ListView)findViewById(R.id.list_changDev_listDev);
		list_device.setDivider(null);
		list_device.setDividerHeight(25);
		mListAdapter = new ChangeDeviceAdapter(getApplicationContext());
		// A true flag lists the remote devices and false the local ones; the same flag picks the
		// link type passed to BuffTheDataActivity on tap.
		if (PublicData.shareIntance().isLocalOrRemoteDevice) {
			mListAdapter.setAdapterData(PublicData.shareIntance().arrayReomteModelDeviceInfos);
		} else{
			mListAdapter.setAdapterData(PublicData.shareIntance().arrayLocalModelDeviceInfos);
		}
		list_device.setAdapter(mListAdapter);
		list_device.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
				ModelDeviceInfo model = (ModelDeviceInfo) mListAdapter.getItem(position);
				// The tapped device becomes the shared current device before the next screen
				// opens, and this screen is then finished. The running link and its poll loop are
				// stopped, as the logout does, and a fresh SocketWifi loads the picked one.
				PublicData.shareIntance().mModelDeviceInfo = model;	
				BuffTheDataActivity.boolHandler = false;
				BuffTheDataActivity.boolbreak = false;
				PublicData.shareIntance().mSocketWifi.stopThreadRunning();
				PublicData.shareIntance().mSocketWifi = new SocketWifi();
				Intent intent = new Intent(ChDev_ModiPassActivity.this, BuffTheDataActivity.class);	
				if (PublicData.shareIntance().isLocalOrRemoteDevice) {
					intent.putExtra(BuffTheDataActivity.ISLINKTO, BuffTheDataActivity.LINKTOREMOTE);
				} else {
					intent.putExtra(BuffTheDataActivity.ISLINKTO, BuffTheDataActivity.LINKTOLOCAL);
				}
				startActivity(intent);
				ChDev_ModiPassActivity.this.finish();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		if(v == changbt){
			// The swap runs only when exactly one panel is visible; any other visibility pair
			// leaves both panels and the button text unchanged.
			if(changeDev.getVisibility() == View.VISIBLE&&modifiPass.getVisibility() == View.GONE){
				changbt.setText(R.string.device_txt);
				changeDev.startAnimation(anim_right_out);
				changeDev.setVisibility(View.GONE);
				modifiPass.startAnimation(anim_left_in);
				modifiPass.setVisibility(View.VISIBLE);
			}else if(changeDev.getVisibility() == View.GONE&&modifiPass.getVisibility() == View.VISIBLE){
				changbt.setText(R.string.btn_temp_display_user);
				changeDev.startAnimation(anim_right_in);
				changeDev.setVisibility(View.VISIBLE);
				modifiPass.startAnimation(anim_left_out);
				modifiPass.setVisibility(View.GONE);
			}
		}
		else if(v == backLastActivity)
		{
			 // TempDisplayActivity is the tabs' Timer page, not an activity.
			 TabMainActivity.changeTab(TabMainActivity.MAIN_TAB_TIMER);
			 finish();
		}
		else if(v == saveSetting){
			String strDevName = devName.getText().toString();
			if (!strDevName.equals("")) {
				String strDevNewPass = devNewPass.getText().toString();
				// Password characters fill the first slots and name characters follow them, and
				// position records both lengths for Pack. For example, name "AB" and password
				// "123" give {"1","2","3","A","B",null,...} and position {3,2}; an empty password
				// gives length 0 and only the name is copied.
				String[] PassName= new String[16];
				int devNamelen = strDevName.length();
				int devPasslen = strDevNewPass.length();
				// These hold at most 10 name and 6 password characters; longer input indexes past
				// them and throws ArrayIndexOutOfBoundsException before anything is packed or
				// sent.
				String []tempDevName = new String[10];
				String []tempDevPass = new String[6];
				char []nameChars = strDevName.toCharArray();
				char []passChars = strDevNewPass.toCharArray();
				int i=0,n=nameChars.length;
				while(i<n){
					tempDevName[i] = String.valueOf(nameChars[i]);
					i++;
				}
				i=0;n=passChars.length;
				while(i<n){
					tempDevPass[i] = String.valueOf(passChars[i]);
					i++;
				}
				System.arraycopy(tempDevPass, 0, PassName, 0, devPasslen);
				System.arraycopy(tempDevName, 0, PassName, devPasslen, devNamelen);
				int[] position = { devPasslen, devNamelen };
				message = Pack.packs("8202", position,
						PassName);
				// Without this reset, a second save would find the counter already past 10, and
				// its loop would stop after a single send.
				countShutDown = 0;
				sendMess.sendDataThread(DEVICENAMEPASS, runnableCh);
				// The toast shows as soon as the loop is started, without waiting for any reply
				// from the device.
				Toast.makeText(this,R.string.toast_pass_devPassModi_succee, 300)
						.show();
				// The search screen asks for this password (Other_Device_LogIn) when the unit is picked again.
				PublicData.shareIntance().mModelDeviceInfo.setMachinePass(strDevNewPass);
				// This always writes the local device list, whichever list this screen is showing.
				CommonTools.saveDataInPreferences(PublicData.DEVICELIST_PREFERENCENAME, PublicData.TAG_LOCALDEVICELIST, this, PublicData.shareIntance().arrayLocalModelDeviceInfos);
			} 
			else{
				Toast.makeText(this,R.string.toast_pass_devName_null, 300).show();
			}
			
			
		}
	}
	/**
	 * Turns each byte into two lowercase hex digits, high nibble first. 0x3C gives "3c", and -1
	 * gives "ff" because the masks drop the sign extension; an empty array gives an empty string.
	 */
	private static String toHex_arry(byte[] buffer) {
		StringBuffer sb = new StringBuffer(buffer.length * 2);
		for (int i = 0; i < buffer.length; i++) {
			sb.append(Character.forDigit((buffer[i] & 240) >> 4, 16));
			sb.append(Character.forDigit((buffer[i] & 15), 16));
		}

		return sb.toString();
	}
	
	
	
	/**
	 * Decodes the whole resource into a Bitmap and wraps it as a drawable for the screen
	 * background.
	 */
	private BitmapDrawable getBitmap(Resources res,int drawable){
		Bitmap bm =BitmapFactory.decodeResource(res, drawable);
		BitmapDrawable bd =new BitmapDrawable(getResources(),bm);
		return bd;
	}
	@Override
	protected void onDestroy() {
		// Drops the animation references and takes this activity out of the Exit_Activity
		// registry; the catch lets super.onDestroy() still run if either step throws.
		try {
			anim_left_in = null;
			anim_left_out = null;
			anim_right_in = null;
			anim_right_out = null;
			Exit_Activity.removeActivity(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
}
