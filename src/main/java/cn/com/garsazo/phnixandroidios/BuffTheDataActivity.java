/*
 * Shows a buffering screen with a looping load animation while a link to a device is set up, then
 * moves to the main tabs or back to the search screen. onCreate draws the background and starts an
 * AsyncTask that swaps seven frames every 150 ms. It assigns the static handler, then reads the
 * ISLINKTO extra to start a remote poll thread or the local path. The local path either polls at
 * once or first runs the registration dialogs. Local poll threads arm a 20 s watchdog on
 * handlerCH; message 4 disarms it, and if it fires it ends polling and sends message 3. Threads
 * share state through the static flags and the threadGetMsg field of the PublicData singleton, and
 * post results to the handler.
 */
package cn.com.garsazo.phnixandroidios;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.com.garsazo.phnix.search.Exit_Activity;
import cn.com.garsazo.phnix.search.Pack;
import cn.com.garsazo.phnix.search.SocketWifi;
import cn.com.garsazo.phnix.util.DisplayUtil;
import cn.com.garsazo.phnix.util.FTPUtils;
import cn.com.garsazo.phnix.util.PublicData;

public class BuffTheDataActivity extends Activity {
	private static final String TAG = "BuffTheDataActivity" ;
	/**
	 * The ISLINKTO extra is compared with these two values in onCreate. When the extra is missing,
	 * getIntExtra returns 0, which matches neither, so no link is started.
	 */
	final public static int LINKTOLOCAL = 0x011 ;
	final public static int LINKTOREMOTE = 0x013 ;
	
	public static final String ISLINKTO = "ISLINKTO" ;
	
	private BufferDataAsyncTask<String> mTask ;
	
	/** The handler. */
	public static MyHandler handler;

	/**
	 * Static loop flag for every poll thread. The watchdog, the back key and message 3 clear it,
	 * and each getDeviceMessage thread sets it true again when it starts.
	 */
	public static boolean boolbreak = true;
	/**
	 * Delay in milliseconds before runnableConnect fires unless message 4 removes it first.
	 */
	private int shutdownTimer = 20000;
	public static boolean boolHandler = true; 

	/**
	 * Built during construction on the main thread, so runnableConnect and its message post run on
	 * the main looper.
	 */
	private Handler handlerCH = new Handler();
	
	
	// 加载等待进度显示
	private ImageView iv_starting_progress = null ;
	/**
	 * Frames shown in order by onProgressUpdate, which wraps back to the first after the seventh.
	 */
	private int[] starting = {
		R.drawable.load00 ,
		R.drawable.load01,
		R.drawable.load02,
		R.drawable.load03,
		R.drawable.load04,
		R.drawable.load05,
		R.drawable.load06
	};
	/**
	 * Once true, doInBackground leaves its loop within one 150 ms sleep and the animation stops.
	 */
	private boolean stop = false ; // 停止循环背景图片显示标志位
	// 缓冲页背景图片加载********************
	private RelativeLayout buffBg = null ;
	// ****************************
	
