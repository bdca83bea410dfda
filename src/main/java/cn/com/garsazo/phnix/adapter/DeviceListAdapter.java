/*
 * Backs the device list with ModelDeviceInfo rows, each showing a name and a flag image. The
 * shared PublicData flag isLocalOrRemoteDevice (true for remote) drives two things. getView uses
 * it to set the flag image's visibility, and deleteitemAndCache uses it to choose which shared
 * list to trim and persist. setIsdelete switches delete mode and redraws every row.
 */
package cn.com.garsazo.phnix.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.garsazo.phnix.entity.ModelDeviceInfo;
import cn.com.garsazo.phnix.util.CommonTools;
import cn.com.garsazo.phnix.util.PublicData;
import cn.com.garsazo.phnixandroidios.R;

import java.util.ArrayList;

/**
 * 简要描述： 设备列表的适配器
 */
public class DeviceListAdapter extends BaseAdapter {

	private static final String TAG = "CarListAdapter";
	private LayoutInflater mInflater;
	private Context context;
	private ArrayList<ModelDeviceInfo> arrayListData = new ArrayList<ModelDeviceInfo>();
	/**
	 * Delete mode. It changes the rows only while the remote list is shown.
	 */
	private boolean isdelete = false;

	/**
	 * 说明：构造方法
	 * 
	 * @param context
	 */
	public DeviceListAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return arrayListData.size();
	}

	public boolean isIsdelete() {
		return isdelete;
	}

	public void setIsdelete(boolean isdelete) {
		this.isdelete = isdelete;
		// 数据刷新集合的个数
		notifyDataSetChanged();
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
		ModelDeviceInfo model = (ModelDeviceInfo) getItem(position);
		DeviceNameListHolder holder;

		if (convertView == null) {
			holder = new DeviceNameListHolder();
			convertView = mInflater.inflate(R.layout.search_dev_fr_listitem, null);

			holder.tvDeviceName = (TextView) convertView.findViewById(R.id.searchListText);
			holder.ivDeviceFlag = (ImageView) convertView.findViewById(R.id.searchListImage);
			convertView.setTag(holder);
		} else {
			holder = (DeviceNameListHolder) convertView.getTag();
		}

		setUIMsg(holder, model);
		boolean flag = PublicData.shareIntance().isLocalOrRemoteDevice;

		CommonTools.debugLogout(TAG, "result=", "flag=" + flag + "/isdelete="
				+ isdelete);
		// Remote rows show the flag only in delete mode and otherwise hide it with INVISIBLE,
		// which keeps its layout space. Local rows use GONE, which removes the space entirely.
		if (flag) {// 远程设备列表
			if (isdelete) {
				holder.ivDeviceFlag.setVisibility(View.VISIBLE);
			} else {
				holder.ivDeviceFlag.setVisibility(View.INVISIBLE);
			}
		} else {// 本地设备列表
			holder.ivDeviceFlag.setVisibility(View.GONE);
		}

		return convertView;
	}

	private void setUIMsg(DeviceNameListHolder holder, ModelDeviceInfo model) {
		holder.tvDeviceName.setText(model.getMachineName());
	}
	
	/**
	 * 说明：删除数据和缓存
	 * @param position
	 */
	public void deleteitemAndCache(int position){
		// position must index both this list and the matching PublicData list in the same order,
		// because the same index is removed from each. An out-of-range position throws here,
		// before anything is saved.
		arrayListData.remove(position);
		notifyDataSetChanged();
		
		boolean flag = PublicData.shareIntance().isLocalOrRemoteDevice;
		// Removes the same index from the shared remote or local list and writes that whole list
		// to preferences under its own key, so the stored copy matches memory.
		if(flag){//远程设备
			//1、删除内存
			PublicData.shareIntance().arrayReomteModelDeviceInfos.remove(position);
			//2、保存缓存
			CommonTools.saveDataInPreferences(PublicData.DEVICELIST_PREFERENCENAME, PublicData.TAG_REMOTEDEVICELIST, context, PublicData.shareIntance().arrayReomteModelDeviceInfos);
		}else{//本地设备
			//1、删除内存
			PublicData.shareIntance().arrayLocalModelDeviceInfos.remove(position);
			//2、保存缓存
			CommonTools.saveDataInPreferences(PublicData.DEVICELIST_PREFERENCENAME, PublicData.TAG_LOCALDEVICELIST, context, PublicData.shareIntance().arrayLocalModelDeviceInfos);
		}
		
	}

	/**
	 * 说明：(适配器添加数据)
	 * 
	 * @param arrayList
	 */
	public void setAdapterData(ArrayList<ModelDeviceInfo> arrayList) {
		// No notifyDataSetChanged here; the caller must notify for a shown list to update. Each
		// call also logs every device name.
		this.arrayListData.clear();
		this.arrayListData.addAll(arrayList);
		Log.i(TAG, "添加一次");
		for (ModelDeviceInfo info : arrayListData) {
			Log.i(TAG, "info:" + info.getMachineName());
		}

	}

}
