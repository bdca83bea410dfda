/*
 * Shows a device's inlet and outlet water temperatures, a history chart of them that refreshes
 * every minute, and a page for viewing and editing four on/off timers that are sent back to the
 * device. onCreateView runs initView, which creates myHandler and binds the views, and then
 * initData, which builds the chart and starts a loop thread that posts message 1 to chartHandler
 * every 60 s. chartHandler asks myHandler to refresh the reading texts, shifts the newest readings
 * into the history arrays held by PublicData, and rebuilds the plotted series. Timer edits change
 * the shared ModelTime in place and go through packTimer. packTimer clears boolTimerKeep so that
 * myHandler ignores incoming timer data until runnableDelayTimer sets it again.
 */
package cn.com.garsazo.phnixandroidios;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.garsazo.phnix.entity.AModelFactory;
import cn.com.garsazo.phnix.entity.ModelTime;
import cn.com.garsazo.phnix.search.Crc;
import cn.com.garsazo.phnix.search.Pack;
import cn.com.garsazo.phnix.search.SendMess;
import cn.com.garsazo.phnix.search.SocketWifi;
import cn.com.garsazo.phnix.search.UnPack;
import cn.com.garsazo.phnix.util.ContextUtil;
import cn.com.garsazo.phnix.util.FTPUtils;
import cn.com.garsazo.phnix.util.PublicData;
import cn.com.garsazo.phnix.util.ScreenUtil;
import cn.com.garsazo.phnix.util.TempSwitchUtils;
import cn.com.garsazo.phnix.widget.HeadView;
import cn.com.garsazo.phnix.widget.SlipButton;
import cn.com.garsazo.phnix.widget.StatusLoginCheckDialog;
import cn.com.garsazo.phnix.widget.TemperatureWheelDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class TempDisplayActivity extends Fragment implements
		SlipButton.OnChangedListener, View.OnClickListener,
		TemperatureWheelDialog.TempWheelEventListener,
		View.OnLongClickListener {
	private HeadView headview;
	private HeadView headview2;
	private TextView yTitleTxt;
	private TextView inputWaterTypeTxt;
	private TextView outputWaterTypeTxt;
	private TextView currentInputWaterTxt;
	private TextView currentOutputWaterTxt;
	private ImageView tmpbg;
	/**
	 * Declared but not read or written anywhere in this class.
	 */
	private ModelTime tempOriginTime;
	// -----chart var-----
	private XYMultipleSeriesRenderer multiRenderer;
	/**
	 * Renderer for one series; initData overwrites it on each loop pass, so after the loop it
	 * holds only the last one added.
	 */
	private XYSeriesRenderer xYRender;
	private GraphicalView mChartView;
	/**
	 * Rebuilt for each title in buildDateDataset and chartHandler; it holds only the series added
	 * most recently.
	 */
	private TimeSeries xYSeries;
	private XYMultipleSeriesDataset multiDataset;
	private static final long HOUR = 3600000L;
	/** 可显示多少个历史记录数据 */
	private static final int HOURS = 62;
	/**
	 * Number of points in the first chart, with one time stamp every 5 minutes. Index 0 is 30
	 * minutes before index 6.
	 */
	private static final int TEMPCOUNT = 7;
	/**
	 * These are static, so every instance shares them. initData replaces them with new lists, and
	 * chartHandler clears and refills them.
	 */
	private static List<Date[]> xValues;
	private static List<double[]> yValues;
	private String[] titles;
	public static Date[] doubleMin = new Date[HOURS];
	private LinearLayout chart_llayout;
	private int[] colors;

	private RelativeLayout timmerpage;
	private RelativeLayout settingParent;
	private RelativeLayout settingpage;
	public static boolean TimerOnFlag = false;
	public static boolean TimerOffFlag = false;

	// status dialog
	private StatusLoginCheckDialog statusLoginCheckDlg;

	private TextView tvTimerOneOn;
	private TextView tvTimerOneOff;
	private TextView tvTimerSecondOn;
	private TextView tvTimerSecondOff;
	private TextView tvTimerLeftValues;
	private TextView tvTimerLeftTips;

	private LinearLayout llayoutTimerOneOn;
	private LinearLayout llayoutTimerOneOff;
	private LinearLayout llayoutTimerSecondOn;
	private LinearLayout llayoutTimerSecondOff;

	private TextView tvTimerSettingOneOn;
	private TextView tvTimerSettingOneOff;
	private TextView tvTimerSettingSecondOn;
	private TextView tvTimerSettingSecondOff;
	private SlipButton sbTagTimerOneOn;
	private SlipButton sbTagTimerOneOff;
	private SlipButton sbTagTimerSecondOn;
	private SlipButton sbTagTimerSecondOff;

	/**
	 * Request codes for startActivityForResult. Each one tells onActivityResult which of the four
	 * timer fields the picked time belongs to.
	 */
	public static final int RCODEtvTimerOneOn = 170;
	public static final int RCODEtvTimerOneOff = 180;
	public static final int RCODEtvTimerSecondOn = 190;
	public static final int RCODEtvTimerSecondOff = 200;
	/**
	 * Compared with the text entered in the login check dialog in onTempWheelSure.
	 */
	private final String PASSWORD = "066";

	private static final String TAG = "TempDisplayActivity";
	/**
	 * Each has TEMPCOUNT entries. initData sets only entry 0, so the others stay 0.0.
	 */
	private double[] initIn = new double[TEMPCOUNT];
	private double[] initOut = new double[TEMPCOUNT];

	/**
	 * 60,000 ms. It is the sleep between chart refreshes and, multiplied by 5, the spacing of the
	 * time stamps on the chart.
	 */
	private final int TIMEINTERVAL = 60 * 1000;

	/**
	 * Loop condition of the chart thread. onDestroyView clears it, and the thread sees that only
	 * when it wakes from its current sleep, up to a minute later.
	 */
	private boolean mRun;
	/**
	 * True while the timer overview page is showing and false while the settings page is.
	 * toShowView uses it to choose which page to restore.
	 */
	private boolean showFlag = true;
	private SendMess sendMess = new SendMess();
	/**
	 * Last frame built by packTimer. runnableSend resends this same array, so a newer packTimer
	 * call changes what the repeats send.
	 */
	private byte[] message;
	/**
	 * Passed to sendMess.sendDataThread together with runnableSend for local sends.
	 */
	private final int MODIFYTIME = 3;

	/**
	 * 发送定时数据后恢复定时数据更新的延时 单位：毫秒
	 */
	private int Delay = 5000;

	/**
	 * 60 s. For remote sends, incoming timer updates stay blocked for this long; local sends use
	 * Delay, which is 5 s.
	 */
	public static final int REMOTE_DELAY = 1000 * 60;
	/**
	 * 每次更新的定时数据看门狗! 也是为了让它延时执行!
	 */
	public static Handler myHandler;
	/** 这个变量是用来控制每次的定时数据更新的! 如果发送了新的定时数据后就会为false! 自动控制到更新数据为true */
	private static boolean boolTimerKeep = true;
	private LayoutInflater mInflater;

	/**
	 * Holds the inflated page weakly. If it is still alive when the fragment view is recreated, it
	 * is reused instead of being inflated again.
	 */
	private WeakReference<View> mRootView = null;

	/**
	 * Runs runnableSend's repeat posts every 30 ms on the thread that created this fragment.
	 */
	private Handler handlerSendMsg = new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Records the screen change in the operation log before anything else runs.
		FTPUtils.addOperationLog("\n" + this.getClass().getName());
		if (inflater != null) {
			mInflater = inflater;
		} else {
			mInflater = LayoutInflater.from(getActivity());
		}

		// A reused root view is still attached to its old parent, and Android refuses to add a
		// view that already has a parent. It must therefore be detached before the fragment
		// returns it.
		View rootView = (null == mRootView) ? null : mRootView.get();
		if (null != rootView) {
			// Remove rootView from its parent's child.
			ViewParent parent = rootView.getParent();
			if ((null != parent) && (parent instanceof ViewGroup)) {
				((ViewGroup) parent).removeView(rootView);
			}

			// 初始化数据.
			initData();

			if (showFlag) {
				FTPUtils.addOperationLog("\n    Timer");
			} else {
				FTPUtils.addOperationLog("\n    TimerSetting");
			}
		} else {
			rootView = inflater
					.inflate(R.layout.temp_display1, container, false);
			// Order matters. initView creates myHandler and binds chart_llayout and the text
			// views, and initData then uses both.
			initView(rootView);
			toShowView();
			// 初始化数据.
			initData();
			mRootView = new WeakReference<View>(rootView);
		}
		return rootView;
	}

	/**
	 * Restores whichever page showFlag says was open and fills it from the timer model that
	 * PublicData holds.
	 */
	private void toShowView(){
		if (showFlag) {
			showTimerPage();
			// 加载数据.
			changeShowTimerView(PublicData.shareIntance().getTimerOfDevice());
		} else {
			showSettingPage();
			changeTimerSetting(PublicData.shareIntance().getTimerOfDevice());
		}
	}
	
	private void initView(View view) {
		SocketWifi.boolTimer = true;
		// 配置显示 时间内容 的看门狗
		myHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// 显示
				switch (msg.what) {
				// Message 1 carries a ModelTime in obj. It comes from onResume here, and possibly
				// from other senders that hold this static handler.
				case 1:
					// While a sent timer change is still pending, incoming values are dropped so
					// that they cannot overwrite the user's edit on screen.
					if (boolTimerKeep) {
						ModelTime modelTime = (ModelTime) msg.obj;
						changeTimerSetting(modelTime);
						// Any exception from refreshing the overview page is swallowed, so a
						// failure there does not stop the settings page from being updated first.
						try {
							changeShowTimerView(modelTime);
						} catch (Exception e) {
						}
					} else {
						return;
					}
					break;

				case 2:
					// Celsius shows the readings as received. Fahrenheit converts them and
					// truncates with the int cast. Any other unit leaves the texts and axis range unchanged.
					// Double.parseDouble throws NumberFormatException if a reading is not a
					// number.
					if (TempSwitchUtils.currentTemperatureUnit == TempSwitchUtils.CENTIGRADE_TEMPERATURE) {
						currentInputWaterTxt.setText(UnPack.get_d1InlTemp()
								+ "℃");
						currentOutputWaterTxt.setText(UnPack.get_d1OutlTemp()
								+ "℃");
						multiRenderer.setYAxisMin(10);
						multiRenderer.setYAxisMax(35);
					} else if (TempSwitchUtils.currentTemperatureUnit == TempSwitchUtils.FAHRENHEIT_TEMPERATURE) {
						currentInputWaterTxt
								.setText((int) TempSwitchUtils
										.C2F(Double.parseDouble(UnPack
												.get_d1InlTemp())) + "℉");
						currentOutputWaterTxt.setText((int) TempSwitchUtils
								.C2F(Double.parseDouble(UnPack.get_d1OutlTemp()))
								+ "℉");
						multiRenderer.setYAxisMin(32);
						multiRenderer.setYAxisMax(212);
					}

					break;
				}
			}
		};

		headview = (HeadView) view.findViewById(R.id.headviewtimmer);
		settingParent = (RelativeLayout) view.findViewById(R.id.settingparent);
		timmerpage = (RelativeLayout) view.findViewById(R.id.timmerpage);

		// The right button opens the settings page, the left one opens ChDev_ModiPassActivity, and
		// a long press on the centre shows the login check dialog, which reports back through
		// onTempWheelSure.
		headview.setOnClick(new HeadView.callback() {

			@Override
			public void setrightOnClickListener() {
				FTPUtils.addOperationLog("headview:rightOnClick");
				showSettingPage();
				changeTimerSetting(PublicData.shareIntance().getTimerOfDevice());

			}

			@Override
			public void setleftOnClickListener() {
				FTPUtils.addOperationLog("headview:leftOnClick");
				startActivity(new Intent(getActivity(), ChDev_ModiPassActivity.class));
			}

			@Override
			public void setcenterOnLongClickListener() {
				FTPUtils.addOperationLog("headview:centerOnLongClick-->statusLoginCheckDlg");
				// Registers this fragment as the listener so that the dialog's confirm and cancel
				// buttons call onTempWheelSure and onTempWheelCancel.
				statusLoginCheckDlg.setTempWheelEvenListener(TempDisplayActivity.this);
				statusLoginCheckDlg.show();
			}

		});

		yTitleTxt = (TextView) view.findViewById(R.id.y_title_txt);

		inputWaterTypeTxt = (TextView) view.findViewById(R.id.input_water_txt);
		outputWaterTypeTxt = (TextView) view.findViewById(R.id.output_water_txt);

		currentInputWaterTxt = (TextView) view
				.findViewById(R.id.current_input_water_txt);
		currentOutputWaterTxt = (TextView) view
				.findViewById(R.id.current_output_water_txt);

		chart_llayout = (LinearLayout) view.findViewById(R.id.chart_llayout);

		statusLoginCheckDlg = new StatusLoginCheckDialog(getActivity());
	}

	/**
	 * Rebuilds the settings page from scratch each time it opens. The old copy is removed, a new
	 * layout is inflated, and all setting fields are rebound, so they always refer to the newest
	 * copy.
	 */
	private void showSettingPage() {
		Log.i("info", "showSettingPage");
		FTPUtils.addOperationLog("\n    TimerSetting");
		showFlag = false;
		// INVISIBLE rather than GONE, so the overview page keeps its layout space while the
		// settings page is shown over it.
		timmerpage.setVisibility(View.INVISIBLE);
		settingParent.removeAllViews();

		settingpage = (RelativeLayout) LayoutInflater.from(getActivity())
				.inflate(R.layout.timersettiong, settingParent, false);

		tvTimerSettingOneOn = (TextView) settingpage
				.findViewById(R.id.time1_text_1);
		tvTimerSettingOneOff = (TextView) settingpage
				.findViewById(R.id.time1_text1_2);
		tvTimerSettingSecondOn = (TextView) settingpage
				.findViewById(R.id.time1_text2_1);
		tvTimerSettingSecondOff = (TextView) settingpage
				.findViewById(R.id.time1_text2_2);

		sbTagTimerOneOn = (SlipButton) settingpage
				.findViewById(R.id.slipBtntime1_1);
		sbTagTimerOneOff = (SlipButton) settingpage
				.findViewById(R.id.slipBtntime1_2);
		sbTagTimerSecondOn = (SlipButton) settingpage
				.findViewById(R.id.slipBtntime2_1);
		sbTagTimerSecondOff = (SlipButton) settingpage
				.findViewById(R.id.slipBtntime2_2);

		tvTimerSettingOneOn.setOnClickListener(this);
		tvTimerSettingOneOff.setOnClickListener(this);
		tvTimerSettingSecondOn.setOnClickListener(this);
		tvTimerSettingSecondOff.setOnClickListener(this);

		// Each switch sets its flag on the shared ModelTime in place and sends all four timers at
		// once. If no timer model has been received yet, toggling sends nothing.
		sbTagTimerOneOn.SetOnChangedListener(new SlipButton.OnChangedListener() {

			@Override
			public void OnChanged(boolean CheckState) {
				FTPUtils.addOperationLog("sbTagTimerOneOn(click)");
				ModelTime modelTime = PublicData.shareIntance()
						.getTimerOfDevice();
				if (modelTime != null) {
					modelTime.setTimerNO1_ON(CheckState);
					packTimer(modelTime);
				}
			}
		});

		sbTagTimerOneOff.SetOnChangedListener(new SlipButton.OnChangedListener() {

			@Override
			public void OnChanged(boolean CheckState) {
				FTPUtils.addOperationLog("sbTagTimerOneOff(click)");
				ModelTime modelTime = PublicData.shareIntance()
						.getTimerOfDevice();
				if (modelTime != null) {
					modelTime.setTimerNO1_OFF(CheckState);
					packTimer(modelTime);
				}
			}
		});

		sbTagTimerSecondOn.SetOnChangedListener(new SlipButton.OnChangedListener() {

			@Override
			public void OnChanged(boolean CheckState) {
				FTPUtils.addOperationLog("sbTagTimerSecondOn(click)");
				ModelTime modelTime = PublicData.shareIntance()
						.getTimerOfDevice();
				if (modelTime != null) {
					modelTime.setTimerNO2_ON(CheckState);
					packTimer(modelTime);
				}
			}
		});

		sbTagTimerSecondOff.SetOnChangedListener(new SlipButton.OnChangedListener() {

			@Override
			public void OnChanged(boolean CheckState) {
				FTPUtils.addOperationLog("sbTagTimerSecondOff(click)");
				ModelTime modelTime = PublicData.shareIntance()
						.getTimerOfDevice();
				if (modelTime != null) {
					modelTime.setTimerNO2_OFF(CheckState);
					packTimer(modelTime);
				}
			}
		});

		headview2 = (HeadView) settingpage.findViewById(R.id.headview1);

		// The back button returns to the overview and redraws it from the shared model. The other
		// two callbacks do nothing on this page.
		headview2.setOnClick(new HeadView.callback() {

			@Override
			public void setrightOnClickListener() {
			}

			@Override
			public void setleftOnClickListener() {
				FTPUtils.addOperationLog("headview2:leftOnClick");
				showTimerPage();
				changeShowTimerView(PublicData.shareIntance().getTimerOfDevice());

			}

			@Override
			public void setcenterOnLongClickListener() {
			}

		});

		// Schedules one more redraw of the new page 200 ms later, after it has been added to
		// settingParent below.
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				settingpage.postInvalidate();
			}
		}.sendEmptyMessageDelayed(0, 200);

		settingParent.addView(settingpage);
	}

	/**
	 * The overview page stays inflated, so only its fields are looked up again here. Clearing
	 * settingParent drops the settings page, and its old fields then point at detached views.
	 */
	private void showTimerPage() {
		FTPUtils.addOperationLog("\n    Timer");
		showFlag = true;
		settingParent.removeAllViews();
		timmerpage.setVisibility(RelativeLayout.VISIBLE);

		llayoutTimerOneOn = (LinearLayout) timmerpage
				.findViewById(R.id.llayout_td_ftimer1);
		llayoutTimerOneOff = (LinearLayout) timmerpage
				.findViewById(R.id.llayout_td_ftimer2);

		llayoutTimerSecondOn = (LinearLayout) timmerpage
				.findViewById(R.id.llayout_td_stimer1);
		llayoutTimerSecondOff = (LinearLayout) timmerpage
				.findViewById(R.id.llayout_td_stimer2);

		tvTimerOneOn = (TextView) timmerpage.findViewById(R.id.td_tv_timer1on);
		tvTimerOneOff = (TextView) timmerpage
				.findViewById(R.id.td_tv_timer1off);
		tvTimerSecondOn = (TextView) timmerpage
				.findViewById(R.id.td_tv_timer2on);
		tvTimerSecondOff = (TextView) timmerpage
				.findViewById(R.id.td_tv_timer2off);

		tvTimerLeftValues = (TextView) timmerpage
				.findViewById(R.id.tvtimerleft_value);
		tvTimerLeftTips = (TextView) timmerpage
				.findViewById(R.id.tvtimerleft_tips);
	}

	/**
	 * Sets the water labels for machine codes b0 and b1, writes the current readings, builds the
	 * chart renderer and dataset, and then starts or nudges the one-minute refresh loop.
	 */
	private void initData() {
		// Any other machine code, or none, leaves the labels as the layout sets them.
		if (UnPack.getMachCods() != null
				&& UnPack.getMachCods().equals("b0")) {
			inputWaterTypeTxt.setText(R.string.txt_bottom_water);
			outputWaterTypeTxt.setText(R.string.txt_top_water);
		} else if (UnPack.getMachCods() != null
				&& UnPack.getMachCods().equals("b1")) {
			inputWaterTypeTxt.setText(R.string.txt_inlet_water);
			outputWaterTypeTxt.setText(R.string.txt_outlet_water);
		}

		Log.i("info", "initdata---" + UnPack.get_d1InlTemp());
		if (TempSwitchUtils.currentTemperatureUnit == TempSwitchUtils.CENTIGRADE_TEMPERATURE) {
			currentInputWaterTxt.setText(UnPack.get_d1InlTemp() + "℃");
			currentOutputWaterTxt.setText(UnPack.get_d1OutlTemp() + "℃");
		} else if (TempSwitchUtils.currentTemperatureUnit == TempSwitchUtils.FAHRENHEIT_TEMPERATURE) {
			currentInputWaterTxt.setText((int) TempSwitchUtils
					.C2F(Double.parseDouble(UnPack.get_d1InlTemp())) + "℉");
			currentOutputWaterTxt.setText((int) TempSwitchUtils
					.C2F(Double.parseDouble(UnPack.get_d1OutlTemp())) + "℉");
		}

		titles = new String[] { "Inlet water", "Outlet water" };

		xValues = new ArrayList<Date[]>();
		yValues = new ArrayList<double[]>();

		// Both titles get the same 7 time stamps. Index 6 is now and each earlier index is 300,000
		// ms back, so index 0 is now minus 30 minutes.
		long now = System.currentTimeMillis();
		long length = titles.length;
		for (int i = 0; i < length; i++) {
			Date[] dates = new Date[TEMPCOUNT];
			long nowTemp = now;
			for (int j = TEMPCOUNT - 1; j > -1; j--) {
				dates[j] = new Date(nowTemp);
				nowTemp = nowTemp - (TIMEINTERVAL * 5);
			}
			xValues.add(dates);
		}

		// Only entry 0 gets 0.11. The Celsius series builder skips zero values, so the first chart
		// has one visible point per line.
		for (int i = 0; i < 1; i++) {
			initIn[i] = 0.11;
			initOut[i] = 0.11;
		}

		yValues.add(initIn);
		yValues.add(initOut);

		// The history arrays are PublicData's own and are changed in place. A new reading that
		// differs from the last entry shifts everything left by one and is appended. For example,
		// [..., 20, 21] with reading 22 becomes [..., 21, 22], and reading 21 leaves the array
		// unchanged.
		double[] dIn = PublicData.shareIntance().getDoubleIn();
		// Double.parseDouble throws NumberFormatException if the reading text is not a number.
		if (dIn[dIn.length - 1] != Double.parseDouble(UnPack.get_d1InlTemp())) {
			for (int i = 0; i < dIn.length - 1; i++) {
				dIn[i] = dIn[i + 1];
			}
			dIn[dIn.length - 1] = Double.parseDouble(UnPack.get_d1InlTemp());
		}

		double[] dOut = PublicData.shareIntance().getDoubleOut();
		if (dOut[dOut.length - 1] != Double.parseDouble(UnPack.get_d1OutlTemp())) {
			for (int i = 0; i < dOut.length - 1; i++) {
				dOut[i] = dOut[i + 1];
			}
			dOut[dOut.length - 1] = Double.parseDouble(UnPack.get_d1OutlTemp());
		}

		// yValues now holds four arrays. buildDateDataset reads only the first titles.length,
		// which is 2 of them, so the history arrays are plotted once chartHandler rebuilds the
		// series.
		yValues.add(dIn);
		yValues.add(dOut);

		colors = new int[] { Color.rgb(2, 184, 230), Color.rgb(255, 126, 0) };

		// buildRenderer reads xValues for the X range, so the time stamps above must already
		// exist.
		multiRenderer = buildRenderer();
		multiRenderer.setApplyBackgroundColor(false);
		multiRenderer.setShowGrid(true);
		multiRenderer.setGridColor(Color.BLACK);
		for (int i = 0, len = colors.length; i < len; i++) {
			xYRender = new XYSeriesRenderer();

			// 设置曲线颜色(曲线默认样式为折线)
			xYRender.setColor(colors[i]);
			xYRender.setLineWidth(4.0f);

			multiRenderer.addSeriesRenderer(xYRender);
		}

		multiDataset = buildDateDataset();

		// If the time chart cannot be created, the exception is only printed and mChartView keeps
		// its previous value.
		try {
			// 生成图表
			mChartView = ChartFactory.getTimeChartView(getActivity(),
					multiDataset, multiRenderer, "HH:mm");

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		chart_llayout.removeAllViews();
		chart_llayout.addView(mChartView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		mRun = true;
		// If a loop thread is still running, for example because the view was recreated during its
		// sleep, no second thread is started. mRun was set true again above, so the old loop
		// continues, and one refresh is sent now.
		if (!chartThread.isAlive()) {
			chartThread = new Thread(new Runnable() {
				@Override
				public void run() {
					while (mRun) {
						Message msg = chartHandler.obtainMessage();
						msg.what = 1;
						Log.d("tcp", "TempDisplayActivity--handleMessage--myThread 1");
						msg.sendToTarget();
						try {
							Thread.sleep(TIMEINTERVAL);
						} catch (Exception e) {
						}
					}
				}
			});

			chartThread.start();
		} else {
			Message msg = chartHandler.obtainMessage();
			msg.what = 1;
			msg.sendToTarget();
		}
	}

	Thread chartThread = new Thread(new Runnable() {

		@Override
		public void run() {

			mRun = true;
			while (mRun) {
				Message msg = chartHandler.obtainMessage();
				msg.what = 1;
				msg.sendToTarget();
				try {
					Thread.sleep(TIMEINTERVAL);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	});

	/**
	 * Handles each tick of the chart loop. It refreshes the reading texts and axis range through
	 * myHandler, updates the history arrays with the newest readings, and replaces all series with
	 * a 62-point time series.
	 */
	Handler chartHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Log.d("search", "TempDis---mHandler");
			if (msg.what == 1) {
				myHandler.sendEmptyMessage(2);
				// Removing index 0 count times empties the dataset, because each removal shifts
				// the remaining series down.
				int count = multiDataset.getSeriesCount();
				for (int i = 0; i < count; i++) {
					multiDataset.removeSeries(0);
				}

				yValues.clear();
				xValues.clear();
				double[] value1 = PublicData.shareIntance().getDoubleIn();
				double[] value2 = PublicData.shareIntance().getDoubleOut();
				if (value1[value1.length - 1] != Double.parseDouble(UnPack
						.get_d1InlTemp())) {
					for (int i = 0; i < value1.length - 1; i++) {
						value1[i] = value1[i + 1];
					}
					value1[value1.length - 1] = Double.parseDouble(UnPack
							.get_d1InlTemp());
				}
				if (value2[value2.length - 1] != Double.parseDouble(UnPack
						.get_d1OutlTemp())) {
					for (int i = 0; i < value2.length - 1; i++) {
						value2[i] = value2[i + 1];
					}
					value2[value2.length - 1] = Double.parseDouble(UnPack
							.get_d1OutlTemp());
				}

				yValues.add(value1);
				yValues.add(value2);

				// Each series gets 62 time stamps, 5 minutes apart, with the newest at now. That
				// spans 305 minutes, and panning lets the user scroll back through them.
				long now = System.currentTimeMillis();
				long length = titles.length;
				for (int i = 0; i < length; i++) {
					Date[] dates = new Date[HOURS];
					long nowTemp = now;
					for (int j = HOURS - 1; j > -1; j--) {
						dates[j] = new Date(nowTemp);
						nowTemp = nowTemp - (TIMEINTERVAL * 5);
					}
					xValues.add(dates);
				}

				for (int i = 0; i < titles.length; i++) {
					xYSeries = new TimeSeries(titles[i]);
					Date[] xV = xValues.get(i);
					double[] yV = yValues.get(i);
					int seriesLength = xV.length;
					Log.d("tcp", "TempDisplayActivity--seriesLength:"+seriesLength);
					// Values are paired with time stamps by index. An index past the end of the
					// value array adds no point, a zero value is left out in Celsius, and a
					// converted value of exactly 32 is left out in Fahrenheit. Any other unit adds
					// no points at all.
					for (int k = 0; k < seriesLength; k++) {
						if (TempSwitchUtils.currentTemperatureUnit == TempSwitchUtils.CENTIGRADE_TEMPERATURE) {
							if (yV.length > k && yV[k] != 0) {
								xYSeries.add(xV[k], yV[k]);
							}
						} else if (TempSwitchUtils.currentTemperatureUnit == TempSwitchUtils.FAHRENHEIT_TEMPERATURE) {
							if (xV.length > k && yV.length > k) {
								double yTemp = TempSwitchUtils.C2F(yV[k]);
								if (yTemp != 32) {
									xYSeries.add(xV[k], yTemp);
								}
							}
						}
					}

					multiDataset.addSeries(xYSeries);
				}
				mChartView.repaint();
			}
			super.handleMessage(msg);
			Log.d(TAG, "handleMessage()#finished");
		}
	};

	/**
	 * 构建曲线的渲染器
	 */
	protected XYMultipleSeriesRenderer buildRenderer() {

		// The X range starts as the 30-minute window of the first 7 time stamps. The Y range is 10
		// to 35 in Celsius or 32 to 212 in Fahrenheit, and only Fahrenheit changes the axis title
		// text.
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		renderer.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);
		renderer.setXAxisMin(xValues.get(0)[0].getTime());
		renderer.setXAxisMax(xValues.get(0)[TEMPCOUNT - 1].getTime());

		if (TempSwitchUtils.currentTemperatureUnit == TempSwitchUtils.CENTIGRADE_TEMPERATURE) {
			renderer.setYAxisMin(10);
			renderer.setYAxisMax(35);
		} else if (TempSwitchUtils.currentTemperatureUnit == TempSwitchUtils.FAHRENHEIT_TEMPERATURE) {
			yTitleTxt.setText("℉");
			renderer.setYAxisMin(32);
			renderer.setYAxisMax(212);
		}

		renderer.setPanEnabled(true, true);

		// 设置表格边框四个距离(上右下左,四周结合成的长方形(文字绘制区域边界))
		renderer.setMargins(new int[] { ScreenUtil.dip2px(getActivity(), 15),
				ScreenUtil.dip2px(getActivity(), 18),
				ScreenUtil.dip2px(getActivity(), -3),
				ScreenUtil.px2dip(getActivity(), 0) });

		// 设置图表内文字大小
		renderer.setLabelsTextSize(ContextUtil.getRawSize(getActivity(),
				TypedValue.COMPLEX_UNIT_SP, 15));
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		// 标签内文字大小(轴上文字标签)
		renderer.setLabelsTextSize(ContextUtil.getRawSize(getActivity(),
				TypedValue.COMPLEX_UNIT_SP, 11));
		renderer.setShowLegend(false);
		renderer.setLabelsColor(Color.BLACK);
		renderer.setAxesColor(Color.BLACK);
		renderer.setMarginsColor(Color.rgb(255, 255, 255));
		renderer.setApplyBackgroundColor(true);
		renderer.setBackgroundColor(Color.TRANSPARENT);

		return renderer;
	}

	/**
	 * 构建曲线的数据集
	 */
	protected XYMultipleSeriesDataset buildDateDataset() {
		Log.d("search", "TempDis---buildDateDataset");
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();

		// Builds one series per title from the matching entries of xValues and yValues, applying
		// the same zero and 32 skips as chartHandler. It does not check bounds, so each value
		// array must be at least as long as its time stamp array.
		for (int i = 0; i < titles.length; i++) {
			xYSeries = new TimeSeries(titles[i]);
			Date[] xV = xValues.get(i);
			double[] yV = yValues.get(i);
			int seriesLength = xV.length;
			for (int k = 0; k < seriesLength; k++) {
				if (TempSwitchUtils.currentTemperatureUnit == TempSwitchUtils.CENTIGRADE_TEMPERATURE) {
					if (yV[k] != 0) {
						xYSeries.add(xV[k], yV[k]);
					}
				} else if (TempSwitchUtils.currentTemperatureUnit == TempSwitchUtils.FAHRENHEIT_TEMPERATURE) {
					double yTemp = TempSwitchUtils.C2F(yV[k]);
					if (yTemp != 32) {
						xYSeries.add(xV[k], yTemp);
					}
				}
			}
			dataset.addSeries(xYSeries);
		}

		return dataset;
	}

	/**
	 * 收集最后 TEMPCOUNT 个日期, 但返回的是原数组。
	 */
	public Date[] deleteDateElementFromArray(Date[] date) {
		// A null or empty array gives null.
		if (date != null && date.length > 0) {
			List<Date> list = new ArrayList<Date>();

			for (int i = 0; i < date.length; i++) {
				if (date.length - TEMPCOUNT < 0) {
					list.add(date[i]);
				} else if (i >= date.length - TEMPCOUNT) {
					list.add(date[i]);
				} else {
				}
			}
			Date[] dates = list.toArray(new Date[list.size() - 1]);
			return date;
		} else {
			return null;
		}
	}

	/**
	 * 保留最后 TEMPCOUNT 个数据, 再剔去其中第一个。
	 */
	public double[] deleteDoubleElementFromArray(double[] d) {
		// Example: a 10-element array keeps indices 3 to 9 and then drops index 3, which returns 6
		// values. A 3-element array keeps all 3 and returns the last 2, and a 1-element array
		// returns an empty array. A null or empty array gives null.
		if (d != null && d.length > 0) {
			List<Double> list = new ArrayList<Double>();

			for (int i = 0; i < d.length; i++) {
				if (d.length - TEMPCOUNT < 0) {
					list.add(d[i]);
				} else {
					if (i >= d.length - TEMPCOUNT) {
						list.add(d[i]);
					} else {
					}
				}
			}
			list.remove(0);

			double[] dbup = new double[list.size()];
			for (int i = 0; i < list.size(); i++) {
				dbup[i] = list.get(i);
			}

			return dbup;
		} else {
			return null;
		}
	}

	/**
	 * Decodes the image from the given resources but wraps it with this fragment's own resources.
	 */
	private BitmapDrawable getBitmap(Resources res, int drawable) {
		Bitmap bm = BitmapFactory.decodeResource(res, drawable);
		BitmapDrawable bd = new BitmapDrawable(getResources(), bm);
		return bd;
	}

	@Override
	public void onDestroyView() {
		// Only stops the chart loop. The cached root view and the static myHandler remain for the
		// next onCreateView.
		mRun = false;
		super.onDestroyView();
	}

	/**
	 * Not a Fragment callback. It runs only if the hosting activity calls it, and it always
	 * reports the key as not handled.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void OnChanged(boolean CheckState) {
		Log.d(TAG, "OnChanged");
	}

	@Override
	public void onClick(View v) {
		// Each setting text opens the time picker with its own request code. The chosen time comes
		// back in onActivityResult.
		if (v == tvTimerSettingOneOn) {
			FTPUtils.addOperationLog("tvTimerSettingOneOn(click)");
			Intent intent = new Intent(getActivity(), PickerTimerActivity.class);
			startActivityForResult(intent, RCODEtvTimerOneOn);
		} else if (v == tvTimerSettingOneOff) {
			FTPUtils.addOperationLog("tvTimerSettingOneOff(click)");
			Intent intent = new Intent(getActivity(), PickerTimerActivity.class);
			startActivityForResult(intent, RCODEtvTimerOneOff);
		} else if (v == tvTimerSettingSecondOn) {
			FTPUtils.addOperationLog("tvTimerSettingSecondOn(click)");
			Intent intent = new Intent(getActivity(), PickerTimerActivity.class);
			startActivityForResult(intent, RCODEtvTimerSecondOn);
		} else if (v == tvTimerSettingSecondOff) {
			FTPUtils.addOperationLog("tvTimerSettingSecondOff(click)");
			Intent intent = new Intent(getActivity(), PickerTimerActivity.class);
			startActivityForResult(intent, RCODEtvTimerSecondOff);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picker closed without a result intent changes nothing.
		if (data == null) {
			return;
		}
		if (requestCode == RCODEtvTimerOneOn) {

			// The picker's array holds the hour at index 0 and the minute at index 1. It is
			// applied to the shared model and sent straight away, without a separate confirm step.
			int[] result = data
					.getIntArrayExtra(PickerTimerActivity.RESULTKEY_STRING);
			if (result != null) {
				ModelTime modelTime = PublicData.shareIntance()
						.getTimerOfDevice();
				Log.i("info", "model:" + modelTime);
				if (modelTime != null) {
					modelTime.setTimerNO1_ON_Hour(result[0]);
					modelTime.setTimerNO1_ON_Minute(result[1]);
					packTimer(modelTime);
				}
			}
		} else if (requestCode == RCODEtvTimerOneOff) {

			int[] result = data
					.getIntArrayExtra(PickerTimerActivity.RESULTKEY_STRING);
			if (result != null) {
				ModelTime modelTime = PublicData.shareIntance()
						.getTimerOfDevice();
				if (modelTime != null) {
					modelTime.setTimerNO1_OFF_Hour(result[0]);
					modelTime.setTimerNO1_OFF_Minute(result[1]);
					packTimer(modelTime);
				}
			}
		} else if (requestCode == RCODEtvTimerSecondOn) {
			int[] result = data
					.getIntArrayExtra(PickerTimerActivity.RESULTKEY_STRING);
			if (result != null) {
				ModelTime modelTime = PublicData.shareIntance()
						.getTimerOfDevice();
				if (modelTime != null) {
					modelTime.setTimerNO2_ON_Hour(result[0]);
					modelTime.setTimerNO2_ON_Minute(result[1]);
					packTimer(modelTime);
				}
			}
		} else if (requestCode == RCODEtvTimerSecondOff) {

			int[] result = data
					.getIntArrayExtra(PickerTimerActivity.RESULTKEY_STRING);
			if (result != null) {
				ModelTime modelTime = PublicData.shareIntance()
						.getTimerOfDevice();
				if (modelTime != null) {
					modelTime.setTimerNO2_OFF_Hour(result[0]);
					modelTime.setTimerNO2_OFF_Minute(result[1]);
					packTimer(modelTime);
				}
			}
		}
	}

	/**
	 * Called when the login check dialog is confirmed. The matching password switches PublicData's
	 * source mode to 2, copies the unit flag to AModelFactory, and opens FactoryLayoutStatus. A
	 * wrong password shows a toast, and a null one does nothing.
	 */
	@Override
	public void onTempWheelSure() {
		String loginPassword = statusLoginCheckDlg.getPassword();
		if (loginPassword != null) {
			if (loginPassword.equals(PASSWORD)) {
				// 强制切换到测试状态
				PublicData.shareIntance();
				PublicData.currentDataToGetFromServer = 2;
				AModelFactory.isCelsius = PublicData
						.shareIntance().isCentigrade;
				Intent mIntent = new Intent(getActivity(),
						FactoryLayoutStatus.class);
				startActivity(mIntent);
			} else {
				// 密码错误！
				Toast.makeText(getActivity(), R.string.pwd_wrong_tip,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onTempWheelCancel() {

	}

	@Override
	public boolean onLongClick(View v) {
		// Returns false, so the long press is not consumed and normal handling continues.
		return false;
	}

	/**
	 * Does nothing until the settings page has been inflated at least once. Each switch gets the
	 * negation of its model flag.
	 */
	private void changeTimerSetting(ModelTime model) {
		if (tvTimerSettingOneOn != null) {
			if (model != null) {
				tvTimerSettingOneOn.setText(model.getNO1_ONTime());
				tvTimerSettingOneOff.setText(model.getNO1_OFFTime());
				tvTimerSettingSecondOn.setText(model.getNO2_ONTime());
				tvTimerSettingSecondOff.setText(model.getNO2_OFFTime());

				sbTagTimerOneOn.setStatus(!model.isTimerNO1_ON(), false);
				sbTagTimerOneOn.postInvalidate();
				sbTagTimerOneOff.setStatus(!model.isTimerNO1_OFF(), false);
				sbTagTimerOneOff.postInvalidate();
				sbTagTimerSecondOn.setStatus(!model.isTimerNO2_ON(), false);
				sbTagTimerSecondOn.postInvalidate();
				sbTagTimerSecondOff.setStatus(!model.isTimerNO2_OFF(), false);
				sbTagTimerSecondOff.postInvalidate();
			}
		}
	}

	/**
	 * Works only while the fragment is visible and the overview views are bound. getTimeLeft must
	 * return at least two strings: index 0 is the value, and index 1 is the tip.
	 */
	private void changeShowTimerView(ModelTime model) {
		if (!isVisible()) {
			return;
		}
		if (model != null && tvTimerOneOn != null) {
			String[] result = model.getTimeLeft(getActivity(), new Date(
					System.currentTimeMillis()));
			// When the tip is the "timer not working" text, the value line is hidden and only the
			// tip is shown.
			if (getResources().getString(R.string.txt_timernoworking).equals(
					result[1])) {
				tvTimerLeftValues.setVisibility(TextView.GONE);
			} else {
				tvTimerLeftValues.setVisibility(TextView.VISIBLE);
			}

			tvTimerLeftValues.setText(result[0]);
			tvTimerLeftTips.setText(result[1]);

			tvTimerOneOn.setText(model.getNO1_ONTime());
			tvTimerOneOff.setText(model.getNO1_OFFTime());
			tvTimerSecondOn.setText(model.getNO2_ONTime());
			tvTimerSecondOff.setText(model.getNO2_OFFTime());

			// On timers use the upper drawables and off timers use the lower ones. Each has an on
			// and an off look, picked by the timer's enabled flag.
			timerSetBackground(model.isTimerNO1_ON(), llayoutTimerOneOn, true);
			timerSetBackground(model.isTimerNO1_OFF(), llayoutTimerOneOff,
					false);
			timerSetBackground(model.isTimerNO2_ON(), llayoutTimerSecondOn,
					true);
			timerSetBackground(model.isTimerNO2_OFF(), llayoutTimerSecondOff,
					false);
		}
	}

	private void timerSetBackground(boolean isOn, LinearLayout layout,
			boolean isUp) {
		if (isOn) {
			if (isUp) {
				layout.setBackgroundResource(R.drawable.listupdrawable_on);
			} else {
				layout.setBackgroundResource(R.drawable.listdowndrawable_on);
			}
		} else {
			if (isUp) {
				layout.setBackgroundResource(R.drawable.listupdrawable_off);
			} else {
				layout.setBackgroundResource(R.drawable.listdowndrawable_off);
			}
		}
	}

	/**
	 * Builds twelve string fields, three per timer in the order 1 on, 1 off, 2 on, 2 off. Each
	 * group is an enabled flag of 01 or 00 followed by the hour and the minute as plain decimal
	 * text, for example 7 and 5 rather than 07 and 05.
	 */
	private void packTimer(ModelTime model) {

		String[] addData = new String[12];

		addData[0] = model.isTimerNO1_ON() ? "01" : "00";
		addData[1] = String.valueOf(model.getTimerNO1_ON_Hour());
		addData[2] = String.valueOf(model.getTimerNO1_ON_Minute());

		addData[3] = model.isTimerNO1_OFF() ? "01" : "00";
		addData[4] = String.valueOf(model.getTimerNO1_OFF_Hour());
		addData[5] = String.valueOf(model.getTimerNO1_OFF_Minute());

		addData[6] = model.isTimerNO2_ON() ? "01" : "00";
		addData[7] = String.valueOf(model.getTimerNO2_ON_Hour());
		addData[8] = String.valueOf(model.getTimerNO2_ON_Minute());

		addData[9] = model.isTimerNO2_OFF() ? "01" : "00";
		addData[10] = String.valueOf(model.getTimerNO2_OFF_Hour());
		addData[11] = String.valueOf(model.getTimerNO2_OFF_Minute());

		String strData = Pack.packway8200(addData, "!", 31, 1, 31);
		// Remote sends pad the packed text with 00 until its length divided by two reaches 77. For
		// example, 60 characters gain 47 pairs and become 154 characters. Local sends are not
		// padded and are repeated through runnableSend.
		if (PublicData.shareIntance().isLocalOrRemoteDevice) {
			// 远程
			StringBuffer buffer = new StringBuffer();
			buffer.append(strData);
			for (int i = strData.length() / 2; i < 77; i++) {
				buffer.append("00");
			}
			message = Crc.getSendBuf(buffer.toString());
			PublicData.shareIntance().mSocketWifi.sendMessage(message);
			// Blocks incoming timer updates in myHandler until runnableDelayTimer runs. Removing
			// any pending run first means that a second edit restarts the wait instead of ending
			// it early.
			boolTimerKeep = false;
			myHandler.removeCallbacks(runnableDelayTimer);
			myHandler.postDelayed(runnableDelayTimer, REMOTE_DELAY);

		} else {
			// 本地
			message = Crc.getSendBuf(strData);
			sendMess.sendDataThread(MODIFYTIME, runnableSend);
			boolTimerKeep = false;
			myHandler.removeCallbacks(runnableDelayTimer);
			myHandler.postDelayed(runnableDelayTimer, Delay);
		}
	}

	/**
	 * Counts runnableSend runs in the current burst and is reset to 0 when the burst ends.
	 */
	private int countShutDown;
	
	/**
	 * 当发送远程定时改变命令时，需要延时一会儿，等待结果!
	 */
	private Runnable runnableDelayTimer = new Runnable() {

		@Override
		public void run() {
			boolTimerKeep = true;
		}
	};

	/**
	 * Sends the current frame and reschedules itself 30 ms later. On the 11th run the count
	 * exceeds 10, so the post just made is removed and the count reset, giving 11 sends about 30
	 * ms apart.
	 */
	private Runnable runnableSend = new Runnable() {

		@Override
		public void run() {
			countShutDown++;
			PublicData.shareIntance().mSocketWifi
					.sendMessage(message, 48);
			handlerSendMsg.postDelayed(this, 30);
			if (countShutDown > 10) {
				handlerSendMsg.removeCallbacks(runnableSend);
				countShutDown = 0;
			}
		}
	};

	/**
	 * Shows the stored timers on every resume. It sets boolTimerKeep again so that myHandler
	 * accepts the message, which ends any wait left over from an earlier send. myHandler must
	 * already exist, and onCreateView creates it before onResume runs.
	 */
	@Override
	public void onResume() {
		SocketWifi.boolTimer = true;
		// 首次打开view时,需要显示的数据
		if (PublicData.shareIntance().getTimerOfDevice() != null) {
			boolTimerKeep = true;
			Message msg = myHandler.obtainMessage(1);
			msg.obj = PublicData.shareIntance().getTimerOfDevice();
			myHandler.sendMessage(msg);
		}

		super.onResume();
	}
}
