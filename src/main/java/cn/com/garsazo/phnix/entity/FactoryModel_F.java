/*
 * Builds and caches the F parameter list for one shared instance, in the same way as the other
 * factories. initParameter splits resource entries into number and name and groups them by six. It
 * gives index 0 and index 9 string choices, indices 1 to 6 a temperature range, and indices 7 and
 * 8 an hour range. The device data and the send data both go through the base class against that
 * same list, so initParameter has to run before either of them.
 */
package cn.com.garsazo.phnix.entity;

import android.content.Context;

import cn.com.garsazo.phnixandroidios.R;

import java.util.ArrayList;

/**
 * 参数 F 的管理
 */
public class FactoryModel_F extends AModelFactory {
	public static Object lock = new Object();
	public static FactoryModel_F factoryModel_F = null;

	private ArrayList<ArrayList<ModelSingle>> arrayList = new ArrayList<ArrayList<ModelSingle>>();

	/**
	 * Lazily creates the single instance while holding lock.
	 */
	public static AModelFactory intance() {
		synchronized (lock) {
			if (null == factoryModel_F) {
				factoryModel_F = new FactoryModel_F();
			}
			return factoryModel_F;
		}
	}

	@Override
	public void reset() {
		// Clears the cached list and the static reference, so the next intance() and initParameter
		// build everything again from resources.
		factoryModel_F = null;
		arrayList.clear();
	}

	@Override
	public ArrayList<ArrayList<ModelSingle>> initParameter(Context mContext) {
		// The resources are read only on the first call; an empty list is the only thing that
		// triggers a rebuild.
		if (arrayList.size() <= 0) {
			arrayList.clear();
			String[] array = mContext.getResources().getStringArray(R.array.factory_parameter_f);
			ArrayList<ModelSingle> tempArrayList = null;
			int len = array.length;
			for (int i = 0; i < len; i++) {
				// Every sixth entry opens a new group, which is registered at 151 and keeps
				// growing as the following entries are appended.
				if (i % 6 == 0) {
					tempArrayList = new ArrayList<ModelSingle>();
				}
				String[] temp = array[i].split(FACTORYSPLITE);
				ModelSingle model = new ModelSingle();
				model.mModelType = ModelSingle.MODETYPE.ParameterTypeF;
				model.number = temp[0];
				model.name = temp[1];
				if (0 == i) {
					model.initArrayForSelect(mContext.getResources().getStringArray(R.array.F01_array_select));
					model.mValueType = ModelSingle.VALUETYPE.TypeString;
				} else if (1 == i || 2 == i || 3 == i || 4 == i || 5 == i || 6 == i) {
					// Indices 1 to 6 share one temperature range from -15 to 60 in steps of 0.5,
					// passed together with isCelsius.
					model.initArrayForSelect(-15, 60, 0.5f, isCelsius);
					model.mValueType = ModelSingle.VALUETYPE.TypeTemperature;
				} else if (7 == i || 8 == i) {
					model.unit = "h";
					model.mValueType = ModelSingle.VALUETYPE.TypeTime;
					// Indices 7 and 8 take whole hours from 0 to 23.
					model.initArrayForSelect(0, 23, 1);
				} else if (9 == i) {
					model.initArrayForSelect(mContext.getResources().getStringArray(R.array.F10_array_select));
					model.mValueType = ModelSingle.VALUETYPE.TypeString;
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
