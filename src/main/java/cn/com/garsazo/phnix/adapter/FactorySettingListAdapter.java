/*
 * Shows factory parameters as rows of number, name and displayed value, taken from ModelSingle
 * entries. setAdapterData copies a flat list in. getView reuses inflated rows through a
 * HolderParameter kept in each row's tag.
 */
package cn.com.garsazo.phnix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.garsazo.phnix.entity.ModelSingle;
import cn.com.garsazo.phnixandroidios.R;

import java.util.ArrayList;

public class FactorySettingListAdapter extends BaseAdapter {
	/**
	 * Each getView call overwrites this field with the holder of the row being bound, so it is
	 * only meaningful during that call.
	 */
	private HolderParameter holder;
	private LayoutInflater mInflater;

	private Context mContext = null;
	private ArrayList<ModelSingle> arrayList = new ArrayList<ModelSingle>();

	public FactorySettingListAdapter(Context context) {
		super();
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ModelSingle modelSingle = arrayList.get(position);
		if (convertView == null) {
			holder = new HolderParameter();
			convertView = mInflater.inflate(R.layout.parameter_factory_listitem,
					null);
			holder.parameter_number = (TextView) convertView
					.findViewById(R.id.parameter_listitem_number);
			holder.parameter_name = (TextView) convertView
					.findViewById(R.id.parameter_listitem_name);
			holder.parameter_value = (TextView) convertView
					.findViewById(R.id.parameter_listitem_value);
			convertView.setTag(holder);
		} else {
			holder = (HolderParameter) convertView.getTag();
		}
		// Text is set on every call, recycled or not, because a reused row still shows the
		// previous item's values.
		holder.parameter_number.setText(modelSingle.number);
		holder.parameter_name.setText(modelSingle.name);
		holder.parameter_value.setText(modelSingle.getValueShown());
		return convertView;
	}

	public void setAdapterData(ArrayList<ModelSingle> arrayList) {
		// Copies the entries but does not notify; the caller must call notifyDataSetChanged.
		this.arrayList.clear();
		this.arrayList.addAll(arrayList);
	}

	private class HolderParameter {
		public TextView parameter_number;
		public TextView parameter_name;
		public TextView parameter_value;
	}

}
