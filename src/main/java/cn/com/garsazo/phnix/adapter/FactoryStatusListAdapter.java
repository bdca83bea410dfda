/*
 * Shows read-only factory status values. setAdapterData flattens grouped ModelSingle lists into
 * one list, with a spacer entry between groups. getView draws each entry either as a number, name
 * and value row or, when its number is "--", as a dividing line. Every row is disabled, so none
 * can be clicked or selected.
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

public class FactoryStatusListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;

	private Context mContext = null;
	private ArrayList<ModelSingle> arrayList = new ArrayList<ModelSingle>();

	public FactoryStatusListAdapter(Context context) {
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
		return 0;
	}

	/**
	 * Together with isEnabled returning false for each position, this tells the ListView that no
	 * row responds to clicks.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderParameter holder;
		ModelSingle modelSingle = arrayList.get(position);
		if (convertView == null) {
			holder = new HolderParameter();
			convertView = mInflater.inflate(
					R.layout.parameter_factory_status_listitem, null);
			holder.dividing_line = convertView
					.findViewById(R.id.factorystatus_listitem_dividing_line);
			holder.parameter_number = (TextView) convertView
					.findViewById(R.id.factorystatus_listitem_number);
			holder.parameter_name = (TextView) convertView
					.findViewById(R.id.factorystatus_listitem_name);
			holder.parameter_value = (TextView) convertView
					.findViewById(R.id.factorystatus_listitem_value);
			convertView.setTag(holder);
		} else {
			holder = (HolderParameter) convertView.getTag();
		}
		// number must not be null here. Both branches set the visibility of every view because a
		// recycled row may have been the other kind before. For example, a divider row reused as a
		// value row would otherwise keep its texts hidden.
		if (!modelSingle.number.equals("--")) {
			holder.parameter_number.setText(modelSingle.number);
			holder.parameter_name.setText(modelSingle.name);
			holder.parameter_value.setText(modelSingle.getValueShown());
			
			holder.dividing_line.setVisibility(View.INVISIBLE);
			holder.parameter_number.setVisibility(View.VISIBLE);
			holder.parameter_name.setVisibility(View.VISIBLE);
			holder.parameter_value.setVisibility(View.VISIBLE);
		}else{
			holder.parameter_number.setVisibility(View.INVISIBLE);
			holder.parameter_name.setVisibility(View.INVISIBLE);
			holder.parameter_value.setVisibility(View.INVISIBLE);
			
			holder.dividing_line.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * 说明：分组数据之间插入空项作为分隔线
	 * 
	 * @param arrayData
	 */
	public void setAdapterData(ArrayList<ArrayList<ModelSingle>> arrayData) {
		// Groups of sizes 3 and 2 give 3 + 1 + 2 = 6 entries. The len-1 check leaves no spacer
		// after the last group, and an empty input gives an empty list. No notify is sent.
		this.arrayList.clear();
		int len = arrayData.size();
		for (int i = 0; i < len; i++) {
			arrayList.addAll(arrayData.get(i));
			if (i != len-1) {
				arrayList.add(new ModelSingle());
			}
		}
	}

	private class HolderParameter {
		public View dividing_line;
		public TextView parameter_number;
		public TextView parameter_name;
		public TextView parameter_value;
	}

}
