/*
 * Feeds a ListView with one text row per ModelDeviceInfo, showing the device name. setAdapterData
 * refills the adapter's own list. getView inflates a row only when no recycled view is given, and
 * keeps its DeviceNameListHolders in the view tag for reuse.
 */
package cn.com.garsazo.phnix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.garsazo.phnix.entity.ModelDeviceInfo;
import cn.com.garsazo.phnixandroidios.R;

import java.util.ArrayList;

public class ChangeDeviceAdapter extends BaseAdapter {

	private static final String TAG = "CarListAdapter";
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * The adapter owns this list. setAdapterData copies entries into it, so later adds or removes
	 * in the caller's list do not change the row count.
	 */
	private ArrayList<ModelDeviceInfo> arrayListData = new ArrayList<ModelDeviceInfo>();

	/**
	 * 说明：
	 * 构造方法
	 * @param context 
	 */
	public ChangeDeviceAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return arrayListData.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ModelDeviceInfo model = arrayListData.get(position);
		DeviceNameListHolders holder;
		
		// A null convertView means there is no row to recycle, so the layout is inflated and its
		// text view looked up once. A recycled row brings its holder back through the tag.
		if (convertView == null) {
			holder = new DeviceNameListHolders();
			convertView = mInflater.inflate(R.layout.search_dev_fr_listitem, null);
			holder.tvDeviceName = (TextView) convertView.findViewById(R.id.searchListText);
			convertView.setTag(holder);
		} else {
			holder = (DeviceNameListHolders) convertView.getTag();
		}

		setUIMsg(holder, model);
		return convertView;
	}

	private void setUIMsg(DeviceNameListHolders holder, ModelDeviceInfo model) {
		holder.tvDeviceName.setText(model.getMachineName());
	}

	/**
	 * 说明：(适配器添加数据)
	 * @param arrayList
	 */
	public void setAdapterData(ArrayList<ModelDeviceInfo> arrayList) {
		// notifyDataSetChanged is not called here, so a list already on screen refreshes only when
		// the caller notifies.
		this.arrayListData.clear();
		this.arrayListData.addAll(arrayList);
	}

}