	private final int TAG_FAILTOREGISE = 5 ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.buffthedata);
		FTPUtils.addOperationLog("\n"+getClass().getName()) ;
		Log.i("info", "\n"+getClass().getName());
		PublicData.shareIntance().currentContext = getApplicationContext() ;
		// 缓冲页背景图片加载********************
		buffBg = (RelativeLayout)findViewById(R.id.buff_bg) ;
		Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.mainbg);
		BitmapDrawable bd = new BitmapDrawable(getResources(), bm) ;
		buffBg.setBackgroundDrawable(bd);
		// ****************************
		iv_starting_progress = (ImageView)findViewById(R.id.iv_starting_progress) ;
		
		// 获取当前屏幕宽高值*****************************
			DisplayMetrics metric = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metric);
			DisplayUtil.setWidth(metric.widthPixels);
			DisplayUtil.setHeight(metric.heightPixels);
			DisplayUtil.setDensityDpi(metric.densityDpi);
		
		// The animation starts before any link work, so it runs while the link threads block.
		mTask = new BufferDataAsyncTask<String>() ;
		mTask.execute() ;
		
		Exit_Activity.addActivity(BuffTheDataActivity.this);

		// Must be assigned before startLinkToLocal or startLinkToRemote, because their threads and
		// runnableConnect post to this static field.
		handler = new MyHandler();
		
		if(LINKTOLOCAL == getIntent().getIntExtra(ISLINKTO, 0)){
			startLinkToLocal() ;
		}else if(LINKTOREMOTE == getIntent().getIntExtra(ISLINKTO, 0)){
			startLinkToRemote() ;
		}

	}
	
	/**
	 * 连接到远程代理
	 * 连接至远程服务
	 */
	private void startLinkToRemote(){
		// Remote polling loop: each pass calls startGetRemoteMsg and then waits up to 30 s. Unlike
		// the local loops, it does not check whether it is still threadGetMsg and arms no
		// watchdog, so only boolbreak ends it.
		PublicData.shareIntance().threadGetMsg = new Thread()
		{
			public void run()
			{
				// The thread locks on itself because wait() must be called while holding that
				// object's monitor.
				synchronized (PublicData.shareIntance().threadGetMsg) 
				{
					boolbreak = true ;
					while (boolbreak)
					{
						try
						{
							Log.i("info", "PublicData.shareIntance().mSocketWifi.startGetRemoteMsg()") ;
							PublicData.shareIntance().mSocketWifi.startGetRemoteMsg() ;
							wait(30000);
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
						catch (NullPointerException e1)
						{
							e1.printStackTrace();
						}
					}
				}
			}
		};
		PublicData.shareIntance().threadGetMsg.start();
		
	}
	
	/**
	 * 从服务器、本地获取相关版本、设备、机器等信息
	 */
	private void getDeviceMessage()
	{
		// Replaces threadGetMsg with a new poll loop. Each pass calls startGetLocalMsg with the
		// device IP and 60000, then sleeps 4 s. The identity checks stop any older loop that has
		// been replaced.
		PublicData.shareIntance().threadGetMsg = new Thread()
		{
			public void run()
			{
				// Resets both flags so that a loop started after a watchdog or a back press runs
				// again and arms a fresh watchdog.
				boolHandler = true;
				boolbreak = true;
				// A loop that another unit's loop has replaced starts no new link.
				while (boolbreak && this == PublicData.shareIntance().threadGetMsg)
				{
					try
					{
						PublicData.shareIntance().mSocketWifi.startGetLocalMsg(PublicData.shareIntance().mModelDeviceInfo.getMachineIP(),60000);
						// Another unit was picked and its own poll thread has taken over.
						if (this != PublicData.shareIntance().threadGetMsg)
							break;
						// boolHandler is true only on the first pass, or after message 4, so the
						// 20 s watchdog (shutdownTimer = 20000 ms) is posted once rather than
						// every 4 s. A link stopped on purpose (logout, switch, exit) clears it
						// first, so it arms none.
						if (boolHandler)
							handlerCH.postDelayed(runnableConnect,shutdownTimer);
						boolHandler = false;
						sleep(4000);
						Log.e(TAG, "buffthedata:连接中断");
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
					catch (NullPointerException e1)
					{
						e1.printStackTrace();
					}
				}
			}

		};
		PublicData.shareIntance().threadGetMsg.start();
	}
	
	/**
	 * 私有注册信息
	 * @param barcode
	 * @param vercode
	 */
	private void getDeviceMessage(final String barcode, final String vercode)
	{
		// Works like the parameterless version, but each pass also sends the registration packet.
		PublicData.shareIntance().threadGetMsg = new Thread()
		{
			public void run()
			{
				boolHandler = true;
				boolbreak = true;
				// The packet is built once from the entered codes and reused on every pass.
				byte[] result = Pack.packway8204(barcode, vercode);
				while (boolbreak && this == PublicData.shareIntance().threadGetMsg)
				{
					try
					{
						PublicData.shareIntance().mSocketWifi.startGetLocalMsg(PublicData.shareIntance().mModelDeviceInfo.getMachineIP(),60000, result);
						if (this != PublicData.shareIntance().threadGetMsg)
							break;
						if (boolHandler)
							handlerCH.postDelayed(runnableConnect,shutdownTimer);
						boolHandler = false;
						sleep(4000);
						FTPUtils.addOperationLog("link interrupt") ;
						Log.e(TAG, "buffthedata:连接中断");
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
					catch (NullPointerException e1)
					{
						e1.printStackTrace();
					}
				}
			}

		};
		PublicData.shareIntance().threadGetMsg.start();
	}
	
	/**
	 * Example: the watchdog is armed on the first pass. If message 4 arrives after 12 s, it is
	 * removed and boolHandler goes true, so the next pass arms it again. If no message 4 comes
	 * within 20 s, polling ends and message 3 returns to the search screen.
	 */
	private Runnable runnableConnect = new Runnable()
	{
		@Override
		public void run()
		{
			boolbreak = false;
			Message mess = handler.obtainMessage(3);
			handler.sendMessage(mess);
		}
	};


	@Override
	protected void onDestroy() {
		// 缓冲页背景图片加载********************
		try
		{
			// Each view is given resource 0 before its bitmap is recycled, so it never draws a
			// recycled bitmap. Any exception is caught, so super.onDestroy always runs.
			BitmapDrawable bd = (BitmapDrawable)iv_starting_progress.getBackground() ;
			iv_starting_progress.setBackgroundResource(0) ;
			bd.setCallback(null) ;
			bd.getBitmap().recycle() ;
			
			BitmapDrawable bd1 = (BitmapDrawable)buffBg.getBackground() ;
			buffBg.setBackgroundResource(0) ;
			bd1.setCallback(null) ;
			bd1.getBitmap().recycle() ;
			
			Exit_Activity.removeActivity(BuffTheDataActivity.this) ;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// **************************


		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key stops the animation, disarms the watchdog, ends the poll loops and stops
		// the socket thread. It then starts the search screen and exits the process. Every other
		// key returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			stop = true ;
			handlerCH.removeCallbacks(runnableConnect);
			boolbreak = false;
			PublicData.shareIntance().mSocketWifi.stopThreadRunning();
			Intent intent = new Intent();
			intent.setClass(BuffTheDataActivity.this, SearchDeviceActivity.class);		
			startActivity(intent);	
		  System.exit(0);
		}
		return false;
	}


	/**
	 * Receives messages on the main thread from the poll, check and registration threads. Code 1
	 * opens the main tabs, 3 handles a lost link, 4 disarms the watchdog, and TAG_FAILTOREGISE
	 * closes the screen.
	 */
	public class MyHandler extends Handler
	{
		/**
		 * Values 6 to 9 stay clear of the cases 1, 3, 4 and TAG_FAILTOREGISE used in handleMessage.
		 */
		final public int SHOW_NOTREGISTERDIALOGTIPS = 0x06 ;
		final public int SHOW_REGISTERDIALOG = 0x07 ;
		final public int SHOW_FAILTOREGISTER = 0x08 ;
		final public int SHOW_TOASTTIPS = 0x09 ;
		
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch(msg.what)
			{
			case 1:{
				// The animation is stopped and its task cancelled before the tabs start.
				Exit_Activity.breakTimeSyn = true ;
				Log.e("ip", "-----------------------start to next activity------------");
				stop = true ;
				mTask.cancel(true) ;
				Intent intent = new Intent(BuffTheDataActivity.this,
						TabMainActivity.class) ;
				intent.putExtra("pageindex", 0) ;
				startActivity(intent);
				SocketWifi.boolChangeInterface = true;
				finish();
			}
			break;
			case 3:{
				Log.d("ip", "中断----0");
				Toast.makeText(getApplicationContext(), R.string.connection_tip, Toast.LENGTH_LONG).show();
				FTPUtils.addOperationLog("The current bad Internet connection") ;
				// The socket flags are reset and the notice load is marked pending, so the next
				// connection made from the search screen starts from a clear state.
				PublicData.shareIntance().mSocketWifi.boolBreakGetMess = false;
				PublicData.shareIntance().mSocketWifi.bool8000 = false;
				PublicData.shareIntance().mSocketWifi.bool8001 = false;
				PublicData.shareIntance().mSocketWifi.bool8003 = false;
				PublicData.shareIntance().mSocketWifi.boolD000 = false;
				PublicData.shareIntance().mSocketWifi.boolD001 = false;
				PublicData.shareIntance().mSocketWifi.boolD002 = false;
				PublicData.shareIntance().mSocketWifi.boolLoadNoticePending = true;
				boolbreak = false;
				stop = true ;
				Intent intentSearch = new Intent();
				intentSearch.setClass(BuffTheDataActivity.this.getApplication() , SearchDeviceActivity.class);
				startActivity(intentSearch);
				Exit_Activity.killActivity() ;
			}
			break;
			case 4:{
				boolHandler = true;
				handlerCH.removeCallbacks(runnableConnect);
			}
			break;
			// The animation is stopped and its task cancelled, as for message 1, before the screen
			// closes.
			case TAG_FAILTOREGISE :{
				Toast.makeText(getApplication(), R.string.toast_device_registerfail , 2000).show() ;
				FTPUtils.addOperationLog("Please try again using your device name and device IP") ;
				stop = true ;
				mTask.cancel(true) ;
				finish() ;
			}
			break ;
			case SHOW_NOTREGISTERDIALOGTIPS :{
				// 提示还未进行账号注册
				showRegisterTips() ;
			}
			break ;
			case SHOW_REGISTERDIALOG:{
				// 显示注册码、验证码输入框
				showRegisterDialog() ;
			}
			break ;
			case SHOW_FAILTOREGISTER:{
				// 提示当前注册码验证码错误
				showFailToRegisterTips() ;
			}
			break ;
			case SHOW_TOASTTIPS :{
				// msg.obj must be a String here, or the cast throws.
				String repointMsg = (String) (msg.obj) ;
				FTPUtils.addOperationLog(repointMsg) ;
				Toast.makeText(getApplicationContext(), repointMsg , Toast.LENGTH_LONG).show() ;
			}
			break;
			}
		}

	}
	
	/**
	 * The dialogs and the inflated view are built lazily on first use and kept for reuse.
	 */
	private Dialog mRegisterTipsDialog = null ;
	private Dialog mRegisterDialog = null ;
	private Dialog mFailToRegisterDialog = null ;
	private LayoutInflater mInflater = null ;
	private View mDialogView = null ;
	private EditText edtBarCode = null ;
	private EditText edtVerCode = null ;
	private String barcode = null ;
	private String vercode = null ;
	
	/**
	 * 连接本地服务器
	 */
	private void startLinkToLocal(){
		// check registInfo and link
		if(PublicData.shareIntance().mModelDeviceInfo.isRegisted()){
			getDeviceMessage() ;
		}else{
			startLocalCheckDeviceInfo() ;
		}
	}
	
	/**
	 * 连接至本地服务
	 */
	private void startLocalCheckDeviceInfo(){
		// The check runs off the UI thread. A positive result posts to the handler because dialogs
		// must be shown on the main thread.
		new Thread(new Runnable(){
			@Override
			public void run(){
				if(PublicData.shareIntance().mSocketWifi.isConnectToService()){
					Message msg = handler.obtainMessage(handler.SHOW_NOTREGISTERDIALOGTIPS) ;
					BuffTheDataActivity.handler.sendMessage(msg) ;
				}else {
					// When there is no service connection, plain polling starts without the
					// registration prompt.
					getDeviceMessage() ;
				}
			}
		}).start() ;
	}
	
	private void showRegisterTips(){
		if(mInflater == null)
			mInflater = LayoutInflater.from(getApplicationContext()) ;
		if(mRegisterTipsDialog == null){
			mRegisterTipsDialog = new AlertDialog.Builder(BuffTheDataActivity.this)
			.setMessage(R.string.device_registered)
			.setCancelable(false)
			.setPositiveButton(R.string.txt_now, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog , int which){
					// The positive button also drops the reference, so the next call builds a new
					// dialog. The negative button keeps it for reuse.
					if(mRegisterTipsDialog != null && mRegisterTipsDialog.isShowing()){
						mRegisterTipsDialog.dismiss() ;
						mRegisterTipsDialog = null;
					}
					showRegisterDialog() ;
				}
			})
			.setNegativeButton(R.string.txt_later ,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog , int which){
						mRegisterTipsDialog.dismiss() ;
						getDeviceMessage() ;
					}
				})
				.create() ;
		}
		
		mRegisterTipsDialog.show() ;
	}
	
	
	private void showRegisterDialog(){
		if(mInflater == null)
			mInflater = LayoutInflater.from(getApplicationContext()) ;
		// The view is inflated once, so text entered earlier stays in the fields when the dialog
		// is shown again.
		if(mDialogView == null){
			mDialogView = mInflater.inflate(R.layout.layout_registerdialog, null) ;
			edtBarCode = ((EditText)mDialogView.findViewById(R.id.edt_lrd_barcode)) ;
			edtVerCode = ((EditText)mDialogView.findViewById(R.id.edt_lrd_vercode)) ;
		}
		if(mRegisterDialog == null){
			mRegisterDialog = new AlertDialog.Builder(BuffTheDataActivity.this)
			.setView(mDialogView)
			.setCancelable(false)
			.setPositiveButton(R.string.txt_register , new DialogInterface.OnClickListener() {
				@SuppressWarnings("ConstantConditions")
				@Override
				public void onClick(DialogInterface dialog , int which){
					mRegisterDialog.dismiss() ;
					// These fields are read by the worker thread below after the dialog has
					// closed.
					barcode = edtBarCode.getText().toString() ;
					vercode = edtVerCode.getText().toString() ;
					// On success, polling starts with the registration packet. On failure, the
					// error dialog is shown through the handler. The SOAP call blocks, so it runs
					// off the UI thread.
					new Thread(new Runnable(){
						@Override
						public void run(){
							if(PublicData.shareIntance().mSocketWifi.registerDeviceToServer(barcode, vercode)){
								getDeviceMessage(barcode, vercode) ;
							}else {
									// 	注册失败提示信息
									Message msg = handler.obtainMessage(handler.SHOW_FAILTOREGISTER) ;
									handler.sendMessage(msg) ;
							}
						}
					}).start() ;
				}
			})
			.setNegativeButton(R.string.btn_autncancel , new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog , int which){
					mRegisterDialog.dismiss() ;
					getDeviceMessage() ;
				}
			})
			.create() ;
		}
		
		mRegisterDialog.show() ;
	}
	
	/**
	 * OK on the failure dialog falls back to polling without the registration packet.
	 */
	private void showFailToRegisterTips(){
		if(mInflater == null)
			mInflater = LayoutInflater.from(getApplicationContext()) ;
		if(mFailToRegisterDialog == null){
			mFailToRegisterDialog = new AlertDialog.Builder(BuffTheDataActivity.this)
			.setMessage(R.string.txt_barcode_error)
			.setCancelable(false)
			.setPositiveButton(R.string.string_logout_device_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog , int which){
					mFailToRegisterDialog.dismiss() ;
					getDeviceMessage() ;
				}
			})
			.create() ;
		}
		
		mFailToRegisterDialog.show() ;
	}
	
	
	
	// 缓冲页背景图片加载********************
	public class BufferDataAsyncTask<T> extends AsyncTask<Integer, Integer, T>{
		private int index = 0 ;
		
		@Override
		protected void onPreExecute(){
			super.onPreExecute() ;
			
		}
		
		@Override
		protected void onPostExecute(T result){
			super.onPostExecute(result) ;
			
		}
		
		@Override
		protected void onProgressUpdate(Integer... values){
			
			// Example: after frame six, index is 7, equal to starting.length, so it resets to 0.
			if(index >= starting.length){
				index = 0 ;
			}
			Bitmap bm = BitmapFactory.decodeResource(getResources(), starting[index]) ;
			BitmapDrawable bd = new BitmapDrawable(getResources(), bm) ;
			iv_starting_progress.setBackgroundDrawable(bd);
			index ++ ;
			super.onProgressUpdate(values);
		}

		@Override
		protected T doInBackground(Integer... params)
		{
			// publishProgress hands each frame change to the UI thread, roughly every 150 ms until
			// stop is set.
			while(!stop){
				
				publishProgress(index) ;
				try
				{
					// Thread.interrupted clears the interrupt that cancel(true) raises, so one
					// sleep is skipped and the loop continues until stop is true. Cases 1 and
					// TAG_FAILTOREGISE set stop before they cancel the task.
					if(!Thread.interrupted())
						Thread.sleep(150) ;
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
			return null;
		}
		
		
		
	}
	
	// **************************

}
