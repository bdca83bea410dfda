/*
 * Asks the user to grant authorization over the shared wifi socket and, once it is granted, moves
 * on to the countdown screen. A click on yes shows a progress dialog, queues a delayed failure
 * message and starts a worker thread that calls agreeOrCancelAuthorization("true"). The thread
 * reports its result to MyHandler, which dismisses the dialog and then opens the countdown screen
 * or shows a failure toast. A click on no just closes the screen.
 */
package cn.com.garsazo.phnixandroidios;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.com.garsazo.phnix.util.FTPUtils;
import cn.com.garsazo.phnix.util.PublicData;

public class AuthorizationActivity extends Activity implements
        View.OnClickListener {
    private Button btnAuthYes, btnAuthNo;
    private MyHandler mHandler;
    private ProgressDialog mProDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.authorization_activity);
        FTPUtils.addOperationLog("\n" + this.getClass().getName());
        // Publishes the application context in the shared PublicData singleton for code outside
        // this screen.
        PublicData.shareIntance().currentContext = this.getApplicationContext();
        init();
    }

    private void init() {
        btnAuthYes = (Button) findViewById(R.id.btn_autha_yes);
        btnAuthNo = (Button) findViewById(R.id.btn_autha_no);
        btnAuthYes.setOnClickListener(this);
        btnAuthNo.setOnClickListener(this);
        // Built on the main thread, so its messages are handled on the main looper and
        // handleMessage may touch the dialog and views; the worker threads only send messages to
        // it.
        mHandler = new MyHandler();
    }

    @Override
    public void onClick(View v) {
        if (v == btnAuthYes) {
            FTPUtils.addOperationLog("btnAuthYes(click)");
            showDialogProgress();
            // Queues a failure report 30 seconds ahead; the worker thread below removes it once the
            // call returns, so a call that stalls still ends in the failure report.
            Message msg = mHandler.obtainMessage(mHandler.AUTHFAIL);
            mHandler.sendMessageDelayed(msg, 30000);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // A blocking socket call, which is why it runs in this worker and not on the
                    // main thread.
                    boolean isSuccee = PublicData.shareIntance().mSocketWifi
                            .agreeOrCancelAuthorization("true");
                    // Drops the queued timeout before posting the real outcome, so normally only
                    // one result reaches the handler.
                    mHandler.removeMessages(mHandler.AUTHFAIL);
                    if (isSuccee) {
                        Message msg = mHandler
                                .obtainMessage(mHandler.AUTHSUCCEE);
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = mHandler
                                .obtainMessage(mHandler.AUTHFAIL);
                        mHandler.sendMessage(msg);
                    }
                }
            }).start();
        } else if (v == btnAuthNo) {
            FTPUtils.addOperationLog("btnAuthNo(click)");
            this.finish();
        }
    }

    private class MyHandler extends Handler {
        /**
         * Message codes; they are instance fields, so callers reach them through mHandler.
         */
        public final int AUTHSUCCEE = 1;
        public final int AUTHFAIL = 2;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case AUTHSUCCEE:
                    if (mProDialog != null && mProDialog.isShowing()) {
                        mProDialog.dismiss();
                        mProDialog = null;
                    }
                    // No TIMELEFT extra is attached, so the countdown screen shows its loading
                    // dialog until its first poll answers.
                    Intent intent = new Intent(AuthorizationActivity.this,
                            AuthorizationTimeOutActivity.class);
                    startActivity(intent);
                    // Finishing takes this prompt off the back stack, so going back from the
                    // countdown does not return here.
                    AuthorizationActivity.this.finish();
                    break;
                case AUTHFAIL:
                    if (mProDialog != null && mProDialog.isShowing()) {
                        mProDialog.dismiss();
                        mProDialog = null;
                    }
                    // The screen stays open after a failure, so the user can press yes again,
                    // which queues a new timeout and starts a new thread.
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.toast_fail_authoriztion),
                            Toast.LENGTH_LONG).show();
                    FTPUtils.addOperationLog("Fail to authorization, please try again");
                    break;

                default:
                    break;
            }
        }
    }


    public void showDialogProgress() {
        // A new dialog is built on every call. Because it is not cancelable, the back key and
        // outside touches do not close it, and only the handler dismisses it.
        mProDialog = new ProgressDialog(this);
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
