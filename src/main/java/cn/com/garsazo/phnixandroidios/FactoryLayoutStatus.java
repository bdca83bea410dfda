/*
 * Read-only status list fed by device packets. onCreate resets the factory models, fills
 * FactoryStatusListAdapter from FactoryModelSTO, and registers with SocketWifi as its STO
 * listener. Each updateFactory call checks the packet's CRC pair for its S, T or O category. On a
 * change it builds a fresh list from the model and hands it to MyHandler, which swaps the list
 * into the adapter on the main thread. The right header button opens FactoryLayoutSetting, and
 * onDestroy unregisters the listener.
 */
package cn.com.garsazo.phnixandroidios;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import cn.com.garsazo.phnix.adapter.FactoryStatusListAdapter;
import cn.com.garsazo.phnix.entity.AModelFactory;
import cn.com.garsazo.phnix.entity.FactoryModelSTO;
import cn.com.garsazo.phnix.entity.FactoryModel_D;
import cn.com.garsazo.phnix.entity.FactoryModel_E;
import cn.com.garsazo.phnix.entity.FactoryModel_F;
import cn.com.garsazo.phnix.entity.FactoryModel_H;
import cn.com.garsazo.phnix.entity.FactoryModel_P;
import cn.com.garsazo.phnix.entity.FactoryModel_R;
import cn.com.garsazo.phnix.entity.ModelSingle;
import cn.com.garsazo.phnix.search.SocketWifi;
import cn.com.garsazo.phnix.util.FTPUtils;
import cn.com.garsazo.phnix.util.PublicData;
import cn.com.garsazo.phnix.widget.HeadView;

import java.util.ArrayList;

public class FactoryLayoutStatus extends Activity
        implements
        SocketWifi.ListenerFactoryUpdate {

    /**
     * Created during field initialisation on the main thread, where the activity is constructed,
     * so handleMessage runs there and may touch the adapter.
     */
    private MyHandler myHandler = new MyHandler();

    private ProgressDialog progressDialog;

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

    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The list built in updateFactory replaces the adapter data whole, and
            // notifyDataSetChanged then redraws the rows.
            ArrayList<ArrayList<ModelSingle>> data = (ArrayList<ArrayList<ModelSingle>>) msg.obj;
            mAdapter.setAdapterData(data);
            mAdapter.notifyDataSetChanged();
        }

    }

    private ListView mListView;
    private FactoryStatusListAdapter mAdapter;

    /**
     * Two slots per category: 0-1 for S, 2-3 for T, 4-5 for O.
     */
    private byte[] mArrayCrc = new byte[6];

    private HeadView headview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FTPUtils.addOperationLog("\n" + this.getClass().getName());

        setContentView(R.layout.status_display);

        // notifyAll needs the thread's monitor. As in FactoryLayoutSetting, it wakes the remote
        // poll, which then fetches the factory data at once.
        if (PublicData.shareIntance().threadGetMsg != null) {
            synchronized (PublicData.shareIntance().threadGetMsg) {

                PublicData.shareIntance().threadGetMsg.notifyAll();
            }
        }

        mListView = (ListView) findViewById(R.id.lv_status);
        headview = (HeadView) findViewById(R.id.headview);

        headview.setOnClick(new HeadView.callback() {

            @Override
            public void setrightOnClickListener() {
                FTPUtils.addOperationLog("headview:rightOnClick");
                // Opens FactoryLayoutSetting without finishing this screen.
                Intent intent = new Intent(FactoryLayoutStatus.this, FactoryLayoutSetting.class);
                startActivity(intent);
            }

            @Override
            public void setleftOnClickListener() {
                FTPUtils.addOperationLog("headview:leftOnClick");
                finish();
            }

            @Override
            public void setcenterOnLongClickListener() {

            }
        });

        // The list only displays values: its items are neither clickable nor focusable, yet the
        // view stays enabled.
        mListView.setClickable(false);
        mListView.setFocusable(false);
        mListView.setEnabled(true);
        mAdapter = new FactoryStatusListAdapter(getApplicationContext());
        // The models are reset before the first list is built, so the list starts from their reset
        // state rather than from state left in the singletons.
        resetModel();
        ArrayList<ArrayList<ModelSingle>> arrayList = FactoryModelSTO.intance()
                .initParameter(getApplicationContext());
        mAdapter.setAdapterData(arrayList);
        mListView.setAdapter(mAdapter);

        if (PublicData.shareIntance().mSocketWifi != null) {
            PublicData.shareIntance().mSocketWifi.setFactoryListenerSTO(this);
        }
    }

    public void resetModel() {

        FactoryModelSTO.intance().reset();
        FactoryModel_D.intance().reset();
        FactoryModel_E.intance().reset();
        FactoryModel_F.intance().reset();
        FactoryModel_H.intance().reset();
        FactoryModel_P.intance().reset();
        FactoryModel_R.intance().reset();

    }

    @Override
    public void updateFactory(AModelFactory mFactory) {

        // Assumes only FactoryModelSTO instances reach this listener; any other type fails the
        // cast.
        FactoryModelSTO mModelSTO = (FactoryModelSTO) mFactory;

        boolean isUpdate = false;

        // A category other than S, T or O leaves isUpdate false and the list unchanged.
        if (mModelSTO.mCategory == FactoryModelSTO.CATEGORY_S) {

            isUpdate = JudgeCRC(0, 1, mArrayCrc, mModelSTO.mDataByte);

        } else if (mModelSTO.mCategory == FactoryModelSTO.CATEGORY_T) {
            isUpdate = JudgeCRC(2, 3, mArrayCrc, mModelSTO.mDataByte);

        } else if (mModelSTO.mCategory == FactoryModelSTO.CATEGORY_O) {
            isUpdate = JudgeCRC(4, 5, mArrayCrc, mModelSTO.mDataByte);
        }

        if (isUpdate) {
            Message msg = myHandler.obtainMessage();
            // initParameter is given null here, unlike in onCreate, and runs on the calling
            // thread; only the adapter swap is deferred to the main thread.
            msg.obj = mModelSTO.initParameter(null);
            myHandler.sendMessage(msg);
        }

    }

    // Stores the CRC bytes (46, 47) of the packet and reports whether they changed
    private boolean JudgeCRC(int firstIndex, int secondIndex, byte[] array,
                             byte[] get_data) {
        boolean out;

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
    protected void onResume() {

        if (progressDialog != null) {
            progressDialog.cancel();
        }

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (PublicData.shareIntance().mSocketWifi != null) {
            // Passing null stops SocketWifi from calling this activity after it is gone.
            PublicData.shareIntance().mSocketWifi.setFactoryListenerSTO(null);
        }
        super.onDestroy();
    }

}
