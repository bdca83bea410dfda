/*
 * Runs the "more" settings page as a fragment: buttons open the rename screen, the touch
 * instruction page, a fixed web address in the browser, and an authorization check, while the
 * header's right button asks for logout in a dialog. The view is inflated once and held through a
 * weak reference, so a returning fragment reuses it until the garbage collector clears it. The
 * authorization check shows a progress dialog and asks the shared PublicData socket on a worker
 * thread, with a 30 s timeout message armed on MyHandler. MyHandler turns the reply into one of
 * two screens or a toast on the main thread.
 */
package cn.com.garsazo.phnixandroidios;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import cn.com.garsazo.phnix.search.Exit_Activity;
import cn.com.garsazo.phnix.util.FTPUtils;
import cn.com.garsazo.phnix.util.PublicData;
import cn.com.garsazo.phnix.widget.HeadView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MoreActivity extends Fragment implements View.OnClickListener{
	private LayoutInflater mInflater;
	private WeakReference<View> mRootView = null;
	private Button btnBack;
	private Button btnRenameDevice,btnInstructManual;
	private Button btnAuthorization;
	private Button btnLogOut;
	private Button btn_haywardfr;
	private ProgressDialog mProDialog;
	private MyHandler mHandler;
	private HeadView headview;
	/**
	 * Monitor held by MyHandler around each startActivity call for the authorization screens.
	 */
	private Object lock = new Object();
	@Override
	public void onClick(View v) {
		if(v == btnBack){
			FTPUtils.addOperationLog("btnBack(click)");
			getActivity().finish();
		}else if(v == btnLogOut){
			FTPUtils.addOperationLog("btnLogOut(click)");
			BuffTheDataActivity.boolbreak = false;
			PublicData.shareIntance().mSocketWifi.boolBreakGetMess = false;
			Intent intent = new Intent(getActivity(),SearchDeviceActivity.class);
			startActivity(intent);
			Exit_Activity.killActivity();
		}else if (v == btnRenameDevice) {
			FTPUtils.addOperationLog("btnRenameDevice(click)");
            Intent intent = new Intent(getActivity(),RenameDeviceActivity.class);
            startActivity(intent);
        }else if(v == btnInstructManual){
        	FTPUtils.addOperationLog("btnInstructManual(click)");
        	Intent intent = new Intent(getActivity(),InfoPageActivity.class);
            // Add extras to the bundle
            intent.putExtra("guidcmd", "touch");
            // Start the new activity
            getActivity().startActivity(intent);
        }else if(v == btnAuthorization){
        	FTPUtils.addOperationLog("btnAuthorization(click)");
        	startGetAuthLeftTime();
        }else if(v==btn_haywardfr){
        	FTPUtils.addOperationLog("btn_haywardfr(click)");
        	Intent intent = new Intent();        
        	intent.setAction("android.intent.action.VIEW");    
        	Uri content_url = Uri.parse("http://www.vendor-site.example/");   
        	intent.setData(content_url);  
        	startActivity(intent);
        }
		
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		FTPUtils.addOperationLog("\n"+getClass().getName());
		if(inflater != null)
			this.mInflater = inflater;
		else
			this.mInflater = LayoutInflater.from(getActivity());
		// The weak reference may have been cleared by the garbage collector, in which case
		// rootView is null and the layout is inflated again below.
		View rootView = mRootView == null?null:mRootView.get();
		if (rootView != null) {
			// if the cached rootview isn't null then the fragment has
			// appeared before, restore the view hierarchy
			ViewParent parent = rootView.getParent();
			// A View can have only one parent, so the cached view is detached from its previous
			// container before being returned; otherwise adding it again raises
			// IllegalStateException.
			if (parent != null && parent instanceof ViewGroup) {
				((ViewGroup)parent).removeView(rootView);
			}
		}else{
			rootView = inflater.inflate(R.layout.userlayout, container, false);
			// init runs only for a newly inflated view, so listeners and mHandler are created once
			// per view rather than on every onCreateView.
			init(rootView);
			mRootView = new WeakReference<View>(rootView);
		}
		return rootView;
	}
	
	private void init(View view){
		headview = (HeadView)view.findViewById(R.id.headview);
		// Only the right header button does anything; it opens the logout confirmation, while the
		// left and long-press callbacks are empty.
		headview.setOnClick(new HeadView.callback() {
			@Override
			public void setrightOnClickListener() {
				FTPUtils.addOperationLog("headview:rightOnClick");
				showLogoutDialog();
			}
						
			@Override
			public void setleftOnClickListener() {
				
			}
						
			@Override
			public void setcenterOnLongClickListener() {
				
			}
		});

		btnRenameDevice = (Button)view.findViewById(R.id.btn_devicerename);
		btnInstructManual = (Button)view.findViewById(R.id.btn_instruction);
		btnAuthorization = (Button)view.findViewById(R.id.btn_authorization);
		btn_haywardfr = (Button)view.findViewById(R.id.btn_haywardfr);
		
		btnAuthorization.setOnClickListener(this);
		btnInstructManual.setOnClickListener(this);
		btnRenameDevice.setOnClickListener(this);
		btn_haywardfr.setOnClickListener(this);
		
		// Created here on the UI thread, so the handler is bound to the main looper;
		// startGetAuthLeftTime relies on it being set, which holds because its button only exists
		// after init.
		mHandler = new MyHandler();
	}
	
	public void showDialogProgress() {
		FTPUtils.addOperationLog("mProDialog");
		// A new dialog is built only when none is held, so repeated calls while one is showing do
		// not stack dialogs; MyHandler nulls the field once it closes it.
		if (mProDialog == null) {
			mProDialog = new ProgressDialog(getActivity());
			// Not cancelable by the back key, so the cancel listener only runs after MyHandler's
			// explicit cancel() in the timeout case.
			mProDialog.setCancelable(false);
			mProDialog.setMessage(getResources().getString(R.string.dialog_waint));
			mProDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (mProDialog != null) {
						mProDialog.dismiss();
						mProDialog = null;
					}
				}
			});
			mProDialog.show();
		}
	}
	
	private void showLogoutDialog() {
		FTPUtils.addOperationLog("showDecodeDialog");
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_logout, null);

		final Dialog dialog = new Dialog(getActivity());
		// Untitled, transparent-backed window centred on screen; a touch outside it does not
		// dismiss it.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		dialog.onWindowAttributesChanged(wl);

		layout.setLayoutParams(new ViewGroup.LayoutParams(200, 300));
		dialog.setContentView(layout);
		dialog.setCanceledOnTouchOutside(false);

		Button confirm = (Button) dialog.findViewById(R.id.customer_confirm_button);
		Button cancle = (Button) dialog.findViewById(R.id.customer_cancle_button);

		cancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FTPUtils.addOperationLog("cancle(onclick)");
				dialog.dismiss();
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FTPUtils.addOperationLog("confirm(onclick)");
				// Confirm clears the BuffTheDataActivity flags and the socket's boolBreakGetMess,
				// sends message 2 to BuffTheDataActivity.handler, starts the search screen, and
				// only then calls Exit_Activity.killActivity.
				BuffTheDataActivity.boolHandler = false;
				BuffTheDataActivity.boolbreak = false;
				PublicData.shareIntance().mSocketWifi.boolBreakGetMess = false;
				BuffTheDataActivity.handler.sendEmptyMessage(2);
				Intent intent = new Intent(getActivity(),SearchDeviceActivity.class);
				startActivity(intent);
				Exit_Activity.killActivity();
			}
		});
		dialog.show();
	}
	
	/**
	 * 启动线程获取授权状态及剩余时间
	 */
	private void startGetAuthLeftTime(){
		showDialogProgress();
		new Thread(){
			@Override
			public void run() {
				// The failure message is built up front and posted 30000 ms later, while
				// getAuthorizaStatus blocks this worker thread; whichever is handled first decides
				// what the user sees.
				Message msgtimeout = mHandler.obtainMessage(mHandler.GETMSGTIMEOUT,getResources().getString(R.string.toast_fail_get_authinfo));
				String strTimeout = getResources().getString(R.string.contect_timeout);
				mHandler.sendMessageDelayed(msgtimeout, 30000);
				ArrayList<String> result = PublicData.shareIntance().mSocketWifi.getAuthorizaStatus();
				// The 30 s failure has already been shown: a late answer opens no screen.
				if (!mHandler.hasMessages(mHandler.GETMSGTIMEOUT)) {
					return;
				}
				// The pending timeout is dropped so the failure toast does not follow the real
				// answer.
				mHandler.removeMessages(mHandler.GETMSGTIMEOUT);
				if(result!= null){
					// A first element "true" means authorized, and the second is the remaining
					// time in seconds, formatted as hh:mm with seconds dropped and hours not
					// capped: 5400 gives hour 1, min 30, "01:30"; 90061 gives "25:01".
					if("true".equals(result.get(0))){
						int time = Integer.valueOf(result.get(1));		//秒
						int hour = time/60/60;
						int min = time/60%60;
						StringBuilder mBuilder = new StringBuilder();
						if(hour < 10){
							mBuilder.append("0");
						}
						mBuilder.append(hour);
						mBuilder.append(":");
						if(min < 10){
							mBuilder.append("0");
						}
						mBuilder.append(min);
						Message msg = mHandler.obtainMessage(mHandler.ALREADYAUTH,mBuilder.toString());
						mHandler.sendMessage(msg);
					}else{
						Message msg = mHandler.obtainMessage(mHandler.HAVENOTAUTH);
						mHandler.sendMessage(msg);
					}
				}else{
					// A null result takes the same path as the timer, but with the
					// connection-timeout text instead of the failure text.
					Message msg = mHandler.obtainMessage(mHandler.GETMSGTIMEOUT,strTimeout);
					mHandler.sendMessage(msg);
				}
			}
		}.start();
	}
	
	/**
	 * Runs on the main looper and receives the three result codes from the worker thread.
	 */
	private class MyHandler extends Handler {
		public final int ALREADYAUTH = 1;
		public final int HAVENOTAUTH = 2;
		public final int GETMSGTIMEOUT = 3;

		private Toast mToast;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The page was left (its activity destroyed) while the request ran: nothing to show.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case ALREADYAUTH:
				// The progress dialog is closed before the next screen opens, and the field is
				// nulled so a later check builds a fresh one.
				if (mProDialog != null && mProDialog.isShowing()) {
					mProDialog.dismiss();
					mProDialog = null;
				}
				synchronized (lock) {
					// The formatted hh:mm string travels to the next screen under the key
					// TIMELEFT.
					Intent intent = new Intent(getActivity(),AuthorizationTimeOutActivity.class);
					intent.putExtra("TIMELEFT", (String)msg.obj);
					startActivity(intent);
				}
				break;
			case HAVENOTAUTH:
				if(mProDialog != null && mProDialog.isShowing()){
					mProDialog.dismiss();
					mProDialog = null;
				}
				synchronized (lock) {
					Intent intent = new Intent(getActivity(), AuthorizationActivity.class);
					startActivity(intent);
				}
				break;
			case GETMSGTIMEOUT:
				if (mProDialog != null && mProDialog.isShowing()) {
					// cancel() rather than dismiss() is used here, which also fires the cancel
					// listener set in showDialogProgress.
					mProDialog.cancel();
					mProDialog = null;
				}
				showToast(getActivity(), msg.obj.toString(), Toast.LENGTH_LONG);
				break;
			default:
				break;
			}
		}
		
		/**
		 * One Toast is reused, so a second failure replaces the text of the one showing instead of
		 * queueing another; the context passed on first creation is the one kept.
		 */
		public void showToast(Context context, String msg,int duration) {
			if (mToast == null) {
				mToast = Toast.makeText(context, msg,duration);
			}else{
				mToast.setText(msg);
			}
			mToast.show();
		}
	}

	
}
