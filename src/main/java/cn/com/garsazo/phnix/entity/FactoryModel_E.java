/*
 * Builds and caches the E parameter list for one shared instance. initParameter turns resource
 * entries into groups of up to six ModelSingle items, initParameterWithDeviceData loads device
 * values into those same items, and getSendData reads them back out through the base class.
 * initParameter must run first, because the other two calls work on the list it fills.
 */
package cn.com.garsazo.phnix.entity;

import android.content.Context;

import cn.com.garsazo.phnixandroidios.R;

import java.util.ArrayList;

/**
 * 参数 E 的管理
 */
public class FactoryModel_E extends AModelFactory {
	public static Object lock = new Object();
	public static FactoryModel_E factoryModel_E = null;

	private ArrayList<ArrayList<ModelSingle>> arrayList = new ArrayList<ArrayList<ModelSingle>>();

	/**
	 * Creates the shared instance lazily under lock, so two threads calling at once get the same
	 * object.
	 */
	public static AModelFactory intance() {
		synchronized (lock) {
			if (null == factoryModel_E) {
				factoryModel_E = new FactoryModel_E();
			}
			return factoryModel_E;
		}
	}

	@Override
	public void reset() {
		// Dropping the static instance makes the next intance() build a fresh one, and clearing
		// the list also empties it for anyone still holding the old instance.
		factoryModel_E = null;
		arrayList.clear();
	}

	@Override
	public ArrayList<ArrayList<ModelSingle>> initParameter(Context mContext) {
		// The list is built only once; later calls return the cached groups unchanged.
		if (arrayList.size() <= 0) {
			arrayList.clear();
			String[] array = mContext.getResources().getStringArray(R.array.factory_parameter_e);
			ArrayList<ModelSingle> tempArrayList = null;
			int len = array.length;
			for (int i = 0; i < len; i++) {
				// A new group starts at every sixth entry, so 14 entries give groups of 6, 6 and
				// 2.
				if (i % 6 == 0) {
					tempArrayList = new ArrayList<ModelSingle>();
				}
				// Each entry needs a number and a name split by FACTORYSPLITE; an entry without
				// the separator fails at temp[1].
				String[] temp = array[i].split(FACTORYSPLITE);
				ModelSingle model = new ModelSingle();
				model.mModelType = ModelSingle.MODETYPE.ParameterTypeE;
				model.number = temp[0];
				model.name = temp[1];
				if (0 == i) {
					model.mValueType = ModelSingle.VALUETYPE.TypeString;
					model.initArrayForSelect(mContext.getResources().getStringArray(R.array.E01_array_select));
				} else if (1 == i) {
					model.mValueType = ModelSingle.VALUETYPE.TypeTemperature;
					model.initArrayForSelect(-20, 20, 0.5f, isCelsius);
				} else if (2 == i || 3 == i || 4 == i || 5 == i) {
					model.mValueType = ModelSingle.VALUETYPE.TypeOpen;
					model.unit = "N";
					model.initArrayForSelect(0, 500, 10);
				} else {
					model.initArrayForSelect();
				}
				tempArrayList.add(model);
				// The group is added as soon as it is created, and later entries are appended to
				// that same list object.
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
