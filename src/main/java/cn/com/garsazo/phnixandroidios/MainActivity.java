/*
 * Shows a connected device's power state, operating mode, target temperature, ambient temperature
 * and inlet/outlet water temperatures on a main page, and offers a settings page for mode and unit
 * changes. Device data arrives through UnPack getters and public static fields, and other code
 * posts to the static handler, whose MyHandler cases refresh the views. User actions on the slip
 * button, the wheel dialogs and the arrow buttons go through the send*Command methods. Each packs
 * a command with Pack.packs and either sends it on mSocketWifi or hands runnableSend to sendMess,
 * with delayed runnables on handlerCH restoring or re-reading state. A background thread repeats a
 * time-sync packet about once a minute, and LoopRunnable with mhandler animates the liquid meter.
 * onCreateView must call initView, which creates handler, before initData posts to it.
 */
package cn.com.garsazo.phnixandroidios;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.garsazo.circle.CircleLayout;
import cn.com.garsazo.phnix.entity.ModelTime;
import cn.com.garsazo.phnix.search.Exit_Activity;
import cn.com.garsazo.phnix.search.Pack;
import cn.com.garsazo.phnix.search.SendMess;
import cn.com.garsazo.phnix.search.SocketWifi;
import cn.com.garsazo.phnix.search.UnPack;
import cn.com.garsazo.phnix.util.FTPUtils;
import cn.com.garsazo.phnix.util.PublicData;
import cn.com.garsazo.phnix.util.TempSwitchUtils;
import cn.com.garsazo.phnix.widget.AlarmDialog;
import cn.com.garsazo.phnix.widget.CFSwitchButton;
import cn.com.garsazo.phnix.widget.HeadView;
import cn.com.garsazo.phnix.widget.ModeWheelDialog;
import cn.com.garsazo.phnix.widget.SlipButton;
import cn.com.garsazo.phnix.widget.TemperatureWheelDialogStyle2;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The fragment is its own listener for clicks, the power slip button, both wheel dialogs and the
 * alarm dialog, so every user action returns to one of the callbacks below. The circle-layout
 * callbacks are empty.
 */
