/*
 * Shows a read-only list of status rows for the connected machine, grouped into S, T and O
 * categories whose row counts and parameter sources depend on whether UnPack reports machine code
 * "b0" or "b1". Each onResume rebuilds the whole list from SocketWifi.param. After that, MyHandler
 * refreshes one category in place per message, using msg.what 1, 2 or 3 to pick S, T or O. Row
 * positions are fixed by build order, so the index ranges in onResume and the update methods must
 * match the counts set in loadCategoryB1List.
 */
package cn.com.garsazo.phnixandroidios;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ListView;

import cn.com.garsazo.phnix.entity.StatusEntity;
import cn.com.garsazo.phnix.search.Exit_Activity;
import cn.com.garsazo.phnix.search.SocketWifi;
import cn.com.garsazo.phnix.search.UnPack;
import cn.com.garsazo.phnix.util.PublicData;
import cn.com.garsazo.phnix.util.TempSwitchUtils;
import cn.com.garsazo.phnix.widget.HeadView;
import cn.com.garsazo.phnix.widget.StatusAdapter;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class StatusActivity extends Activity {
	private static final String TAG = "StatusActivity"; 
 	private HeadView headview;
	private ListView lv_status;
	/**
	 * Rows in display order, S first, then T, then O: for "b1" that is indexes 0-4, 5-9 and 10-15,
	 * and for "b0" it is 0-5, 6-11 and 12-18.
	 */
	private ArrayList<StatusEntity> statusList = null;
	private StatusAdapter statusAdapter = null;
	/**
	 * Display text for switch states: row 0 serves S rows and row 1 serves O rows, with column 0
	 * for raw "00" and column 1 for raw "01".
	 */
	private String[][] power = null;
	private boolean hasInit = false;
	/**
	 * Read once when the instance is created; loadCategoryB1List reads it again if it is still
	 * null.
	 */
	private String machineCode = UnPack.getMachCods();
	/**
	 * Set in onStop and cleared in onResume; MyHandler skips updates while it is true, because
	 * onStop has nulled the list and adapter.
	 */
	public static boolean hasStop = false;
	/**
	 * Replaced with a new MyHandler on every onResume, so messages sent through this static field
	 * reach the instance currently shown.
	 */
	public static Handler handler; 

	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.status_display); 
		//锁定请求数据线程的同步监听，并跳出线程等待。
		if (PublicData.shareIntance().threadGetMsg != null)
		{
			// Wakes any thread waiting on threadGetMsg's monitor; notifyAll is only legal while
			// holding that monitor, hence the synchronized block.
			synchronized (PublicData.shareIntance().threadGetMsg) { 
				PublicData.shareIntance().threadGetMsg.notifyAll();
			}
		}  
	}
 	
 	
	@Override
	protected void onResume() { 
		super.onResume();
		hasStop = false;
		Exit_Activity.addActivity(this);
		SocketWifi.boolStatus = true;
		// Views and data are rebuilt on every resume because onStop nulls the list, adapter and
		// ListView.
		initView();
		initData(); 
		//通过温度单位的切换，直接切换模块和状态中的温度显示。
		if (TempSwitchUtils.hasSwitch)
		{
			//判断当前的机型
			List<StatusEntity> subEntityList = new ArrayList<StatusEntity>();
			
			//根据当前的机型判断提取哪一部分的模块
			if (machineCode.equals("b1"))
				subEntityList = statusList.subList(5, 10);
			else if (machineCode.equals("b0"))
				subEntityList = statusList.subList(6, 12);
			// Only the temperature rows are touched, "b1" indexes 5-9 and "b0" indexes 6-11; for
			// any other machine code the sublist stays empty and nothing changes.
			StatusEntity s = null;
			//遍历当前列表
			for (int i = 0;i < subEntityList.size();i++){
				s = subEntityList.get(i);  
				try {
					//判断摄氏还是华氏
					if (TempSwitchUtils.currentTemperatureUnit == TempSwitchUtils.FAHRENHEIT_TEMPERATURE) {
						s.setSymbol("℉");
						NumberFormat nFormat = new DecimalFormat("0");
						if (s.getValue_s() != null && !s.getValue_s().equals("--")) {
							// Converts from the raw reading kept in value_s, not from the
							// displayed text, so repeated unit switches never convert twice;
							// DecimalFormat("0") drops the fraction, e.g. 77.0 becomes "77".
							s.setValue(nFormat.format((float)TempSwitchUtils.C2F(Double.parseDouble(s.getValue_s()))));
						}else {
							s.setValue("--");
						}
					}
					else if (TempSwitchUtils.currentTemperatureUnit == TempSwitchUtils.CENTIGRADE_TEMPERATURE) {
						s.setSymbol("℃");
						// Celsius shows the raw reading unchanged.
						s.setValue(s.getValue_s()); 
					}
				} catch (Exception e) {
					// A null or unparsable raw value shows "--" instead of ending the resume with
					// an exception.
					s.setValue("--");
				} 
				// Writes back at the full-list index, which is i plus the sublist's start offset.
				if (machineCode.equals("b1"))
					statusList.set(i+5, s);
				else if (machineCode.equals("b0")) 
					statusList.set(i+6, s);
			}
			statusAdapter.notifyDataSetChanged();
			statusAdapter.notifyDataSetInvalidated();
			lv_status.postInvalidate();
			// Cleared so the conversion runs once per unit switch.
			TempSwitchUtils.hasSwitch = false;
		}

	}

	@Override
	protected void onPause() {
		// Leaving this screen sets the requested data back to the factory package; onKeyDown and
		// the header's left button pick the user package instead.
		PublicData.shareIntance().currentDataToGetFromServer = PublicData.TAGBODY_FACTORYPACKAGEDATA;
		super.onPause(); 
		hasInit = true;
	}
 

	@Override
	protected void onStop() {
		PublicData.shareIntance().currentDataToGetFromServer = PublicData.TAGBODY_FACTORYPACKAGEDATA;
		super.onStop(); 
		hasStop = true; 
		// Released after stop; onResume recreates all of these before anything reads them.
		power = null;
		statusList = null;
		statusAdapter = null;
		lv_status = null; 
	}


 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Runs for every key, not only Back, before the default handling acts on or ignores the
		// key.
		PublicData.shareIntance().currentDataToGetFromServer = PublicData.TAGBODY_USERPACKAGEDATA;
		return super.onKeyDown(keyCode, event);
	} 
	 
	private void initView(){ 
		handler = new MyHandler();
		lv_status = (ListView) this.findViewById(R.id.lv_status);
		headview = (HeadView) findViewById(R.id.headview);
		headview.setOnClick(new HeadView.callback() {
			
			@Override
			public void setrightOnClickListener() {
				// The right header button opens the parameter settings screen on top of this one.
				Intent intent = new Intent(StatusActivity.this, ParameterSetActivity.class);
				startActivity(intent);
					}
			
			@Override
			public void setleftOnClickListener() {
				// The left header button selects the user package before closing this screen.
				PublicData.shareIntance().currentDataToGetFromServer = PublicData.TAGBODY_USERPACKAGEDATA;
				finish(); 
			}
			
			@Override
			public void setcenterOnLongClickListener() {
				
			}
		}); 
		// Rows only display values and do not react to taps or take focus.
		lv_status.setClickable(false); 
		lv_status.setFocusable(false);
		lv_status.setEnabled(true);
		} 

	private void initData() {

		//功率显示状态  0：关 1：开
		power = new String[][]{{"ClOSE","OPEN"},{"OFF","ON"}};
		
		// A fresh list on each call, so rows from an earlier resume are never duplicated.
		statusList = new ArrayList<StatusEntity>();
		
		this.receiveStatusCommand();
	}
 
	 
	private void loadCategoryB1List() {
		
		//！！！如果存在存在无效模块定义的话，则必须将其设置为数组的末尾。因为[invalids]数组是依靠判断[categoryTypeName]数组指针的位置来进行判断当前的模块有效数量。
		int[] categoryTypes = null;
		// Category order here fixes the row order in statusList and must stay aligned with
		// categoryTypes and invalids.
		String[] categoryTypeName = new String[] { 
				"S","T","O"
		};
		int[] invalids = null;
		if (machineCode == null)
			machineCode = UnPack.getMachCods();
		//根据机型的不同，首先定义各模块的具体数量
		if (machineCode != null && machineCode.equals("b0")) {
			// Rows per category in S, T, O order: 6+6+7 = 19 rows for "b0" and 5+5+6 = 16 rows for
			// "b1". Each string array must hold at least that many names.
			invalids = new int[] { 6,6,7};
			categoryTypes = new int[] { 
					R.array.parameter_category_s1,R.array.parameter_category_t1,R.array.parameter_category_o1
			};
		}else if (machineCode != null && machineCode.equals("b1")) {
			invalids = new int[] { 5,5,6};
			categoryTypes = new int[] {  
					R.array.parameter_category_s,R.array.parameter_category_t,R.array.parameter_category_o
			};
		}

		//然后执行数据判断
		if (categoryTypes != null) {
			// With an unrecognised machine code nothing is added and the list shows empty.
			int cLength = categoryTypes.length;
			for (int j = 0; j < cLength; j++) {
				String[] categories = getResources().getStringArray(
						categoryTypes[j]); 
				getParameterCategory(categoryTypeName[j], categories,
						invalids[j]);
			} 
		} 
	}

	private void getParameterCategory(String _category, String[] _categories,
			int validValue) {
		
		// Stays null for an unknown category or machine code; the S and T branches then fall into
		// their catch blocks and show "--".
		String[] param = null;
		
		//根据模块和机型取出对应的参数
		if (_category.equals("S")) {
			if (machineCode.equals("b1"))
				param = SocketWifi.param.getParamS();
			else if (machineCode.equals("b0"))
				param = SocketWifi.param.getParamS2();
		}else if (_category.equals("T")) {
			if (machineCode.equals("b1"))
				param = SocketWifi.param.getParamT();
			else if (machineCode.equals("b0")) 
				param = SocketWifi.param.getParamT2();
		}else if (_category.equals("O")) {
			if (machineCode.equals("b1"))
				param = SocketWifi.param.getParamO();
			else if (machineCode.equals("b0"))
				param = SocketWifi.param.getParamO2();
		}
		
		//根据当前有效的模块的数量来设定状态查询列表中相关数量的模块
		for (int j = 0; j < validValue; j++) {
			StatusEntity entity = new StatusEntity(); 
			// Codes are the category letter plus a two-digit, 1-based index, e.g. j = 4 in T gives
			// "T05".
			entity.setCode(_category + String.format("%02d", (j + 1)));
			entity.setName(_categories[j]);
			// Default shown when no branch below sets a value.
			entity.setValue("--"); 
			
			//将相关的数值进行显示
			if (_category.equals("S")) {
				try {
					// A null or too-short parameter array throws here and ends as "--".
					if (param[j].equals("00"))
						entity.setValue(power[0][0]);
					else if (param[j].equals("01"))
						entity.setValue(power[0][1]);
					else entity.setValue("--"); 
				} catch (Exception e) {
					entity.setValue("--"); 
				}
 				entity.setSymbol("");
			} 
			
			if (_category.equals("T")) {
				try { 
					// The raw Celsius text is kept in value_s so onResume can convert it again
					// after a unit switch.
					entity.setValue_s(param[j]);
					if (TempSwitchUtils.currentTemperatureUnit == TempSwitchUtils.FAHRENHEIT_TEMPERATURE) {
						NumberFormat nFormat = new DecimalFormat("0");
						entity.setSymbol("℉");
						try {
							float value = (float)TempSwitchUtils.C2F(Double.parseDouble(param[j])); 
							entity.setValue(nFormat.format(value));
						} catch (Exception e) {
							// An unparsable reading in Fahrenheit mode is shown as received.
							entity.setValue(param[j]);
						} 
						
					}else {
						entity.setValue(param[j]); 
						entity.setSymbol("℃");
					}
				} catch (Exception e) {
					// Reached when param is null or shorter than validValue; the symbol still
					// follows the current unit.
					entity.setValue("--"); 
					entity.setValue_s("--");
					if (TempSwitchUtils.currentTemperatureUnit == TempSwitchUtils.FAHRENHEIT_TEMPERATURE) 
						entity.setSymbol("℉"); 
					else 
						entity.setSymbol("℃");  
				} 
			}

			if (_category.equals("O")) {
				if (machineCode.equals("b1")) {
					// For "b1" the first five O values are on/off flags, and index 5 is shown as
					// received.
					if (j < 5) {
						if (param[j].equals("00"))
							entity.setValue(power[1][0]);
						else if (param[j].equals("01"))
							entity.setValue(power[1][1]);
						else entity.setValue("--");
					}
					if (j == 5)
						entity.setValue(param[j]);
				}else if (machineCode.equals("b0")) {
					if (j < 6) {
						if (param[j].equals("00"))
							entity.setValue(power[1][0]);
						else if (param[j].equals("01"))
							entity.setValue(power[1][1]);
						else entity.setValue("--");
					}
					if (j == 6) {
						// For "b0" index 6 is shown as received when the array has it, otherwise
						// as "--".
						if (j > (param.length -1)) 
							entity.setValue("--");
						 
						else 
							entity.setValue(param[j]);
					}
				}
				entity.setSymbol("");
			} 
			statusList.add(entity);
		} 
	} 

	//将输入的数据进行数据初步分解
	private void receiveStatusCommand() {
		//读入数据
		loadCategoryB1List();

		statusAdapter = new StatusAdapter(this, statusList);
		// A zero cache colour hint makes the list's scroll cache transparent.
		lv_status.setCacheColorHint(0);
		lv_status.setAdapter(statusAdapter);
		
	}
 
	
	//进入到状态页面后开始实时读取状态参数
	private void updateB1StatusData(int category) {
		String[] params ;
		List<StatusEntity> subEntityList = new ArrayList<StatusEntity>();
		StatusEntity e = null;
		switch (category) {
			case 1:
				params = SocketWifi.param.getParamS();
				// Row i gets params[i], counted from the start of the S block at index 0.
				subEntityList = statusList.subList(0, 5); 
				for (int i = 0; i < params.length; i++) {
					e = subEntityList.get(i); 
					if (params[i].equals("00"))
						e.setValue(power[0][0]);
					else if (params[i].equals("01"))
						e.setValue(power[0][1]);
					else e.setValue("--");
					statusList.set(i, e);
				}
				statusAdapter.notifyDataSetChanged();
				break; 
			case 2:
				params = SocketWifi.param.getParamT();
				// Only the raw and displayed values change; the unit symbol set when the list was
				// built is kept.
				subEntityList = statusList.subList(5, 10); 
				for (int i = 0; i < params.length; i++) {
					e = subEntityList.get(i);
					e.setValue_s(params[i]);
					if (TempSwitchUtils.currentTemperatureUnit == TempSwitchUtils.FAHRENHEIT_TEMPERATURE) {
						NumberFormat nFormat = new DecimalFormat("0");
						try {
							float value = (float)TempSwitchUtils.C2F(Double.parseDouble(params[i])); 
							e.setValue(nFormat.format(value));
						} catch (Exception ex) {
							e.setValue(params[i]);
						} 
					}else
						e.setValue(params[i]);
					statusList.set(i+5, e);
				}
				statusAdapter.notifyDataSetChanged();
				break;
			case 3:
				params = SocketWifi.param.getParamO();
				subEntityList = statusList.subList(10, 16); 
				for (int i = 0; i < params.length; i++) {
					e = subEntityList.get(i); 
					// The last received O value is shown as received; every earlier one is an
					// on/off flag.
					if (i == (params.length -1))
						e.setValue(params[i]);
					else if (params[i].equals("00"))
						e.setValue(power[1][0]);
					else if (params[i].equals("01"))
						e.setValue(power[1][1]);
					else e.setValue("--");
					statusList.set(i+10, e);
				}
				statusAdapter.notifyDataSetChanged();
				break; 
		}
	} 

	private void updateB0StatusData(int category) {
		String[] params ;
		List<StatusEntity> subEntityList = new ArrayList<StatusEntity>();
		StatusEntity e = null;
		switch (category) {
			case 1:
				params = SocketWifi.param.getParamS2();
				// Same scheme as updateB1StatusData, but with the "b0" row ranges: S 0-5, T 6-11,
				// O 12-18.
				subEntityList = statusList.subList(0, 6); 
				for (int i = 0; i < params.length; i++) {
					e = subEntityList.get(i); 
					if (params[i].equals("00"))
						e.setValue(power[0][0]);
					else if (params[i].equals("01"))
						e.setValue(power[0][1]);
					else e.setValue("--");
					statusList.set(i, e);
				}
				statusAdapter.notifyDataSetChanged();
				break; 
			case 2:
				params = SocketWifi.param.getParamT2();
				subEntityList = statusList.subList(6, 12); 
				for (int i = 0; i < params.length; i++) {
					e = subEntityList.get(i);
					e.setValue_s(params[i]);
					if (TempSwitchUtils.currentTemperatureUnit == TempSwitchUtils.FAHRENHEIT_TEMPERATURE) {
						NumberFormat nFormat = new DecimalFormat("0");
						try {
							float value = (float)TempSwitchUtils.C2F(Double.parseDouble(params[i])); 
							e.setValue(nFormat.format(value));
						} catch (Exception ex) {
							e.setValue(params[i]);
						} 
					}else
						e.setValue(params[i]);
					statusList.set(i+6, e);
				}
				statusAdapter.notifyDataSetChanged();
				break;
			case 3:
				params = SocketWifi.param.getParamO2();
				subEntityList = statusList.subList(12, 19); 
				for (int i = 0; i < params.length; i++) {
					e = subEntityList.get(i); 
					if (i == (params.length - 1))
						e.setValue(params[i]);
					else if (params[i].equals("00"))
						e.setValue(power[1][0]);
					else if (params[i].equals("01"))
						e.setValue(power[1][1]);
					else e.setValue("--");
					statusList.set(i+12, e);
				}
				statusAdapter.notifyDataSetChanged();
				break; 
		}
	} 

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters from the activity registry that onResume added it to.
		Exit_Activity.removeActivity(this);
		
	}
	private class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
				
			// msg.what selects the category: 1 for S, 2 for T, 3 for O; any other value does
			// nothing.
			if (machineCode.equals("b1") && !hasStop)
				updateB1StatusData(msg.what);
			else if (machineCode.equals("b0") && !hasStop)
				updateB0StatusData(msg.what);
			
		}
	}

}
