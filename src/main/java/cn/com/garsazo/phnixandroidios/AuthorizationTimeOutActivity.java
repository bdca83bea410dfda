/*
 * Shows how much authorization time is left and lets the user cancel the authorization early.
 * onCreate reads an optional TIMELEFT extra and then starts a background poll thread that loops
 * while the volatile boolGetTime flag is set. Each poll becomes a message to MyHandler, which runs
 * on the main thread. The handler updates the label, or shows a toast and closes the screen when
 * the time is used up or no answer comes. The cancel button runs
 * agreeOrCancelAuthorization("false") on its own thread, with a delayed failure message as a
 * 30-second fallback. Both paths share mProDialog.
 */
package cn.com.garsazo.phnixandroidios;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.garsazo.phnix.util.FTPUtils;
import cn.com.garsazo.phnix.util.PublicData;
import cn.com.garsazo.phnix.widget.HeadView;

import java.util.ArrayList;

public class AuthorizationTimeOutActivity extends Activity implements
        View.OnClickListener {
    private HeadView head;
    private TextView tvTimeLeft;
    private Button btnAuthCancel;
    private MyHandler mHandler;
    private ProgressDialog mProDialog;
    /**
     * Keeps the poll thread looping; cleared by the back button, leaving the screen (onDestroy),
     * a successful cancel, the time reaching zero, or a poll that gets no answer.
     */
    private volatile boolean boolGetTime = true;
    /**
     * The last formatted time, as HH:MM. It stays null until a value is known, and that decides
     * both whether the loading dialog is shown and whether the poll sleeps before asking.
     */
    private String mTimeLeft = null;
    /**
     * A reused formatting buffer. After init, only the poll thread writes to it.
     */
    private StringBuilder mBuilder = new StringBuilder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.authorizationtimeout_activity);
        FTPUtils.addOperationLog("\n" + this.getClass().getName());
        PublicData.shareIntance().currentContext = this.getApplicationContext();
        init();
        // Must come after init, which sets the mHandler and mTimeLeft that the poll thread reads.
        startGetAuthLeftTime();
    }

    @Override
    protected void onDestroy() {
        // The system back key and any other way out of the screen end the poll loop too.
        boolGetTime = false;
        super.onDestroy();
    }

    private void init() {
        head = (HeadView) findViewById(R.id.headview);
        head.setOnClick(new HeadView.callback() {
            @Override
            public void setrightOnClickListener() {
            }

            @Override
            public void setleftOnClickListener() {
                boolGetTime = false;
                FTPUtils.addOperationLog("head:leftOnClick");
                finish();
            }

            @Override
            public void setcenterOnLongClickListener() {
            }
        });
        tvTimeLeft = (TextView) findViewById(R.id.tv_authto_time);
        btnAuthCancel = (Button) findViewById(R.id.btn_authto_cancel);
        btnAuthCancel.setOnClickListener(this);
        mHandler = new MyHandler();
        // An optional starting value from the caller. When it is present, it is shown at once and
        // the first poll waits a full minute.
        mTimeLeft = getIntent().getStringExtra("TIMELEFT");
        if (mTimeLeft != null) {
            tvTimeLeft.setText(mTimeLeft);
        }
    }

    private void startGetAuthLeftTime() {
        // With no starting value, the loading dialog stays up until the first poll answers. The
        // AUTHTIMECHANGE and AUTHGETFAIL handlers both dismiss it.
        if (mTimeLeft == null) {
            showDialogProgress();
        }
        // Polls the remaining authorization time, once a minute after the first value is known
        new Thread() {
            @Override
            public void run() {
                while (boolGetTime) {

                    try {
                        // With no value yet, the first poll runs at once. After that, each pass
                        // sleeps 60 seconds before asking again.
                        if (mTimeLeft != null) {
                            sleep(1000 * 60);
                        }
                        // Checks the flag again after the sleep, since the screen may have been
                        // left during that minute. In that case the loop breaks without another
                        // socket call.
                        if (boolGetTime) {
                            ArrayList<String> result = PublicData
                                    .shareIntance().mSocketWifi
                                    .getAuthorizaStatus();
                            // null: no answer (server unreachable or the code refused), as
                            // MoreActivity reports it; "false" means no authorization time is left.
                            if (result == null) {
                                boolGetTime = false;
                                mHandler.sendMessage(mHandler.obtainMessage(mHandler.AUTHGETFAIL));
                            } else if ("false".equals(result.get(0))) {
                                boolGetTime = false;
                                Message msg = mHandler
                                        .obtainMessage(mHandler.AUTHTIMEZERO);
                                mHandler.sendMessage(msg);
                            } else {
                                // Index 1 holds the remaining time, taken as seconds. For example,
                                // 3725 gives hour 3725/60/60 = 1 and minute 3725/60 % 60 = 2, so
                                // the text is "01:02". Leftover seconds are dropped, and 100 hours
                                // or more print with three digits.
                                int time = Integer.valueOf(result.get(1));
                                int hour = time / 60 / 60;
                                int minute = time / 60 % 60;
                                // Empties the reused buffer so the text from earlier polls does
                                // not pile up.
                                mBuilder.delete(0,
                                        mBuilder.length());
                                if (hour < 10) {
                                    mBuilder.append("0");
                                }
                                mBuilder.append(hour);
                                mBuilder.append(":");
                                if (minute < 10) {
                                    mBuilder.append("0");
                                }
                                mBuilder.append(minute);
                                mTimeLeft = mBuilder.toString();
                                Message msg = mHandler
                                        .obtainMessage(mHandler.AUTHTIMECHANGE, mTimeLeft);
                                mHandler.sendMessage(msg);
                            }
                        } else {
                            break;
                        }

                    } catch (InterruptedException e) {
                        // An interrupted sleep is only logged. The loop carries on and tests the
                        // flag again.
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        if (v == btnAuthCancel) {
            FTPUtils.addOperationLog("btnAuthCancel(click)");
            showDialogProgress();
            // Queues a cancel-failure report 30 seconds ahead; the worker thread removes it once
            // the call returns, so a call that stalls still ends in the failure report.
            Message msg = mHandler.obtainMessage(mHandler.AUTHCANCELFAIL);
            mHandler.sendMessageDelayed(msg, 30000);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean isSuccee = PublicData.shareIntance().mSocketWifi
                            .agreeOrCancelAuthorization("false");
                    // Drops the queued timeout before posting the real outcome, so normally only
                    // one cancel result is shown.
                    mHandler.removeMessages(mHandler.AUTHCANCELFAIL);
                    if (isSuccee) {
                        Message msg = mHandler
                                .obtainMessage(mHandler.AUTHCANCELSUCCEE);
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = mHandler
                                .obtainMessage(mHandler.AUTHCANCELFAIL);
                        mHandler.sendMessage(msg);
                    }
                }
            }).start();
        }
    }

    private class MyHandler extends Handler {
        /**
         * Codes 1 and 2 come from the cancel thread, and codes 3 to 5 come from the poll thread.
         */
        public final int AUTHCANCELSUCCEE = 1;
        public final int AUTHCANCELFAIL = 2;
        public final int AUTHTIMEZERO = 3;
        public final int AUTHTIMECHANGE =4;
        public final int AUTHGETFAIL = 5;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case AUTHCANCELSUCCEE:
                    if (mProDialog != null && mProDialog.isShowing()) {
                        mProDialog.dismiss();
                        mProDialog = null;
                    }
                    // Clearing the flag makes the poll thread leave its loop at its next flag
                    // check.
                    boolGetTime = false;
                    Toast.makeText(AuthorizationTimeOutActivity.this,
                            getResources().getString(R.string.toast_success_cancel_auth),
                            Toast.LENGTH_LONG).show();
                    AuthorizationTimeOutActivity.this.finish();
                    break;
                // After a failed cancel, the screen and the poll stay active, so the countdown
                // keeps updating and the user can try again.
                case AUTHCANCELFAIL:
                    if (mProDialog != null && mProDialog.isShowing()) {
                        mProDialog.dismiss();
                        mProDialog = null;
                    }
                    Toast.makeText(AuthorizationTimeOutActivity.this,
                            getResources().getString(R.string.toast_fail_cancel_auth),
                            Toast.LENGTH_LONG).show();
                    break;
                case AUTHTIMEZERO:
                    boolGetTime = false;
                    Toast.makeText(AuthorizationTimeOutActivity.this,
                            getResources().getString(R.string.toast_overtime_cancel_auth),
                            Toast.LENGTH_LONG).show();
                    AuthorizationTimeOutActivity.this.finish();
                    break;
                case AUTHGETFAIL:
                    if (mProDialog != null && mProDialog.isShowing()) {
                        mProDialog.dismiss();
                        mProDialog = null;
                    }
                    Toast.makeText(AuthorizationTimeOutActivity.this,
                            getResources().getString(R.string.contect_timeout),
                            Toast.LENGTH_LONG).show();
                    AuthorizationTimeOutActivity.this.finish();
                    break;
                case AUTHTIMECHANGE:
                    if (mProDialog != null && mProDialog.isShowing()) {
                        mProDialog.dismiss();
                        mProDialog = null;
                    }
                    // Updates the label on the main thread. The dialog is dismissed first because,
                    // without a TIMELEFT extra, this is the first answer the loading dialog waits
                    // for.
                    tvTimeLeft.setText(msg.obj.toString());
                    break;
                default:
                    break;
            }
        }
    }


    public void showDialogProgress() {
        // Reuses the dialog when one is already held, so a second call does not open another on
        // top of it.
        if (mProDialog == null) {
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
}
