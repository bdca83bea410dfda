/*
 * Factory parameter editor: it builds pages of ModelSingle items from seven model singletons,
 * shows them in a ViewPager with a row of dots, and keeps them in step with device packets.
 * SocketWifi calls updateFactory with a model. A per-group CRC check decides whether that model's
 * data changed, and if so MyHandler rebuilds the data on the main thread and asks the adapter to
 * refresh that model's page indices. Tapping an item opens FactoryItemSelectActivity, and the
 * returned value is written into the saved page and row while device refreshes are paused. K01 and
 * K02 items instead send a packed command through runnableSend.
 */
package cn.com.garsazo.phnixandroidios;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.garsazo.phnix.entity.AModelFactory;
import cn.com.garsazo.phnix.entity.FactoryModel_D;
import cn.com.garsazo.phnix.entity.FactoryModel_E;
import cn.com.garsazo.phnix.entity.FactoryModel_F;
import cn.com.garsazo.phnix.entity.FactoryModel_H;
import cn.com.garsazo.phnix.entity.FactoryModel_K;
import cn.com.garsazo.phnix.entity.FactoryModel_P;
import cn.com.garsazo.phnix.entity.FactoryModel_R;
import cn.com.garsazo.phnix.entity.ModelSingle;
import cn.com.garsazo.phnix.search.Exit_Activity;
import cn.com.garsazo.phnix.search.Pack;
import cn.com.garsazo.phnix.search.SocketWifi;
import cn.com.garsazo.phnix.util.FTPUtils;
import cn.com.garsazo.phnix.util.PublicData;
import cn.com.garsazo.phnix.widget.HeadView;
import cn.com.garsazo.phnix.widget.ParameterSetFactoryLoadingDialog;

import java.util.ArrayList;

