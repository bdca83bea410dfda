/*
 * Logs in to a device found on the local network: the caller supplies its IP, name and expected
 * password as extras. A remembered password is read from SharedPreferences "PhnixSetting", keyed
 * by IP with the value "password|flag". When the typed password equals the expected one, the
 * screen starts BuffTheDataActivity in local mode, then stores or replaces the saved entry
 * according to the checkbox, then closes. The activity registers itself with Exit_Activity on
 * create and removes itself on destroy.
 */
package cn.com.garsazo.phnixandroidios;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.com.garsazo.phnix.search.Exit_Activity;

public class Other_Device_LogIn extends Activity implements View.OnClickListener {

	private EditText devName;
	private EditText devPass;
	private CheckBox remebPass;
	private boolean bRemebPass = false;
	private Button logIn;
	private String ip;
	private String name;
	private String pass;
	private static final String PHNIXSETTING = "PhnixSetting";
	/**
	 * Holds the split stored value, with the password at index 0 and the "true"/"false" flag at
	 * index 1.
	 */
	private static String[] StoredPassword;//保存一个产生字符数组StoredPassword，将取出来的用户名密码分开，方便使用；
	private RelativeLayout mainFrame;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other_device_log_in);
		Exit_Activity.addActivity(this);
		init();

	}
	private void init(){
		mainFrame = (RelativeLayout)findViewById(R.id.other_device_main_bg);
		Bitmap bm = BitmapFactory.decodeResource(getResources(),
				R.drawable.search_frame_backgroud);
		BitmapDrawable bd = new BitmapDrawable(getResources(), bm);
		// The background is decoded into a BitmapDrawable so that onDestroy can take the bitmap
		// back and recycle it.
		mainFrame.setBackgroundDrawable(bd);
		// 界面相应初始化
		devName = (EditText) findViewById(R.id.otherdevice_name);
		devPass = (EditText) findViewById(R.id.otherdevice_password);
		remebPass = (CheckBox) findViewById(R.id.otherremeb_pass);
		logIn = (Button) findViewById(R.id.otherlog_in);
		logIn.setOnClickListener(this);
		// 接受传送进来的数据为判断IP的密码相等做准备
		Intent intent = this.getIntent();
		ip = intent.getStringExtra("devIP");
		name = intent.getStringExtra("devName");

		// pass is the password the entered text must equal.
		pass = intent.getStringExtra("devPass");

		// 取出存储的密码和记住密码信息
		SharedPreferences set = this.getSharedPreferences(PHNIXSETTING,
				Activity.MODE_PRIVATE);
		// 存储的密码和记住密码标记用“|”隔开
		StoredPassword = set.getString(ip, "***|***").split(
				"\\|");
		devName.setText(name);
		// With no saved entry the default "***|***" splits to ["***","***"], which matches neither
		// branch, so the field and checkbox keep their layout defaults.
		if (StoredPassword[1].equals("true")) {
			devPass.setText(StoredPassword[0]);
			remebPass.setChecked(true);
			
		} else if (StoredPassword[1].equals("false")) {
			devPass.setText("");
			remebPass.setChecked(false);
		}
		// bRemebPass mirrors the checkbox from here on, and decides at login whether the password
		// is saved.
		bRemebPass = remebPass.isChecked();
		remebPass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				bRemebPass = isChecked;
				
			}
		});
	}

	@Override
	public void onClick(View v) {

		if (v == logIn) {
			Log.d("ip", "ip:"+ip);
			
			if (devPass.getText().toString().equals("")) {

				Toast toast = Toast.makeText(getApplication(),R.string.toast_otherdevicelogin_nopass, 300);
				toast.show();
				// 服务器地址的密码不能为空

			} else if (devPass.getText().toString().equals(pass)) {

				// Only an exact match with the expected password gets here; the next screen
				// receives the IP and the LINKTOLOCAL link mode.
				Intent startchan = new Intent(this, BuffTheDataActivity.class);
				// 打好IP数据包准备向下一页传输
				
				startchan.putExtra("IP", ip);
				startchan.putExtra(BuffTheDataActivity.ISLINKTO, BuffTheDataActivity.LINKTOLOCAL);
				startActivity(startchan);
				// The saved value uses pass, which equals the typed text here. Both saves are
				// skipped when the name field is empty, which leaves any earlier entry in place.
				if (bRemebPass) {
					if (!devName.getText().toString().equals("")) {// 用户名不能为空

						SharedPreferences settings = this.getSharedPreferences(
								PHNIXSETTING, Activity.MODE_PRIVATE);
						// 得到sharPreEditor这个接口
						SharedPreferences.Editor sharPreEditor = settings
								.edit();
						// 在存储的时候密码和记住密码是放在一个key作为value存储的，而且中间用"|"隔开
						// 问题是如果密码本身有“|"就取出来有问题了
						sharPreEditor.putString(ip, pass + "|"
								+ "true");
						// 提交存储的值
						sharPreEditor.commit();

					}
				}else if (!bRemebPass) {
					if (!devName.getText().toString().equals("")) {// 用户名不能为空

						SharedPreferences settings = this.getSharedPreferences(
								PHNIXSETTING, Activity.MODE_PRIVATE);
						// 得到sharPreEditor这个接口
						SharedPreferences.Editor sharPreEditor = settings
								.edit();
						// 在存储的时候密码和记住密码是放在一个key作为value存储的，而且中间用"|"隔开
						sharPreEditor.putString(ip, "norembpass|"
								+ "false");
								// 提交存储的值
						sharPreEditor.commit();

						Log.d("tag", "不记住密码"+devName.getText().toString());
					}
				}
				// Exit_Activity.killActivity is called first, then this activity finishes itself.
				Exit_Activity.killActivity();
				Other_Device_LogIn.this.finish();
			} else if (!devPass.getText().toString().equals(pass)) {

				Toast toast = Toast.makeText(getApplication(),R.string.toast_otherdevicelogin_wrongpass, 300);
				toast.show();
				// 服务器地址的密码不正确
				}

		}

	}
	@Override
	protected void onDestroy() {
		try {
			// The bitmap is detached from the view and its callback is cleared before it is
			// recycled. Any exception, such as a background that is not a BitmapDrawable, is
			// caught so that super.onDestroy still runs.
			BitmapDrawable bd = (BitmapDrawable) mainFrame.getBackground();
			mainFrame.setBackgroundResource(0);
			bd.setCallback(null);
			bd.getBitmap().recycle();
			Exit_Activity.removeActivity(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
}
