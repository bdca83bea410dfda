/*
 * Shows one page of factory settings as a list built in code, and turns row taps and value changes
 * into callbacks and device commands. Its owner fills the row list before onCreate runs; onCreate
 * builds the view tree once and binds an adapter to it, and onCreateView hands out that same tree
 * each time. A tap on a row goes to the registered ListenerFragmentItemSelect along with the page
 * number and row index. The two-argument dataChange refreshes the list, then packs the settings of
 * the changed row's parameter group and sends them over mSocketWifi.
 */
package cn.com.garsazo.phnixandroidios;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.com.garsazo.phnix.adapter.FactorySettingListAdapter;
import cn.com.garsazo.phnix.entity.FactoryModel_D;
import cn.com.garsazo.phnix.entity.FactoryModel_E;
import cn.com.garsazo.phnix.entity.FactoryModel_F;
import cn.com.garsazo.phnix.entity.FactoryModel_H;
import cn.com.garsazo.phnix.entity.FactoryModel_P;
import cn.com.garsazo.phnix.entity.FactoryModel_R;
import cn.com.garsazo.phnix.entity.ModelSingle;
import cn.com.garsazo.phnix.search.Crc;
import cn.com.garsazo.phnix.search.Pack;
import cn.com.garsazo.phnix.util.PublicData;

import java.util.ArrayList;

public final class FactoryFragment extends Fragment {

	/**
	 * Bundle key under which mContent is saved and restored.
	 */
	private static final String KEY_CONTENT = "TestFragment:Content";

    private RelativeLayout parentLayout;
	private RelativeLayout.LayoutParams mLayoutParams;
	private ListView mListView;

	/**
	 * Rows of this page, filled from outside (FactoryFragmentAdapter.getItem does so) before
	 * onCreate hands the list to the adapter.
	 */
	public ArrayList<ModelSingle> arrayDataList = new ArrayList<ModelSingle>();

	private ListenerFragmentItemSelect mListener = null;
	private FactorySettingListAdapter mAdapter = null;
	/**
	 * Page number reported with each tap; it stays -1 until setFragmentNO is called.
	 */
	private int tagFragmentNO = -1;

	public static FactoryFragment newInstance() {
		return new FactoryFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if ((savedInstanceState != null)
				&& savedInstanceState.containsKey(KEY_CONTENT)) {
			mContent = savedInstanceState.getString(KEY_CONTENT);
		}
		// The view tree is built here rather than in onCreateView, so one tree exists per fragment
		// and onCreateView returns it again each time the view is recreated.
		parentLayout = new RelativeLayout(getActivity());
		parentLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		mListView = new ListView(getActivity());
		mLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// A 20-pixel top margin, in raw pixels rather than dp.
		mLayoutParams.setMargins(0, 20, 0, 0);
		mListView.setCacheColorHint(getResources().getColor(R.color.clear));
		// A transparent selector and zero divider height mean taps draw no highlight and rows sit
		// flush.
		mListView.setSelector(new ColorDrawable(0));
		mListView.setDividerHeight(0);

		mAdapter = new FactorySettingListAdapter(getActivity());
		mAdapter.setAdapterData(arrayDataList);
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {

				ModelSingle modelSingle = (ModelSingle) mAdapter
						.getItem(position);

				// Rows whose value is the string "--" ignore taps.
				if (modelSingle.value.equals("--")) {
					return;
				}

				// mListener must be set before the first tap; it receives the row, this page's
				// number and the tapped position.
				mListener.fragmentItemSelect(modelSingle, tagFragmentNO,
						position);
			}
		});

		parentLayout.addView(mListView, mLayoutParams);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// 去除parentLayout老的parentView中原有的View，否则程序会报出重复添加parentView的错误
		FrameLayout mView = (FrameLayout) parentLayout.getParent();
		// The cast requires the earlier parent to be a FrameLayout; clearing its children frees
		// parentLayout to be returned again.
		if (mView != null) {
			mView.removeAllViews();
		}
		
		return parentLayout;
	}

	/**
	 * Replaces this fragment's rows with a copy of arrayList, but hands the adapter the argument
	 * rather than arrayDataList, then redraws. mAdapter is only set in onCreate, so the fragment's
	 * onCreate must have run before this is called.
	 */
	public void dataChange(ArrayList<ModelSingle> arrayList) {
		arrayDataList.clear();
		arrayDataList.addAll(arrayList);

		mAdapter.setAdapterData(arrayList);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 刷新数据，并把修改项所属类别的参数发送给设备
	 * 
	 * @param arrayList
	 * @param model
	 */
	public void dataChange(ArrayList<ModelSingle> arrayList, ModelSingle model) {
		dataChange(arrayList);

		String[] send = null;
		String para = null;

		// The changed row's type picks one of six parameter groups and its letter; for example
		// ParameterTypeE yields FactoryModel_E's send data and "E". Any other type leaves both
		// null, and nothing is sent.
		if (model.mModelType == ModelSingle.MODETYPE.ParameterTypeD) {
			send = FactoryModel_D.intance().getSendData();
			para = "D";
		} else if (model.mModelType == ModelSingle.MODETYPE.ParameterTypeE) {
			send = FactoryModel_E.intance().getSendData();
			para = "E";
		} else if (model.mModelType == ModelSingle.MODETYPE.ParameterTypeF) {
			send = FactoryModel_F.intance().getSendData();
			para = "F";
		} else if (model.mModelType == ModelSingle.MODETYPE.ParameterTypeH) {
			send = FactoryModel_H.intance().getSendData();
			para = "H";
		} else if (model.mModelType == ModelSingle.MODETYPE.ParameterTypeP) {
			send = FactoryModel_P.intance().getSendData();
			para = "P";
		} else if (model.mModelType == ModelSingle.MODETYPE.ParameterTypeR) {
			send = FactoryModel_R.intance().getSendData();
			para = "R";
		} 

		if (send != null && para != null) {
			int size = send.length;
			// Pack.packway8200 gets the group data, its letter, its length, 1, and its length
			// again; Crc.getSendBuf turns the resulting string into the bytes that are sent.
			String str = Pack.packway8200(send, para, size, 1, size);
			byte[] sendByte = Crc.getSendBuf(str);

			// A remote device gets a single send (HTTP). Otherwise the same buffer is sent five
			// times, 50 ms apart.
			if (PublicData.shareIntance().isLocalOrRemoteDevice) {
				PublicData.shareIntance().mSocketWifi.sendMessage(sendByte);
			} else {
				for (int i = 0; i < 5; i++) {
					// An interrupted sleep is ignored, and the send still goes ahead.
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
					}
					PublicData.shareIntance().mSocketWifi.sendMessage(sendByte,
							sendByte.length);
				}
			}
		}
	}

	/**
	 * Saved and restored under KEY_CONTENT; it starts as "--".
	 */
	private String mContent = "--";

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_CONTENT, mContent);
	}

	public void setFragmentNO(int tag) {
		tagFragmentNO = tag;
	}

	public int getFragmentNO() {
		return tagFragmentNO;
	}

	public void setListenerFragmentItemSelect(ListenerFragmentItemSelect l) {
		mListener = l;
	}
	
	/**
	 * Callback to the fragment's owner for a tap on a row whose value is not "--".
	 */
	public static interface ListenerFragmentItemSelect {
		public void fragmentItemSelect(ModelSingle modelSingle,
				int FragmentNO, int itemSelect);
	}
}
