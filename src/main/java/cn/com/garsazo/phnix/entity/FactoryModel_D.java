/*
 * Holds the shared factory-setting model for the D unit. initParameter builds settings from one
 * string resource in groups of six. initParameterWithDeviceData loads device values and keeps the
 * raw array. getSendData merges that array with the settings' send values through the base class.
 * reset drops the instance and its groups.
 */
package cn.com.garsazo.phnix.entity;

import android.content.Context;

import cn.com.garsazo.phnixandroidios.R;

import java.util.ArrayList;

/**
 * 简要描述： D机型的工程模式
 */
public class FactoryModel_D extends AModelFactory {
	private static Object lock = new Object();
	private static FactoryModel_D mFactoryModel_D = null;
	/**
	 * Groups of up to six settings, in resource order.
	 */
	private ArrayList<ArrayList<ModelSingle>> arrayListSeparate = new ArrayList<ArrayList<ModelSingle>>();

	public static AModelFactory intance() {
		synchronized (FactoryModel_D.lock) {
			if (FactoryModel_D.mFactoryModel_D == null) {
				FactoryModel_D.mFactoryModel_D = new FactoryModel_D();
			}
			return FactoryModel_D.mFactoryModel_D;
		}
	}
	/* (non-Javadoc)
	 * @see cn.com.garsazo.phnix.entity.AModelFactory#reset()
	 */
	@Override
	public void reset() {
		FactoryModel_D.mFactoryModel_D = null;
		this.arrayListSeparate.clear();
	}

	/**
	 * @see cn.com.garsazo.phnix.entity.AModelFactory#initParameter(android.content.Context)
	 */
	@Override
	public ArrayList<ArrayList<ModelSingle>> initParameter(Context mContext) {
		// 如果 arrayList 长度大于0，说明初始化过了
		// 第一次初始化则 arrayList 长度 为 0
		if (arrayListSeparate.size() > 0) {
			// Already built, so the cached groups are returned. mContext is used below without a
			// null check, so the first call needs a real context.
			return arrayListSeparate;
		}

		String[] array = mContext.getResources().getStringArray(R.array.factory_parameter_d);
		// 临时的集合数据，最后添加到arrayList中
		ArrayList<ModelSingle> tempArrayList = null;
		for (int i = 0, len = array.length; i < len; i++) {
			// A new group starts at indexes 0, 6, 12 and so on. It is added to the outer list
			// together with its first item, and later items go into the same list object. For
			// example, 14 entries give groups of 6, 6 and 2.
			if (i % 6 == 0) {
				tempArrayList = new ArrayList<ModelSingle>();
			}
			String[] temp = array[i].split(FactoryModel_D.FACTORYSPLITE);
			ModelSingle model = new ModelSingle();
			model.mModelType = ModelSingle.MODETYPE.ParameterTypeD;
			model.number = temp[0];
			model.name = temp[1];
			// Only indexes 0 to 5 get specific options: 0 is -30 to 0 in 0.5 steps and 1 is 0 to
			// 30, both in the unit given by isCelsius. 2 is 1 to 90 minutes, 3 is 1 to 20, and 5
			// picks from D06_array_select. The rest use the default options.
			if (i == 0) {
				model.mValueType = ModelSingle.VALUETYPE.TypeTemperature;
				model.initArrayForSelect(-30.0f, 0.0f, 0.5f, FactoryModel_D.isCelsius);
			} else if (i == 1) {
				model.mValueType = ModelSingle.VALUETYPE.TypeTemperature;
				model.initArrayForSelect(0.0f, 30.0f, 0.5f, FactoryModel_D.isCelsius);
			} else if (i == 2) {
				model.mValueType = ModelSingle.VALUETYPE.TypeTime;
				model.unit = "Min";
				model.initArrayForSelect(1, 90, 1);
			} else if (i == 3) {
				model.mValueType = ModelSingle.VALUETYPE.TypeTime;
				model.unit = "Min";
				model.initArrayForSelect(1, 20, 1);
			} else if (i == 4) {
				model.mValueType = ModelSingle.VALUETYPE.TypeTime;
				model.unit = "Min";
				model.initArrayForSelect();
			} else if (i == 5) {
				model.mValueType = ModelSingle.VALUETYPE.TypeString;
				model.initArrayForSelect(mContext.getResources().getStringArray(R.array.D06_array_select));
			} else {
				model.initArrayForSelect();
			}
			tempArrayList.add(model);
			if (i % 6 == 0) {
				arrayListSeparate.add(tempArrayList);
			}
		}

		return arrayListSeparate;
	}

	/* (non-Javadoc)
	 * @see cn.com.garsazo.phnix.entity.AModelFactory#initParameterWithDeviceData(java.lang.String[])
	 */
	@Override
	public void initParameterWithDeviceData(String[] data) {
		// Kept so getSendData can fall back to these raw values for settings with no send value.
		this.data = data;
		int temp = 0;
		for (ArrayList<ModelSingle> array : arrayListSeparate) {
			for (ModelSingle modelSingle : array) {
				String string = data[temp];
				if (string.length() == 2 && string.substring(0, 1).equals("0")) {
					string = string.substring(1);
				}
				modelSingle.setValue(string);
				// 第5项的最大值根据前一项的值进行变化
				if (temp == 4) {
					// The fifth setting's options become 0 up to the fourth raw device value, read
					// as decimal; for example, data[3] of "15" gives 0 to 15.
					modelSingle.initArrayForSelect(0, Integer.valueOf(data[temp-1]), 1);
				}
				temp++;
			}
		}
	}

	/** 
	 * @see cn.com.garsazo.phnix.entity.AModelFactory#getSendData()
	 */
	@Override
	public String[] getSendData() {
		// The result follows the base class: each setting's send value, or the device value turned
		// from hex into decimal when that is null.
		return super.getSendData(arrayListSeparate);
	}

}
