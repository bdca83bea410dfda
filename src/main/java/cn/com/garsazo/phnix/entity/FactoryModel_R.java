/*
 * Builds the R parameter list for one shared instance and then sets ranges that depend on the
 * device's own values. When initParameter first builds the list, it gives indices 3 to 6 a fixed
 * range from 0 to 10 and leaves indices 0 to 2 and 7 to 10 without a range.
 * initParameterWithDeviceData fills in those ranges from the values at data[7] to data[10], so it
 * must be called after initParameter and with the full device array.
 */
package cn.com.garsazo.phnix.entity;

import android.content.Context;

import cn.com.garsazo.phnixandroidios.R;

import java.util.ArrayList;

/**
 * 参数R 的管理
 */
public class FactoryModel_R extends AModelFactory {
	public static Object lock = new Object();
	public static FactoryModel_R factoryModel = null;

	private ArrayList<ArrayList<ModelSingle>> arrayList = new ArrayList<ArrayList<ModelSingle>>();

	/**
	 * Lazily creates the shared instance while holding lock.
	 */
	public static AModelFactory intance() {
		synchronized (lock) {
			if (null == factoryModel) {
				factoryModel = new FactoryModel_R();
			}
			return factoryModel;
		}
	}

	@Override
	public void reset() {
		factoryModel = null;
		arrayList.clear();
	}

	@Override
	public ArrayList<ArrayList<ModelSingle>> initParameter(Context mContext) {
		// Builds the list only while it is empty, so ranges set from device data stay in place
		// between calls.
		if (arrayList.size() <= 0) {
			arrayList.clear();
			String[] array = mContext.getResources().getStringArray(R.array.factory_parameter_r);
			ArrayList<ModelSingle> tempArrayList = null;
			int len = array.length;
			for (int i = 0; i < len; i++) {
				if (i % 6 == 0) {
					tempArrayList = new ArrayList<ModelSingle>();
				}
				String[] temp = array[i].split(FACTORYSPLITE);
				ModelSingle model = new ModelSingle();
				model.mModelType = ModelSingle.MODETYPE.ParameterTypeR;
				model.number = temp[0];
				model.name = temp[1];
				if (0 == i || 1 == i || 2 == i) {
					// These temperature items start with no range; the device data gives them
					// their bounds later.
					model.mValueType = ModelSingle.VALUETYPE.TypeTemperature;
					model.initArrayForSelect();
				} else if (3 == i || 4 == i || 5 == i || 6 == i) {
					// Indices 3 to 6 use a fixed range from 0 to 10 in steps of 0.5.
					model.initArrayForSelect(0, 10, 0.5f, isCelsius);
					model.mValueType = ModelSingle.VALUETYPE.TypeTemperature;
				} else if (7 == i || 8 == i || 9 == i || 10 == i) {
					model.mValueType = ModelSingle.VALUETYPE.TypeTemperature;
					model.initArrayForSelect();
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
		// 选择范围取决于设备返回的其他参数值
		int temp = 0;
		// Walks all groups in order and uses temp as the flat index into data, so data must have
		// at least as many entries as there are items.
		for (ArrayList<ModelSingle> array : arrayList) {
			for (ModelSingle modelSingle : array) {
				String string = data[temp];
				// Drops a leading zero from two-character values, so "05" becomes "5"; "-5" keeps
				// its sign, because its first character is not "0".
				if (2 == string.length() && string.substring(0, 1).equals("0")) {
					string = string.substring(1);
				}
				modelSingle.setValue(string);
				// Each range comes from raw values at data[7] to data[10], so for example
				// data[7]="5" and data[8]="45" give item 0 the range 5 to 45. Items 7 and 9 run up
				// from -30, and items 8 and 10 run up to 80. Float.valueOf throws if any of these
				// values is not a number.
				if (0 == temp)
					modelSingle.initArrayForSelect(Float.valueOf(data[7]), Float
							.valueOf(data[8]), 0.5f, isCelsius);
				else if (1 == temp)
					modelSingle.initArrayForSelect(Float.valueOf(data[9]), Float
							.valueOf(data[10]), 0.5f, isCelsius);
				else if (2 == temp)
					modelSingle.initArrayForSelect(Float.valueOf(data[7]), Float
							.valueOf(data[10]), 0.5f, isCelsius);
				else if (7 == temp)
					modelSingle.initArrayForSelect(-30, Float.valueOf(data[8]), 0.5f, isCelsius);
				else if (8 == temp)
					modelSingle.initArrayForSelect(Float.valueOf(data[7]), 80, 0.5f, isCelsius);
				else if (9 == temp)
					modelSingle.initArrayForSelect(-30, Float.valueOf(data[10]), 0.5f, isCelsius);
				else if (10 == temp)
					modelSingle.initArrayForSelect(Float.valueOf(data[9]), 80, 0.5f, isCelsius);
				// The counter moves on for every item, including those whose range stays
				// unchanged.
				temp++;
			}
		}
	}

	@Override
	public String[] getSendData() {
		return super.getSendData(arrayList);
	}
}
