/*
 * Builds and caches the H parameter list for one shared instance. initParameter reads resource
 * entries of the form number, separator, name and puts them in groups of six. Indices 0, 1 and 2
 * each take their own string choice array, and index 3 takes a temperature range.
 * initParameterWithDeviceData and getSendData hand that same list to the base class, so they
 * depend on initParameter having filled it first.
 */
package cn.com.garsazo.phnix.entity;

import android.content.Context;

import cn.com.garsazo.phnixandroidios.R;

import java.util.ArrayList;

/**
 * 参数 H 的管理
 */
public class FactoryModel_H extends AModelFactory {
	public static Object lock = new Object();
	public static FactoryModel_H factoryModel_H = null;

	private ArrayList<ArrayList<ModelSingle>> arrayList = new ArrayList<ArrayList<ModelSingle>>();

	/**
	 * Uses lock so that only one instance is ever created, even when the first calls come from
	 * different threads.
	 */
	public static AModelFactory intance() {
		synchronized (lock) {
			if (null == factoryModel_H) {
				factoryModel_H = new FactoryModel_H();
			}
			return factoryModel_H;
		}
	}

	@Override
	public void reset() {
		// After reset the old instance's list is empty, and intance() returns a new object.
		factoryModel_H = null;
		arrayList.clear();
	}

	@Override
	public ArrayList<ArrayList<ModelSingle>> initParameter(Context mContext) {
		// Later calls return the groups already built, without reading the resources again.
		if (arrayList.size() <= 0) {
			arrayList.clear();
			String[] array = mContext.getResources().getStringArray(R.array.factory_parameter_h);
			ArrayList<ModelSingle> tempArrayList = null;
			int len = array.length;
			for (int i = 0; i < len; i++) {
				// Items 0 to 5 go into the first group and 6 to 11 into the second; each group is
				// added to arrayList once, when its first item is made.
				if (i % 6 == 0) {
					tempArrayList = new ArrayList<ModelSingle>();
				}
				// temp[0] becomes the number and temp[1] the name, so every resource entry must
				// contain FACTORYSPLITE.
				String[] temp = array[i].split(FACTORYSPLITE);
				ModelSingle model = new ModelSingle();
				model.mModelType = ModelSingle.MODETYPE.ParameterTypeH;
				model.number = temp[0];
				model.name = temp[1];
				if (0 == i) {
					model.initArrayForSelect(mContext.getResources().getStringArray(R.array.H01_array_select));
					model.mValueType = ModelSingle.VALUETYPE.TypeString;
				} else if (1 == i) {
					model.initArrayForSelect(mContext.getResources().getStringArray(R.array.H02_array_select));
					model.mValueType = ModelSingle.VALUETYPE.TypeString;
				} else if (2 == i) {
					model.initArrayForSelect(mContext.getResources().getStringArray(R.array.H03_array_select));
					model.mValueType = ModelSingle.VALUETYPE.TypeString;
				} else if (3 == i) {
					// Index 3 is limited to temperatures from -30 to -5 in steps of 0.5.
					model.initArrayForSelect(-30, -5, 0.5f, isCelsius);
					model.mValueType = ModelSingle.VALUETYPE.TypeTemperature;
				} else {
					model.initArrayForSelect();
				}
				tempArrayList.add(model);
				if (i % 6 == 0) {
					arrayList.add(tempArrayList);
				}
			}
			return arrayList;
		}
		return arrayList;
	}

	@Override
	public void initParameterWithDeviceData(String[] data) {
		this.data = data;
		super.initParameterWithDeviceData(data, arrayList);
	}

	@Override
	public String[] getSendData() {
		return super.getSendData(arrayList);
	}
}
