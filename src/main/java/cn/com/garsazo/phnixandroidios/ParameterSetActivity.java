/*
 * Shows the controller parameters held in SocketWifi.param as paged lists and lets the user edit
 * them and send them back. onResume builds everything: initView wires the pager and header, then
 * initData flattens each lettered category into the shared statusList in a fixed order, slices it
 * into ListView pages and adds the dot indicators. The statusList index ranges depend on the
 * machine code "b1" or "b0", and the pages, the click offsets, the send methods and the update
 * methods all rely on them. Tapping an entry opens a temperature wheel or a mode wheel; confirming
 * it rewrites the entry, packs its whole category into a message and hands it to runnableSend.
 * Messages posted to paramHandler refresh one category block in place, and for remote devices
 * delayRecover holds those refreshes back for DELAYTIME after an edit.
 */
package cn.com.garsazo.phnixandroidios;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.garsazo.phnix.entity.StatusEntity;
import cn.com.garsazo.phnix.search.Crc;
import cn.com.garsazo.phnix.search.Exit_Activity;
import cn.com.garsazo.phnix.search.Pack;
import cn.com.garsazo.phnix.search.SocketWifi;
import cn.com.garsazo.phnix.search.UnPack;
import cn.com.garsazo.phnix.util.PublicData;
import cn.com.garsazo.phnix.util.TempSwitchUtils;
import cn.com.garsazo.phnix.widget.HeadView;
import cn.com.garsazo.phnix.widget.ModeWheelDialog;
import cn.com.garsazo.phnix.widget.OnRefreshUIListener;
import cn.com.garsazo.phnix.widget.ParameterSetFactoryLoadingDialog;
import cn.com.garsazo.phnix.widget.StatusAdapter;
import cn.com.garsazo.phnix.widget.TemperatureWheelDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParameterSetActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener {

	private static final String	TAG						= "ParameterSetActivity";
	private ViewPager			view_pager				= null;
	private MyPagerAdapter		mPagerAdapter			= null;
	private HeadView			headview;
	private List<View>			layoutList				= null;
	private LinearLayout		layout_circle;
	/**
	 * Flat list of every parameter entry, appended category by category, so each category owns a
	 * fixed index range. For "b1": D is 0–5, E 6–11, F 12–21, H 22–25, P 26–29 and R 30–40. For
	 * "b0": "/" is 0–1, C 2–5, D 6–12, G 13–16, E 17–21, H 22–25, N 26–36 and R 37–50.
	 */
	private ArrayList<StatusEntity> statusList			= null;
	/**
	 * Scratch slice of statusList for the page being built; it is copied into a new list before
	 * use, so edits reach a page only because both lists share the same entry objects.
	 */
	private List<StatusEntity>	subStatusList			= null;
	private StatusAdapter		statusAdapter			= null;

	private int					count					= 0;
	/**
	 * Zero-based list page index while initData builds pages, always the pager position minus one.
	 */
	private int					pageIndex				= 0;
	/**
	 * Total pager positions including both placeholders: 11 for "b1" (8 list pages plus the load
	 * page) and 16 for "b0" (13 list pages plus the load page).
	 */
	private int					maxPage					= 0;

	/**
	 * Choice labels loaded in initData and matched by text. A coded entry shows the array item at
	 * the code's position, so "01" shows operation[1], and the send methods turn the text back
	 * into that position.
	 */
	private CharSequence[]		operation				= null;
	private CharSequence[]		operationD06			= null;
	private CharSequence[]		fan						= null;
	private CharSequence[]		fanTemp					= null;
	private CharSequence[]		memory					= null;
	private CharSequence[]		group					= null;
	private CharSequence[]		tempDisplay				= null;
	private CharSequence[]		waterPump				= null;

	private ImageView			iv_point_img;
	private ImageView			iv_repainted_point_img;

	/**
	 * Sentinel passed to chooseFile to go up one directory instead of opening a list item; being
	 * negative, it cannot equal a list position.
	 */
	private final int			BACKLASTDIREC			= -5;

	/**
	 * Milliseconds that delayRecover waits before re-enabling updates of an edited category.
	 */
	private int					DELAYTIME				= 5000;
	
	/**
	 * Static flag set in onStop and cleared in onResume; MyHandler drops every message while it is
	 * true, since onStop nulls statusList and the views that updates would touch.
	 */
	public static boolean		hasStop					= false;

	private String				myfilename;
	private File[]				childFiles;
	private Map<String, Object>	item;
	private SimpleAdapter		Adapter;
	private List<Map<String, Object>>	Items;
	
	DisplayMetrics dm = new DisplayMetrics();
	
	/**
	 * Set to 95% of the screen size measured in onCreate and applied to the file browser window
	 * after it is shown.
	 */
	private int dialogWidth = 0;
	private int dialogHeight = 0;

	private File				file;
	/**
	 * Names shown in the file browser, kept in the same order as Items, so one list position
	 * indexes both.
	 */
	private ArrayList<String>	arr					= new ArrayList<String>();
	/**
	 * Current browser directory, ending in "/"; it is reset to "/sdcard/" whenever the file dialog
	 * opens or exits.
	 */
	private String				filePath			= "/sdcard/";
	private String				tempFilePath		= new String();

	/**
	 * Lines of the last ".s19" file opened in the browser, cleared before each read.
	 */
	private List<String>		mContentlist		= new ArrayList<String>();
	
	/**
	 * First letter of the tapped entry's code, such as "D" for "D05"; sendB1Data, sendB0Data and
	 * delayRecover pick the category block from it.
	 */
	private String				selectedCategory	= null;
	/**
	 * Text picked on a wheel dialog's confirm, written into the selected entry by the refreshUI
	 * callbacks.
	 */
	private String				selectedValue		= null;
	/**
	 * Absolute statusList index of the tapped entry: the row position plus the first index of its
	 * page's slice.
	 */
	private int					selectedIndex		= 0;

	private Button				btn_restore			= null;
	private Button				btn_upload			= null;
	private Button				btn_debug			= null;

	/**
	 * Static so code outside this instance can post category update codes; initView replaces it
	 * with a new MyHandler on every resume.
	 */
	public static Handler		paramHandler;

	/**
	 * Set in onPause, so the unit re-conversion in onResume runs only on resumes that follow a
	 * pause.
	 */
	private boolean				hasInit				= false;
	
	/**
	 * Read from UnPack on each resume. Only "b1" and "b0" select a layout, and it must be non-null
	 * because equals is called on it throughout.
	 */
	private String machineCode = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    // Screen metrics are read once; the dialog size is 95% of them, truncated, so a width of
	    // 1080 pixels gives 1026.
	    this.getWindowManager().getDefaultDisplay().getMetrics(dm); 
	    dialogWidth = (int)(dm.widthPixels*0.95);  
	    dialogHeight = (int)(dm.heightPixels*0.95);  
	    
		// Only the content view is set here. Views are looked up and data built in onResume,
		// because onStop releases them and every resume must rebuild them.
		setContentView(R.layout.parameter_set);

	}
	
	/**
	 * Collects the "b1" entries at indices 0–1, 7, 13–18, 25 and 30–40 (D01, D02, E02, F02–F07,
	 * H04 and R01–R11), 21 in all. The write-back loop in onResume maps them back to statusList in
	 * this same order.
	 */
	private void bindB1ParameterListCF(List<StatusEntity> subEntityList) {
		subEntityList.addAll(statusList.subList(0, 2));
		subEntityList.add(statusList.get(7));
		subEntityList.addAll(statusList.subList(13, 19));
    	subEntityList.add(statusList.get(25));
    	subEntityList.addAll(statusList.subList(30, 41));
	}

	/**
	 * Collects the 22 "b0" entries whose setters store a Celsius value_s with a temperature
	 * symbol: C02, C04, D01, D02, D07, G01, E02, N03, N07–N10, R01–R03, R05, R08–R10 and R12–R14,
	 * in statusList order.
	 */
	private void bindB0ParameterListCF(List<StatusEntity> subEntityList) {
		subEntityList.add(statusList.get(3));
		subEntityList.addAll(statusList.subList(5, 8));

		subEntityList.addAll(statusList.subList(12, 14));
		subEntityList.add(statusList.get(18));
		subEntityList.add(statusList.get(28));
		subEntityList.addAll(statusList.subList(32, 36));

		subEntityList.addAll(statusList.subList(37, 40));
		subEntityList.add(statusList.get(41));
		subEntityList.addAll(statusList.subList(44, 47));
		subEntityList.addAll(statusList.subList(48, 51));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared before rebuilding so that MyHandler processes updates again.
		hasStop = false;
		
		// Registers this activity on every resume; onDestroy removes it.
		Exit_Activity.addActivity(ParameterSetActivity.this);

		SocketWifi.boolParame = true;
		
		machineCode = UnPack.getMachCods();

		// Order matters: initView creates view_pager, layout_circle and the new paramHandler,
		// which initData then fills. initData rebuilds statusList from SocketWifi.param each time.
		initView();
		initData();

		// hasSwitchP is set outside this class when the temperature unit changes. This block
		// rewrites the listed entries for the current unit and then clears the flag, so it runs
		// once per switch.
		if (hasInit && TempSwitchUtils.hasSwitchP) {
			List<StatusEntity> subEntityList = new ArrayList<StatusEntity>();

			if (machineCode.equals("b1")) {
				bindB1ParameterListCF(subEntityList);
			} else if (machineCode.equals("b0")) {
				bindB0ParameterListCF(subEntityList);
			}

			for (int i = 0; i < subEntityList.size(); i++) {
				StatusEntity s = subEntityList.get(i);
				// In Fahrenheit the shown value is recomputed from value_s, the Celsius text, so a
				// repeated switch never converts an already converted number; a null or "--"
				// value_s shows "--". DecimalFormat("0") rounds half-even, so a C2F result of 66.5
				// shows "66" and 67.5 shows "68".
				if (TempSwitchUtils.currentTemperatureUnit == TempSwitchUtils.FAHRENHEIT_TEMPERATURE) {
					NumberFormat nFormat = new DecimalFormat("0");
					s.setSymbol("\u2109");
					if (s.getValue_s() != null && !(s.getValue_s().equals("--"))) {
						s.setValue(nFormat.format((float) TempSwitchUtils.C2F(Double.parseDouble(s.getValue_s()))));
					} else {
						s.setValue("--");
					}
				} else if (TempSwitchUtils.currentTemperatureUnit == TempSwitchUtils.CENTIGRADE_TEMPERATURE) {
					// In Celsius the shown value is restored straight from value_s, which undoes
					// any earlier conversion.
					s.setSymbol("\u2103");
					s.setValue(s.getValue_s());
				}
				// Writes each converted entry back to its source index. i 0 and 1 stay at 0 and 1,
				// i 2 goes to 7, i 3–8 go to i+10 (13–18), i 9 goes to 25 and i 10–20 go to i+20
				// (30–40); for example, i = 12 lands at 32, R03.
				if (machineCode.equals("b1")) {
					if (i == 0 || i == 1)
						statusList.set(i, s);
					if (i == 2)
						statusList.set(7, s);
					if (2 < i && i < 9) {
						statusList.set(i + 10, s);
					}
					if (i == 9)
						statusList.set(25, s);

					if (9 < i && i < 21) {
						statusList.set((i + 20), s);
					}

				} else if (machineCode.equals("b0")) {
					// Same write-back for "b0", the inverse of bindB0ParameterListCF: i = 7 goes
					// to 28 (N03), i = 9 to 33 (N08) and i = 20 to 49 (R13).
					if (i == 0) {
						statusList.set(i + 3, s);
					}
					if (i >= 1 && i <= 3) {
						statusList.set(i + 4, s);
					}
					if (i == 4 || i == 5) {
						statusList.set(i + 8, s);
					}
					if (i == 6) {
						statusList.set(i + 12, s);
					}
					if (i == 7) {
						statusList.set(i + 21, s);
					}
					if (i == 8 || i == 9 || i == 10 || i == 11) {
						statusList.set(i + 24, s);
					}
					if (i == 12 || i == 13 || i == 14) {
						statusList.set(i + 25, s);
					}
					if (i == 15) {
						statusList.set(i + 26, s);
					}
					if (i == 16 || i == 17 || i == 18) {
						statusList.set(i + 28, s);
					}
					if (i == 19 || i == 20 || i == 21) {
						statusList.set(i + 29, s);
					}
				}
			}

			// The pager adapter reports POSITION_NONE for every page, so this rebuilds all pages
			// and their lists show the new values.
			notifyParameterData();

			TempSwitchUtils.hasSwitchP = false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Marks that the activity has been shown at least once, so the next onResume may apply a
		// pending unit switch.
		hasInit = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Drops the data and view references; the next onResume recreates them all. While
		// layoutList is null, MyPagerAdapter reports 0 pages and instantiates nothing.
		hasStop = true;
		operation = null;
		fan = null;
		fanTemp = null;
		memory = null;
		group = null;
		tempDisplay = null;
		waterPump = null;
		statusList = null;
		layoutList = null;
		// The views are cleared from the pager and the dot row before those fields are released.
		view_pager.removeAllViews();
		mPagerAdapter.notifyDataSetChanged();
		mPagerAdapter = null;
		view_pager = null;
		layout_circle.removeAllViews();
		layout_circle = null;
	}

	private void initView() {
		// A fresh handler on each resume, so the static field points only at the current instance.
		paramHandler = new MyHandler();
		view_pager = (ViewPager) this.findViewById(R.id.view_pager);
		layout_circle = (LinearLayout) this.findViewById(R.id.layout_circle);
		headview = (HeadView) findViewById(R.id.headview);
		// Both header side buttons close the activity; the center long-press does nothing.
		headview.setOnClick(new HeadView.callback() {

			@Override
			public void setrightOnClickListener() {
				ParameterSetActivity.this.finish();
			}

			@Override
			public void setleftOnClickListener() {
				ParameterSetActivity.this.finish();
			}

			@Override
			public void setcenterOnLongClickListener() {

			}

		});
		// The activity handles page changes itself, for the wrap-around and the dot indicators in
		// onPageSelected.
		view_pager.setOnPageChangeListener(this);
	}

	private void initData() {
		statusList = new ArrayList<StatusEntity>();

		// Label arrays read by the "b1" loaders, checkCategoryB1, sendB1Data and
		// updateB1ParameterData. They are loaded before receiveStatusListCommand because
		// getParameterCategory reads them.
		operation = getResources().getStringArray(R.array.parameter_category_eev_mode_value);
		operationD06 = getResources().getStringArray(R.array.parameter_category_defrost_type_value_b1);
		fan = getResources().getStringArray(R.array.parameter_category_speed_value);
		fanTemp = getResources().getStringArray(R.array.parameter_ctrl_probe_value);
		memory = getResources().getStringArray(R.array.parameter_category_compensation_value);
		group = getResources().getStringArray(R.array.parameter_mode_type_value);
		tempDisplay = getResources().getStringArray(R.array.parameter_temp_type_value);
		waterPump = getResources().getStringArray(R.array.parameter_pump_mode_value);

		// Holds every page view in pager order; MyPagerAdapter serves pages from it by position.
		layoutList = new ArrayList<View>();
		mPagerAdapter = new MyPagerAdapter();

		// Must run before the page loop, because each list page takes a slice of statusList by
		// fixed index.
		receiveStatusListCommand();

		layout_circle.removeAllViews();

		// Any other machine code leaves maxPage at its earlier value (0 on first use) and
		// statusList empty.
		if (machineCode.equals("b1")) {
			maxPage = 11;
		} else if (machineCode.equals("b0")) {
			maxPage = 16;
		}

		// The first and last pages are empty placeholders used for wrap-around paging
		for (int i = 0; i < maxPage; i++) {

			LinearLayout newLayout = new LinearLayout(this);
			newLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 380));

			if (i == 0 || i == maxPage - 1) {
				layoutList.add(newLayout);
			} else {
				iv_point_img = new ImageView(this);

				// The first real page starts with the blue dot, matching setCurrentItem(1) below.
				if (i == 1) {
					Bitmap bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.parameter_point_blue_img);

					BitmapDrawable bd = new BitmapDrawable(this.getResources(), bm);
					iv_point_img.setBackgroundDrawable(bd);
				} else {
					Bitmap bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.parameter_point_gray_img);

					BitmapDrawable bd = new BitmapDrawable(this.getResources(), bm);
					iv_point_img.setBackgroundDrawable(bd);
				}

				// Each dot is 20 by 20 pixels and tagged with its pager position, which
				// onPageSelected uses to find it again.
				iv_point_img.setLayoutParams(new LinearLayout.LayoutParams(20, 20));
				iv_point_img.setTag(i);

				// The last real page holds the restore, upload and file buttons instead of a list.
				if (i == maxPage - 2) {
					LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
					View parameter_set_load = inflater.inflate(R.layout.parameter_set_load_btn_layout, null);

					btn_restore = (Button) parameter_set_load.findViewById(R.id.btn_restore);
					btn_upload = (Button) parameter_set_load.findViewById(R.id.btn_upload);
					btn_debug = (Button) parameter_set_load.findViewById(R.id.btn_debug);
					
					btn_restore.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							final ParameterSetFactoryLoadingDialog restoreDialog = new ParameterSetFactoryLoadingDialog(ParameterSetActivity.this, getResource(R.string.btn_parameter_set_restore));

							restoreDialog.setHandlerListener(new ParameterSetFactoryLoadingDialog.OnHandlerParameterListener() {

								@Override
								public void startHandler() {
									// message is the same field the send methods fill, so starting
									// a restore or upload overwrites whatever runnableSend would
									// send next.
									message = Pack.packs82FF("LOADING");
									handler.postDelayed(runnableSend, 10);
								}
							});

							restoreDialog.show();

						}
					});

					btn_upload.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							final ParameterSetFactoryLoadingDialog uploadDialog = new ParameterSetFactoryLoadingDialog(ParameterSetActivity.this, getResource(R.string.btn_parameter_set_upload));

							uploadDialog.setHandlerListener(new ParameterSetFactoryLoadingDialog.OnHandlerParameterListener() {

								@Override
								public void startHandler() {
									message = Pack.packs82FF("UPLOAD");
									handler.postDelayed(runnableSend, 10);
								}
							});

							uploadDialog.show();

						}
					});

					btn_debug.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Opens the ".s19" file browser, the no-argument showDialog overload.
							showDialog();
						}
					});

					layoutList.add(parameter_set_load);
				} else {

					// The tag i-1 is the list page index; instantiateItem finds this ListView
					// again with findViewWithTag(pagePosition - 1).
					ListView lv_parameter_set = new ListView(newLayout.getContext());
					lv_parameter_set.setTag(i - 1);
					pageIndex = i - 1;

					// Fills the ListView with its slice; the slice tables assume the statusList
					// order built by getCategoryB1 or getCategoryB0.
					if (machineCode.equals("b1")) {
						receiveStatusCommand(lv_parameter_set, pageIndex);
					} else if (machineCode.equals("b0")) {
						receiveB0StatusCommand(lv_parameter_set, pageIndex);
					}

					newLayout.addView(lv_parameter_set);
					layoutList.add(newLayout);

				}

				// Dots are inserted at i-1, so dot k in layout_circle belongs to pager position
				// k+1.
				layout_circle.addView(iv_point_img, i - 1);
			}
		}

		view_pager.setAdapter(mPagerAdapter);
		// Starts on position 1 because position 0 is a placeholder.
		view_pager.setCurrentItem(1);
	}

	/**
	 * Loads the eight "b0" categories in a fixed order. That order fixes the statusList indices
	 * used by every slice, click offset, send and update in this class.
	 */
	private void getCategoryB0() {
		String[] categoryTypeName = new String[] { "/",
				"C",
				"D",
				"G",
				"E",
				"H",
				"N",
				"R" };
		// Number of entries read per category, in the same order as categoryTypeName; they add up
		// to 51, the size of statusList for "b0".
		int[] invalids = new int[] { 2,
				4,
				7,
				4,
				5,
				4,
				11,
				14 };

		String[] categories = getResources().getStringArray(R.array.parameter_category_exclam);
		getB0ParameterCategory(categoryTypeName[0], categories, invalids[0]);

		categories = getResources().getStringArray(R.array.parameter_category_c);
		getB0ParameterCategory(categoryTypeName[1], categories, invalids[1]);

		categories = getResources().getStringArray(R.array.parameter_category_d);
		getB0ParameterCategory(categoryTypeName[2], categories, invalids[2]);

		categories = getResources().getStringArray(R.array.parameter_category_g);
		getB0ParameterCategory(categoryTypeName[3], categories, invalids[3]);

		categories = getResources().getStringArray(R.array.parameter_category_e2);
		getB0ParameterCategory(categoryTypeName[4], categories, invalids[4]);

		categories = getResources().getStringArray(R.array.parameter_category_h2);
		getB0ParameterCategory(categoryTypeName[5], categories, invalids[5]);

		categories = getResources().getStringArray(R.array.parameter_category_n);
		getB0ParameterCategory(categoryTypeName[6], categories, invalids[6]);

		categories = getResources().getStringArray(R.array.parameter_category_r2);
		getB0ParameterCategory(categoryTypeName[7], categories, invalids[7]);

	}

	/**
	 * Loads the six "b1" categories with counts 6, 6, 10, 4, 4 and 11, 41 entries in total, D
	 * first and R last.
	 */
	private void getCategoryB1() {
		String[] categoryTypeName = new String[] { "D",
				"E",
				"F",
				"H",
				"P",
				"R" };
		int[] invalids = new int[] { 6,
				6,
				10,
				4,
				4,
				11 };

		String[] categories = getResources().getStringArray(R.array.parameter_category_d);
		getParameterCategory(categoryTypeName[0], categories, invalids[0]);

		categories = getResources().getStringArray(R.array.parameter_category_e);
		getParameterCategory(categoryTypeName[1], categories, invalids[1]);

		categories = getResources().getStringArray(R.array.parameter_category_f);
		getParameterCategory(categoryTypeName[2], categories, invalids[2]);

		categories = getResources().getStringArray(R.array.parameter_category_h);
		getParameterCategory(categoryTypeName[3], categories, invalids[3]);

		categories = getResources().getStringArray(R.array.parameter_category_p);
		getParameterCategory(categoryTypeName[4], categories, invalids[4]);

		categories = getResources().getStringArray(R.array.parameter_category_r);
		getParameterCategory(categoryTypeName[5], categories, invalids[5]);
	}
	
	// Converts a stored Celsius value into the display value when Fahrenheit is selected
	private String getValue(String paramValue){
		if (TempSwitchUtils.currentTemperatureUnit == TempSwitchUtils.FAHRENHEIT_TEMPERATURE) {
			NumberFormat nFormat = new DecimalFormat("0");
			try {
				// A value that does not parse, such as "--" or null, throws here and is returned
				// unchanged; in Celsius mode every value is returned as given.
				float value = (float) TempSwitchUtils.C2F(Double.parseDouble(paramValue));
				paramValue = String.valueOf(nFormat.format(value));
			} catch (Exception e) {

			}
		}
		return paramValue;
	}

	/**
	 * Maps the two "/" codes to labels: entry 0 takes "00"–"04" from the 005 array, entry 1 takes
	 * "00"–"03" from the 006 array, and any other code shows "--".
	 */
	private void setB0ParameterExcla(String[] param, int i, StatusEntity entity) {
		if (i == 0) {
			String[] parameterValues = getResources().getStringArray(R.array.parameter_category_005_use_value);
			if (param[i].equals("00")) {
				entity.setValue(parameterValues[0].toString());
			} else if (param[i].equals("01")) {
				entity.setValue(parameterValues[1].toString());
			} else if (param[i].equals("02")) {
				entity.setValue(parameterValues[2].toString());
			} else if (param[i].equals("03")) {
				entity.setValue(parameterValues[3].toString());
			} else if (param[i].equals("04")) {
				entity.setValue(parameterValues[4].toString());
			} else {
				entity.setValue("--");
			}
		}
		if (i == 1) {
			String[] parameterValues = getResources().getStringArray(R.array.parameter_category_006_use_value);
			if (param[i].equals("00")) {
				entity.setValue(parameterValues[0].toString());
			} else if (param[i].equals("01")) {
				entity.setValue(parameterValues[1].toString());
			} else if (param[i].equals("02")) {
				entity.setValue(parameterValues[2].toString());
			} else if (param[i].equals("03")) {
				entity.setValue(parameterValues[3].toString());
			} else {
				entity.setValue("--");
			}
		}
	}

	/**
	 * For C, entry 0 is a two-way choice and entry 2 keeps its raw text with no unit. Entries 1
	 * and 3 are temperatures: value_s keeps the raw Celsius text while the shown value follows the
	 * current unit.
	 */
	private void setB0ParameterC(String[] param, int i, StatusEntity entity) {
		if (i == 0) {
			String[] parameterValues = getResources().getStringArray(R.array.parameter_category_compensation_value);
			if (param[i].equals("00")) {
				entity.setValue(parameterValues[0].toString());
			} else if (param[i].equals("01")) {
				entity.setValue(parameterValues[1].toString());
			} else {
				entity.setValue("--");
			}
			entity.setSymbol("");
		}
		if (i == 2) {
			entity.setValue(param[i]);
			entity.setSymbol("");
		}
		if (i == 1 || i == 3) {
			entity.setValue(getValue(param[i]));
			entity.setValue_s(param[i]);
			entity.setSymbol(TempSwitchUtils.currentTemperatureUnit == TempSwitchUtils.FAHRENHEIT_TEMPERATURE ? "\u2109" : "\u2103");
		}
	}

	/**
	 * For D, entries 0, 1 and 6 are temperatures with value_s kept and entries 2–4 show "Min".
	 * Entry 5 maps "00"–"02" onto the defrost type labels and anything else to "--".
	 */
	private void setB0ParameterD(String[] param, int i, StatusEntity entity) {
		if (i == 0 || i == 1 || i == 6) {
			entity.setValue(getValue(param[i]));
			entity.setValue_s(param[i]);
			entity.setSymbol(TempSwitchUtils.currentTemperatureUnit == TempSwitchUtils.FAHRENHEIT_TEMPERATURE ? "\u2109" : "\u2103");
		}

		if (i == 2 || i == 3 || i == 4) {
			entity.setValue(getValue(param[i]));
			entity.setSymbol("Min");
		}

		if (i == 5) {
			String[] parameterValues = getResources().getStringArray(R.array.parameter_category_defrost_type_value);
			if (param[i].equals("00")) {
				entity.setValue(parameterValues[0].toString());
			} else if (param[i].equals("01")) {
				entity.setValue(parameterValues[1].toString());
			} else if (param[i].equals("02")) {
				entity.setValue(parameterValues[2].toString());
			} else {
				entity.setValue("--");
			}
			entity.setSymbol("");
		}
	}

	/**
	 * For G, entry 0 is a temperature, 1 is minutes, 2 is hours and 3 is days.
	 */
	private void setB0ParameterG(String[] param, int i, StatusEntity entity) {
		if (i == 0) {
			entity.setValue(getValue(param[i]));
			entity.setValue_s(param[i]);
			entity.setSymbol(TempSwitchUtils.currentTemperatureUnit == TempSwitchUtils.FAHRENHEIT_TEMPERATURE ? "\u2109" : "\u2103");
		}
		if (i == 1) {
			entity.setValue(param[i]);
			entity.setSymbol("Min");
		}
		if (i == 2) {
			entity.setValue(param[i]);
			entity.setSymbol("h");
		}
		if (i == 3) {
			entity.setValue(param[i]);
			// A missing raw value shows "--" rather than null.
			if (param[i] == null) {
				entity.setValue("--");
			}
			entity.setSymbol("d");
		}
	}

	/**
	 * For H, entries 0 and 1 are two-way choices, entry 2 picks one of two heating source labels
	 * and entry 3 is minutes; unknown codes show "--".
	 */
	private void setB0ParameterH(String[] param, int i, StatusEntity entity) {
		if (i == 0 || i == 1) {
			String[] parameterValues = getResources().getStringArray(R.array.parameter_category_compensation_value);
			if (param[i].equals("00")) {
				entity.setValue(parameterValues[0].toString());
			} else if (param[i].equals("01")) {
				entity.setValue(parameterValues[1].toString());
			} else {
				entity.setValue("--");
			}
			entity.setSymbol("");
		}

		if (i == 2) {
			String[] parameterValues = getResources().getStringArray(R.array.parameter_category_heating_source_value);
			if (param[i].equals("00")) {
				entity.setValue(parameterValues[0].toString());
			} else if (param[i].equals("01")) {
				entity.setValue(parameterValues[1].toString());
			} else {
				entity.setValue("--");
			}
			entity.setSymbol("");
		}

		if (i == 3) {
			entity.setValue(param[i]);
			entity.setSymbol("Min");
		}
	}

	/**
	 * Builds one "b0" category. It picks the raw array from SocketWifi.param by letter, then
	 * creates validValue entries with code, name and raw value before the per-category setter
	 * overrides value and symbol. param and _categories need at least validValue items, and
	 * _category must be one of the eight handled letters, because otherwise param stays null.
	 */
	private void getB0ParameterCategory(String _category, String[] _categories, int validValue) {

		String[] param = null;
		if (_category.equals("/")) {
			param = SocketWifi.param.getParamExcla();
		}
		if (_category.equals("C")) {
			param = SocketWifi.param.getParamC();
		}
		if (_category.equals("D")) {
			param = SocketWifi.param.getParamD2();
		}
		if (_category.equals("G")) {
			param = SocketWifi.param.getParamG();
		}
		if (_category.equals("E")) {
			param = SocketWifi.param.getParamE2();
		}
		if (_category.equals("H")) {
			param = SocketWifi.param.getParamH2();
		}
		if (_category.equals("N")) {
			param = SocketWifi.param.getParamN();
		}
		if (_category.equals("R")) {
			param = SocketWifi.param.getParamR2();
		}

		for (int i = 0; i < validValue; i++) {
			StatusEntity entity = new StatusEntity();
			// A code is the letter plus a two-digit, one-based number, so "N" with i = 9 gives
			// "N10".
			entity.setCode(_category + String.format("%02d", i + 1));
			entity.setName(_categories[i]);
			// The raw value is the default; each setter replaces it only at the positions it
			// handles.
			entity.setValue(param[i]);

			if (_category.equals("/")) {
				setB0ParameterExcla(param, i, entity);
			}

			if (_category.equals("C")) {
				setB0ParameterC(param, i, entity);
			}

			if (_category.equals("D")) {
				setB0ParameterD(param, i, entity);
			}

			if (_category.equals("G")) {
				setB0ParameterG(param, i, entity);
			}

			if (_category.equals("E")) {
				setB0ParameterE(param, i, entity);
			}

			if (_category.equals("H")) {
				setB0ParameterH(param, i, entity);
			}

			if (_category.equals("N")) {
				setB0ParameterN(param, i, entity);
			}

			if (_category.equals("R")) {
				setB0ParameterR(param, i, entity);
			}
			// Appending in loop order gives each entry its statusList index, the category's start
			// plus i.
			statusList.add(entity);
			count++;
		}
	}

	/**
	 * For E, entry 0 maps "00"/"01" to the eev mode labels, entry 1 is a temperature, and entries
	 * 2–4 keep the raw number with no unit.
	 */
	private void setB0ParameterE(String[] param, int i, StatusEntity entity) {
		if (i == 0) {
			String[] parameterValues = getResources().getStringArray(R.array.parameter_category_eev_mode_value);
			if (param[i].equals("00")) {
				entity.setValue(parameterValues[0].toString());
			} else if (param[i].equals("01")) {
				entity.setValue(parameterValues[1].toString());
			} else {
				entity.setValue("--");
			}
			entity.setSymbol("");
		}

		if (i == 1) {
			entity.setValue(getValue(param[i]));
			entity.setValue_s(param[i]);
			entity.setSymbol(TempSwitchUtils.currentTemperatureUnit == TempSwitchUtils.FAHRENHEIT_TEMPERATURE ? "\u2109" : "\u2103");

		}

		if (i == 2 || i == 3 || i == 4) {
			entity.setValue(param[i]);
			entity.setSymbol("");
		}
	}

	/**
	 * For R, the temperatures at 0–2, 4, 7–9 and 11–13 keep value_s; entries 3 and 6 are two-way
	 * choices; entry 5 shows minutes and entry 10 seconds.
	 */
	private void setB0ParameterR(String[] param, int i, StatusEntity entity) {
		if (i == 0 || i == 1 || i == 2) {
			entity.setValue(getValue(param[i]));
			entity.setValue_s(param[i]);
			entity.setSymbol(TempSwitchUtils.currentTemperatureUnit == TempSwitchUtils.FAHRENHEIT_TEMPERATURE ? "\u2109" : "\u2103");
		}
		if (i == 3 || i == 6) {
			String[] parameterValues = getResources().getStringArray(R.array.parameter_category_compensation_value);
			if (param[i].equals("00")) {
				entity.setValue(parameterValues[0].toString());
			} else if (param[i].equals("01")) {
				entity.setValue(parameterValues[1].toString());
			} else {
				entity.setValue("--");
			}
			entity.setSymbol("");
		}

		if (i == 4) {
			entity.setValue(getValue(param[i]));
			entity.setValue_s(param[i]);
			entity.setSymbol(TempSwitchUtils.currentTemperatureUnit == TempSwitchUtils.FAHRENHEIT_TEMPERATURE ? "\u2109" : "\u2103");
		}
		if (i == 5) {
			entity.setValue(getValue(param[i]));
			entity.setSymbol("Min");
		}

		if (i == 7 || i == 8 || i == 9 || i == 11 ) {
			entity.setValue(getValue(param[i]));
			entity.setValue_s(param[i]);
			entity.setSymbol(TempSwitchUtils.currentTemperatureUnit == TempSwitchUtils.FAHRENHEIT_TEMPERATURE ? "\u2109" : "\u2103");
		}

		if (i == 10) {
			entity.setValue(getValue(param[i]));
			entity.setSymbol("s");
		}

		if (i == 12 || i == 13) {
			entity.setValue(getValue(param[i]));
			entity.setValue_s(param[i]);
			entity.setSymbol(TempSwitchUtils.currentTemperatureUnit == TempSwitchUtils.FAHRENHEIT_TEMPERATURE ? "\u2109" : "\u2103");
		}
	}
	/**
	 * For N, entry 0 picks a sensor label, entry 1 is minutes, entries 4 and 5 are hours, entries
	 * 3 and 10 are two-way choices, and entries 2 and 6–9 are temperatures with value_s kept.
	 */
	private void setB0ParameterN(String[] param, int i, StatusEntity entity) {
		if (i == 0) {
			String[] parameterValues = getResources().getStringArray(R.array.parameter_category_temp_sensor_value);
			if (param[i].equals("00")) {
				entity.setValue(parameterValues[0].toString());
			} else if (param[i].equals("01")) {
				entity.setValue(parameterValues[1].toString());
			} else {
				entity.setValue("--");
			}
			entity.setSymbol("");
		}

		if (i == 1) {
			entity.setValue(getValue(param[i]));
			entity.setSymbol("Min");
		}

		if (i == 2 || i == 6 || i == 7 || i == 8 || i == 9) {
			entity.setValue(getValue(param[i]));
			entity.setValue_s(param[i]);
			entity.setSymbol(TempSwitchUtils.currentTemperatureUnit == TempSwitchUtils.FAHRENHEIT_TEMPERATURE ? "\u2109" : "\u2103");
		}

		if (i == 3 || i == 10) {
			String[] parameterValues = getResources().getStringArray(R.array.parameter_category_compensation_value);
			if (param[i].equals("00")) {
				entity.setValue(parameterValues[0].toString());
			} else if (param[i].equals("01")) {
				entity.setValue(parameterValues[1].toString());
			} else {
				entity.setValue("--");
			}
			entity.setSymbol("");
		}

		if (i == 4 || i == 5) {
			entity.setValue(getValue(param[i]));
			entity.setSymbol("h");
		}
	}
	
	/**
	 * "b1" counterpart of getB0ParameterCategory, with the per-category rules written inline. The
	 * same size and letter preconditions apply, and the label arrays loaded in initData must
	 * already be set.
	 */
	private void getParameterCategory(String _category, String[] _categories, int validValue) {

		String[] param = null;
		if (_category.equals("D")) {
			param = SocketWifi.param.getParamD();

		}

		if (_category.equals("E")) {
			param = SocketWifi.param.getParamE();
		}

		if (_category.equals("F")) {
			param = SocketWifi.param.getParamF();
		}

		if (_category.equals("H")) {
			param = SocketWifi.param.getParamH();
		}

		if (_category.equals("P")) {
			param = SocketWifi.param.getParamP();
		}

		if (_category.equals("R")) {
			param = SocketWifi.param.getParamR();
		}

		for (int i = 0; i < validValue; i++) {
			StatusEntity entity = new StatusEntity();
			entity.setCode(_category + String.format("%02d", i + 1));
			entity.setName(_categories[i]);
			entity.setValue(param[i]);

			// D01 and D02 are temperatures; D03–D05 keep the raw number with a "Min" symbol, and
			// D06 keeps its raw text.
			if (_category.equals("D")) {
				if (i == 0 || i == 1) {
					entity.setValue(getValue(param[i]));
					entity.setValue_s(param[i]);
					entity.setSymbol(TempSwitchUtils.currentTemperatureUnit == TempSwitchUtils.FAHRENHEIT_TEMPERATURE ? "\u2109" : "\u2103");
				} else if (i < 5 && i > 1) {
					entity.setSymbol("Min");
				}
			}

			if (_category.equals("E")) {
				if (i == 0) {
					if (param[i].equals("00")) {
						entity.setValue(operation[0].toString());
					} else if (param[i].equals("01")) {
						entity.setValue(operation[1].toString());
					} else {
						entity.setValue("--");
					}
					entity.setSymbol("");
				}

				if (i == 1) {
					entity.setValue(getValue(param[i]));
					entity.setValue_s(param[i]);
					entity.setSymbol(TempSwitchUtils.currentTemperatureUnit == TempSwitchUtils.FAHRENHEIT_TEMPERATURE ? "\u2109" : "\u2103");
				}

				// E03–E06 show "N". Their wheel moves in steps of 10 up to 500, and sendB1Data
				// divides them by 10.
				if (i == 2 || i == 3 || i == 4 || i == 5) {
					entity.setSymbol("N");
				}
			}
			if (_category.equals("F")) {
				if (i == 0) {
					if (param[i].equals("00")) {
						entity.setValue(fan[0].toString());
					} else if (param[i].equals("01")) {
						entity.setValue(fan[1].toString());
					} else if (param[i].equals("02")) {
						entity.setValue(fan[2].toString());
					} else if (param[i].equals("03")) {
						entity.setValue(fan[3].toString());
					} else if (param[i].equals("04")) {
						entity.setValue(fan[4].toString());
					} else {
						entity.setValue("--");
					}
					entity.setSymbol("");
				}

				// F02–F07 are temperatures; F08 and F09 are hours, and F10 maps onto the fanTemp
				// labels.
				if (i > 0 && i < 7) {
					entity.setValue(getValue(param[i]));
					entity.setValue_s(param[i]);
					entity.setSymbol(TempSwitchUtils.currentTemperatureUnit == TempSwitchUtils.FAHRENHEIT_TEMPERATURE ? "\u2109" : "\u2103");
				}

				if (i == 7 || i == 8) {
					entity.setSymbol("h");
				}

				if (i == 9) {
					if (param[i].equals("00")) {
						entity.setValue(fanTemp[0].toString());
					} else if (param[i].equals("01")) {
						entity.setValue(fanTemp[1].toString());
					} else {
						entity.setValue("--");
					}
					entity.setSymbol("");
				}
			}
			if (_category.equals("H")) {
				if (i == 0) {
					if (param[i].equals("00")) {
						entity.setValue(memory[0].toString());
					} else if (param[i].equals("01")) {
						entity.setValue(memory[1].toString());
					} else {
						entity.setValue("--");
					}
					entity.setSymbol("");
				}

				if (i == 1) {
					if (param[i].equals("00")) {
						entity.setValue(group[0].toString());
					} else if (param[i].equals("01")) {
						entity.setValue(group[1].toString());
					} else if (param[i].equals("02")) {
						entity.setValue(group[2].toString());
					} else {
						entity.setValue("--");
					}
					entity.setSymbol("");
				}

				if (i == 2) {
					if (param[i].equals("00")) {
						entity.setValue(tempDisplay[0].toString());
					} else if (param[i].equals("01")) {
						entity.setValue(tempDisplay[1].toString());
					} else {
						entity.setValue("--");
					}
					entity.setSymbol("");
				}
			}

			if (_category.equals("P")) {
				if (i == 0) {
					if (param[i].equals("00")) {
						entity.setValue(waterPump[0].toString());
					} else if (param[i].equals("01")) {
						entity.setValue(waterPump[1].toString());
					} else if (param[i].equals("02")) {
						entity.setValue(waterPump[2].toString());
					} else {
						entity.setValue("--");
					}
					entity.setSymbol("");
				}

				if (i == 1 || i == 2 || i == 3) {
					entity.setSymbol("Min");
				}
			}

			// Every R entry is a temperature; checkCategoryB1 also reads several of them through
			// value_s as wheel bounds for the others.
			if (_category.equals("R")) {
				entity.setValue(getValue(param[i]));
				entity.setValue_s(param[i]);
				entity.setSymbol(TempSwitchUtils.currentTemperatureUnit == TempSwitchUtils.FAHRENHEIT_TEMPERATURE ? "\u2109" : "\u2103");
			}
			statusList.add(entity);
			count++;
		}
	}

	/**
	 * Dispatches on machineCode; any other code adds nothing to statusList.
	 */
	private void receiveStatusListCommand() {
		if (machineCode.equals("b1")) {
			getCategoryB1();
		} else if (machineCode.equals("b0")) {
			getCategoryB0();
		}
	}

	/**
	 * Page slices for "b0", list index 0–12: D spans pages 2 and 3, N spans 7 to 9 and R spans 10
	 * to 12. Each start index here must equal the offset the click listener adds for the same
	 * page.
	 */
	private void receiveB0StatusCommand(ListView lv, int index) {
		switch (index) {
		case 0:
			subStatusList = statusList.subList(0, 2);
			break;
		case 1:
			subStatusList = statusList.subList(2, 6);
			break;
		case 2:
			subStatusList = statusList.subList(6, 11);
			break;
		case 3:
			subStatusList = statusList.subList(11, 13);
			break;
		case 4:
			subStatusList = statusList.subList(13, 17);
			break;
		case 5:
			subStatusList = statusList.subList(17, 22);
			break;
		case 6:
			subStatusList = statusList.subList(22, 26);
			break;
		case 7:
			subStatusList = statusList.subList(26, 31);
			break;
		case 8:
			subStatusList = statusList.subList(31, 36);
			break;
		case 9:
			subStatusList = statusList.subList(36, 37);
			break;
		case 10:
			subStatusList = statusList.subList(37, 42);
			break;
		case 11:
			subStatusList = statusList.subList(42, 47);
			break;
		case 12:
			subStatusList = statusList.subList(47, 51);
			break;
		}
		// The adapter gets its own list holding the same entry objects. Later edits to those
		// objects show after a refresh, but replacing an object in statusList does not reach it.
		ArrayList<StatusEntity> tempStatusList = new ArrayList<StatusEntity>();
		for (StatusEntity e : subStatusList) {
			tempStatusList.add(e);
		}

		// statusAdapter is overwritten for each page, so after initData it belongs to the last
		// list page; the other pages refresh through the pager rebuild.
		statusAdapter = new StatusAdapter(this, tempStatusList, true);
		lv.setCacheColorHint(0);
		lv.setAdapter(statusAdapter);
	}

	/**
	 * Page slices for "b1", list index 0–7: F is split into 12–17 and 18–21, R into 30–35 and
	 * 36–40, and each other page holds one whole category.
	 */
	private void receiveStatusCommand(ListView lv, int index) {
		switch (index) {
		case 0:
			subStatusList = statusList.subList(0, 6);
			break;
		case 1:
			subStatusList = statusList.subList(6, 12);
			break;
		case 2:
			subStatusList = statusList.subList(12, 18);
			break;
		case 3:
			subStatusList = statusList.subList(18, 22);
			break;
		case 4:
			subStatusList = statusList.subList(22, 26);
			break;
		case 5:
			subStatusList = statusList.subList(26, 30);
			break;
		case 6:
			subStatusList = statusList.subList(30, 36);
			break;
		case 7:
			subStatusList = statusList.subList(36, 41);
			break;
		}

		ArrayList<StatusEntity> tempStatusList = new ArrayList<StatusEntity>();
		for (StatusEntity e : subStatusList) {
			tempStatusList.add(e);
		}

		statusAdapter = new StatusAdapter(this, tempStatusList, true);
		lv.setCacheColorHint(0);
		lv.setAdapter(statusAdapter);
	}

	/**
	 * Serves pages from layoutList and attaches the click handling to each list page when it is
	 * instantiated.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(View container, int position, Object object) {
			// Null-checked because onStop sets layoutList to null.
			if (layoutList != null) {
				((ViewPager) container).removeView(layoutList.get(position));
			}
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public int getCount() {
			// Zero pages once onStop has released layoutList.
			return layoutList != null ? layoutList.size() : 0;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes every notifyDataSetChanged destroy and re-create all pages. This
			// is how edited values reach pages whose own adapters are not notified.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(View container, final int pagePosition) {
			// Returns null after onStop; otherwise the page view is inserted at child index 0 and
			// returned as the page key.
			if (layoutList == null) {
				return null;
			} else {
				((ViewPager) container).addView(layoutList.get(pagePosition), 0);

				// The placeholders and the load-button page have no tagged ListView, so only list
				// pages get the click handling.
				if (pagePosition != 0 && pagePosition != maxPage - 1 && pagePosition != maxPage - 2) {

					// Finds the ListView through the tag initData gave it, the page index
					// pagePosition-1.
					final ListView lv = (ListView) layoutList.get(pagePosition).findViewWithTag(pagePosition - 1);
					lv.setDivider(null);
					lv.setDividerHeight(0);
					lv.setClickable(true);

					lv.setEnabled(true);
					lv.setFocusable(true);
					lv.setPressed(true);
					lv.setItemsCanFocus(true);
					lv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
					lv.setSelector(R.drawable.search_list_no_color);
					lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							TextView tv_code = (TextView) view.findViewById(R.id.tv_code);
							TextView tv_value = (TextView) view.findViewById(R.id.tv_value);

							StatusAdapter pageAdapter = (StatusAdapter) lv.getAdapter();

							// selectedIndex is the row position plus the first statusList index of
							// this page's slice; for example, "b1" page 7 row 2 gives 32, which is
							// R03.
							if (machineCode.equals("b1")) {
								if (pagePosition == 1) {
									selectedIndex = position;
								} else if (pagePosition == 2) {
									selectedIndex = position + 6;
								} else if (pagePosition == 3) {
									selectedIndex = position + 12;
								} else if (pagePosition == 4) {
									selectedIndex = position + 18;
								} else if (pagePosition == 5) {
									selectedIndex = position + 22;
								} else if (pagePosition == 6) {
									selectedIndex = position + 26;
								} else if (pagePosition == 7) {
									selectedIndex = position + 30;
								} else if (pagePosition == 8) {
									selectedIndex = position + 36;
								}
							} else if (machineCode.equals("b0")) {
								// The same offsets for "b0": page 9 row 2 gives 33, which is N08.
								if (pagePosition == 1) {
									selectedIndex = position;
								}
								if (pagePosition == 2) {
									selectedIndex = position + 2;
								}
								if (pagePosition == 3) {
									selectedIndex = position + 6;
								}
								if (pagePosition == 4) {
									selectedIndex = position + 11;
								}
								if (pagePosition == 5) {
									selectedIndex = position + 13;
								}
								if (pagePosition == 6) {
									selectedIndex = position + 17;
								}
								if (pagePosition == 7) {
									selectedIndex = position + 22;
								}
								if (pagePosition == 8) {
									selectedIndex = position + 26;
								}
								if (pagePosition == 9) {
									selectedIndex = position + 31;
								}
								if (pagePosition == 10) {
									selectedIndex = position + 36;
								}
								if (pagePosition == 11) {
									selectedIndex = position + 37;
								}
								if (pagePosition == 12) {
									selectedIndex = position + 42;
								}
								if (pagePosition == 13) {
									selectedIndex = position + 47;
								}
							}

							// Numeric values open the temperature wheel, others the mode wheel
							try {
								// Labels and "--" fail to parse and go to type 2; checkCategory
								// then shows a toast for "--" instead of a wheel.
								Float.valueOf(tv_value.getText().toString());
								if (machineCode.equals("b1")) {
									checkCategoryB1(tv_code.getText(), tv_value.getText(), 1, pageAdapter);
								} else if (machineCode.equals("b0")) {
									checkCategoryB0(tv_code.getText(), tv_value.getText(), 1, pageAdapter);
								}
							} catch (Exception e) {
								if (machineCode.equals("b1")) {
									checkCategoryB1(tv_code.getText(), tv_value.getText(), 2, pageAdapter);
								} else if (machineCode.equals("b0")) {
									checkCategoryB0(tv_code.getText(), tv_value.getText(), 2, pageAdapter);
								}
							}
							// Assigned after checkCategory returns. The refreshUI callbacks read
							// it only when they fire, and they pass it to the send method and
							// delayRecover, so it must be set here for this tap.
							selectedCategory = tv_code.getText().toString().substring(0, 1);

						}

					});

				}

				return layoutList.get(pagePosition);
			}

		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so an identity comparison is enough.
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		/**
		 * No pager state is saved; initData rebuilds the pages on each resume.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Wrap-around: the leading placeholder jumps to the last real page and the trailing one to
		// the first. setCurrentItem then triggers this method again for that real page.
		if (position == 0) {
			view_pager.setCurrentItem(maxPage - 2);
		} else if (position == maxPage - 1) {
			view_pager.setCurrentItem(1);
		} else
			for (int i = 0; i < (maxPage - 2); i++) {
				// Dot tags run from 1 to maxPage-2, and only the dot of the current position turns
				// blue; position 3 paints tag 3 blue and the rest gray. Each repaint decodes a
				// fresh bitmap.
				iv_repainted_point_img = (ImageView) layout_circle.findViewWithTag(i + 1);
				if (i == position - 1) {
					Bitmap bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.parameter_point_blue_img);

					BitmapDrawable bd = new BitmapDrawable(this.getResources(), bm);
					iv_repainted_point_img.setBackgroundDrawable(bd);
				} else {
					Bitmap bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.parameter_point_gray_img);

					BitmapDrawable bd = new BitmapDrawable(this.getResources(), bm);
					iv_repainted_point_img.setBackgroundDrawable(bd);
				}
				iv_repainted_point_img.postInvalidate();
			}
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Shorthand for a string resource.
	 */
	private String getResource(int res) {
		return getResources().getString(res);
	}

	private void showDialog(TemperatureWheelDialog mTempDialog, final String mark) {
		NumberFormat nFormat = new DecimalFormat("0");
		mTempDialog.setTempWheelEvenListener(new TemperatureWheelDialog.TempWheelEventListener() {
			@Override
			public void onTempWheelSure() {
				if (!mark.equals("\u2103")) {
					selectedValue = nFormat.format(mTempDialog.getTargetTemp());
				} else {
					selectedValue = String.valueOf(mTempDialog.getTargetTemp());
				}
			}

			@Override
			public void onTempWheelCancel() {

			}
		});

		mTempDialog.show();
	}

	/**
	 * On confirm, selectedValue becomes the label at the wheel's selected index, the same text the
	 * loaders show.
	 */
	private void showDialog(ModeWheelDialog mModelDialog, final String mark) {
		mModelDialog.setModeWheelEvenListener(new ModeWheelDialog.ModeWheelEventListener() {

			@Override
			public void onModeWheelSure() {
				CharSequence[] m = mModelDialog.getModes();
				selectedValue = m[mModelDialog.getModeIndexSelected()].toString();
			}

			@Override
			public void onModeWheelCancel() {

			}
		});

		mModelDialog.show();
	}

	/**
	 * Shows a temperature wheel whose bounds are given in Celsius. In Fahrenheit the bounds go
	 * through C2F and the step is 1; in Celsius the step is 0.5. The mark passed on decides how
	 * selectedValue is formatted.
	 */
	private void switchTemp(TemperatureWheelDialog _dialog, float _min, float _max) {
		if (TempSwitchUtils.currentTemperatureUnit == TempSwitchUtils.FAHRENHEIT_TEMPERATURE) {
			_dialog.setAccuracy(1.0f);

			_dialog.setMinTemp((float) TempSwitchUtils.C2F(_min));
			_dialog.setMaxTemp((float) TempSwitchUtils.C2F(_max));

			_dialog.setSymbol("\u2109");
			showDialog(_dialog, "\u2109");
		} else {
			_dialog.setAccuracy(0.5f);

			_dialog.setMinTemp(_min);
			_dialog.setMaxTemp(_max);

			_dialog.setSymbol("\u2103");
			showDialog(_dialog, "\u2103");
		}
	}

	/**
	 * Opens the editor for one tapped "b0" entry: type 1 seeds the temperature wheel with the
	 * current number, and type 2 preselects the mode wheel by matching the current label. Both
	 * dialogs get refreshUI callbacks, then the code decides which dialog is shown and with which
	 * range.
	 */
	private void checkCategoryB0(final CharSequence code, final CharSequence value, int type, final StatusAdapter pageAdapter) {

		// A null or "--" value means no data arrived for the entry, so no dialog opens and a toast
		// names the code.
		if (value != null && !(value.equals("--"))) {
			TemperatureWheelDialog mTempDialog = new TemperatureWheelDialog(this, getResources().getString(R.string.main_target_txt));
			ModeWheelDialog mModelDialog = new ModeWheelDialog(this,getResources().getString(R.string.main_target_txt));
			String[] parameterValues;
			switch (type) {
			case 1:
				mTempDialog.setDestTemp(Float.valueOf(value.toString()));
				break;
			// A label that matches no array entry leaves the wheel's default selection.
			case 2:
				if (code.equals("/01")) {
					parameterValues = getResources().getStringArray(R.array.parameter_category_005_use_value);
					if (value.equals(parameterValues[0]))
						mModelDialog.setSelectIndex(0);
					else if (value.equals(parameterValues[1]))
						mModelDialog.setSelectIndex(1);
					else if (value.equals(parameterValues[2]))
						mModelDialog.setSelectIndex(2);
					else if (value.equals(parameterValues[3]))
						mModelDialog.setSelectIndex(3);
					else if (value.equals(parameterValues[4]))
						mModelDialog.setSelectIndex(4);
				}
				if (code.equals("/02")) {
					parameterValues = getResources().getStringArray(R.array.parameter_category_006_use_value);
					if (value.equals(parameterValues[0]))
						mModelDialog.setSelectIndex(0);
					else if (value.equals(parameterValues[1]))
						mModelDialog.setSelectIndex(1);
					else if (value.equals(parameterValues[2]))
						mModelDialog.setSelectIndex(2);
					else if (value.equals(parameterValues[3]))
						mModelDialog.setSelectIndex(3);
				}
				if (code.equals("C01") || code.equals("H01") || code.equals("H02") || code.equals("N04") || code.equals("N11") || code.equals("R04") || code.equals("R07")) {
					parameterValues = getResources().getStringArray(R.array.parameter_category_compensation_value);
					if (value.equals(parameterValues[0]))
						mModelDialog.setSelectIndex(0);
					else if (value.equals(parameterValues[1]))
						mModelDialog.setSelectIndex(1);
				}

				if (code.equals("D06")) {
					parameterValues = getResources().getStringArray(R.array.parameter_category_defrost_type_value);
					if (value.equals(parameterValues[0]))
						mModelDialog.setSelectIndex(0);
					else if (value.equals(parameterValues[1]))
						mModelDialog.setSelectIndex(1);
					else if (value.equals(parameterValues[2]))
						mModelDialog.setSelectIndex(2);
				}

				if (code.equals("E01")) {
					parameterValues = getResources().getStringArray(R.array.parameter_category_eev_mode_value);
					if (value.equals(parameterValues[0]))
						mModelDialog.setSelectIndex(0);
					else if (value.equals(parameterValues[1]))
						mModelDialog.setSelectIndex(1);
				}

				if (code.equals("H03")) {
					parameterValues = getResources().getStringArray(R.array.parameter_category_heating_source_value);
					if (value.equals(parameterValues[0]))
						mModelDialog.setSelectIndex(0);
					else if (value.equals(parameterValues[1]))
						mModelDialog.setSelectIndex(1);
				}

				if (code.equals("N01")) {
					parameterValues = getResources().getStringArray(R.array.parameter_category_temp_sensor_value);
					if (value.equals(parameterValues[0]))
						mModelDialog.setSelectIndex(0);
					else if (value.equals(parameterValues[1]))
						mModelDialog.setSelectIndex(1);
				}

				break;
			}

			// After a temperature confirm the entry gets the new text. In Fahrenheit its value_s
			// is converted back to Celsius through F2C and checkTempC, so later unit switches
			// start from Celsius. The whole category is then packed and sent, and delayRecover
			// pauses updates of it for remote devices.
			mTempDialog.setRefreshUIEventListener(new OnRefreshUIListener() {

				@Override
				public void refreshUI() {
					StatusEntity selectedEntity = statusList.get(selectedIndex);
					selectedEntity.setValue(selectedValue);
					if (TempSwitchUtils.currentTemperatureUnit == TempSwitchUtils.FAHRENHEIT_TEMPERATURE) {
						selectedEntity.setValue_s(String.valueOf(TempSwitchUtils.checkTempC((float) TempSwitchUtils.F2C(Float.parseFloat(selectedValue)))));
					} else {
						selectedEntity.setValue_s(selectedValue);
					}
					statusList.set(selectedIndex, selectedEntity);
					pageAdapter.notifyDataSetChanged();

					sendB0Data();
					delayRecover(selectedCategory);
				}

			});

			// A mode confirm clears the symbol and leaves value_s as it was.
			mModelDialog.setRefreshUIEventListener(new OnRefreshUIListener() {

				@Override
				public void refreshUI() {
					StatusEntity selectedEntity = statusList.get(selectedIndex);
					selectedEntity.setValue(selectedValue);
					selectedEntity.setSymbol("");
					statusList.set(selectedIndex, selectedEntity);
					pageAdapter.notifyDataSetChanged();

					sendB0Data();
					delayRecover(selectedCategory);
				}

			});

			// Mode-type codes load their label array and show the mode wheel; the code lists here
			// must match the preselection in case 2 above.
			if (code.equals("/01")) {
				parameterValues = getResources().getStringArray(R.array.parameter_category_005_use_value);
				mModelDialog.setModes(parameterValues);
				showDialog(mModelDialog, null);
			} else if (code.equals("/02")) {
				parameterValues = getResources().getStringArray(R.array.parameter_category_006_use_value);
				mModelDialog.setModes(parameterValues);
				showDialog(mModelDialog, null);
			} else if (code.equals("C01")) {
				parameterValues = getResources().getStringArray(R.array.parameter_category_compensation_value);
				mModelDialog.setModes(parameterValues);
				showDialog(mModelDialog, null);
			} else if (code.equals("D06")) {
				parameterValues = getResources().getStringArray(R.array.parameter_category_defrost_type_value);
				mModelDialog.setModes(parameterValues);
				showDialog(mModelDialog, null);
			} else if (code.equals("E01")) {
				parameterValues = getResources().getStringArray(R.array.parameter_category_eev_mode_value);
				mModelDialog.setModes(parameterValues);
				showDialog(mModelDialog, null);
			} else if (code.equals("H01") || code.equals("H02") || code.equals("N04") || code.equals("N11") || code.equals("R04") || code.equals("R07")) {
				parameterValues = getResources().getStringArray(R.array.parameter_category_compensation_value);
				mModelDialog.setModes(parameterValues);
				showDialog(mModelDialog, null);
			} else if (code.equals("H03")) {
				parameterValues = getResources().getStringArray(R.array.parameter_category_heating_source_value);
				mModelDialog.setModes(parameterValues);
				showDialog(mModelDialog, null);
			} else if (code.equals("N01")) {
				parameterValues = getResources().getStringArray(R.array.parameter_category_temp_sensor_value);
				mModelDialog.setModes(parameterValues);
				showDialog(mModelDialog, null);
			}

			// Numeric codes set their own range and unit; the ranges given to switchTemp are in
			// Celsius.
			if (code.equals("C02")) {
				switchTemp(mTempDialog, 1.0f, 10.0f);
			} else if (code.equals("C03")) {
				mTempDialog.setMinTemp(-5);
				mTempDialog.setMaxTemp(5);
				mTempDialog.setSymbol("");
				mTempDialog.setAccuracy(0.1f);
				showDialog(mTempDialog, "\u2103");
			} else if (code.equals("C04")) {
				switchTemp(mTempDialog, -30.0f, 30.0f);
			} else if (code.equals("D01")) {
				switchTemp(mTempDialog, -30.0f, 0.0f);
			} else if (code.equals("D02")) {
				switchTemp(mTempDialog, 0.0f, 30.0f);
			} else if (code.equals("D03")) {
				mTempDialog.setAccuracy(1.0f);
				mTempDialog.setMinTemp(30.0f);
				mTempDialog.setMaxTemp(90.0f);
				mTempDialog.setSymbol("Min");
				showDialog(mTempDialog, "Min");
			} else if (code.equals("D04")) {
				mTempDialog.setAccuracy(1.0f);
				mTempDialog.setMinTemp(1.0f);
				mTempDialog.setMaxTemp(20.0f);
				mTempDialog.setSymbol("Min");
				showDialog(mTempDialog, "Min");
			} else if (code.equals("D05")) {
				// D05's upper bound is the current D04 value at index 9, so D04 showing "15"
				// limits D05 to 0–15 minutes; that value must parse as a number.
				StatusEntity maxEntity = statusList.get(9);
				float maxT = Float.valueOf(maxEntity.getValue());
				mTempDialog.setAccuracy(1.0f);
				mTempDialog.setMinTemp(0.0f);
				mTempDialog.setMaxTemp(maxT);
				mTempDialog.setSymbol("Min");
				showDialog(mTempDialog, "Min");
			} else if (code.equals("D07")) {
				switchTemp(mTempDialog, -10.0f, 20.0f);
			} else if (code.equals("G01")) {
				switchTemp(mTempDialog, 30.0f, 70.0f);
			} else if (code.equals("G02")) {

				mTempDialog.setAccuracy(1.0f);
				mTempDialog.setMinTemp(0.0f);
				mTempDialog.setMaxTemp(90.0f);
				mTempDialog.setSymbol("Min");
				showDialog(mTempDialog, "Min");
			} else if (code.equals("G03") || code.equals("N05") || code.equals("N06")) {
				mTempDialog.setAccuracy(1.0f);
				mTempDialog.setMinTemp(0.0f);
				mTempDialog.setMaxTemp(23.0f);
				mTempDialog.setSymbol("h");
				showDialog(mTempDialog, "h");
			} else if (code.equals("G04")) {
				mTempDialog.setAccuracy(1.0f);
				mTempDialog.setMinTemp(7.0f);
				mTempDialog.setMaxTemp(99.0f);
				mTempDialog.setSymbol("d");
				showDialog(mTempDialog, "d");
			} else if (code.equals("E02")) {
				switchTemp(mTempDialog, -20.0f, 20.0f);
			} else if (code.equals("E03") || code.equals("E04") || code.equals("E05")) {
				// Steps of 10 up to 500; sendB0Data divides these by 10, so 350 is sent as 35.
				mTempDialog.setAccuracy(10.0f);
				mTempDialog.setMinTemp(0.0f);
				mTempDialog.setMaxTemp(500.0f);
				mTempDialog.setSymbol("");
				showDialog(mTempDialog, "");
			} else if (code.equals("H04")) {
				mTempDialog.setAccuracy(1.0f);
				mTempDialog.setMinTemp(0.0f);
				mTempDialog.setMaxTemp(30.0f);
				mTempDialog.setSymbol("Min");
				showDialog(mTempDialog, "Min");
			} else if (code.equals("N02")) {
				mTempDialog.setAccuracy(1.0f);
				mTempDialog.setMinTemp(1.0f);
				mTempDialog.setMaxTemp(30.0f);
				mTempDialog.setSymbol("Min");
				showDialog(mTempDialog, "Min");
			} else if (code.equals("N03")) {
				switchTemp(mTempDialog, 0.0f, 20.0f);
			} else if (code.equals("N07")) {
				switchTemp(mTempDialog, 40.0f, 90.0f);
			} else if (code.equals("N08")) {
				switchTemp(mTempDialog, 1.0f, 40.0f);
			} else if (code.equals("N09") || code.equals("N10")) {
				switchTemp(mTempDialog, 50.0f, 90.0f);
			} else if (code.equals("R01")) {
				switchTemp(mTempDialog, 10.0f, 60.0f);
			} else if (code.equals("R02")) {
				switchTemp(mTempDialog, 40.0f, 48.0f);
			} else if (code.equals("R03")) {
				switchTemp(mTempDialog, 1.0f, 20.0f);
			} else if (code.equals("R05")) {
				switchTemp(mTempDialog, 30.0f, 90.0f);
			} else if (code.equals("R06")) {
				// Steps of 5 up to 450; sendB0Data divides this by 5, so 450 is sent as 90.
				mTempDialog.setAccuracy(5.0f);
				mTempDialog.setMinTemp(0.0f);
				mTempDialog.setMaxTemp(450.0f);
				mTempDialog.setSymbol("Min");
				showDialog(mTempDialog, "Min");
			} else if (code.equals("R08")) {
				switchTemp(mTempDialog, -20.0f, 10.0f);
			} else if (code.equals("R09")) {
				switchTemp(mTempDialog, 0.0f, 30.0f);
			} else if (code.equals("R10")) {
				switchTemp(mTempDialog, 10.0f, 40.0f);
			} else if (code.equals("R11")) {
				mTempDialog.setAccuracy(1.0f);
				mTempDialog.setMinTemp(0.0f);
				mTempDialog.setMaxTemp(255.0f);
				mTempDialog.setSymbol("s");
				showDialog(mTempDialog, "s");
			} else if (code.equals("R12")) {
				switchTemp(mTempDialog, -30.0f, -5.0f);
			} else if (code.equals("R13")) {
				switchTemp(mTempDialog, 50.0f, 65.0f);
			} else if (code.equals("R14")) {
				switchTemp(mTempDialog, 10.0f, 60.0f);
			}
		} else {
			Toast.makeText(this, "This " + code + " hasn't received data.", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * "b1" editor, built like checkCategoryB0 but using the label arrays loaded in initData and
	 * taking some ranges from other entries.
	 */
	private void checkCategoryB1(final CharSequence code, final CharSequence value, int type, final StatusAdapter pageAdapter) {
		if (value != null && !(value.equals("--"))) {
			final TemperatureWheelDialog mTempDialog = new TemperatureWheelDialog(this, getResources().getString(R.string.main_target_txt));
			mTempDialog.setTitle(getResource(R.string.main_target_txt));
			ModeWheelDialog mModelDialog = new ModeWheelDialog(this,getResources().getString(R.string.main_target_txt));
			mModelDialog.setTitle(getResource(R.string.main_target_txt));
			switch (type) {
			case 1:
				mTempDialog.setDestTemp(Float.valueOf(value.toString()));
				break;
			case 2:
				// Any E01 label other than operation[0] preselects index 1.
				if (code.equals("E01")) {
					if (value.equals(operation[0]))
						mModelDialog.setSelectIndex(0);
					else
						mModelDialog.setSelectIndex(1);
				}

				if (code.equals("F01")) {
					if (value.equals(fan[0]))
						mModelDialog.setSelectIndex(0);
					else if (value.equals(fan[1]))
						mModelDialog.setSelectIndex(1);
					else if (value.equals(fan[2]))
						mModelDialog.setSelectIndex(2);
					else if (value.equals(fan[3]))
						mModelDialog.setSelectIndex(3);
					else if (value.equals(fan[4]))
						mModelDialog.setSelectIndex(4);
				}

				if (code.equals("F10")) {
					if (value.equals(fanTemp[0]))
						mModelDialog.setSelectIndex(0);
					else if (value.equals(fanTemp[1]))
						mModelDialog.setSelectIndex(1);
				}

				if (code.equals("H01")) {
					if (value.equals(memory[0]))
						mModelDialog.setSelectIndex(0);
					else if (value.equals(memory[1]))
						mModelDialog.setSelectIndex(1);
				}

				if (code.equals("H02")) {
					if (value.equals(group[0]))
						mModelDialog.setSelectIndex(0);
					else if (value.equals(group[1]))
						mModelDialog.setSelectIndex(1);
					else if (value.equals(group[2]))
						mModelDialog.setSelectIndex(2);
				}

				if (code.equals("H03")) {
					if (value.equals(tempDisplay[0]))
						mModelDialog.setSelectIndex(0);
					else if (value.equals(tempDisplay[1]))
						mModelDialog.setSelectIndex(1);
				}

				if (code.equals("P01")) {
					if (value.equals(waterPump[0]))
						mModelDialog.setSelectIndex(0);
					else if (value.equals(waterPump[1]))
						mModelDialog.setSelectIndex(1);
					else if (value.equals(waterPump[2]))
						mModelDialog.setSelectIndex(2);
				}
				break;
			}

			mTempDialog.setRefreshUIEventListener(new OnRefreshUIListener() {

				@Override
				public void refreshUI() {

					StatusEntity selectedEntity = statusList.get(selectedIndex);
					selectedEntity.setValue(selectedValue);
					if (TempSwitchUtils.currentTemperatureUnit == TempSwitchUtils.FAHRENHEIT_TEMPERATURE) {
						selectedEntity.setValue_s(String.valueOf(TempSwitchUtils.checkTempC((float) TempSwitchUtils.F2C(Float.parseFloat(selectedValue)))));
					} else {
						selectedEntity.setValue_s(selectedValue);
					}
					statusList.set(selectedIndex, selectedEntity);
					pageAdapter.notifyDataSetChanged();

					sendB1Data();
					delayRecover(selectedCategory);
				}

			});

			mModelDialog.setRefreshUIEventListener(new OnRefreshUIListener() {

				@Override
				public void refreshUI() {

					StatusEntity selectedEntity = statusList.get(selectedIndex);
					selectedEntity.setValue(selectedValue);
					selectedEntity.setSymbol("");
					statusList.set(selectedIndex, selectedEntity);
					pageAdapter.notifyDataSetChanged();

					sendB1Data();
					delayRecover(selectedCategory);
				}

			});
			if (code.equals("D01")) {
				switchTemp(mTempDialog, -30.0f, 0.0f);
			} else if (code.equals("D02")) {
				switchTemp(mTempDialog, 0.0f, 30.0f);
			} else if (code.equals("D03")) {
				mTempDialog.setAccuracy(1.0f);
				mTempDialog.setMinTemp(1.0f);
				mTempDialog.setMaxTemp(90.0f);
				mTempDialog.setSymbol("Min");
				showDialog(mTempDialog, "Min");
			} else if (code.equals("D04")) {
				mTempDialog.setAccuracy(1.0f);
				mTempDialog.setMinTemp(1.0f);
				mTempDialog.setMaxTemp(20.0f);
				mTempDialog.setSymbol("Min");
				showDialog(mTempDialog, "Min");
			} else if (code.equals("D05")) {
				// D05's upper bound is the current D04 value at index 3, parsed as an integer.
				StatusEntity maxEntity = statusList.get(3);
				mTempDialog.setAccuracy(1.0f);
				mTempDialog.setMinTemp(0.0f);
				mTempDialog.setMaxTemp(Integer.valueOf(maxEntity.getValue()));
				mTempDialog.setSymbol("Min");
				showDialog(mTempDialog, "Min");
			} else if (code.equals("D06")) {
				// D06 uses operationD06, the same array updateB1ParameterData maps D06 codes onto.
				mModelDialog.setModes(operationD06);
				showDialog(mModelDialog, null);
			} else if (code.equals("E01")) {
				mModelDialog.setModes(operation);
				showDialog(mModelDialog, null);
			} else if (code.equals("E02")) {
				switchTemp(mTempDialog, -20.0f, 20.0f);
			} else if (code.equals("E03") || code.equals("E04") || code.equals("E05") || code.equals("E06")) {
				mTempDialog.setAccuracy(10.0f);
				mTempDialog.setMinTemp(0.0f);
				mTempDialog.setMaxTemp(500.0f);
				mTempDialog.setSymbol("N");
				showDialog(mTempDialog, "N");
			} else if (code.equals("F01")) {
				mModelDialog.setModes(fan);
				showDialog(mModelDialog, null);
			} else if (code.equals("F02") || code.equals("F03") || code.equals("F04") || code.equals("F05") || code.equals("F06") || code.equals("F07")) {
				switchTemp(mTempDialog, -15.0f, 60.0f);
			} else if (code.equals("F08") || code.equals("F09")) {
				mTempDialog.setAccuracy(1.0f);
				mTempDialog.setMinTemp(0.0f);
				mTempDialog.setMaxTemp(23.0f);
				mTempDialog.setSymbol("h");
				showDialog(mTempDialog, "h");
			} else if (code.equals("F10")) {
				mModelDialog.setModes(fanTemp);
				showDialog(mModelDialog, null);
			} else if (code.equals("H01")) {
				mModelDialog.setModes(memory);
				showDialog(mModelDialog, null);
			} else if (code.equals("H02")) {
				mModelDialog.setModes(group);
				showDialog(mModelDialog, null);
			} else if (code.equals("H03")) {
				mModelDialog.setModes(tempDisplay);
				showDialog(mModelDialog, null);
			} else if (code.equals("P01")) {
				mModelDialog.setModes(waterPump);
				showDialog(mModelDialog, null);
			} else if (code.equals("P02")) {
				mTempDialog.setAccuracy(1.0f);
				mTempDialog.setMinTemp(0.0f);
				mTempDialog.setMaxTemp(120.0f);
				mTempDialog.setSymbol("Min");
				showDialog(mTempDialog, "Min");
			} else if (code.equals("P03") || code.equals("P04")) {
				mTempDialog.setAccuracy(1.0f);
				mTempDialog.setMinTemp(0.0f);
				mTempDialog.setMaxTemp(30.0f);
				mTempDialog.setSymbol("Min");
				showDialog(mTempDialog, "Min");
			} else if (code.equals("R01")) {
				// The bounds come from other R entries. R starts at index 30, so 37 is R08, 38 is
				// R09, 39 is R10 and 40 is R11. value_s is read because it keeps the Celsius text
				// that switchTemp expects, so those entries must hold a numeric value_s.
				StatusEntity minEntity = statusList.get(37);
				StatusEntity maxEntity = statusList.get(38);
				float minT = Float.valueOf(minEntity.getValue_s());
				float maxT = Float.valueOf(maxEntity.getValue_s());

				switchTemp(mTempDialog, minT, maxT);
			} else if (code.equals("R02")) {
				StatusEntity minEntity = statusList.get(39);
				StatusEntity maxEntity = statusList.get(40);
				float minT = Float.valueOf(minEntity.getValue_s());
				float maxT = Float.valueOf(maxEntity.getValue_s());
				switchTemp(mTempDialog, minT, maxT);
			} else if (code.equals("R03")) {
				StatusEntity minEntity = statusList.get(37);
				StatusEntity maxEntity = statusList.get(40);
				float minT = Float.valueOf(minEntity.getValue_s());
				float maxT = Float.valueOf(maxEntity.getValue_s());
				switchTemp(mTempDialog, minT, maxT);
			} else if (code.equals("R04") || code.equals("R05") || code.equals("R06") || code.equals("R07")) {
				switchTemp(mTempDialog, 0.0f, 10.0f);
			} else if (code.equals("R08")) {
				// R08 runs from -30 up to R09 (index 38), and R09 runs from R08 (index 37) up to
				// 80; R10 and R11 pair the same way through indices 40 and 39.
				StatusEntity maxEntity = statusList.get(38);
				float minT = -30.0f;
				float maxT = Float.valueOf(maxEntity.getValue_s());
				switchTemp(mTempDialog, minT, maxT);
			} else if (code.equals("R09")) {
				StatusEntity minEntity = statusList.get(37);
				float minT = Float.valueOf(minEntity.getValue_s());
				float maxT = 80.0f;
				switchTemp(mTempDialog, minT, maxT);
			} else if (code.equals("R10")) {
				StatusEntity maxEntity = statusList.get(40);
				float minT = -30.0f;
				float maxT = Float.valueOf(maxEntity.getValue_s());
				switchTemp(mTempDialog, minT, maxT);
			} else if (code.equals("R11")) {
				StatusEntity minEntity = statusList.get(39);
				float minT = Float.valueOf(minEntity.getValue_s());
				float maxT = 80.0f;
				switchTemp(mTempDialog, minT, maxT);
			}
		} else {
			Toast.makeText(this, "This " + code + " hasn't received data.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Formats a Celsius reading for display. In Fahrenheit it is C2F rounded half-even to a whole
	 * number; otherwise it is the float's own text, so 20 becomes "20.0" rather than "20".
	 */
	private String switchC2F(float d) {
		String s;
		if (TempSwitchUtils.currentTemperatureUnit == TempSwitchUtils.FAHRENHEIT_TEMPERATURE) {
			NumberFormat nFormat = new DecimalFormat("0");
			try {
				float value = (float) TempSwitchUtils.C2F(d);
				s = nFormat.format(value);
			} catch (Exception e) {
				s = String.valueOf(d);
			}
		} else {
			s = String.valueOf(d);
		}
		return s;
	}

	/**
	 * Packs the whole category of the edited "b1" entry into text fields, one per parameter, then
	 * frames it with Pack.packway8200 and Crc.getSendBuf. Temperatures go through packTemperature
	 * and labels turn back into their index; a label that matches nothing leaves its field null.
	 */
	private void sendB1Data() {
		int valueNum = 0;
		int startAdd = 0;
		int endAdd = 0;
		String[] data = null;
		List<StatusEntity> list;
		// Only D01–D04 are sent: two encoded temperatures followed by the raw D03 and D04 minutes.
		if (selectedCategory.equals("D")) {
			data = new String[4];
			list = statusList.subList(0, 4);
			data = packTemperature(data, list, 0, 2);
			data[2] = list.get(2).getValue();
			data[3] = list.get(3).getValue();

			valueNum = 4;
			startAdd = 1;
			endAdd = 4;
			getSendData(data, "D");
		} else if (selectedCategory.equals("E")) {
			data = new String[6];
			list = statusList.subList(6, 12);
			if (list.get(0).getValue().equals(operation[0])) {
				data[0] = "0";
			} else if (list.get(0).getValue().equals(operation[1])) {
				data[0] = "1";
			}
			// E02 is encoded at position 1; E03–E06 are divided by 10, reversing the wheel's step
			// of 10.
			data = packTemperature(data, list, 1, 2);
			for (int i = 2; i < 6; i++) {
				// Integer division on the shown text, so "350" gives "35"; Integer.valueOf needs
				// the text to be a whole number.
				data[i] = String.valueOf(Integer.valueOf(list.get(i).getValue()) / 10);
			}

			valueNum = 6;
			startAdd = 1;
			endAdd = 6;
			getSendData(data, "E");
		} else if (selectedCategory.equals("F")) {
			data = new String[10];
			list = statusList.subList(12, 22);
			Log.i("taglist", list.get(0).getValue());

			int len = fan.length;
			for (int k = 0; k < len; k++)
				Log.i("taglist", "fan" + k + " " + fan[k]);

			data[0] = "4";
			// F02–F07 fill positions 1 to 6, F08 and F09 go raw, and F10 turns back into its
			// fanTemp index.
			data = packTemperature(data, list, 1, 7);
			data[7] = list.get(7).getValue();
			data[8] = list.get(8).getValue();
			if (list.get(9).getValue().equals(fanTemp[0])) {
				data[9] = "0";
			} else if (list.get(9).getValue().equals(fanTemp[1])) {
				data[9] = "1";
			}

			valueNum = 10;
			startAdd = 1;
			endAdd = 10;
			getSendData(data, "F");
		} else if (selectedCategory.equals("H")) {
			// Only H01–H03 are sent, each as the index of its label.
			data = new String[3];
			list = statusList.subList(22, 25);
			String valueTemp = list.get(0).getValue();

			if (valueTemp.equals(memory[0])) {
				data[0] = "0";
			} else if (valueTemp.equals(memory[1])) {
				data[0] = "1";
			}

			valueTemp = list.get(1).getValue();
			if (valueTemp.equals(group[0])) {
				data[1] = "0";
			} else if (valueTemp.equals(group[1])) {
				data[1] = "1";
			} else if (valueTemp.equals(group[2])) {
				data[1] = "2";
			}

			valueTemp = list.get(2).getValue();
			if (valueTemp.equals(tempDisplay[0])) {
				data[2] = "0";
			} else if (valueTemp.equals(tempDisplay[1])) {
				data[2] = "1";
			}

			valueNum = 3;
			startAdd = 1;
			endAdd = 3;
			getSendData(data, "H");
		} else if (selectedCategory.equals("P")) {
			// P01 is sent as its water pump index and P02–P04 go raw.
			data = new String[4];
			list = statusList.subList(26, 30);
			String valueTemp = list.get(0).getValue();

			if (valueTemp.equals(waterPump[0])) {
				data[0] = "0";
			} else if (valueTemp.equals(waterPump[1])) {
				data[0] = "1";
			} else if (valueTemp.equals(waterPump[2])) {
				data[0] = "2";
			}

			data[1] = list.get(1).getValue();
			data[2] = list.get(2).getValue();
			data[3] = list.get(3).getValue();

			getSendData(data, "P");
			valueNum = 4;
			startAdd = 1;
			endAdd = 4;
		} else if (selectedCategory.equals("R")) {
			// All eleven R entries are encoded as temperatures.
			data = new String[11];
			list = statusList.subList(30, 41);
			data = packTemperature(data, list, 0, 11);

			valueNum = 11;
			startAdd = 1;
			endAdd = 11;
			getSendData(data, "R");
		}

		// The category letter, the field count and the range 1 to that count are passed along with
		// the fields.
		String packet = Pack.packway8200(data, selectedCategory, valueNum, startAdd, endAdd);

		message = Crc.getSendBuf(packet);

		// runnableSend starts 10 ms later and reads the message field at the moment it runs.
		handler.postDelayed(runnableSend, 10);
	}

	/**
	 * "b0" counterpart of sendB1Data, covering "/", C, D, G, E, H, N and R; field positions follow
	 * the entry order within each category block.
	 */
	private void sendB0Data() {
		int valueNum = 0;
		int startAdd = 0;
		int endAdd = 0;
		String[] data = null;

		String[] parameterValues = null;
		List<StatusEntity> list;
		String paramValue;

		if (selectedCategory.equals("/")) {
			data = new String[2];

			list = statusList.subList(0, 2);
			for (int i = 0; i < data.length; i++) {
				paramValue = list.get(i).getValue();
				if (i == 0) {
					parameterValues = getResources().getStringArray(R.array.parameter_category_005_use_value);
				} else if (i == 1) {
					parameterValues = getResources().getStringArray(R.array.parameter_category_006_use_value);
				}

				// A label becomes the index of the matching array item, so the third 005 label
				// gives "2"; no match leaves the field null.
				for (int j = 0; j < parameterValues.length; j++) {
					if (paramValue.equals(parameterValues[j])) {
						data[i] = String.valueOf(j);
					}
				}
			}

			valueNum = 2;
			startAdd = 1;
			endAdd = 2;
			getSendData(data, "/");
		} else if (selectedCategory.equals("C")) {
			data = new String[4];
			list = statusList.subList(2, 6);
			paramValue = list.get(0).getValue();

			// Two-way choices here send "0" only for the first label and "1" for anything else,
			// including "--".
			if (paramValue.equals(getResources().getStringArray(R.array.parameter_category_compensation_value)[0])) {
				data[0] = "0";
			} else {
				data[0] = "1";
			}
			data = packTemperature(data, list, 1, 2);// 修改data[1]
			
			Log.i("ParameterSetActivity","list 2:"+list.get(2).getValue());
			/*解决负数无法传递问题*/
			int tempData2 = (int)(Float.valueOf(list.get(2).getValue())*10);
			// Negative tenths wrap into one unsigned byte: -2.5 gives -25, sent as 231, while 3.2
			// gives 32 unchanged.
			if(tempData2 < 0){
				tempData2 = (tempData2 + 256);
			}
			data[2] = String.valueOf(tempData2);
			data = packTemperature(data, list, 3, 4);

			valueNum = 4;
			startAdd = 1;
			endAdd = 4;
			getSendData(data, "C");
		} else if (selectedCategory.equals("D")) {
			// D01 and D02 are encoded, D03–D05 go raw, D06 becomes a choice index and D07 is
			// encoded.
			data = new String[7];
			list = statusList.subList(6, 13);
			data = packTemperature(data, list, 0, 2);
			data[2] = list.get(2).getValue();
			data[3] = list.get(3).getValue();
			data[4] = list.get(4).getValue();

			paramValue = list.get(5).getValue();
			parameterValues = getResources().getStringArray(R.array.parameter_category_defrost_type_value);
			if (paramValue.equals(parameterValues[0])) {
				data[5] = "0";
			} else if (paramValue.equals(parameterValues[1])) {
				data[5] = "1";
			} else {
				// Any D06 label other than the first two, including "--", is sent as "2".
				data[5] = "2";
			}

			data = packTemperature(data, list, 6, 7);

			valueNum = 7;
			startAdd = 1;
			endAdd = 7;
			getSendData(data, "D");
		} else if (selectedCategory.equals("G")) {
			// G01 is encoded and G02–G04 go raw.
			data = new String[4];
			list = statusList.subList(13, 17);
			data = packTemperature(data, list, 0, 1);
			data[1] = list.get(1).getValue();
			data[2] = list.get(2).getValue();
			data[3] = list.get(3).getValue();

			valueNum = 4;
			startAdd = 1;
			endAdd = 4;
			getSendData(data, "G");
		} else if (selectedCategory.equals("E")) {
			// E01 becomes a choice, E02 is encoded and E03–E05 are divided by 10.
			data = new String[5];
			list = statusList.subList(17, 22);
			paramValue = list.get(0).getValue();

			if (paramValue.equals(getResources().getStringArray(R.array.parameter_category_eev_mode_value)[0])) {
				data[0] = "0";
			} else {
				data[0] = "1";
			}
			data = packTemperature(data, list, 1, 2);

			for (int i = 2; i < 5; i++) {
				data[i] = String.valueOf(Integer.valueOf(list.get(i).getValue()) / 10);
			}
			getSendData(data, "E");
			valueNum = 5;
			startAdd = 1;
			endAdd = 5;
		} else if (selectedCategory.equals("H")) {
			// H01 and H02 are compensation choices, H03 is the heating source choice and H04 goes
			// as raw minutes.
			data = new String[4];
			list = statusList.subList(22, 26);

			for (int i = 0; i < 2; i++) {
				paramValue = list.get(i).getValue();
				if (paramValue.equals(getResources().getStringArray(R.array.parameter_category_compensation_value)[0])) {
					data[i] = "0";
				} else {
					data[i] = "1";
				}
			}

			paramValue = list.get(2).getValue();
			if (paramValue.equals(getResources().getStringArray(R.array.parameter_category_heating_source_value)[0])) {
				data[2] = "0";
			} else {
				data[2] = "1";
			}

			data[3] = list.get(3).getValue();

			valueNum = 4;
			startAdd = 1;
			endAdd = 4;
			getSendData(data, "H");
		} else if (selectedCategory.equals("N")) {
			// N fields: 0 is the sensor choice, 1 raw minutes, 2 an encoded temperature, 3 and 10
			// choices, 4 and 5 raw hours, and 6–9 encoded temperatures.
			data = new String[11];
			list = statusList.subList(26, 37);
			paramValue = list.get(0).getValue();
			if (paramValue.equals(getResources().getStringArray(R.array.parameter_category_temp_sensor_value)[0])) {
				data[0] = "0";
			} else {
				data[0] = "1";
			}

			data[1] = list.get(1).getValue();
			data = packTemperature(data, list, 2, 3);

			for (int i = 0; i < 2; i++) {
				parameterValues = getResources().getStringArray(R.array.parameter_category_compensation_value);
				if (i == 0) {
					paramValue = list.get(3).getValue();
					if (paramValue.equals(parameterValues[0])) {
						data[3] = "0";
					} else {
						data[3] = "1";
					}
				} else {
					paramValue = list.get(10).getValue();
					if (paramValue.equals(parameterValues[0])) {
						data[10] = "0";
					} else {
						data[10] = "1";
					}
				}

			}

			for (int i = 0; i < 2; i++) {
				data[i + 4] = list.get(i + 4).getValue();
			}

			data = packTemperature(data, list, 6, 10);
			valueNum = 11;
			startAdd = 1;
			endAdd = 11;
			getSendData(data, "N");
		} else if (selectedCategory.equals("R")) {
			// R fields: 0–2, 4, 7–9 and 11–13 are encoded temperatures, 3 and 6 are choices, 5 is
			// minutes divided by 5, and 10 is raw seconds.
			data = new String[14];
			list = statusList.subList(37, 51);
			data = packTemperature(data, list, 0, 3);

			for (int i = 0; i < 2; i++) {
				parameterValues = getResources().getStringArray(R.array.parameter_category_compensation_value);
				if (i == 0) {
					paramValue = list.get(3).getValue();
					if (paramValue.equals(parameterValues[0])) {
						data[3] = "0";
					} else {
						data[3] = "1";
					}
				} else {
					paramValue = list.get(6).getValue();
					if (paramValue.equals(parameterValues[0])) {
						data[6] = "0";
					} else {
						data[6] = "1";
					}
				}
			}

			data = packTemperature(data, list, 4, 5);
			data[5] = String.valueOf(Integer.valueOf(list.get(5).getValue()) / 5);
			data = packTemperature(data, list, 7, 10);

			data[10] = list.get(10).getValue();

			data = packTemperature(data, list, 11, 14);

			valueNum = 14;
			startAdd = 1;
			endAdd = 14;
			getSendData(data, "R");
		}

		// Framed and sent the same way as in sendB1Data.
		String packet = Pack.packway8200(data, selectedCategory, valueNum, startAdd, endAdd);
		message = Crc.getSendBuf(packet);

		handler.postDelayed(runnableSend, 10);
	}

	private void getSendData(String[] data, String category) {
		StringBuffer strbuff = new StringBuffer();
		int length = data.length;

		for (int i = 0; i < length; i++) {
			strbuff.append(data[i] + "-");
		}
	}

	// Encodes temperatures as (Celsius * 2 + 60); Fahrenheit values are converted to whole Celsius first
	private String[] packTemperature(String[] data, List<StatusEntity> list, int start, int end) {
		// Each field becomes twice the Celsius value plus 60, which turns half-degree steps into
		// whole numbers: 20.5 gives 101 and -30 gives 0. In Fahrenheit, the F2C result is first
		// truncated to whole degrees, so 20.6 gives 100.
		for (int i = start; i < end; i++) {
			try{
				if (TempSwitchUtils.currentTemperatureUnit == TempSwitchUtils.FAHRENHEIT_TEMPERATURE) {
					data[i] = String.valueOf((int)((int) TempSwitchUtils.F2C(Double.valueOf(list.get(i).getValue())) * 2.0 + 60.0));
				} else {
					data[i] = String.valueOf((int)(2*Double.valueOf(list.get(i).getValue()) + 60));
				}
			}catch (NumberFormatException e){
				e.printStackTrace();
			}
		}
		return data;
	}

	/**
	 * Applies a fresh "b1" category from SocketWifi.param to its block of statusList. The case
	 * numbers match those recoverData passes to SocketWifi.ParamHandlerUpdate: 44 D, 45 E, 46 F,
	 * 48 H, 50 P and 52 R. Entries are changed in place, so the copied page lists see the new
	 * values once the pager rebuilds.
	 */
	private void updateB1ParameterData(int category) {
		List<StatusEntity> subEntityList = new ArrayList<StatusEntity>();
		String params[] = null;

		switch (category) {
		case 44:
			params = SocketWifi.param.getParamD();
			// subList is a view, so e is the very object stored in statusList, and the set call
			// below puts the same object back.
			subEntityList = statusList.subList(0, 6);
			int len = subEntityList.size();
			for (int i = 0; i < len; i++) {
				StatusEntity e = subEntityList.get(i);
				if (i == 0 || i == 1) {
					// Temperatures are shown through switchC2F, while value_s keeps the raw
					// Celsius text.
					e.setValue(switchC2F(Float.parseFloat(params[i])));
					e.setValue_s(params[i]);
				} else if (i == 5) {
					// D06 codes "00" and "01" map onto operationD06; anything else shows "--".
					if (params[i].equals("00")) {
						e.setValue(operationD06[0].toString());
					} else if (params[i].equals("01")) {
						e.setValue(operationD06[1].toString());
					} else {
						e.setValue("--");
					}
				} else {
					e.setValue(params[i]);
				}
				statusList.set(i, e);
				Log.e("ParameterSetActivity", i + "");
			}

			// The pager rebuild through POSITION_NONE refreshes every page; statusAdapter alone
			// covers only the last list page.
			statusAdapter.notifyDataSetChanged();
			mPagerAdapter.notifyDataSetChanged();
			view_pager.getAdapter().notifyDataSetChanged();
			break;
		case 45:
			params = SocketWifi.param.getParamE();
			subEntityList = statusList.subList(6, 12);
			len = subEntityList.size();
			for (int i = 0; i < len; i++) {
				StatusEntity e = subEntityList.get(i);
				if (i == 0) {
					if (params[i].equals("00")) {
						e.setValue(operation[0].toString());
					} else if (params[i].equals("01")) {
						e.setValue(operation[1].toString());
					} else {
						e.setValue("--");
					}
				} else if (i == 1) {
					e.setValue(switchC2F(Float.parseFloat(params[i])));
					e.setValue_s(params[i]);
				} else {
					e.setValue(params[i]);
				}
				statusList.set(i + 6, e);
			}

			statusAdapter.notifyDataSetChanged();
			mPagerAdapter.notifyDataSetChanged();
			view_pager.getAdapter().notifyDataSetChanged();
			break;
		case 46:
			params = SocketWifi.param.getParamF();
			subEntityList = statusList.subList(12, 22);
			len = subEntityList.size();
			for (int i = 0; i < len; i++) {
				StatusEntity e = subEntityList.get(i);
				if (i == 0) {
					if (params[i].equals("00")) {
						e.setValue(fan[0].toString());
					} else if (params[i].equals("01")) {
						e.setValue(fan[1].toString());
					} else if (params[i].equals("02")) {
						e.setValue(fan[2].toString());
					} else if (params[i].equals("03")) {
						e.setValue(fan[3].toString());
					} else if (params[i].equals("04")) {
						e.setValue(fan[4].toString());
					} else {
						e.setValue("--");
					}
				} else if (i > 0 && i < 7) {
					e.setValue(switchC2F(Float.parseFloat(params[i])));
					e.setValue_s(params[i]);
				} else if (i == 9) {
					if (params[i].equals("00")) {
						e.setValue(fanTemp[0].toString());
					} else if (params[i].equals("01")) {
						e.setValue(fanTemp[1].toString());
					} else {
						e.setValue("--");
					}
				} else {
					e.setValue(params[i]);
				}

				statusList.set(i + 12, e);
			}
			statusAdapter.notifyDataSetChanged();
			mPagerAdapter.notifyDataSetChanged();
			view_pager.getAdapter().notifyDataSetChanged();
			break;
		case 48:
			params = SocketWifi.param.getParamH();
			subEntityList = statusList.subList(22, 25);
			len = subEntityList.size();
			for (int i = 0; i < len; i++) {
				StatusEntity e = subEntityList.get(i);
				if (i == 0) {
					if (params[i].equals("00")) {
						e.setValue(memory[0].toString());
					} else if (params[i].equals("01")) {
						e.setValue(memory[1].toString());
					} else {
						// Here an unknown H code keeps its raw text rather than "--".
						e.setValue(params[i]);
					}
				} else if (i == 1) {
					if (params[i].equals("00")) {
						e.setValue(group[0].toString());
					} else if (params[i].equals("01")) {
						e.setValue(group[1].toString());
					} else if (params[i].equals("02")) {
						e.setValue(group[2].toString());
					} else {
						e.setValue(params[i]);
					}
				} else if (i == 2) {
					if (params[i].equals("00")) {
						e.setValue(tempDisplay[0].toString());
					} else if (params[i].equals("01")) {
						e.setValue(tempDisplay[1].toString());
					} else {
						e.setValue(params[i]);
					}
				}
				statusList.set(i + 22, e);
			}
			statusAdapter.notifyDataSetChanged();
			mPagerAdapter.notifyDataSetChanged();
			view_pager.getAdapter().notifyDataSetChanged();
			break;
		case 50:
			params = SocketWifi.param.getParamP();
			subEntityList = statusList.subList(26, 30);
			len = subEntityList.size();
			for (int i = 0; i < len; i++) {
				StatusEntity e = subEntityList.get(i);
				if (i == 0) {
					if (params[i].equals("00")) {
						e.setValue(waterPump[0].toString());
					} else if (params[i].equals("01")) {
						e.setValue(waterPump[1].toString());
					} else if (params[i].equals("02")) {
						e.setValue(waterPump[2].toString());
					} else {
						e.setValue(params[i]);
					}
				} else {
					e.setValue(params[i]);
				}
				statusList.set(i + 26, e);
			}
			statusAdapter.notifyDataSetChanged();
			mPagerAdapter.notifyDataSetChanged();
			view_pager.getAdapter().notifyDataSetChanged();
			break;
		case 52:
			params = SocketWifi.param.getParamR();
			subEntityList = statusList.subList(30, 41);
			len = subEntityList.size();
			for (int i = 0; i < len; i++) {
				StatusEntity e = subEntityList.get(i);
				e.setValue(switchC2F(Float.parseFloat(params[i])));
				e.setValue_s(params[i]);
				statusList.set(i + 30, e);
			}
			statusAdapter.notifyDataSetChanged();
			mPagerAdapter.notifyDataSetChanged();
			view_pager.getAdapter().notifyDataSetChanged();
			break;
		}
	}

	/**
	 * Refreshes the last list page's adapter and rebuilds all pager pages.
	 */
	private void notifyParameterData() {
		statusAdapter.notifyDataSetChanged();
		mPagerAdapter.notifyDataSetChanged();
		view_pager.getAdapter().notifyDataSetChanged();
	}

	/**
	 * "b0" counterpart that reuses the setB0Parameter* setters, so loads and updates format
	 * entries alike. The codes are 215 "/", 43 C, 44 D, 47 G, 45 E, 48 H, 414 N and 52 R.
	 */
	private void updateB0ParameterData(int category) {
		List<StatusEntity> subEntityList = new ArrayList<StatusEntity>();
		String params[] = null;
		switch (category) {
		case 215:
			params = SocketWifi.param.getParamExcla();
			subEntityList = statusList.subList(0, 2);

			int len = subEntityList.size();
			for (int i = 0; i < len; i++) {
				StatusEntity e = subEntityList.get(i);
				setB0ParameterExcla(params, i, e);
				statusList.set(i, e);
			}

			notifyParameterData();
			break;
		case 43:
			params = SocketWifi.param.getParamC();
			subEntityList = statusList.subList(2, 6);
			len = subEntityList.size();
			for (int i = 0; i < len; i++) {
				StatusEntity e = subEntityList.get(i);
				setB0ParameterC(params, i, e);
				statusList.set(i + 2, e);
			}
			notifyParameterData();
			break;
		case 44:
			params = SocketWifi.param.getParamD2();
			subEntityList = statusList.subList(6, 13);
			len = subEntityList.size();
			for (int i = 0; i < len; i++) {
				StatusEntity e = subEntityList.get(i);
				setB0ParameterD(params, i, e);
				statusList.set(i + 6, e);
			}
			notifyParameterData();
			break;
		case 47:
			params = SocketWifi.param.getParamG();
			subEntityList = statusList.subList(13, 17);
			len = subEntityList.size();
			for (int i = 0; i < len; i++) {
				StatusEntity e = subEntityList.get(i);
				setB0ParameterG(params, i, e);
				statusList.set(i + 13, e);
			}
			notifyParameterData();
			break;
		case 45:
			params = SocketWifi.param.getParamE2();
			subEntityList = statusList.subList(17, 22);
			len = subEntityList.size();
			for (int i = 0; i < len; i++) {
				StatusEntity e = subEntityList.get(i);
				setB0ParameterE(params, i, e);
				statusList.set(i + 17, e);
			}
			notifyParameterData();
			break;
		case 48:
			params = SocketWifi.param.getParamH2();
			subEntityList = statusList.subList(22, 26);

			// Fixed at 4 iterations, the size of the H block.
			for (int i = 0; i < 4; i++) {
				StatusEntity e = subEntityList.get(i);
				setB0ParameterH(params, i, e);
				statusList.set(i + 22, e);
			}
			notifyParameterData();
			break;
		case 414:
			params = SocketWifi.param.getParamN();
			subEntityList = statusList.subList(26, 37);
			for (int i = 0; i < 11; i++) {
				StatusEntity e = subEntityList.get(i);
				setB0ParameterN(params, i, e);
				statusList.set(i + 26, e);
			}
			notifyParameterData();
			break;
		case 52:
			params = SocketWifi.param.getParamR2();
			subEntityList = statusList.subList(37, 51);
			// The loop runs over params.length, so the R array must hold no more than the 14 R
			// entries.
			for (int i = 0; i < params.length; i++) {
				StatusEntity e = subEntityList.get(i);
				setB0ParameterR(params, i, e);
				statusList.set(i + 37, e);
			}
			notifyParameterData();
			break;
		}
	}

	/**
	 * Re-enables updates of one category: it asks SocketWifi.ParamHandlerUpdate for that
	 * category's code and sets the matching parameter_ flag back to true.
	 */
	private void recoverData(String categroy) {
		Log.d("Test", "recoverData:" + categroy);
		if (categroy.equals("/")) {
			SocketWifi.ParamHandlerUpdate(215);
			SocketWifi.parameter_X = true;
		} else if (categroy.equals("C")) {
			SocketWifi.ParamHandlerUpdate(43);
			SocketWifi.parameter_C = true;
		} else if (categroy.equals("D")) {
			SocketWifi.ParamHandlerUpdate(44);
			SocketWifi.parameter_D = true;
		} else if (categroy.equals("E")) {
			SocketWifi.ParamHandlerUpdate(45);
			SocketWifi.parameter_E = true;
		} else if (categroy.equals("F")) {
			SocketWifi.ParamHandlerUpdate(46);
			SocketWifi.parameter_F = true;
		} else if (categroy.equals("G")) {
			SocketWifi.ParamHandlerUpdate(47);
			SocketWifi.parameter_G = true;
		} else if (categroy.equals("H")) {
			SocketWifi.ParamHandlerUpdate(48);
			SocketWifi.parameter_H = true;
		} else if (categroy.equals("P")) {
			SocketWifi.ParamHandlerUpdate(50);
			SocketWifi.parameter_P = true;
		} else if (categroy.equals("N")) {
			SocketWifi.ParamHandlerUpdate(414);
			SocketWifi.parameter_N = true;
		} else if (categroy.equals("R")) {
			SocketWifi.ParamHandlerUpdate(52);
			SocketWifi.parameter_R = true;
		}
	}

	// For remote devices, updates of the category are paused and restored after DELAYTIME
	private void delayRecover(final String categroy) {
		// Local devices skip this. For remote ones, the category's flag is cleared now and
		// recoverData runs DELAYTIME (5000 ms) later on handler.
		if (!PublicData.shareIntance().isLocalOrRemoteDevice) {
			if (categroy.equals("/")) {
				SocketWifi.parameter_X = false;
			} else if (categroy.equals("C")) {
				SocketWifi.parameter_C = false;
			} else if (categroy.equals("D")) {
				SocketWifi.parameter_D = false;
			} else if (categroy.equals("E")) {
				SocketWifi.parameter_E = false;
			} else if (categroy.equals("F")) {
				SocketWifi.parameter_F = false;
			} else if (categroy.equals("G")) {
				SocketWifi.parameter_G = false;
			} else if (categroy.equals("H")) {
				SocketWifi.parameter_H = false;
			} else if (categroy.equals("P")) {
				SocketWifi.parameter_P = false;
			} else if (categroy.equals("N")) {
				SocketWifi.parameter_N = false;
			} else if (categroy.equals("R")) {
				SocketWifi.parameter_R = false;
			}

			Runnable runnableDelay = new Runnable() {

				@Override
				public void run() {
					recoverData(categroy);
				}
			};

			handler.postDelayed(runnableDelay, DELAYTIME);
		}
	}

	/**
	 * Moves the browser up (BACKLASTDIREC) or into the tapped item; tapping a ".s19" file reads it
	 * into mContentlist and leaves filePath on the directory.
	 */
	private void chooseFile(int index) {
		if (index == BACKLASTDIREC) {
			// Going up drops the last path part: "/sdcard/a/b/" splits into "", "sdcard", "a", "b"
			// and is rebuilt as "/sdcard/a/".
			String[] strarr = filePath.split("\\/");
			StringBuffer strbuff = new StringBuffer();
			int t = strarr.length - 1;
			for (int i = 0; i < t; i++) {
				strbuff.append(strarr[i] + "/");
			}
			filePath = strbuff.toString();

			file = new File(filePath);
			getFiles();
			Adapter.notifyDataSetChanged();
		} else {
			tempFilePath = filePath;

			filePath = filePath + arr.get(index) + "/";

			file = new File(filePath);

			// The tapped path ends with "/", so a file "fw.s19" appears here as the last dot part
			// "s19/".
			String[] strArr = filePath.split("\\.");// 如果文件名中有小数点会有意想不到的结果
			if (file.isDirectory()) {
				getFiles();
				Adapter.notifyDataSetChanged();
			} else if (strArr[strArr.length - 1].equals("s19/")) {
				try {
					FileReader mFReader = new FileReader(filePath);
					BufferedReader mBReader = new BufferedReader(mFReader);
					String mContent = new String();
					mContentlist.clear();
					while ((mContent = mBReader.readLine()) != null) {
						mContentlist.add(mContent);
					}
					// filePath goes back to the directory after reading, so the shown path and
					// later navigation stay on it; other files do the same below.
					filePath = tempFilePath;
				} catch (IOException e) {
					Toast.makeText(getApplicationContext(), "文件不存在", 300).show();
				}
			} else {
				filePath = tempFilePath;
			}

		}

	}

	/**
	 * Lists file's children into arr and Items, keeping directories and names whose last dot part
	 * is "s19". A null listing, for a non-directory or unreadable path, leaves both lists empty.
	 */
	private void getFiles() {
		Items.clear();
		arr.clear();
		childFiles = file.listFiles();
		if (childFiles != null) {

			for (File files : childFiles) {

				myfilename = files.getName();
				String[] strArr = myfilename.split("\\.");
				File tempFile = new File(filePath + "/" + myfilename);
				if (tempFile.isDirectory() || strArr[strArr.length - 1].equals("s19")) {
					arr.add(myfilename);
					item = new HashMap<String, Object>();
					item.put("textv", myfilename);
					Items.add(item);
					item = null;
				}
			}
		}
	}

	/**
	 * Builds the file browser dialog starting at "/sdcard/". Taps go through chooseFile, which
	 * updates the path label, and the label then scrolls to its end.
	 */
	private void showDialog() {
		View layout = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.parameter_file_layout, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);
		final AlertDialog alertDialog = builder.create();
		alertDialog.show();
		// The window size is set after show(), to dialogWidth by dialogHeight.
		alertDialog.getWindow().setLayout(dialogWidth, dialogHeight);
		final HorizontalScrollView scrollView = (HorizontalScrollView) layout.findViewById(R.id.scrollView1);
		final TextView directory = (TextView) layout.findViewById(R.id.textView1);
		Button diaExit = (Button) layout.findViewById(R.id.exit);
		Button diaLastDir = (Button) layout.findViewById(R.id.lastdir);
		diaExit.setText("       Exit       ");
		diaLastDir.setText("Last Directory");
		final ListView listView = (ListView) layout.findViewById(R.id.listView1);
		Items = new ArrayList<Map<String, Object>>();
		filePath = "/sdcard/";
		file = new File(filePath);
		getFiles();
		Adapter = new SimpleAdapter(this, Items, R.layout.parameter_file_layout_listitem, new String[] { "textv" }, new int[] { R.id.list_text });
		listView.setAdapter(Adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				chooseFile(position);

				directory.setText(filePath);

				scrollToBottom(scrollView, directory);

			}

		});

		directory.setText(filePath);

		diaExit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.cancel();
				filePath = "/sdcard/";
			}
		});
		diaLastDir.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// "Last Directory" does nothing at the root "/sdcard/".
				if (!filePath.equals("/sdcard/")) {
					chooseFile(BACKLASTDIREC);
					directory.setText(filePath);
				}
			}
		});
	}

	/**
	 * Scrolls horizontally to the right end of inner; the scroll is posted so it runs after the
	 * new text has been laid out.
	 */
	public void scrollToBottom(final HorizontalScrollView scroll, final View inner) {

		Handler mHandler = new Handler();

		mHandler.post(new Runnable() {

			public void run() {

				if (scroll == null || inner == null) {
					return;
				}

				// The offset is how far inner overhangs the view: a 900-pixel-wide inner in a
				// 600-pixel view scrolls to 300, and narrower content stays at 0.
				int offset = inner.getMeasuredWidth() - scroll.getWidth();

				if (offset < 0) {
					offset = 0;
				}

				scroll.scrollTo(offset, 0);
			}
		});
	}

	@Override
	protected void onDestroy() {
		try {
			// Releases the bitmaps of the last created dot and the last repainted dot; the catch
			// covers a null field, for example when no page change ever repainted a dot.
			BitmapDrawable bd = (BitmapDrawable) iv_point_img.getBackground();
			iv_point_img.setBackgroundResource(0);
			bd.setCallback(null);
			bd.getBitmap().recycle();
			
			BitmapDrawable bdTemp = (BitmapDrawable) iv_repainted_point_img.getBackground();
			iv_repainted_point_img.setBackgroundResource(0);
			bdTemp.setCallback(null);
			bdTemp.getBitmap().recycle();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Unregisters from Exit_Activity before the superclass teardown.
		Exit_Activity.removeActivity(ParameterSetActivity.this);

		super.onDestroy();
	}
	
	/**
	 * Routes update codes to the "b1" or "b0" updater by machine code and ignores them after
	 * onStop.
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (machineCode.equals("b1") && !hasStop) {
				updateB1ParameterData(msg.what);
			} else if (machineCode.equals("b0") && !hasStop) {
				updateB0ParameterData(msg.what);
			}

		}
	}

	/**
	 * Framed bytes for runnableSend, set by the send methods and by the restore and upload
	 * buttons.
	 */
	private byte[] message = null;
	/**
	 * Handler created with the activity and used both for sending and for delayRecover's timed
	 * restore.
	 */
	private Handler handler = new Handler();
	
	/**
	 * Counts the remote sends of the current message.
	 */
	private int countShutDown = 0;

	// Sends the pending message; for remote devices it is resent every 30 ms until the counter passes 10
	private Runnable runnableSend = new Runnable() {

		@Override
		public void run() {
			// Local devices get a single send.
			if (PublicData.shareIntance().isLocalOrRemoteDevice) {
				PublicData.shareIntance().mSocketWifi.sendMessage(message);
			} else {
				PublicData.shareIntance().mSocketWifi.sendMessage(message, 48);
				countShutDown ++;
				// The next run is posted before the count check, and removeCallbacks then cancels
				// it on the last pass. The first send goes out 10 ms after posting and later ones
				// 30 ms apart; the 11th send, about 310 ms in, ends the cycle and clears both
				// message and the counter.
				handler.postDelayed(this, 30);
				if(countShutDown > 10){
					handler.removeCallbacks(runnableSend);
					message = null;
					countShutDown = 0;
				}
			}
		}
	};
}
