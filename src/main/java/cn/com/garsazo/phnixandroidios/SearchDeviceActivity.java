package cn.com.garsazo.phnixandroidios;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.com.garsazo.phnix.adapter.DeviceListAdapter;
import cn.com.garsazo.phnix.entity.ModelDeviceInfo;
import cn.com.garsazo.phnix.search.Exit_Activity;
import cn.com.garsazo.phnix.search.SocketWifi;
import cn.com.garsazo.phnix.util.CommonTools;
import cn.com.garsazo.phnix.util.FTPUtils;
import cn.com.garsazo.phnix.util.PublicData;

import java.util.ArrayList;

/**
 * 搜索设备: scans the phone's WiFi network for units, lists them with the saved (remote) ones and
 * connects to the one picked. SocketWifi reports here through handler (1 = unit found, 6 = scan
 * done) and searchPro.
 */
public class SearchDeviceActivity extends Activity implements View.OnClickListener {

	public static ProgressDialog searchPro;
	public static Handler handler;

	private DeviceListAdapter mAdapter;
	private Button btnSearch, btnLocal, btnRemote, btnEdit, btnWifi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_device);
		FTPUtils.addOperationLog("\n" + getClass().getName());
		Exit_Activity.addActivity(this);
		PublicData data = PublicData.shareIntance();
		data.currentContext = getApplicationContext();
		data.mSocketWifi = new SocketWifi();
		data.arrayLocalModelDeviceInfos = CommonTools.getDataFromPreferences(PublicData.DEVICELIST_PREFERENCENAME, PublicData.TAG_LOCALDEVICELIST, this);
		data.arrayReomteModelDeviceInfos = CommonTools.getDataFromPreferences(PublicData.DEVICELIST_PREFERENCENAME, PublicData.TAG_REMOTEDEVICELIST, this);

		btnSearch = (Button) findViewById(R.id.btn_search_scan);
		btnLocal = (Button) findViewById(R.id.btn_search_local);
		btnRemote = (Button) findViewById(R.id.btn_search_remote);
		btnEdit = (Button) findViewById(R.id.btn_search_edit);
		btnWifi = (Button) findViewById(R.id.btn_search_wifi);
		for (Button b : new Button[] { btnSearch, btnLocal, btnRemote, btnEdit, btnWifi }) {
			b.setOnClickListener(this);
		}
		ListView list = (ListView) findViewById(R.id.lv_search_device);
		mAdapter = new DeviceListAdapter(this);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mAdapter.isIsdelete()) {
					mAdapter.deleteitemAndCache(position);
				} else {
					pick((ModelDeviceInfo) mAdapter.getItem(position));
				}
			}
		});

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					found((ModelDeviceInfo) msg.obj);
				} else if (msg.what == 6) {
					btnSearch.setEnabled(true);
				}
			}
		};
		showList(false);
		startSearch();
	}

	@Override
	protected void onDestroy() {
		Exit_Activity.removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		FTPUtils.addOperationLog(((Button) v).getText() + "(click)");
		if (v == btnSearch) {
			startSearch();
		} else if (v == btnLocal) {
			showList(false);
		} else if (v == btnRemote) {
			showList(true);
		} else if (v == btnEdit) {
			mAdapter.setIsdelete(!mAdapter.isIsdelete());
		} else if (v == btnWifi) {
			startActivity(new Intent(this, ChangeDeviceWifi.class));
		}
	}

	/** Shows the local (scanned) or the remote (registered) list; true means remote. */
	private void showList(boolean remote) {
		PublicData data = PublicData.shareIntance();
		data.isLocalOrRemoteDevice = remote;
		mAdapter.setAdapterData(remote ? data.arrayReomteModelDeviceInfos : data.arrayLocalModelDeviceInfos);
		mAdapter.setIsdelete(false);
		btnEdit.setVisibility(remote ? View.VISIBLE : View.GONE);
	}

	/** Scans a.b.c.1 to a.b.c.254 of the phone's WiFi address off the UI thread. */
	private void startSearch() {
		int ip = ((WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE)).getConnectionInfo().getIpAddress();
		final String prefix = (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + ".";
		btnSearch.setEnabled(false);
		searchPro = new ProgressDialog(this);
		searchPro.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		searchPro.setMessage(getString(R.string.txt_searching));
		searchPro.show();
		SocketWifi.boolBreakGetDevN = true;
		new Thread() {
			@Override
			public void run() {
				PublicData.shareIntance().mSocketWifi.searchDevice(prefix);
			}
		}.start();
	}

	private void found(ModelDeviceInfo model) {
		PublicData data = PublicData.shareIntance();
		replace(data.arrayLocalModelDeviceInfos, model, PublicData.TAG_LOCALDEVICELIST);
		if (model.isRegisted()) {
			replace(data.arrayReomteModelDeviceInfos, model, PublicData.TAG_REMOTEDEVICELIST);
		}
		showList(data.isLocalOrRemoteDevice);
	}

	/**
	 * Puts the unit in the list in place of an entry with the same MAC, keeping the entry's known
	 * password, then saves the list.
	 */
	private void replace(ArrayList<ModelDeviceInfo> list, ModelDeviceInfo model, String key) {
		for (int i = 0; i < list.size(); i++) {
			if (model.getMachineMAC().equals(list.get(i).getMachineMAC())) {
				if (list.get(i).getMachinePass() != null) {
					model.setMachinePass(list.get(i).getMachinePass());
				}
				list.remove(i);
				break;
			}
		}
		list.add(model);
		CommonTools.saveDataInPreferences(PublicData.DEVICELIST_PREFERENCENAME, key, this, list);
	}

	/**
	 * A unit with a password asks for it first; any other connects at once. The search closes as
	 * it hands over to the loading screen (every way back from there starts a new one); under the
	 * login it stays, for Back, until a good password closes it.
	 */
	private void pick(ModelDeviceInfo model) {
		PublicData data = PublicData.shareIntance();
		data.mModelDeviceInfo = model;
		Intent intent;
		if (!data.isLocalOrRemoteDevice && model.getMachinePass() != null) {
			intent = new Intent(this, Other_Device_LogIn.class);
			intent.putExtra("devIP", model.getMachineIP());
			intent.putExtra("devName", model.getMachineName());
			intent.putExtra("devPass", model.getMachinePass());
		} else {
			intent = new Intent(this, BuffTheDataActivity.class);
			intent.putExtra(BuffTheDataActivity.ISLINKTO, data.isLocalOrRemoteDevice
					? BuffTheDataActivity.LINKTOREMOTE : BuffTheDataActivity.LINKTOLOCAL);
			finish();
		}
		startActivity(intent);
	}
}
