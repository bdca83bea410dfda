/*
 * Builds the K parameter list for one shared instance, as one single group that holds every
 * resource entry. Unlike the other factories, its items get no model type, value type or choice
 * range, only a number, a name and an empty value. Device data is ignored here, and getSendData
 * returns whatever the list holds.
 */
package cn.com.garsazo.phnix.entity;

import android.content.Context;

import cn.com.garsazo.phnixandroidios.R;

import java.util.ArrayList;

/**
 * 参数 K 的管理
 */
public class FactoryModel_K extends AModelFactory {
	public static Object lock = new Object();
	public static FactoryModel_K factoryModel_k = null;

	private ArrayList<ArrayList<ModelSingle>> arrayList = new ArrayList<ArrayList<ModelSingle>>();

	/**
	 * Lazily creates the shared instance under lock.
	 */
	public static AModelFactory intance() {
		synchronized (lock) {
			if (null == factoryModel_k) {
				factoryModel_k = new FactoryModel_K();
			}
			return factoryModel_k;
		}
	}

	@Override
	public void reset() {
		factoryModel_k = null;
		arrayList.clear();
	}

	@Override
	public ArrayList<ArrayList<ModelSingle>> initParameter(Context mContext) {
		// Builds the list only while it is empty.
		if (arrayList.size() <= 0) {
			arrayList.clear();
			String[] array = mContext.getResources().getStringArray(R.array.factory_parameter_K);
			// All entries go into one group, with no split into groups of six.
			ArrayList<ModelSingle> tempArrayList = new ArrayList<ModelSingle>();
			int len = array.length;
			for (int i = 0; i < len; i++) {
				String[] temp = array[i].split(FACTORYSPLITE);
				ModelSingle model = new ModelSingle();
				model.number = temp[0];
				model.name = temp[1];
				// Starts each value as an empty string, because no device data is ever loaded into
				// it.
				model.value = "";
				tempArrayList.add(model);
			}
			arrayList.add(tempArrayList);
			return arrayList;
		}
		return arrayList;
	}

	@Override
	public void initParameterWithDeviceData(String[] data) {
	}

	@Override
	public String[] getSendData() {
		return super.getSendData(arrayList);
	}

}