public class FactoryLayoutSetting extends FactoryBaseSampleActivity
        implements
        FactoryFragmentAdapter.ListenerFragmentItemSelect,
        SocketWifi.ListenerFactoryUpdate,
        android.view.View.OnClickListener {

    /**
     * Request code given to startActivityForResult in itemSelect and checked in onActivityResult;
     * results under any other code are ignored.
     */
    private final int ACTIVITY_REQUEST_CODE_ITEMSELECT = 20;

    /**
     * Page and row of the item being edited, saved in itemSelect so onActivityResult can write the
     * returned value back to the same place.
     */
    private int fragmentNo;
    private int itemSelect;

    private HeadView headview;

    /**
     * Set to null in onDestroy, so updateFactory checks it before posting; it is created in
     * onCreate on the main thread, so its messages are handled there.
     */
    public MyHandler mUpdateHandler = null;

    private LinearLayout tipBarLinear;

    /**
     * Guards getData, so one build cannot reset the shared fragmentPosition counter while another
     * build is still counting.
     */
    private Object lock = new Object();

    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setTitle(null);
            progressDialog.setMessage(null);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    private ProgressDialog progressDialog;

    /**
     * Two bytes per parameter group, in the order D, E, F, H, P, R: slots 0-1 belong to D and
     * slots 10-11 to R. JudgeCRC keeps the last CRC pair seen for each group here.
     */
    private byte[] mArrayCrc = new byte[12];

    /**
     * Cleared for 6 s after the last edited value comes back, so updateFactory drops device
     * packets during that time.
     */
    private boolean isCouldUpdate = true;

    /** Counts the edits, so only the timer of the latest one lets device packets back in. */
    private volatile int edits = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.parameter_set);

        FTPUtils.addOperationLog("\n" + this.getClass().getName());

        // notifyAll needs the monitor of threadGetMsg, hence the synchronized block around it.
        if (PublicData.shareIntance().threadGetMsg != null) {
            synchronized (PublicData.shareIntance().threadGetMsg) {
                PublicData.shareIntance().threadGetMsg.notifyAll();
            }
        }

        mAdapter = new FactoryFragmentAdapter(getSupportFragmentManager());
        mPager = (ViewPager) findViewById(R.id.view_pager);
        // The adapter needs its pages before it is attached to the pager, and initTipBarView reads
        // its page count to build the dots.
        mAdapter.setData(getData());
        mAdapter.setListenerItemSelect(this);
        mPager.setAdapter(mAdapter);

        headview = (HeadView) findViewById(R.id.headview);

        initTipBarView();
        addListeners();

        mUpdateHandler = new MyHandler();

        if (PublicData.shareIntance().mSocketWifi == null) {
            Log.e("nfc", "PublicData.shareIntance().mSocketWifi is null");
        } else {
            Log.e("nfc", "PublicData.shareIntance().mSocketWifi is ok");
            // Only with a live socket does this screen get updateFactory calls; without one, the
            // pages keep what getData built.
            PublicData.shareIntance().mSocketWifi.setFactoryListener(this);
        }
    }

    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // msg.obj is the list of global page indices of the model that changed; all the data
            // is rebuilt, but only those pages are asked to refresh.
            ArrayList<Integer> mFragmentPosition = (ArrayList<Integer>) msg.obj;
            mAdapter.setData(getData());
            mAdapter.notifyFragment(mFragmentPosition);
        }

    }

    private void initTipBarView() {

        tipBarLinear = (LinearLayout) findViewById(R.id.layout_circle);

        // One dot per adapter page, each with weight 1 so the dots share the row evenly; the first
        // dot starts blue, matching the pager's first page.
        for (int i = 0; i < mAdapter.getCount(); i++) {
            ImageView iv = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            iv.setLayoutParams(params);
            if (i == 0) {
                iv.setImageResource(R.drawable.parameter_point_blue_img);
            } else {
                iv.setImageResource(R.drawable.parameter_point_white_img);
            }

            // Added at index i, so child i is the dot of page i, which changeTipBarView relies on.
            tipBarLinear.addView(iv, i);
        }
    }

    private void changeTipBarView(int focusPosition) {

        // Assumes the number of dots still equals the page count; otherwise getChildAt returns a
        // missing or wrong dot.
        for (int i = 0; i < mAdapter.getCount(); i++) {
            ImageView iv = (ImageView) tipBarLinear.getChildAt(i);
            if (i == focusPosition) {
                iv.setImageResource(R.drawable.parameter_point_blue_img);
            } else {
                iv.setImageResource(R.drawable.parameter_point_white_img);
            }
        }
    }

    private void addListeners() {

        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                FTPUtils.addOperationLog("mPager:OnPageChange");
                changeTipBarView(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });

        headview.setOnClick(new HeadView.callback() {

            @Override
            public void setrightOnClickListener() {
                FTPUtils.addOperationLog("headview:rightOnClick");
                // The right button closes without showing the spinner.
                finish();
            }

            @Override
            public void setleftOnClickListener() {
                FTPUtils.addOperationLog("headview:leftOnClick");
                // The spinner stays up until the activity is destroyed, which dismisses it; onResume
                // cancels one left over from an earlier press.
                showProgressDialog();

                finish();
            }

            @Override
            public void setcenterOnLongClickListener() {

            }
        });
    }

    @Override
    protected void onResume() {

        // Set while this screen is in the foreground; onKeyDown clears it when the back key is
        // pressed.
        SocketWifi.boolParame = true;

        if (progressDialog != null) {
            progressDialog.cancel();
        }

        super.onResume();
    }

    private ArrayList<ArrayList<ModelSingle>> getData() {

        synchronized (lock) {
            // Restarts the global page counter so initData numbers the pages from 0 in this fixed
            // model order; for example, if D yields 2 pages and E yields 3, D gets 0 and 1 and E
            // gets 2, 3 and 4.
            fragmentPosition = 0;

            ArrayList<ArrayList<ModelSingle>> tempResultArrayList = new ArrayList<ArrayList<ModelSingle>>();

            AModelFactory model = FactoryModel_D.intance();
            tempResultArrayList.addAll(initData(model));

            model = FactoryModel_E.intance();
            tempResultArrayList.addAll(initData(model));

            model = FactoryModel_F.intance();
            tempResultArrayList.addAll(initData(model));

            model = FactoryModel_H.intance();
            tempResultArrayList.addAll(initData(model));

            model = FactoryModel_P.intance();
            tempResultArrayList.addAll(initData(model));

            model = FactoryModel_R.intance();
            tempResultArrayList.addAll(initData(model));

            model = FactoryModel_K.intance();
            tempResultArrayList.addAll(initData(model));

            return tempResultArrayList;
        }

    }

    private int fragmentPosition;

    private ArrayList<ArrayList<ModelSingle>> initData(AModelFactory model) {

        // For each page that initParameter supplies, the current counter value is appended to
        // model.mFragmentPosition and the counter advances; updateFactory later sends that list so
        // that MyHandler refreshes this model's pages.
        ArrayList<ArrayList<ModelSingle>> tempArrayList = model
                .initParameter(getApplicationContext());
        int len = tempArrayList.size();
        // Record the global page index of every page this model contributes
        for (int i = 0; i < len; i++) {

            model.mFragmentPosition.add(fragmentPosition);
            fragmentPosition++;

        }

        return tempArrayList;
    }

    @Override
    public void itemSelect(ModelSingle model, int fragmentNo, int itemSelect) {

        String number = model.number;
        FTPUtils.addOperationLog(number + "(click)");
        // Numbers without K0 are ordinary parameters edited in FactoryItemSelectActivity. K01 and
        // K02 send a command instead, and any other number containing K0 does nothing.
        if (!number.contains("K0")) {
            this.fragmentNo = fragmentNo;
            this.itemSelect = itemSelect;

            Intent intent = new Intent(this, FactoryItemSelectActivity.class);

            intent.putExtra(FactoryItemSelectActivity.INTENT_TAG_VALUE, model);

            startActivityForResult(intent, ACTIVITY_REQUEST_CODE_ITEMSELECT);
        } else {

            if ("K01".equals(number)) {

                ParameterSetFactoryLoadingDialog restoreDialog = new ParameterSetFactoryLoadingDialog(
                        this,
                        getResources().getString(R.string.btn_parameter_set_download));
                restoreDialog.setHandlerListener(new ParameterSetFactoryLoadingDialog.OnHandlerParameterListener() {

                    @Override
                    public void startHandler() {

                        // Sets the shared message field and starts runnableSend after 10 ms;
                        // runnableSend reads message on every run, so a later K01 or K02 press
                        // replaces what is being resent.
                        message = Pack.packs82FF("66");
                        handler.postDelayed(runnableSend, 10);

                    }
                });

                restoreDialog.show();

            } else if ("K02".equals(number)) {

                ParameterSetFactoryLoadingDialog uploadDialog = new ParameterSetFactoryLoadingDialog(
                        this,
                        getResources().getString(R.string.btn_parameter_set_upload));
                uploadDialog.setHandlerListener(new ParameterSetFactoryLoadingDialog.OnHandlerParameterListener() {

                    @Override
                    public void startHandler() {
                        // Same send path as K01, with a different command argument.
                        message = Pack.packs82FF("55");
                        handler.postDelayed(runnableSend, 10);

                    }

                });

                uploadDialog.show();
            }

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == ACTIVITY_REQUEST_CODE_ITEMSELECT) {
            if (resultCode == FactoryItemSelectActivity.INTENT_TAG_RESULT_CODE) {

                // Refreshes are shut off before the data is rebuilt, so a packet handled in the
                // meantime cannot overwrite the edit.
                isCouldUpdate = false;
                // Each edit gets its own number. With edits at 0 s and 4 s, the first timer wakes
                // at 6 s, sees 1 != 2 and does nothing, and the second timer reopens updates at 10
                // s.
                final int edit = ++edits;

                // The data is rebuilt first and the returned value is overlaid afterwards at the
                // saved page and row, so the rebuild does not replace it.
                mAdapter.setData(getData());

                ModelSingle model = (ModelSingle) data
                        .getSerializableExtra(FactoryItemSelectActivity.INTENT_TAG_RESULT_VALUE);
                mAdapter.setFragmentItemValue(model, fragmentNo, itemSelect);

                // Ignore device updates for a while so the new value is not overwritten
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            Thread.sleep(6000);
                            if (edit == edits) {
                                isCouldUpdate = true;
                                // Clearing the stored CRC pairs makes later packets compare
                                // against empty slots instead of the pairs seen before the edit,
                                // so the device can refresh the pages again.
                                mArrayCrc = new byte[12];
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

            }
        }

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void updateFactory(AModelFactory mFactory) {

        // While an edit is pending, the packet is dropped whole.
        if (isCouldUpdate == true) {

            boolean isUpdate = false;

            // Byte 11 holds the parameter group letter
            if (mFactory.mDataByte[11] == 'D') {

                // Each group owns two adjacent slots of mArrayCrc. A group letter with no branch
                // here, K included, leaves isUpdate false, so nothing is refreshed.
                isUpdate = JudgeCRC(0, 1, mArrayCrc, mFactory.mDataByte);

            } else if (mFactory.mDataByte[11] == 'E') {
                isUpdate = JudgeCRC(2, 3, mArrayCrc, mFactory.mDataByte);

            } else if (mFactory.mDataByte[11] == 'F') {
                isUpdate = JudgeCRC(4, 5, mArrayCrc, mFactory.mDataByte);

            } else if (mFactory.mDataByte[11] == 'H') {
                isUpdate = JudgeCRC(6, 7, mArrayCrc, mFactory.mDataByte);

            } else if (mFactory.mDataByte[11] == 'P') {
                isUpdate = JudgeCRC(8, 9, mArrayCrc, mFactory.mDataByte);

            } else if (mFactory.mDataByte[11] == 'R') {
                isUpdate = JudgeCRC(10, 11, mArrayCrc, mFactory.mDataByte);

            }
            // Only a changed CRC pair sends the model's page indices to MyHandler; an unchanged
            // pair means the same data arrived again.
            if (isUpdate) {
                // mUpdateHandler is null after onDestroy, so packets that arrive late are dropped
                // here.
                if (mUpdateHandler != null) {
                    Message msg = mUpdateHandler.obtainMessage();
                    msg.obj = mFactory.mFragmentPosition;
                    mUpdateHandler.sendMessage(msg);
                }
            }

        }

    }

    // Stores the CRC bytes (46, 47) of the packet and reports whether they changed
    private boolean JudgeCRC(int firstIndex, int secondIndex, byte[] array,
                             byte[] get_data) {
        boolean out;

        // Example: the slots hold 0x12 and 0x34 and the packet carries 0x12 and 0x35 at bytes 46
        // and 47. The pair differs, so both slots take the new bytes and true is returned; a
        // repeat of that packet then returns false.
        if (array[firstIndex] == get_data[46] && array[secondIndex] == get_data[47]) {
            out = false;
        } else {
            array[firstIndex] = get_data[46];
            array[secondIndex] = get_data[47];
            out = true;
        }
        return out;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Cleared before the default handling, which finishes the activity.
            SocketWifi.boolParame = false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {

        if (PublicData.shareIntance().mSocketWifi != null) {
            // Unregisters so that SocketWifi stops calling updateFactory on this activity.
            PublicData.shareIntance().mSocketWifi.removeFactoryListener();
        }

        Exit_Activity.removeActivity(this);
        // Removes any pending resend and any queued refresh messages before the handler is nulled,
        // so this queued work does not run after destroy.
        handler.removeCallbacks(runnableSend);
        mUpdateHandler.removeCallbacksAndMessages(null);
        mUpdateHandler = null;
        // Dismisses the spinner shown by the left header button.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        super.onDestroy();
    }

    /**
     * Command bytes sent by runnableSend, set in the K01 and K02 handlers.
     */
    private byte[] message = null;
    private Handler handler = new Handler();
    /**
     * Counts sends on the repeating path and is reset to 0 when the burst ends, so the next
     * command starts a fresh count.
     */
    private int countShutDown = 0;

    // Sends once to a remote device (HTTP); to a local device resends every 30 ms, stopping after 10 repeats
    private Runnable runnableSend = new Runnable() {

        @Override
        public void run() {

            // Unlike the local path, the remote path leaves message and countShutDown unchanged.
            if (PublicData.shareIntance().isLocalOrRemoteDevice == true) {

                PublicData.shareIntance().mSocketWifi.sendMessage(message);

            } else {

                // Worked count: each run sends and then increments, and the stop test fails until
                // the count reaches 11, so one command is sent 11 times, about 30 ms apart.
                PublicData.shareIntance().mSocketWifi.sendMessage(message, 0x30);
                countShutDown++;
                handler.postDelayed(this, 30);

                if (countShutDown > 10) {
                    // Removes the postDelayed just above, which ends the burst.
                    handler.removeCallbacks(runnableSend);
                    message = null;
                    countShutDown = 0;
                }

            }

        }
    };

}
