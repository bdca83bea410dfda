/*
 * Builds and caches the P parameter list for one shared instance. initParameter splits each
 * resource entry into number and name, groups the items by six, and sets the choices: index 0
 * takes a string array, and indices 1 to 3 take minute ranges. Device values and outgoing data
 * pass through the base class against this same list, so it has to be built first.
 */
package cn.com.garsazo.phnix.entity;

import android.content.Context;

import cn.com.garsazo.phnixandroidios.R;

import java.util.ArrayList;

/**
 * 参数 P 的管理
 */
public class FactoryModel_P extends AModelFactory {
	public static Object lock = new Object();
	/**
	 * This singleton field is private, unlike the public ones in the sibling factories.
	 */
	private static FactoryModel_P factoryModel = null;

	private ArrayList<ArrayList<ModelSingle>> arrayList = new ArrayList<ArrayList<ModelSingle>>();

	/**
	 * The null check and the creation both happen inside lock, so only one instance is created.
	 */
	public static AModelFactory intance() {
		synchronized (lock) {
			if (null == factoryModel) {
				factoryModel = new FactoryModel_P();
			}
			return factoryModel;
		}
	}

	@Override
	public void reset() {
		// Clearing the list forces the next initParameter to rebuild it from resources.
		factoryModel = null;
		arrayList.clear();
	}

	@Override
	public ArrayList<ArrayList<ModelSingle>> initParameter(Context mContext) {
		if (arrayList.size() <= 0) {
			arrayList.clear();
			String[] array = mContext.getResources().getStringArray(R.array.factory_parameter_p);
			ArrayList<ModelSingle> tempArrayList = null;
			int len = array.length;
			for (int i = 0; i < len; i++) {
				// A fresh group starts at indices 0, 6, 12 and so on, and is added to arrayList
				// right away at 385.
				if (i % 6 == 0) {
					tempArrayList = new ArrayList<ModelSingle>();
				}
				String[] temp = array[i].split(FACTORYSPLITE);
				ModelSingle model = new ModelSingle();
				model.mModelType = ModelSingle.MODETYPE.ParameterTypeP;
				model.number = temp[0];
				model.name = temp[1];
				if (0 == i) {
					model.initArrayForSelect(mContext.getResources().getStringArray(R.array.P01_array_select));
					model.mValueType = ModelSingle.VALUETYPE.TypeString;
				} else if (1 == i) {
					model.unit = "Min";
					model.mValueType = ModelSingle.VALUETYPE.TypeTime;
					// Index 1 takes whole minutes from 0 to 120.
					model.initArrayForSelect(0, 120, 1);
				} else if (2 == i || 3 == i) {
					model.unit = "Min";
					model.mValueType = ModelSingle.VALUETYPE.TypeTime;
					// Indices 2 and 3 take a shorter range, from 0 to 30 minutes.
					model.initArrayForSelect(0, 30, 1);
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