public class MainActivity extends Fragment implements View.OnClickListener, SlipButton.OnChangedListener,
        TemperatureWheelDialogStyle2.TempWheelEventListener, ModeWheelDialog.ModeWheelEventListener,
        AlarmDialog.AlarmEventListener, CircleLayout.OnItemSelectedListener, CircleLayout.OnItemClickListener {

    public final static String TAG = "MainActivity";

    /**
     * Static, so every instance shares one list. It holds the mode names currently offered and is
     * picked from the modeClass arrays by the device's mode selector in receiveModeCommand or
     * sendModeCommand. It is null until one of those runs, and setCircleView and the mode dialog
     * read it.
     */
    private static CharSequence[] modeList = null;

    private TextView tv_target_temp = null;
    private TextView tv_ambient_temp = null;
    private TextView tv_mode = null;
    private SlipButton slipBtn = null;
    private RelativeLayout temp_meter_layout = null;
    /**
     * Always held in Celsius. Every Fahrenheit display converts it with C2F and truncates to an
     * int, so 26.5 is shown as 79.
     */
    private float targetTemp = 0.0f;
    /**
     * Fault code looked up in errorMsg when the alarm button is clicked. A code with no entry
     * shows the "other" text.
     */
    public static String alarmCode = new String();
    private ModeWheelDialog modeWheelDialog = null;
    /**
     * Position of the current mode inside modeList. The mode wheel dialog opens on it.
     */
    private static int selectIndex = 0;
    private AlarmDialog alarmDialog = null;
    private ImageButton ibtn_alarm = null;
    private String machineCode = null;
    /**
     * Limits for the wheel dialog, in Celsius, loaded together with targetTemp for the current
     * mode.
     */
    private float limitMaxTemp = 0.0f;
    private float limitMinTemp = 0.0f;
    /**
     * Holds the delayed runnables: retries, state restores and the canGetMode release.
     */
    private Handler handlerCH = new Handler();
    /**
     * Shared between the send methods and runnableSend. The latest packed command overwrites it,
     * and runnableSend clears it after its last resend.
     */
    private byte[] message = null;
    /**
     * Public and static, so any class can post to it. Each initView replaces it with a new
     * MyHandler bound to the latest view.
     */
    public static Handler handler = null;
    private LinearLayout mainFrame;
    /**
     * Set by onPause, so onResume refreshes the target text only after the fragment has been
     * paused once.
     */
    private boolean init = false;
    private CharSequence[] modeClass06 = null;
    private CharSequence[] modeClass03 = null;
    private CharSequence[] modeClass0c = null;
    private CharSequence[] modeClass07 = null;
    private CharSequence[] modeClass08 = null;
    /**
     * Counts runnableSend repeats. Each send method resets it to zero before a new burst.
     */
    private int countShutDown = 0;
    /**
     * With ten 50 ms sends before it and synTimeAgain after, one sync cycle lasts 500 + 59500 +
     * 500 = 60000 ms.
     */
    private int synTimeInterval = 59500;
    /**
     * Pause between loop turns, and the polling interval while the socket is closed.
     */
    private int synTimeAgain = 500;
    private Thread synThread = null;
    /**
     * Device mode code, read by receiveModeCommand and by handler message 2. Nothing in this class
     * assigns it.
     */
    public static int select = 0;
    /**
     * Tags passed to sendMess.sendDataThread to say which kind of command runnableSend carries.
     */
    private int TARGET = 0;
    private int POWER = 1;
    private int MODE = 2;
    /**
     * Snapshot of the device mode selector, taken in initData. The two mapping methods compare
     * against it.
     */
    private String selectMode = "";
    private SendMess sendMess = new SendMess();
    /**
     * While false, handler message 2 skips refreshing the mode, so a choice the user just made is
     * not overwritten. delayGetSelectMode sets it back to true.
     */
    private boolean canGetMode = true;// 查询模式

    /**
     * Ambient temperature text in Celsius. The initial "- -" does not parse as a number, so
     * Fahrenheit paths leave the label unchanged.
     */
    public static String AmbientTempStr = "- -";
    /**
     * Meter value in Celsius. It also sets how far the liquid fill is drawn: 30 fills the part of
     * the animation where progress is above 0.7.
     */
    public static float updateTempMeter = 0.0f;
    /**
     * Last known power state. The slip button is always given its negation, matching how setStatus
     * is called throughout.
     */
    public static boolean powerswitch = false;
    /**
     * Last online flag. initData sends it back through message 10 to redraw the power icon.
     */
    private static boolean isDeviceOnLine = true;


    // 时间控制常驻图标
    private TextView tvTimerStatu1;
    private TextView tvTimerStatu2;
    private String timerstatus_on;
    private String timerstatus_off;
    // 温度数值
    private TextView tvInletWaterValue;
    private TextView tvOutletWaterValue;
    private TextView tv_power;

    Bitmap bmp;
    Bitmap bmp1;
    Bitmap bmp2;
    Bitmap bmps;
    Bitmap bmp1s;
    Bitmap bmp2s;

    // 设置界面
    private TextView tv_modeCooling;
    private TextView tv_modeHeating;
    private TextView tv_modeAuto;

    private RelativeLayout mainpage;
    private RelativeLayout mainsettingParent;
    private Button narrow_left;
    private Button narrow_right;
    private TextView tv_tempsetmode;
    private CFSwitchButton tmpswitch;
    private TextView stargettmp;
    /**
     * clickTime and lastClickTime debounce the arrow buttons: a click within 500 ms of the last
     * accepted one is dropped.
     */
    private long clickTime;
    private long lastClickTime;
    private TemperatureWheelDialogStyle2 tempWheelDialog;
    private View mainsettingpage;

    /**
     * State of LoopRunnable: num bounces between 0 and 100, and minus gives the direction.
     */
    int num = 100;
    boolean minus = true;
    /**
     * Fill fraction of the meter animation, from 0 to 1. mhandler raises it in steps of 0.01, and
     * nothing in this class lowers it.
     */
    float progress = 0.0f;

    private ImageView img_progress;
    private ImageView iv_bg;
    TextView persent;
    private Map<String, String> errorMsg;
    private Set<String> errorMsgKeySet;
    private int width;
    private int height;
    TextView text;
    /**
     * Lets the pre-draw listener scale the liquid bitmaps only once, on the first frame after
     * layout.
     */
    private boolean isfirst = true;
    private View view;
    /**
     * Records whether the main page or the settings page is showing, so a recreated view or a
     * resume reopens the same page.
     */
    private boolean iscurMainPage = true;
    /**
     * After the first showMainPage, later view creations call showMainNotReRunProgress instead.
     */
    private boolean isInit = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 添加日志
        FTPUtils.addOperationLog("\n" + this.getClass().getName());

        view = inflater.inflate(R.layout.main2, container, false);
        // initView has to come first: it creates the handler that initData and the later calls
        // post to.
        initView(view);
        // 同步控制器时间
        synTime();
        machineCode = UnPack.getMachCods();
        img_progress = (ImageView) view.findViewById(R.id.img_progress);
        iv_bg = (ImageView) view.findViewById(R.id.iv_bg);
        persent = (TextView) view.findViewById(R.id.persent);
        // 水的图片
        Resources res = getResources();
        bmp = BitmapFactory.decodeResource(res, R.drawable.tmpliquid);
        bmp1 = BitmapFactory.decodeResource(res, R.drawable.tmpliquid);
        bmp2 = BitmapFactory.decodeResource(res, R.drawable.tmpliquid);
        // 温度显示
        text = (TextView) view.findViewById(R.id.text);

        // The measured size of iv_bg is known only once layout has run. Until this listener fires,
        // bmps is null, so getRoundedCornerBitmap returns null and the meter image is cleared.
        ViewTreeObserver vtb = iv_bg.getViewTreeObserver();
        vtb.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (isfirst) {

                    width = iv_bg.getMeasuredWidth();
                    height = iv_bg.getMeasuredHeight();
                    System.out.println("width=" + width + "/height=" + height);

                    // All three scaled bitmaps come from the same tmpliquid resource, each scaled
                    // to the full measured size of iv_bg.
                    bmps = drawableToBitmap(zoomDrawable(new BitmapDrawable(bmp), width, height));
                    bmp1s = drawableToBitmap(zoomDrawable(new BitmapDrawable(bmp1), width, height));
                    bmp2s = drawableToBitmap(zoomDrawable(new BitmapDrawable(bmp2), width, height));

                    isfirst = false;
                }
                return true;
            }
        });

        initData();
        mainpage = (RelativeLayout) view.findViewById(R.id.mainpagelayout);
        // Removes any settings page left from an earlier view before the field is rebound to the
        // new layout.
        if (mainsettingParent != null) {
            mainsettingParent.removeAllViews();
            mainsettingParent = null;
        }
        mainsettingParent = (RelativeLayout) view.findViewById(R.id.mainsettingpagelayout);

        // Chooses the scale background from the global unit. If the unit is neither constant, the
        // layout's own background stays.
        if (TempSwitchUtils.currentTemperatureUnit == TempSwitchUtils.CENTIGRADE_TEMPERATURE) {
            view.findViewById(R.id.iv_bg1).setBackgroundResource(R.drawable.tmpbg);
        } else if (TempSwitchUtils.currentTemperatureUnit == TempSwitchUtils.FAHRENHEIT_TEMPERATURE) {
            view.findViewById(R.id.iv_bg1).setBackgroundResource(R.drawable.tmpbg_f);
        }
        // Reopens the settings page if the user left from there. Otherwise it shows the main page.
        if (!iscurMainPage) {
            Log.i("info", "settingFrame");
            addSettingLayout();
        } else {
            FTPUtils.addOperationLog("\n    Main");

            // 界面已初始化过时，不重新走进度条
            if (isInit) {

                showMainNotReRunProgress();
            } else {
                showMainPage();
                isInit = true;
            }

        }
        return view;
    }

    /**
     * Inflates the settings page without a parent. setCircleView attaches it later, reached
     * through handler message 2 and receiveModeCommand, and only while canGetMode is true.
     */
    private void addSettingLayout() {
        iscurMainPage = false;
        Log.i("info", "addSettingLayout--->>>");
        mainsettingParent.removeAllViews();
        mainsettingpage = LayoutInflater.from(getActivity()).inflate(R.layout.mainsetting, null);
        FTPUtils.addOperationLog("\n    MainSetting");

        HeadView sheadview = (HeadView) mainsettingpage.findViewById(R.id.headview1);

        sheadview.setOnClick(new HeadView.callback() {
            @Override
            public void setrightOnClickListener() {
            }

            @Override
            public void setleftOnClickListener() {
                // Clearing the page stops receiveModeCommand from rebuilding the settings page
                // once the main page is back.
                mainsettingpage = null;
                FTPUtils.addOperationLog("sheadview_leftOnClick");
                FTPUtils.addOperationLog("\n    Main");
                showMainUpdateCF();
            }

            @Override
            public void setcenterOnLongClickListener() {
            }
        });

        // Message 2 refreshes the mode. Because mainsettingpage is now set, that refresh also
        // calls setCircleView, which puts the page on screen.
        handler.sendEmptyMessage(2);
    }

    /**
     * 0 cool, 1 heat, 2 auto, as in setCircleView. saveChangeTemp uses it to choose which set
     * temperature to store.
     */
    private int CurentMode = 0;

    public int getCurentMode() {
        return CurentMode;
    }

    public void setCurentMode(int curentMode) {
        CurentMode = curentMode;
    }

    /**
     * @param params 0--制冷 1--制热 2--自动
     */
    private void setCircleView(int params) {
        if (mainsettingpage != null) {
            mainsettingParent.removeAllViews();
            // 圆圈
            ImageView main_circle_cool = (ImageView) mainsettingpage.findViewById(R.id.main_circle_cool);
            ImageView main_circle_heat = (ImageView) mainsettingpage.findViewById(R.id.main_circle_heat);
            ImageView main_circle_auto = (ImageView) mainsettingpage.findViewById(R.id.main_circle_auto);
            tv_modeCooling = (TextView) mainsettingpage.findViewById(R.id.scooling);
            tv_modeHeating = (TextView) mainsettingpage.findViewById(R.id.sheating);
            tv_modeAuto = (TextView) mainsettingpage.findViewById(R.id.sauto);

            narrow_left = (Button) mainsettingpage.findViewById(R.id.btn_narrow_left);// 逆时针
            narrow_right = (Button) mainsettingpage.findViewById(R.id.btn_narrow_right);// 顺时针
            // With a single mode there is nothing to cycle through, so both arrow buttons are
            // disabled.
            if (modeList.length == 1) {
                narrow_right.setEnabled(false);
                narrow_left.setEnabled(false);
            } else {
                narrow_right.setEnabled(true);
                narrow_left.setEnabled(true);
            }
            tv_tempsetmode = (TextView) mainsettingpage.findViewById(R.id.tempsetmode_text);
            addSettingModeListener();
            stargettmp = (TextView) mainsettingpage.findViewById(R.id.time1_text2_1);
            tmpswitch = (CFSwitchButton) mainsettingpage.findViewById(R.id.setting_slipBtntmp);
            // 摄氏/华氏切换
            tmpswitch.setStatus(!PublicData.shareIntance().isCentigrade, false);

            tmpswitch.SetOnChangedListener(new CFSwitchButton.OnChangedListener() {
                @Override
                public void OnChanged(boolean CheckState) {
                    // The flag is flipped first. setTextBytmpMode then derives
                    // currentTemperatureUnit from it, and the background choice below reads that
                    // unit, so the order matters.
                    PublicData.shareIntance().isCentigrade =!PublicData.shareIntance().isCentigrade;
                    setTextBytmpMode(stargettmp);
                    if (TempSwitchUtils.currentTemperatureUnit == TempSwitchUtils.CENTIGRADE_TEMPERATURE) {
                        view.findViewById(R.id.iv_bg1).setBackgroundResource(R.drawable.tmpbg);
                    } else if (TempSwitchUtils.currentTemperatureUnit == TempSwitchUtils.FAHRENHEIT_TEMPERATURE) {
                        view.findViewById(R.id.iv_bg1).setBackgroundResource(R.drawable.tmpbg_f);
                    }
                }
            });

            // Recorded before the images are updated so saveChangeTemp stores a later wheel choice
            // under this mode.
            setCurentMode(params);
            // 根据模式设置当前圆圈状态
            switch (params) {
                case 0:// 制冷模式
                    main_circle_auto.setImageResource(R.drawable.tempsetmode_imv_auto_bg);
                    main_circle_cool.setImageResource(R.drawable.tempsetmode_imv_cool_hl);
                    main_circle_heat.setImageResource(R.drawable.tempsetmode_imv_heat_bg);
                    break;
                case 1:// 制热模式
                    main_circle_auto.setImageResource(R.drawable.tempsetmode_imv_cool_bg);
                    main_circle_cool.setImageResource(R.drawable.tempsetmode_imv_heat_hl);
                    main_circle_heat.setImageResource(R.drawable.tempsetmode_imv_auto_bg);
                    break;

                case 2:// 自动模式
                    main_circle_auto.setImageResource(R.drawable.tempsetmode_imv_heat_bg);
                    main_circle_cool.setImageResource(R.drawable.tempsetmode_imv_auto_hl);
                    main_circle_heat.setImageResource(R.drawable.tempsetmode_imv_cool_bg);
                    break;

                default:
                    break;
            }

            setTextBytmpMode(stargettmp);
            addTargetListener();
            // An Android view can have only one parent, so any earlier parent is emptied before
            // addView.
            try {
                if (mainsettingpage.getParent() != null) {
                    ((RelativeLayout) mainsettingpage.getParent()).removeAllViews();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The main page is made invisible, not removed, so its views keep their state for when
            // the user returns.
            mainpage.setVisibility(View.INVISIBLE);
            mainsettingParent.addView(mainsettingpage);
        }
    }

    // 增加设置界面模式控件监听器
    private void addSettingModeListener() {

        // Right arrow: steps the mode index down (2, 1, 0, then back to 2), sends it, reloads its
        // temperatures, redraws the circles and pauses mode polling.
        narrow_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FTPUtils.addOperationLog("narrow_right" + "(click)");
                clickTime = System.currentTimeMillis();
                // The lastClickTime != 0 test lets the very first click through. With clicks at
                // 1000 and 1300 ms, the second is ignored.
                if (clickTime - lastClickTime < 500 && lastClickTime != 0) {
                    return;

                } else {
                    lastClickTime = clickTime;
                }
                int i = getCurentMode();
                // Stepping down from 0 gives -1. The second test below wraps it to 2; the first
                // test never fires here.
                if (--i > 2) {
                    i = 0;
                }
                if (i < 0) {
                    i = 2;
                }
                // The settings target text is cleared, then set again by sendModeCommand →
                // setCircleView → setTextBytmpMode with the new mode's value.
                stargettmp.setText("");
                sendModeCommand(i);
                changeTargetTempCommand(i);
                setCircleView(i);
                setModelTextStyle(i);
                // 暂停模式查询，延时后恢复
                canGetMode = false;

                // A local link pauses polling for 60 s, otherwise for 5 s. An earlier pending
                // release is cancelled first so the latest click starts a full delay.
                if (PublicData.shareIntance().isLocalOrRemoteDevice) {
                    handlerCH.removeCallbacks(delayGetSelectMode);
                    handlerCH.postDelayed(delayGetSelectMode, 1 * 60 * 1000);// 60秒
                } else {
                    handlerCH.removeCallbacks(delayGetSelectMode);
                    handlerCH.postDelayed(delayGetSelectMode, 5000);// 5秒
                }

            }
        });

        narrow_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FTPUtils.addOperationLog("narrow_left" + "(click)");
                clickTime = System.currentTimeMillis();
                if (clickTime - lastClickTime < 500 && lastClickTime != 0) {
                    return;

                } else {
                    lastClickTime = clickTime;
                }
                int i = getCurentMode();
                // Left arrow: steps up, and 2 becomes 3, which wraps to 0. The i < 0 test cannot
                // fire here.
                if (++i > 2) {
                    i = 0;
                }
                if (i < 0) {
                    i = 2;
                }
                stargettmp.setText("");
                sendModeCommand(i);

                changeTargetTempCommand(i);
                setCircleView(i);
                setModelTextStyle(i);
                // 暂停模式查询，延时后恢复
                canGetMode = false;

                if (PublicData.shareIntance().isLocalOrRemoteDevice) {
                    handlerCH.removeCallbacks(delayGetSelectMode);
                    handlerCH.postDelayed(delayGetSelectMode, 1 * 60 * 1000);// 60秒
                } else {
                    handlerCH.removeCallbacks(delayGetSelectMode);
                    handlerCH.postDelayed(delayGetSelectMode, 5000);// 5秒
                }
            }

        });
    }

    @Override
    public void onItemSelected(View view, int position, long id, String name) {
    }

    @Override
    public void onItemClick(View view, int position, long id, String name) {
    }

    /**
     * Returns unless setCircleView has bound the settings text views. Any tag other than 0, 1 or 2
     * leaves the text unchanged.
     */
    private void setModelTextStyle(int tag) {
        if (tv_modeAuto == null || tv_modeHeating == null || tv_modeCooling == null)
            return;
        switch (tag) {
            case 0:// 制冷模式
                tv_tempsetmode.setText(R.string.string_main_mode_cool);
                break;
            case 1:// 制热模式
                tv_tempsetmode.setText(R.string.string_main_mode_heat);
                break;
            case 2:// 自动模式
                tv_tempsetmode.setText(R.string.string_main_mode_auto);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the temperature wheel from the settings page. In Fahrenheit the limits are converted
     * and truncated, with a step of 1; in Celsius the step is 0.5. For example, 10–40 ℃ becomes
     * 50–104 ℉.
     */
    private void addTargetListener() {
        stargettmp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FTPUtils.addOperationLog("stargettmp(click)--->tempWheelDialog");
                tempWheelDialog = new TemperatureWheelDialogStyle2(getActivity(), getActivity().getResources().getString(R.string.main_temperature_txt));
                Log.i("info", "onClick---:Mintem:" + limitMinTemp + "  ;maxtem:" + limitMaxTemp);
                if (!PublicData.shareIntance().isCentigrade) {

                    int Mintem = (int) TempSwitchUtils.C2F(limitMinTemp);
                    int Maxtem = (int) TempSwitchUtils.C2F(limitMaxTemp);

                    tempWheelDialog.setDestTemp((float) TempSwitchUtils.C2F(targetTemp));
                    tempWheelDialog.setMinTemp(Mintem);
                    tempWheelDialog.setMaxTemp(Maxtem);
                    tempWheelDialog.setTempWheelEvenListener(MainActivity.this);
                    tempWheelDialog.setSymbol("℉");
                    tempWheelDialog.setAccuracy(1.0f);
                    tempWheelDialog.show();
                } else {
                    tempWheelDialog.setDestTemp(targetTemp);
                    tempWheelDialog.setMinTemp(limitMinTemp);
                    tempWheelDialog.setMaxTemp(limitMaxTemp);
                    tempWheelDialog.setTempWheelEvenListener(MainActivity.this);
                    tempWheelDialog.setSymbol("℃");
                    tempWheelDialog.setAccuracy(0.5f);
                    tempWheelDialog.show();
                }
            }

        });
    }

    /**
     * 显示maiPage
     */
    private void showMainPage() {
        // Shows the main page, rewrites its temperatures in the chosen unit (which also restarts
        // the meter animation) and empties the settings container.
        mainpage.setVisibility(View.VISIBLE);
        changetmpMainByCF(PublicData.shareIntance().isCentigrade);
        iscurMainPage = true;
        mainsettingParent.removeAllViews();

    }

    /**
     * 程序置后台，恢复时不需要重新走进度条
     */
    private void showMainNotReRunProgress() {
        // Runs the same steps as showMainPage. Only the call site in onCreateView differs.
        mainpage.setVisibility(View.VISIBLE);
        changetmpMainByCF(PublicData.shareIntance().isCentigrade);
        iscurMainPage = true;
        mainsettingParent.removeAllViews();

    }

    /**
     * 改变主界面摄氏华氏温度
     *
     */
    private void showMainUpdateCF() {
        // Same as showMainPage, plus updateCFProgress so the meter text follows a unit change made
        // on the settings page.
        mainpage.setVisibility(View.VISIBLE);
        changetmpMainByCF(PublicData.shareIntance().isCentigrade);
        updateCFProgress();
        iscurMainPage = true;
        mainsettingParent.removeAllViews();
    }

    /*
     * 更新cf时的进度(更新环境温度和进度值)
     */
    private void updateCFProgress() {

        // In Celsius, only the meter text is rewritten. In Fahrenheit, the ambient label and meter
        // are converted and truncated. An unparsable ambient string leaves that label as it was.
        if (PublicData.shareIntance().isCentigrade) {
            text.setText(updateTempMeter + "℃");
        } else {
            NumberFormat nFormat = new DecimalFormat("0");
            try {
                int Ambtemp = (int) TempSwitchUtils.C2F(Float.parseFloat(AmbientTempStr));
                tv_ambient_temp.setText(nFormat.format(Ambtemp) + "°F");
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            int val = (int) TempSwitchUtils.C2F(updateTempMeter);

            text.setText(nFormat.format(val) + "°F");
        }
    }

    /*
     * 改变字符串的样式
     */
    private void changetmpMainByCF(boolean isC) {
        // Float.parseFloat is used only as a check. If the ambient text is not a number, the meter
        // value is reset to 0, so the animation draws no fill.
        if (isC) {
            NumberFormat nFormat = new DecimalFormat("0.0");
            tv_target_temp.setText(nFormat.format(targetTemp) + "℃");
            tv_ambient_temp.setText(AmbientTempStr + "℃");
            try {

                Float.parseFloat(AmbientTempStr);
            } catch (Exception e) {
                updateTempMeter = 0.0f;
                e.printStackTrace();
            }

        } else {
            int Targtemp = (int) TempSwitchUtils.C2F(targetTemp);
            NumberFormat nFormat = new DecimalFormat("0");
            tv_target_temp.setText(nFormat.format(Targtemp) + "℉");
            try {
                int Ambtemp = (int) TempSwitchUtils.C2F(Float.parseFloat(AmbientTempStr));
                tv_ambient_temp.setText(nFormat.format(Ambtemp) + "°F");
                Float.parseFloat(AmbientTempStr);
            } catch (Exception e) {
                updateTempMeter = 0.0f;
                e.printStackTrace();
            }
        }
        // Each call posts a new LoopRunnable. Once progress has reached 1, it sends one more draw
        // message and stops.
        img_progress.post(new LoopRunnable());

    }

    /**
     * @param tv 设置界面文本显示摄氏温度2
     *           华氏温度
     */
    private void setTextBytmpMode(TextView tv) {
        // Derives the global unit from isCentigrade. Setting the default locale to US makes later
        // default DecimalFormat("0.0") calls use a dot separator. Message 9 then redraws the water
        // temperatures in the new unit.
        if (PublicData.shareIntance().isCentigrade) {
            TempSwitchUtils.currentTemperatureUnit = TempSwitchUtils.CENTIGRADE_TEMPERATURE;
            Locale.setDefault(Locale.US);
            NumberFormat nFormat = new DecimalFormat("0.0");
            tv.setText(nFormat.format(targetTemp) + "℃");
        } else {
            TempSwitchUtils.currentTemperatureUnit = TempSwitchUtils.FAHRENHEIT_TEMPERATURE;
            int Targtemp = (int) TempSwitchUtils.C2F(targetTemp);
            NumberFormat nFormat = new DecimalFormat("0");
            tv.setText(nFormat.format(Targtemp) + "℉");
        }
        Message msg = handler.obtainMessage(9);
        handler.sendMessage(msg);
    }

    @Override
    public void onStart() {
        Log.i("info", "Man--onStart");
        super.onStart();
        timerstatus_on = getResources().getString(R.string.txt_timerstatus_on);
        timerstatus_off = getResources().getString(R.string.txt_timerstatus_off);
    }

    @Override
    public void onResume() {

        // Marks which data set is requested from the server while this page is visible.
        PublicData.currentDataToGetFromServer = PublicData.TAGBODY_USERPACKAGEDATA;
        super.onResume();
        // If BuffTheDataActivity.boolbreak is false, the whole process ends here.
        if (BuffTheDataActivity.boolbreak == false) {
            System.exit(0);
        }
        // 添加摄氏华氏修改状态
        SocketWifi.boolChangeInterface = true;
        // Repaints the values cached in the static fields, which other code may have changed while
        // the fragment was paused.
        receiveAmbientTempCommand(AmbientTempStr);
        updateTempMeterView(updateTempMeter);
        // 温度值显示
        Message msgs = handler.obtainMessage(9);
        handler.sendMessage(msgs);
        // Timer state is shown only if the device has reported one. Message 8 is MyHandler's
        // TIMEONOFF case.
        if (PublicData.shareIntance().getTimerOfDevice() != null) {
            Message msg = handler.obtainMessage(8);
            msg.obj = PublicData.shareIntance().getTimerOfDevice();
            handler.sendMessage(msg);
        }

        // The Fahrenheit target is truncated to whole degrees; Celsius keeps one decimal.
        // addSettingLayout in between reopens the settings page when the user left from there.
        if (init == true) {
            if (TempSwitchUtils.currentTemperatureUnit == TempSwitchUtils.FAHRENHEIT_TEMPERATURE) {
                int val = (int) TempSwitchUtils.C2F(targetTemp);
                NumberFormat nFormat = new DecimalFormat("0");
                tv_target_temp.setText(nFormat.format(val) + "℉");
            } else {
                NumberFormat nFormat = new DecimalFormat("0.0");
                tv_target_temp.setText(nFormat.format(targetTemp) + "℃");
            }
            if (iscurMainPage == false) {
                Log.i("info", "isCurMainPage-->onResume");
                addSettingLayout();
            }
            if (TempSwitchUtils.currentTemperatureUnit == TempSwitchUtils.FAHRENHEIT_TEMPERATURE) {
                int val = (int) TempSwitchUtils.C2F(targetTemp);
                NumberFormat nFormat = new DecimalFormat("0");
                tv_target_temp.setText(nFormat.format(val) + "℉");
            } else {
                NumberFormat nFormat = new DecimalFormat("0.0");
                tv_target_temp.setText(nFormat.format(targetTemp) + "℃");
            }
        }

    }

    @Override
    public void onPause() {
        Log.i("info", "onPause");
        super.onPause();
        // The next onResume will run the refresh block.
        init = true;
    }

    // 第一次开机初始化View
    private void initView(View view) {

        // Replaces the static handler, so messages posted from now on reach this view's widgets.
        handler = new MyHandler();

        mainFrame = (LinearLayout) view.findViewById(R.id.main_layout_bg);
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.mainbg);
        BitmapDrawable bd = new BitmapDrawable(getResources(), bm);
        // This bitmap is recycled in onDestroyView.
        mainFrame.setBackgroundDrawable(bd);
        tv_target_temp = (TextView) view.findViewById(R.id.tv_target_temp);
        tv_ambient_temp = (TextView) view.findViewById(R.id.tv_ambient_temp);
        slipBtn = (SlipButton) view.findViewById(R.id.slipBtn);
        tv_mode = (TextView) view.findViewById(R.id.tv_mode);
        tvTimerStatu1 = (TextView) view.findViewById(R.id.tmp_texttime1);
        tvTimerStatu2 = (TextView) view.findViewById(R.id.tmp_texttime2);
        tvInletWaterValue = (TextView) view.findViewById(R.id.tmp_inletwater);
        tvOutletWaterValue = (TextView) view.findViewById(R.id.tmp_outletwater);
        tv_power = (TextView) view.findViewById(R.id.tv_powerimg);
        temp_meter_layout = (RelativeLayout) view.findViewById(R.id.temp_meter_layout);
        ibtn_alarm = (ImageButton) view.findViewById(R.id.ibtn_alarm);

        // Both thumb images use the same resource.
        slipBtn.setSlipBitmap(R.drawable.onbg_03, R.drawable.offbg_03, R.drawable.onoff_04, R.drawable.onoff_04);
        slipBtn.SetOnChangedListener(this);
        ibtn_alarm.setOnClickListener(this);
        tv_mode.setOnClickListener(this);
        tv_target_temp.setOnClickListener(this);
        // The power state comes from the last unpacked device data. The button gets its negation,
        // the same convention runnableDelayPower and message 1 use.
        powerswitch = UnPack.getPower();
        slipBtn.setStatus(!powerswitch, false);
        slipBtn.postInvalidate();

        HeadView headview = (HeadView) view.findViewById(R.id.headview);
        headview.setOnClick(new HeadView.callback() {

            @Override
            public void setrightOnClickListener() {
                Log.i("info", "headView.setOnclick");
                FTPUtils.addOperationLog("headview" + ":rightOnClick");
                // The head view's right button opens the settings page.
                addSettingLayout();
            }

            @Override
            public void setleftOnClickListener() {
            }

            @Override
            public void setcenterOnLongClickListener() {
            }
        });

    }

    // 第一次开机初始化数据
    private void initData() {

        // Mode-name lists, one per device mode selector. receiveModeCommand and sendModeCommand
        // choose among them.
        modeClass06 = getResources().getTextArray(R.array.machine_b1_mode_06);
        modeClass03 = getResources().getTextArray(R.array.machine_b1_mode_03);
        modeClass0c = getResources().getTextArray(R.array.machine_b1_mode_0C);
        modeClass07 = getResources().getTextArray(R.array.machine_b0_mode_07);
        modeClass08 = getResources().getTextArray(R.array.machine_b0_mode_08);
        selectMode = UnPack.get_81ModeSelect();
        // Falling back to "" keeps the equals calls in the mapping methods from failing when no
        // selector has been unpacked yet.
        if (selectMode == null) {
            selectMode = "";
        }

        // The power icon is redrawn 200 ms later from the cached online flag.
        Message msg = handler.obtainMessage(10);
        msg.obj = isDeviceOnLine;
        handler.sendMessageDelayed(msg, 200);

        // The mode is set first because receiveTargetTempCommand chooses temperatures by the mode
        // name now in tv_mode.
        receiveModeCommand(select);
        receiveAmbientTempCommand(AmbientTempStr);
        updateTempMeterView(updateTempMeter);// updateTempMeter 进度条显示
        receiveTargetTempCommand();
        // The alarm button is shown only when a fault is flagged.
        if (AlarmDialog.havaFault == true) {
            receiveAlarmCommand();
        }
    }

    /**
     * 更新进度条UI 温度值
     */
    private void updateTempMeterView(float value) {

        // The fill is drawn from the animation's progress field, not from value. value is used
        // only for the Fahrenheit text, while the Celsius text reads updateTempMeter directly.
        try {

            iv_bg.setImageBitmap(getRoundedCornerBitmap(bmps, progress));

            handler.sendEmptyMessage(9);

            if (PublicData.shareIntance().isCentigrade) {
                text.setText(updateTempMeter + "℃");
            } else {
                int val = (int) TempSwitchUtils.C2F(value);
                text.setText(val + "℉");
            }
        } catch (Exception e) {
            updateTempMeter = 0.0f;
            e.printStackTrace();
        }

    }

    // 发送开关机数据
    private void sendPowerCommand(int param) {
        // Packs the power byte at the position the code's own comment names: param 0 sends "00",
        // and 1 sends "01".
        countShutDown = 0;
        int[] position = new int[1];
        String[] addData = new String[1];
        if (param == 0) {
            position[0] = 11;// 开关机位置
            addData[0] = "00";
            message = Pack.packs("8201", position, addData);
        } else if (param == 1) {
            position[0] = 11;// 开关机位置
            addData[0] = "01";
            message = Pack.packs("8201", position, addData);
        }

        // A local link sends once directly. Otherwise runnableSend is handed to sendMess, and
        // runnableDelayPower later resets the switch to the last known powerswitch unless message
        // 1 cancels it first.
        if (PublicData.shareIntance().isLocalOrRemoteDevice) {
            PublicData.shareIntance().mSocketWifi.sendMessage(message);
        } else {
            sendMess.sendDataThread(POWER, runnableSend);
            if (PublicData.shareIntance().isLocalOrRemoteDevice) {
                handlerCH.removeCallbacks(runnableDelayPower);
                handlerCH.postDelayed(runnableDelayPower, 1 * 60 * 1000);// 60秒
            } else {
                handlerCH.removeCallbacks(runnableDelayPower);
                handlerCH.postDelayed(runnableDelayPower, 5000);// 5秒
            }
        }

    }

    /**
     * Each run sends message and reschedules itself 30 ms later. On the eleventh run countShutDown
     * exceeds 10, so the pending repeat is removed and message is cleared, giving at most 11
     * sends.
     */
    private Runnable runnableSend = new Runnable() {

        @Override
        public void run() {
            countShutDown++;
            PublicData.shareIntance().mSocketWifi.sendMessage(message, 35);
            handlerCH.postDelayed(this, 30);
            if (countShutDown > 10) {
                handlerCH.removeCallbacks(runnableSend);
                message = null;
                countShutDown = 0;
            }
        }
    };
    /**
     * Sets the slip button back to the device's last reported state. This undoes a toggle the
     * device has not confirmed in time.
     */
    private Runnable runnableDelayPower = new Runnable() {

        @Override
        public void run() {
            slipBtn.setStatus(!powerswitch, false);
            slipBtn.postInvalidate();
        }
    };
    /**
     * Re-reads mode and target temperature from unpacked data after a remote send, so the page
     * shows what the device holds.
     */
    private Runnable runnableDelaySelectMode = new Runnable() {

        @Override
        public void run() {
            receiveModeCommand(select);
            Log.i("info", "runnableDelaySelectMode-->");
            receiveTargetTempCommand();
        }
    };
    /**
     * Re-reads only the target temperature. Handler message 3 cancels it once fresh data arrives.
     */
    private Runnable runnableDelayTargetTemp = new Runnable() {

        @Override
        public void run() {
            Log.i("info", "runnableDelayTargetTemp-->");
            receiveTargetTempCommand();
        }
    };
    /**
     * Ends the pause started by the arrow buttons, so message 2 may refresh the mode again.
     */
    private Runnable delayGetSelectMode =new Runnable() {
        @Override
        public void run() {
            canGetMode=true;

        }
    };

    // 接收模式命令
    public void receiveModeCommand(int param) {
        // 设置界面显示文本
        if (stargettmp != null) {// 判断设置界面是否加载
            if (param == 0) {
                if (TempSwitchUtils.currentTemperatureUnit == TempSwitchUtils.FAHRENHEIT_TEMPERATURE) {
                    int val = (int) TempSwitchUtils.C2F(Float.valueOf(UnPack.get_81CoolSetTemp()));
                    NumberFormat nFormat = new DecimalFormat("0");
                    stargettmp.setText(nFormat.format(val) + "℉");
                } else {
                    stargettmp.setText(UnPack.get_81CoolSetTemp() + "℃");
                }

            } else if (param == 1) {
                if (TempSwitchUtils.currentTemperatureUnit == TempSwitchUtils.FAHRENHEIT_TEMPERATURE) {
                    int val = (int) TempSwitchUtils.C2F(Float.valueOf(UnPack.get_81WarmSetTemp()));
                    NumberFormat nFormat = new DecimalFormat("0");
                    stargettmp.setText(nFormat.format(val) + "℉");
                } else {
                    stargettmp.setText(UnPack.get_81WarmSetTemp() + "℃");
                }
            } else {
                if (TempSwitchUtils.currentTemperatureUnit == TempSwitchUtils.FAHRENHEIT_TEMPERATURE) {
                    int val = (int) TempSwitchUtils.C2F(Float.valueOf(UnPack.get_81AutoSetTemp()));
                    NumberFormat nFormat = new DecimalFormat("0");
                    stargettmp.setText(nFormat.format(val) + "℉");
                } else {
                    stargettmp.setText(UnPack.get_81AutoSetTemp() + "℃");
                }
            }
        }
        // While the settings page exists, every mode update also reloads its temperatures and
        // redraws it. This is the path that attaches the page after addSettingLayout.
        if (mainsettingpage != null) {

            changeTargetTempCommand(param);
            setCircleView(param);
            setModelTextStyle(param);
        }

        // 根据机型和选择模式，设置模式名称显示
        int numChangeMode = getNumChangeMode(param);
        mode = numChangeMode;

        // The selector is read fresh here. An unknown selector keeps the previous list.
        String modeSelect = UnPack.get_81ModeSelect();
        if (modeSelect != null) {
            if (modeSelect.equals("06")) {
                modeList = modeClass06;
            } else if (modeSelect.equals("03")) {
                modeList = modeClass03;
            } else if (modeSelect.equals("0c")) {
                modeList = modeClass0c;
            } else if (modeSelect.equals("07")) {
                modeList = modeClass07;
            } else if (modeSelect.equals("08")) {
                modeList = modeClass08;
            }
            // Clamps to the last entry. With a 3-name list and position 5, the name at position 2
            // is shown.
            if (numChangeMode >= modeList.length) {
                numChangeMode = modeList.length - 1;
            }
            tv_mode.setText(modeList[numChangeMode]);
            tv_mode.invalidate();
            selectIndex = numChangeMode;
        } else {
            // Without a selector, only the list is reset. tv_mode and selectIndex keep their
            // earlier values.
            modeList = modeClass06;
        }

    }


    /**
     * Maps a position in the mode list to the device mode code for the selector. For "07",
     * position 2 gives code 7. For "0c", position 0 gives code 1. Positions that are not listed,
     * and any position under "06" or "03", come back unchanged.
     */
    private int sendModeChangeNum(int index){
        if (selectMode.equals("06")) {

            if (index == 0) {
                index = 0;
            } else if (index == 1) {
                index = 1;
            } else if (index == 2) {
                index = 2;
            }
        } else if (selectMode.equals("03")) {
            if (index == 0) {
                index = 0;
            } else if (index == 1) {
                index = 1;
            }
        } else if (selectMode.equals("0c")) {
            if (index == 0) {
                index = 1;
            }
        } else if (selectMode.equals("07")) {
            if (index == 0) {
                index = 4;
            } else if (index == 1) {
                index = 5;
            } else if (index == 2) {
                index = 7;
            } else if (index == 3) {
                index = 9;
            } else if (index == 4) {
                index = 3;
            } else if (index == 5) {
                index = 6;
            } else if (index == 6) {
                index = 8;
            }
        } else if (selectMode.equals("08")) {
            if (index == 0) {
                index = 5;
            } else if (index == 1) {
                index = 7;
            } else if (index == 2) {
                index = 9;
            } else if (index == 3) {
                index = 3;
            } else if (index == 4) {
                index = 6;
            } else if (index == 5) {
                index = 8;
            }
        }
        return index;
    }

    /**
     * Inverse of sendModeChangeNum. For "08", code 9 gives position 2. Codes with no mapping come
     * back unchanged.
     */
    private int getNumChangeMode(int index){
            if (selectMode.equals("06")) {


                if (index == 0) {
                    index = 0;
                } else if (index == 1) {
                    index = 1;
                } else if (index == 2) {
                    index = 2;
                }
            } else if (selectMode.equals("03")) {
                if (index == 0) {
                    index = 0;
                } else if (index == 1) {
                    index = 1;
                }
            } else if (selectMode.equals("0c")) {
                if (index == 1) {
                    index = 0;
                }
            } else if (selectMode.equals("07")) {
                if (index == 4) {
                    index = 0;
                } else if (index == 5) {
                    index = 1;
                } else if (index == 7) {
                    index = 2;
                } else if (index == 9) {
                    index = 3;
                } else if (index == 3) {
                    index = 4;
                } else if (index == 6) {
                    index = 5;
                } else if (index == 8) {
                    index = 6;
                }
            } else if (selectMode.equals("08")) {
                if (index == 5) {
                    index = 0;
                } else if (index == 7) {
                    index = 1;
                } else if (index == 9) {
                    index = 2;
                } else if (index == 3) {
                    index = 3;
                } else if (index == 6) {
                    index = 4;
                } else if (index == 8) {
                    index = 5;
                }
            }

        return index;

    }

    /**
     * Last list position computed by receiveModeCommand.
     */
    private int mode;

    /**
     * 发送模式命令
     *
     * @param param 模式类型
     */
    private void sendModeCommand(int param) {
        Log.i("MainActivity", "发送一次");
        // The array index is the mode code itself, so param 10 is packed as "0a". A param above 12
        // would fall outside the table.
        String[] selectmode = {"00", "01", "02", "03", "04", "05", "06",
                "07", "08", "09", "0a", "0b", "0c"};

        int[] position = new int[1];
        position[0] = 0x0c;// 模式发送位置
        String str = UnPack.get_81ModeSelect();
        String[] addData = new String[1];
        // With "06", the code is the list position. "03" and "0c" always send one fixed code
        // whatever param is. "07" and "08" send param as a code, then turn it back into a list
        // position for the label.
        if (str != null) {
            if (str.equals("06")) {
                addData[0] = selectmode[param];
            } else if (str.equals("03")) {
                addData[0] = selectmode[0];
            } else if (str.equals("0c")) {
                addData[0] = selectmode[1];
            } else if (str.equals("07") || str.equals("08")) {
                addData[0] = selectmode[param];
                param = getNumChangeMode(param);// 模式代码 -> 列表位置
            }
            // Clamps before indexing. For an unknown selector, addData stays unset and the label
            // keeps its last text.
            if (param >= modeList.length) {
                param = modeList.length - 1;
            }
            tv_mode.setText(modeList[param]);
            tv_mode.invalidate();
            selectIndex = param;
        } else {
            modeList = modeClass06;
        }

        message = Pack.packs("8201", position, addData);
        // A local link sends once. Otherwise runnableSend repeats the send, and
        // runnableDelaySelectMode re-reads the device's mode later.
        if (PublicData.shareIntance().isLocalOrRemoteDevice) {
            Log.i("info", "sendMo--ifLocalOrRemoteDevice");

            PublicData.shareIntance().mSocketWifi.sendMessage(message);
        } else {
            sendMess.sendDataThread(MODE, runnableSend);
            if (PublicData.shareIntance().isLocalOrRemoteDevice) {
                handlerCH.removeCallbacks(runnableDelaySelectMode);
                handlerCH.postDelayed(runnableDelaySelectMode, 1 * 60 * 1000);// 60秒
            } else {
                handlerCH.removeCallbacks(runnableDelaySelectMode);
                handlerCH.postDelayed(runnableDelaySelectMode, 5000);// 5秒
            }
            Log.i("info", "sendMo--else");
        }

    }

    // 接收目标温度命令
    private void receiveTargetTempCommand() {
        // 根据当前模式接收对应的目标温度值
        String tempMode = tv_mode.getText().toString();
        // The first name of the "06" or "07" list counts as cooling. The second "06" name and
        // names 1–6 of "07" count as heating. The third "06" name counts as auto.
        if (tempMode.equals(modeClass06[0]) || tempMode.equals(modeClass07[0])) {
            targetTemp = Float.valueOf(UnPack.get_81CoolSetTemp());
            Log.i("info", "receiveTargetemp:cool" + targetTemp);
            limitMinTemp = Float.valueOf(UnPack.get_81CoolMinSetTemp());
            limitMaxTemp = Float.valueOf(UnPack.get_81CoolMaxSetTemp());
            Log.i("info", "cool:Mintem:" + limitMinTemp + "  ;maxtem:" + limitMaxTemp);

        } else if (tempMode.equals(modeClass06[1]) || tempMode.equals(modeClass07[1]) || tempMode.equals(modeClass07[2]) || tempMode.equals(modeClass07[3]) || tempMode.equals(modeClass07[4]) || tempMode.equals(modeClass07[5]) || tempMode.equals(modeClass07[6])) {
            targetTemp = Float.valueOf(UnPack.get_81WarmSetTemp());
            Log.i("info", "receiveTargetemp:warm" + targetTemp);
            limitMinTemp = Float.valueOf(UnPack.get_81WarmMinSetTemp());
            limitMaxTemp = Float.valueOf(UnPack.get_81WarmMaxSetTemp());
            Log.i("info", "warm:Mintem:" + limitMinTemp + "  ;maxtem:" + limitMaxTemp);

        } else if (tempMode.equals(modeClass06[2])) {
            targetTemp = Float.valueOf(UnPack.get_81AutoSetTemp());

            Log.i("info", "receiveTargetemp:auto" + targetTemp);
            limitMinTemp = Float.valueOf(UnPack.get_81AutoMinSetTemp());
            limitMaxTemp = Float.valueOf(UnPack.get_81AutoMaxSetTemp());
            Log.i("info", "auto:Mintem:" + limitMinTemp + "  ;maxtem:" + limitMaxTemp);

        }
        // UI变化
        if (TempSwitchUtils.currentTemperatureUnit == TempSwitchUtils.FAHRENHEIT_TEMPERATURE) {
            int val = (int) TempSwitchUtils.C2F(targetTemp);
            NumberFormat nFormat = new DecimalFormat("0");
            tv_target_temp.setText(nFormat.format(val) + "℉");
        } else {
            tv_target_temp.setText(targetTemp + "℃");
        }
        tv_target_temp.invalidate();

    }


    /**
     * 目标温度改变
     *
     */
    private void changeTargetTempCommand(int params) {
        // 根据模式读取对应的目标温度值
        Log.i("info", "changeTargetTempCommand:params:" + params);
        switch (params) {
            case 0:// 制冷
                targetTemp = Float.valueOf(UnPack.get_81CoolSetTemp());
                limitMinTemp = Float.valueOf(UnPack.get_81CoolMinSetTemp());
                limitMaxTemp = Float.valueOf(UnPack.get_81CoolMaxSetTemp());
                break;

            case 1:// 制热
                targetTemp = Float.valueOf(UnPack.get_81WarmSetTemp());
                limitMinTemp = Float.valueOf(UnPack.get_81WarmMinSetTemp());
                limitMaxTemp = Float.valueOf(UnPack.get_81WarmMaxSetTemp());
                break;

            case 2:// 自动
                targetTemp = Float.valueOf(UnPack.get_81AutoSetTemp());
                limitMinTemp = Float.valueOf(UnPack.get_81AutoMinSetTemp());
                limitMaxTemp = Float.valueOf(UnPack.get_81AutoMaxSetTemp());
                break;

            default:
                break;
        }

        // UI变化
        if (TempSwitchUtils.currentTemperatureUnit == TempSwitchUtils.FAHRENHEIT_TEMPERATURE) {
            int val = (int) TempSwitchUtils.C2F(targetTemp);
            NumberFormat nFormat = new DecimalFormat("0");
            tv_target_temp.setText(nFormat.format(val) + "℉");
        } else {
            tv_target_temp.setText(targetTemp + "℃");
        }
        tv_target_temp.invalidate();

    }


    // 发送目标温度值
    private void sendTargetTempCommand(float temp) {
        // The new value is stored in Celsius before packing, so the page shows it even before the
        // device confirms.
        targetTemp = temp;
        Log.i("info", "sendTargetTempCommand-->");
        int[] position = new int[1];
        String tempMode = tv_mode.getText().toString();
        // For "b0" devices, or when the label is the first "07" name, the heating names of the
        // "07" list select position 15. For "b1", only the "06" names are checked. With no match,
        // position stays 0.
        if (UnPack.getMachCods().equals("b0") || tempMode.equals(modeClass07[0])) {
            if (tempMode.equals(modeClass06[0])) {
                position[0] = 14;
            } else if (tempMode.equals(modeClass07[1]) || tempMode.equals(modeClass07[2]) || tempMode.equals(modeClass07[3]) || tempMode.equals(modeClass07[4]) || tempMode.equals(modeClass07[5]) || tempMode.equals(modeClass07[6])) {
                position[0] = 15;
            } else if (tempMode.equals(modeClass06[2])) {
                position[0] = 16;
            }
        } else if (UnPack.getMachCods().equals("b1")) {

            if (tempMode.equals(modeClass06[0])) {
                position[0] = 14;
            } else if (tempMode.equals(modeClass06[1])) {
                position[0] = 15;
            } else if (tempMode.equals(modeClass06[2])) {
                position[0] = 16;
            }
        }

        // Encodes the temperature as twice its value plus 60, as a decimal string. For example,
        // 26.5 ℃ gives 113, sent as "113".
        String allStr = String.valueOf((int) (targetTemp * 2 + 60));
        String[] addData = new String[1];
        addData[0] = allStr;

        message = Pack.packs("8201", position, addData);
        if (PublicData.shareIntance().isLocalOrRemoteDevice) {
            Log.i("info", "发送消息：：");
            PublicData.shareIntance().mSocketWifi.sendMessage(message);
        } else {
            sendMess.sendDataThread(TARGET, runnableSend);
            Log.i("info", "nonono");
            // Inside this branch the flag was just found false, so the 5 s re-read is scheduled
            // unless another thread changed it in between.
            if (PublicData.shareIntance().isLocalOrRemoteDevice) {
                handlerCH.removeCallbacks(runnableDelaySelectMode);
                handlerCH.postDelayed(runnableDelaySelectMode, 1 * 60 * 1000);// 1分钟
            } else {
                handlerCH.removeCallbacks(runnableDelaySelectMode);
                handlerCH.postDelayed(runnableDelaySelectMode, 5000);// 5秒
            }
        }

    }

    // 接收环境温度命令
    private void receiveAmbientTempCommand(String ambienTemp) {
        // In Fahrenheit the text is parsed, converted and truncated. An unparsable string such as
        // the initial "- -" leaves the label untouched, while Celsius shows it verbatim.
        if (TempSwitchUtils.currentTemperatureUnit == TempSwitchUtils.FAHRENHEIT_TEMPERATURE) {
            try {
                int val = (int) TempSwitchUtils.C2F(Float.parseFloat(ambienTemp));
                tv_ambient_temp.setText(nFormat.format(val) + "°F");
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else {
            tv_ambient_temp.setText(ambienTemp + "℃");
        }
    }

    /**
     * Shared whole-number format, used only for the Fahrenheit ambient label.
     */
    private NumberFormat nFormat = new DecimalFormat("0");

    // 接收故障命令
    public void receiveAlarmCommand() {
        // Shows the alarm button only when a fault is flagged. Hiding it is left to
        // receiveAlarmCommandNor.
        if (AlarmDialog.havaFault == true) {
            ibtn_alarm.setVisibility(View.VISIBLE);
        }
    }

    // 接收故障命令
    public void receiveAlarmCommandNor() {
        // Hides the button once no fault is flagged, the counterpart of receiveAlarmCommand.
        if (AlarmDialog.havaFault == false) {
            ibtn_alarm.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Opens the temperature wheel with the current value and limits in the displayed unit.
        // Fahrenheit values are truncated to whole degrees.
        if (v == tv_target_temp) {
            tempWheelDialog = new TemperatureWheelDialogStyle2(getActivity(), getActivity().getResources().getString(R.string.main_temperature_txt));
            if (TempSwitchUtils.currentTemperatureUnit == TempSwitchUtils.FAHRENHEIT_TEMPERATURE) {

                int Mintem = (int) TempSwitchUtils.C2F(limitMinTemp);
                int Maxtem = (int) TempSwitchUtils.C2F(limitMaxTemp);

                tempWheelDialog.setDestTemp((int) TempSwitchUtils.C2F(targetTemp));
                tempWheelDialog.setMinTemp(Mintem);
                tempWheelDialog.setMaxTemp(Maxtem);
                tempWheelDialog.setTempWheelEvenListener(this);
                tempWheelDialog.setSymbol("℉");
                tempWheelDialog.setAccuracy(1.0f);
                tempWheelDialog.show();
            } else {
                tempWheelDialog.setDestTemp(targetTemp);
                tempWheelDialog.setMinTemp(limitMinTemp);
                tempWheelDialog.setMaxTemp(limitMaxTemp);
                tempWheelDialog.setTempWheelEvenListener(this);
                tempWheelDialog.setSymbol("℃");
                tempWheelDialog.setAccuracy(0.5f);
                tempWheelDialog.show();
            }
        } else if (v == tv_mode) {
            // Opens the mode wheel on the current list and position. onModeWheelSure applies the
            // choice.
            modeWheelDialog = new ModeWheelDialog(getActivity(), getResources().getString(R.string.main_mode_txt));
            modeWheelDialog.setModes(modeList);
            modeWheelDialog.setSelectIndex(selectIndex);
            modeWheelDialog.setModeWheelEvenListener(this);
            modeWheelDialog.show();
        } else if (v == ibtn_alarm) {
            FTPUtils.addOperationLog("ibtn_alarm" + "(click)");
            // The code-to-message map is built on the first alarm click only, and kept for the
            // fragment's life.
            if (errorMsg == null) {
                errorMsg = new HashMap<String, String>();
                errorMsg.put("P01", getResources().getString(R.string.error_msg_p01));
                errorMsg.put("P02", getResources().getString(R.string.error_msg_p02));
                errorMsg.put("P04", getResources().getString(R.string.error_msg_p04));
                errorMsg.put("P05", getResources().getString(R.string.error_msg_p05));
                errorMsg.put("P07", getResources().getString(R.string.error_msg_p07));
                errorMsg.put("E01", getResources().getString(R.string.error_msg_e01));
                errorMsg.put("E02", getResources().getString(R.string.error_msg_e02));
                errorMsg.put("E03", getResources().getString(R.string.error_msg_e03));
                errorMsg.put("E06", getResources().getString(R.string.error_msg_e06));
                errorMsg.put("E07", getResources().getString(R.string.error_msg_e07));
                errorMsg.put("E08", getResources().getString(R.string.error_msg_e08));
                errorMsg.put("E19", getResources().getString(R.string.error_msg_e19));
                errorMsg.put("E29", getResources().getString(R.string.error_msg_e29));
                errorMsg.put("other", getResources().getString(R.string.error_msg_other));
                errorMsgKeySet = errorMsg.keySet();
            }
            Log.d("nfc", "alarm code-->" + alarmCode + "<---");
            String alarmMessage;
            // Any code not in the map, including an empty one, shows the "other" message.
            if (errorMsgKeySet.contains(alarmCode)) {
                alarmMessage = errorMsg.get(alarmCode);
            } else {
                alarmMessage = errorMsg.get("other");
            }
            FTPUtils.addOperationLog("alarmDialog");
            alarmDialog = new AlarmDialog(getActivity(), R.style.DialogFullScreen);
            alarmDialog.setCode(alarmCode);
            alarmDialog.setMessage(alarmMessage);
            alarmDialog.setAlarmEventListener(this);
            alarmDialog.show();
        }
    }

    @Override
    public void OnChanged(boolean CheckState) {
        // Sends only when the new position differs from the device's reported state, so resetting
        // the button to that state sends nothing.
        if (MainActivity.powerswitch != CheckState) {
            if (CheckState) {
                sendPowerCommand(1);
            } else {
                sendPowerCommand(0);
            }
        }
    }

    @Override
    public void onTempWheelSure() {

        NumberFormat nFormatF = new DecimalFormat("0");
        // US symbols guarantee a dot decimal separator, so Float.valueOf can parse the formatted
        // text in any default locale.
        NumberFormat nFormatC = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));

        float mTemp = tempWheelDialog.getTargetTemp();
        if (TempSwitchUtils.currentTemperatureUnit == TempSwitchUtils.FAHRENHEIT_TEMPERATURE) {
            if (stargettmp != null)// 判断设置界面是否加载
                stargettmp.setText(nFormatF.format(mTemp) + "℉");
            // The Fahrenheit choice is converted to Celsius and rounded to one decimal. 80 ℉ gives
            // about 26.67 and then 26.7, which checkTempC may adjust further.
            targetTemp = Float.valueOf(nFormatC.format((float) TempSwitchUtils.F2C(mTemp)));
            targetTemp = TempSwitchUtils.checkTempC(targetTemp);
        } else {
            if (stargettmp != null)// 判断设置界面是否加载
                stargettmp.setText(mTemp + "℃");
            targetTemp = Float.valueOf(nFormatC.format(mTemp));
        }
        Log.d("ip", "温度："+String.valueOf(targetTemp));
        // 保存用户选择温度到数据
        saveChangeTemp(targetTemp);
        sendTargetTempCommand(targetTemp);
    }


    private void saveChangeTemp(float fl) {
        // Stores the value under the mode saved by setCircleView. Any other mode stores nothing.
        String TempHexStr = changeFloatToHex(fl);
        switch (getCurentMode()) {
            case 0:
                Log.i("info", "cool:" + TempHexStr);
                UnPack.set_81CoolSetTemp(TempHexStr);
                break;

            case 1:
                Log.i("info", "warm:" + TempHexStr);
                UnPack.set_81WarmSetTemp(TempHexStr);
                break;
            case 2:
                Log.i("info", "auto:" + TempHexStr);
                UnPack.set_81AutoSetTemp(TempHexStr);
                break;
            default:
                break;
        }
    }

    private String changeFloatToHex(float fl) {

        // Same encoding as sendTargetTempCommand, but as hex: 26.5 gives 113, stored as "71".
        int val = (int) (fl * 2 + 60);
        return Integer.toHexString(val);
    }

    @Override
    public void onTempWheelCancel() {
    }

    @Override
    public void onModeWheelSure() {
        // If the machine code is still unknown, this call only loads it and discards the chosen
        // mode.
        if (machineCode == null) {
            machineCode = UnPack.getMachCods();
        } else {
            int modeIndex = modeWheelDialog.getModeIndexSelected();
            // The label is set first so receiveTargetTempCommand loads that mode's temperatures.
            // The list position is then mapped to a device code for sending.
            tv_mode.setText(modeList[modeIndex]);
            selectIndex = modeIndex;
            Log.i("info", "onModeWheelSure");
            receiveTargetTempCommand();
            sendModeCommand(sendModeChangeNum(modeIndex));
        }
    }



    @Override
    public void onModeWheelCancel() {
    }

    @Override
    public void close() {

    }

    /**
     * Starts one background thread that sends the sync packet in bursts while the socket is open.
     */
    private void synTime() {
        if (synThread != null) {
            return;// one per fragment: a view made again (the tab shown again) starts no second one
        }
        synThread = new Thread() {
            @Override
            public void run() {
                // The thread keeps looping only while Exit_Activity.breakTimeSyn is true.
                while (Exit_Activity.breakTimeSyn) {
                    try {
                        if (PublicData.shareIntance().mSocketWifi != null && !PublicData.shareIntance().mSocketWifi.isCloseed()) {
                            // Ten copies 50 ms apart, then a wait of synTimeInterval, so a burst
                            // goes out about once a minute.
                            for (int i = 0; i < 10; i++) {
                                Log.d("synTime", "定时一分钟数据");
                                PublicData.shareIntance().mSocketWifi.sendMessage(Pack.packsD20F(), 35);
                                sleep(50);
                            }
                            sleep(synTimeInterval);
                        }
                        // Runs every turn. While the socket is missing or closed, this 500 ms
                        // sleep alone sets the polling rate.
                        sleep(synTimeAgain);
                    } catch (InterruptedException e) {
                        return;// interrupted by onDestroy
                    }
                }
            }
        };
        synThread.start();
    }

    /**
     * Updates the cached flag that initData passes to the power icon.
     */
    public static void setIsDeviceOnLine(boolean isOnline) {
        isDeviceOnLine = isOnline;
    }

    /**
     * Runs on the thread whose looper was current when initView created it. Each message number
     * starts one refresh.
     */
    private class MyHandler extends Handler {
        public final int TIMEONOFF = 0x8;


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 1: the device confirmed power, so the slip button follows powerswitch
                // and the pending restore is cancelled.
                case 0x1:
                    slipBtn.setStatus(!powerswitch, false);
                    slipBtn.postInvalidate();
                    handlerCH.removeCallbacks(runnableDelayPower);
                    break;

                // Message 2: refreshes mode and target unless the arrow buttons have paused
                // polling. With the "0c" list, sendModeCommand ignores its argument and always
                // packs "01".
                case 0x2:
                    if (canGetMode) {
                        if (modeList == modeClass03) {
                            if (select != 0) {
                                sendModeCommand(0);
                            }
                        } else if (modeList == modeClass0c) {

                            if (select != 1) {
                                sendModeCommand(0);
                            }
                        }
                        receiveModeCommand(select);
                        receiveTargetTempCommand();
                        // Fresh data has arrived, so the delayed re-read from a remote send is no
                        // longer needed.
                        handlerCH.removeCallbacks(runnableDelaySelectMode);
                    }

                    break;
                case 0x3:
                    receiveTargetTempCommand();
                    handlerCH.removeCallbacks(runnableDelayTargetTemp);
                    break;
                // Message 4 redraws the ambient label from AmbientTempStr.
                case 4:
                    receiveAmbientTempCommand(AmbientTempStr);
                    break;

                // Message 5 redraws the meter from updateTempMeter.
                case 0x5:
                    Log.i("info", "updateTemp-->");
                    updateTempMeterView(updateTempMeter);

                    break;
                // Messages 6 and 7 show or hide the alarm button according to
                // AlarmDialog.havaFault.
                case 0x6:
                    receiveAlarmCommand();
                    break;
                case 0x7:
                    receiveAlarmCommandNor();
                    break;
                case TIMEONOFF:
                    // getResources throws if the fragment is not attached to an activity, so a
                    // late timer message is dropped.
                    if (isAdded()) {
                        ModelTime model = (ModelTime) msg.obj;
                        if (tvTimerStatu1 != null && tvTimerStatu2 != null && model != null) {
                            // Both timer slots show the on or off text, black when on and the
                            // tmp_texttime color when off.
                            tvTimerStatu1.setText(model.getTimerNO1Status() ? timerstatus_on : timerstatus_off);
                            tvTimerStatu1.setTextColor(model.getTimerNO1Status() ? getResources().getColor(R.color.black)
                                    : getResources().getColor(R.color.tmp_texttime));
                            tvTimerStatu2.setText(model.getTimerNO2Status() ? timerstatus_on : timerstatus_off);
                            tvTimerStatu2.setTextColor(model.getTimerNO2Status() ? getResources().getColor(R.color.black)
                                    : getResources().getColor(R.color.tmp_texttime));
                        }
                    }

                    break;
                case 0x9:
                    // Fahrenheit water temperatures are parsed, converted and truncated. Celsius
                    // shows the unpacked strings as they are.
                    if (TempSwitchUtils.currentTemperatureUnit == TempSwitchUtils.CENTIGRADE_TEMPERATURE) {
                        tvInletWaterValue.setText(UnPack.get_d1InlTemp() + "℃");
                        tvOutletWaterValue.setText(UnPack.get_d1OutlTemp() + "℃");
                    } else if (TempSwitchUtils.currentTemperatureUnit == TempSwitchUtils.FAHRENHEIT_TEMPERATURE) {
                        tvInletWaterValue.setText((int) TempSwitchUtils.C2F(Double.parseDouble(UnPack.get_d1InlTemp())) + "℉");
                        tvOutletWaterValue.setText((int) TempSwitchUtils.C2F(Double.parseDouble(UnPack.get_d1OutlTemp())) + "℉");
                    }
                    break;
                case 10:
                    // Message 10 carries the online flag as a Boolean. It is cached, then drawn as
                    // the power icon.
                    if (tv_power != null && isAdded()) {
                        boolean isOnLine = (Boolean) msg.obj;
                        setIsDeviceOnLine(isOnLine);
                        Drawable drawable;
                        if (isOnLine) {
                            drawable = getResources().getDrawable(R.drawable.powerimg_online);
                        } else {
                            drawable = getResources().getDrawable(R.drawable.powerimg_offline);
                        }
                        // 这一步必须要做,否则不会显示.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        tv_power.setCompoundDrawables(drawable, null, null, null);
                        tv_power.invalidate();
                    }

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onStop() {
        Log.i("info", "man--OnStop");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Interrupting wakes the sync thread from sleep; its catch block then returns and ends the
        // thread.
        if (synThread != null) {
            synThread.interrupt();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        Log.i("info", "man--OndestoryView");
        try {
            // Detaches and recycles the background bitmap decoded in initView, so its pixels are
            // freed along with the view. Any failure is only logged.
            BitmapDrawable bd = (BitmapDrawable) mainFrame.getBackground();
            mainFrame.setBackgroundResource(0);
            bd.setCallback(null);
            bd.getBitmap().recycle();


            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    /**
     * Renders any drawable at its intrinsic size into a new ARGB_8888 bitmap.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth(); // 取drawable的长宽
        int height = drawable.getIntrinsicHeight();

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888); // 取drawable的颜色格式

        Canvas canvas = new Canvas(bitmap); // 建立对应bitmap的画布
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas); // 把drawable内容画到画布中

        return bitmap;
    }

    /**
     * Drawable缩放
     *
     * @param drawable 缩放前drawable
     * @param w        缩放成宽度
     * @param h        缩放成高度
     * @return 缩放后的drawable
     */
    private Drawable zoomDrawable(Drawable drawable, int w, int h) {
        // Scales by separate factors per axis. A 200×400 drawable zoomed to 100×300 uses 0.5 and
        // 0.75.
        int width = drawable.getIntrinsicWidth();

        int height = drawable.getIntrinsicHeight();

        Bitmap oldbmp = drawableToBitmap(drawable); // 将drawable转换成bitmap
        Matrix matrix = new Matrix(); // 创建操作图片用的Matrix对象

        float scaleWidth = ((float) w / width); // 计算缩放比例

        float scaleHeight = ((float) h / height);
        matrix.postScale(scaleWidth, scaleHeight); // 设置缩放比例

        Bitmap newbmp = Bitmap.createBitmap(oldbmp, 0, 0, width, height, matrix, true); // 建立新的bitmap，其内容是对原bitmap的缩放后的图

        return new BitmapDrawable(getResources(), newbmp); // 把bitmap转换成drawable并返回

    }

    /**
     * @param source   原图
     * @param progress 进度
     * @return 按进度裁剪后的图，source为null时返回null
     */
    public Bitmap getRoundedCornerBitmap(Bitmap source, float progress) {
        // Copies source into a blank bitmap of the same size and clips the drawing by the fill
        // level. A null source returns null, which setImageBitmap accepts.
        if (source == null) {
            return null;
        } else {
            Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Rect rect = new Rect(1, 1, output.getWidth(), output.getHeight());
            RectF rectF = new RectF(rect);
            Canvas canvas = new Canvas(output);
            canvas.drawARGB(0, 0, 0, 0);
            Paint paint = new Paint();
            paint.setColor(0xffff0000);
            paint.setAntiAlias(true);
            float sourceHeight = source.getHeight();
            float sourceWidth = source.getWidth();
            // 从底部向上绘制动画
            float fillHeight = sourceHeight * (progress - (1 - updateTempMeter * 0.01f));
            // top is measured from the fragment's height field, the measured iv_bg height. With
            // height 400 and sourceHeight 400 at progress 1 and updateTempMeter 30, fillHeight is
            // 120 and top is 280.
            float top = this.height - fillHeight;
            canvas.clipRect(0, sourceHeight, sourceWidth, top);
            canvas.drawBitmap(source, 0, 0, paint);
            return output;
        }
    }

    /**
     * Each run drives one animation step and re-posts itself on persent until progress reaches 1.
     */
    class LoopRunnable implements Runnable {
        @Override
        public void run() {
            // num falls from 100 to 0. At 0, both ifs run in the same pass (0 → -1 → 0) and the
            // direction flips; at 100 it flips back. So num always stays in 0–100.
            if (num == 100 || minus) {
                minus = true;
                num--;
            }
            if (num == -1 || !minus) {
                minus = false;
                num++;
            }
            // num never exceeds 100, so every run sends one draw message.
            if (num < 101) {
                mhandler.sendEmptyMessage(1);

                // progress is raised later, when mhandler handles the message. This check can
                // still see the old value, so one or two extra runs may follow.
                if (progress < 1) {

                    persent.post(this);
                }
            }
        }
    }

    // 进度动画Handler
    private Handler mhandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Runs on the main looper, since the handler was created when the fragment was
            // constructed.
            switch (msg.what) {
                case 1:
                    // 0.01 per message, so a full fill takes about 100 steps. It is capped at 1.
                    progress += 0.01;
                    if (progress > 1) {
                        progress = 1;
                    }

                    // Picks a scaled liquid bitmap by stage; all three come from the same image. A
                    // progress of exactly 0.5 falls into the last branch.
                    if (progress < 0.5) {

                        iv_bg.setImageBitmap(getRoundedCornerBitmap(bmps, progress));
                    } else if (progress > 0.5 && progress < 0.8) {

                        iv_bg.setImageBitmap(getRoundedCornerBitmap(bmp1s, progress));
                    } else {
                        iv_bg.setImageBitmap(getRoundedCornerBitmap(bmp2s, progress));
                    }

                    // The text is shown only after the fill passes the reading's level. With
                    // updateTempMeter 30, that is once progress exceeds 0.7.
                    if ((progress - (1 - updateTempMeter * 0.01f)) * 100 > 0) {
                        if (PublicData.shareIntance().isCentigrade) {
                            text.setText(updateTempMeter + "℃");
                        } else {
                            int Targtemp = (int) TempSwitchUtils.C2F(targetTemp);
                            NumberFormat nFormat = new DecimalFormat("0");
                            tv_target_temp.setText(nFormat.format(Targtemp) + "℉");

                            try {
                                int Ambtemp = (int) TempSwitchUtils.C2F(Float.parseFloat(AmbientTempStr));
                                tv_ambient_temp.setText(nFormat.format(Ambtemp) + "°F");

                                int val = (int) TempSwitchUtils.C2F(updateTempMeter);

                                text.setText(val + "℉");
                            } catch (Exception e) {

                                e.printStackTrace();
                            }

                        }
                    }

                    break;
                // Message 2 draws the meter at a fixed 0.8 fill. Nothing in this class sends it.
                case 2:
                    img_progress.setImageBitmap(getRoundedCornerBitmap(bmps, 0.800f));
                    break;

                default:
                    break;
            }
        }
    };

}
