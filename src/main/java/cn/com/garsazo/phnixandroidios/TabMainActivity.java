/*
 * Hosts three tab pages, MainActivity, TempDisplayActivity and MoreActivity, through TabManager,
 * with a custom row of three buttons showing which tab is selected. The tab host, manager and
 * button lists are static so other classes can switch tabs with changeTab, which is why
 * initTabMenu clears the lists before refilling them. Back first returns to the home tab; on home,
 * a second press within two seconds stops the socket thread, saves the operation log and finishes.
 * An options menu saves or clears the operation log through FTPUtils.
 */
package cn.com.garsazo.phnixandroidios;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.Toast;

import cn.com.garsazo.phnix.search.Exit_Activity;
import cn.com.garsazo.phnix.util.FTPUtils;
import cn.com.garsazo.phnix.util.PublicData;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class TabMainActivity extends FragmentActivity implements OnClickListener {
	// ---------------------------------------------------------------
	public static LinearLayout llMainTabs;
	// --------Main tabs------------------------------------------------
	public static final String MAIN_TAB_HOME = "home";
	public static final String MAIN_TAB_TIMER = "serviceagent";
	public static final String MAIN_TAB_MORE = "personalcenter";
	/**
	 * Set when Back is handed on to pop the fragment back stack.
	 */
	public static boolean isGetOrignalView = false;
 	// 当前页码
	public static int currentFragment = 0;
	public static TabHost mTabHost;
	public static TabManager mTabManager;
	public static final int FRAGMENT_HOME = 0;
	public static final int FRAGMENT_TIMER = 1;
	public static final int FRAGMENT_MORE = 2;
 

	private Button btnTabHome;
	private Button btnTabTimer;
	private Button btnTabMore;

	/**
	 * Indexed 0-2 in FRAGMENT_HOME, FRAGMENT_TIMER, FRAGMENT_MORE order; all three lists must be
	 * filled in that same order.
	 */
	private static ArrayList<SoftReference<Button>> tabBtnList = new ArrayList<SoftReference<Button>>();
	private static ArrayList<Integer> btnPressResId = new ArrayList<Integer>();
	private static ArrayList<Integer> btnUnPressResId = new ArrayList<Integer>();

	/**
	 * Window in milliseconds within which a second Back on the home tab exits.
	 */
	private long waitExitTime = 2000;
	private long touchBackTime = 0;
	public static boolean isLogin = false;
	// ---------------------------------------------------------------
	public final static String ISLINKTO="ISLINKTO";
	public final static int LINKTOLOCAL=17;
	public final static int LINKTOREMOTE=19;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setContentView(R.layout.tabmain);
		FTPUtils.addOperationLog("\n"+this.getClass().getName());
		PublicData.shareIntance().currentContext = this.getApplicationContext();
		Exit_Activity.addActivity(this);
		// Starting tab index from the launching intent, 0 (home) when absent; setButtonBackground
		// treats it as the previously highlighted tab.
		currentFragment = getIntent().getIntExtra("pageindex", 0);
		// initTabMenu
		initTabMenu();

		
	}

	private void initBtnResId() {
	
		btnPressResId.add(R.drawable.maintabfocus);
		btnPressResId.add(R.drawable.tmptabfocus);
		btnPressResId.add(R.drawable.moretabfocus);
		btnUnPressResId.add(R.drawable.maintabunfocus);
		btnUnPressResId.add(R.drawable.tmptabunfocus);
		btnUnPressResId.add(R.drawable.moretabunfocus);
	}

	private void initTabMenu() {
		// Order matters: the static lists are cleared before refilling, views are looked up before
		// TabHost.setup(), and setup() must run before TabManager adds tabs.
		initStaticData();
		initBtnResId();
		initViewId();
		mTabHost.setup();
		initClickListener();
		initBtnList();
		initTabManager();
	}

	private void initBtnList() {
		// The list holds the buttons only through SoftReferences, so the static field does not
		// keep them strongly reachable.
		tabBtnList.add(new SoftReference<Button>(btnTabHome));
		tabBtnList.add(new SoftReference<Button>(btnTabTimer));
		tabBtnList.add(new SoftReference<Button>(btnTabMore));
	}

	private void initTabManager() {
		mTabManager = new TabManager(this, mTabHost,
				R.id.realtabcontent);
		// Each tag is also its indicator text and is the key that onTabChanged and changeTab use.
		mTabManager.addTab(
				mTabHost.newTabSpec(MAIN_TAB_HOME).setIndicator(MAIN_TAB_HOME),
				MainActivity.class, null); 
		
		mTabManager.addTab(
				mTabHost.newTabSpec(MAIN_TAB_TIMER).setIndicator(
						MAIN_TAB_TIMER), TempDisplayActivity.class,
				null);
		mTabManager.addTab(
				mTabHost.newTabSpec(MAIN_TAB_MORE).setIndicator(
						MAIN_TAB_MORE), MoreActivity.class, null);
	}

	private void initViewId() {
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		llMainTabs = (LinearLayout) findViewById(R.id.main_tab);
		btnTabHome = (Button) findViewById(R.id.btn_tab_home);
		btnTabTimer = (Button) findViewById(R.id.btn_tab_product);
		btnTabMore = (Button) findViewById(R.id.btn_tab_aboutme);
	}

	private void initClickListener() {
		btnTabHome.setOnClickListener(this);
		btnTabTimer.setOnClickListener(this);
		btnTabMore.setOnClickListener(this);

	}

	/**
	 * Highlights the tab at tabIndex and unhighlights the others. This is the only place
	 * currentFragment follows a tab change.
	 */
	private static void setButtonBackground(int tabIndex) {

		// Pressed drawable for the tab at tabIndex, unpressed for the rest; e.g. tabIndex 1 gives
		// home and more their unfocus images and the middle button its focus image.
		for (int i = 0; i < tabBtnList.size(); i++) {
			if (i == tabIndex) {
				tabBtnList.get(i).get()
						.setBackgroundResource(btnPressResId.get(i));
			} else {
				tabBtnList.get(i).get()
						.setBackgroundResource(btnUnPressResId.get(i));
			}
		}

 		// Applies the same two backgrounds as the loop again, then records tabIndex as the current
 		// tab.
 		if (currentFragment != tabIndex) {
			// 设置原页面按钮的颜色
			tabBtnList.get(tabIndex).get()
					.setBackgroundResource(btnPressResId.get(tabIndex));
			tabBtnList.get(currentFragment)
					.get()
					.setBackgroundResource(
							btnUnPressResId.get(currentFragment));
			
			currentFragment = tabIndex;
		}
 

	}

	@Override
	public void onClick(View v) {
		// Each button switches the page, updates the highlights, then logs the click.
		switch (v.getId()) {

		case R.id.btn_tab_home:// 首页
			mTabManager.onTabChanged(MAIN_TAB_HOME);
			TabMainActivity.setButtonBackground(FRAGMENT_HOME);
			FTPUtils.addOperationLog("\nbtn_tab_home(click)");
			break;
		case R.id.btn_tab_product:
			mTabManager.onTabChanged(MAIN_TAB_TIMER);
			TabMainActivity.setButtonBackground(FRAGMENT_TIMER);
			FTPUtils.addOperationLog("\nbtn_tab_product(click)");
			break;
		case R.id.btn_tab_aboutme:// 个人中心
			mTabManager.onTabChanged(MAIN_TAB_MORE);
			TabMainActivity.setButtonBackground(FRAGMENT_MORE);
			FTPUtils.addOperationLog("\nbtn_tab_aboutme(click)");
			break;

		default:
			break;
		}
	}


	/**
	 * Tags other than the three constants are ignored.
	 */
	public static void changeTab(String tag) {
		if (tag.equals(MAIN_TAB_HOME)) {
			mTabManager.onTabChanged(MAIN_TAB_HOME);
			TabMainActivity.setButtonBackground(FRAGMENT_HOME);
		} else if (tag.equals(MAIN_TAB_TIMER)) {
			mTabManager.onTabChanged(MAIN_TAB_TIMER);
			TabMainActivity.setButtonBackground(FRAGMENT_TIMER);
		} else if (tag.equals(MAIN_TAB_MORE)) {
			mTabManager.onTabChanged(MAIN_TAB_MORE);
			TabMainActivity.setButtonBackground(FRAGMENT_MORE);
		}
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		// With an empty fragment back stack, Back on a non-home tab returns to home, and on home
		// it needs two presses within waitExitTime to exit; with a non-empty back stack the
		// default handling pops it.
		case KeyEvent.KEYCODE_BACK:

			FTPUtils.addOperationLog("KEYCODE_BACK(click)");
			// 当前不是Home页
			if (!mTabManager.getLastTabTag().equalsIgnoreCase(MAIN_TAB_HOME)
					&& this.getSupportFragmentManager().getBackStackEntryCount() == 0) {
				// 改变Tab菜单，指向home
				mTabManager.onTabChanged(MAIN_TAB_HOME);
				TabMainActivity.setButtonBackground(FRAGMENT_HOME);

			} else if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
				// 当前为Home页
				long currentTime = System.currentTimeMillis();
				// E.g. touchBackTime 0 and now 10000: 10000 >= 2000 shows the toast and stores
				// 10000; a press at 11500 then gives 1500 < 2000 and exits.
				if ((currentTime - touchBackTime) >= waitExitTime) {
					Toast.makeText(TabMainActivity.this, R.string.txt_end,
							Toast.LENGTH_SHORT).show();
					touchBackTime = currentTime;
				} else {
					BuffTheDataActivity.boolbreak=false;
					BuffTheDataActivity.boolHandler=false;
					if (PublicData.shareIntance().mSocketWifi != null){
						PublicData.shareIntance().mSocketWifi.stopThreadRunning();//先关闭通讯线程

					}

					// The log is saved after the socket thread is stopped and before the activity
					// finishes.
					FTPUtils.saveOperationLogFile(TabMainActivity.this);

					finish();
				}

			} else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
				TabMainActivity.isGetOrignalView = true;
				return super.onKeyDown(keyCode, event);
			}
			// Back is consumed in every branch that does not hand it to the default handling.
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 清除上一次遗留在静态列表中的数据
	private void initStaticData() {
		// These lists are static and survive from a previous instance, so stale entries would
		// shift the tab indexes.
		if (tabBtnList.size() > 0) {
			tabBtnList.clear();
		}
		if (btnPressResId.size() > 0) {
			btnPressResId.clear();
		}
		if (btnUnPressResId.size() > 0) {
			btnUnPressResId.clear();
		}
	}

	// 判断当前fragment的请求是否相同
	private boolean isFragmentSame(int tabIndex) {
		// Compares against the last tab recorded by setButtonBackground or onCreate.
		if (tabIndex == currentFragment) {
			return true;
		} else {
			return false;
		}
	}

	
	
	@Override //定义处理菜单的回调函数  
	public boolean onOptionsItemSelected(MenuItem item) {  
		switch (item.getItemId()) {  
			// Ids match those given to menu.add in onCreateOptionsMenu.
			case Menu.FIRST://前面定义的菜单项的标识  
				//执行Save操作 
				FTPUtils.saveOperationLogFile(this);
				break;  
			case Menu.FIRST + 1:  
				//执行Reset Operation Log操作
				FTPUtils.resetOperationLog();
				break;
		}
		return super.onOptionsItemSelected(item);  
	}
	
	
	@Override //定义创建菜单的回调函数  
	public boolean onCreateOptionsMenu(Menu menu) {  
		//参数1：组别id  
		//参数2：菜单项id，在onOptionsItemSelected中用来判断是哪个Item  
		//参数3：顺序号  
		//参数4：菜单项名称  
		menu.add(2, Menu.FIRST, 1, "save Log");  
		menu.add(2, Menu.FIRST+1, 2, "clear Log");  
		// Returning true makes the menu show.
		return true;  
	}


		@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters from the activity registry that onCreate added it to.
		Exit_Activity.removeActivity(this);
		
	}
}
