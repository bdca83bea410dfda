/*
 * Keeps one shared model of factory settings for three unit types, S, T and O, each held as its
 * own group. initParameter builds the groups once from string resources and caches them. The
 * two-argument initParameterWithDeviceData then fills only the group chosen by a category code and
 * records that code in mCategory. reset drops the shared instance, so the next intance() call
 * starts empty.
 */
package cn.com.garsazo.phnix.entity;

import android.content.Context;

import cn.com.garsazo.phnixandroidios.R;

import java.util.ArrayList;

/**
 * 简要描述： 工厂模式STO 模型 
 */
public class FactoryModelSTO extends AModelFactory {
	/**
	 * Category codes matched by initParameterWithDeviceData: 0x0d fills group 0 (S), 0x11 fills
	 * group 1 (T) and 0x13 fills group 2 (O).
	 */
	public static final int CATEGORY_S = 0x0d;
	public static final int CATEGORY_T = 0x11;
	public static final int CATEGORY_O = 0x13;

	private static Object lock = new Object();
	private static FactoryModelSTO factoryModel = null;
	// 保存S、T、O三个机型的设置参数
	private ArrayList<ArrayList<ModelSingle>> arrayList = new ArrayList<ArrayList<ModelSingle>>();
	public int mCategory = 0;

	// Singleton
	public static FactoryModelSTO intance() {
		// The lock makes concurrent first calls share one instance.
		synchronized (lock) {
			if (FactoryModelSTO.factoryModel == null) {
				FactoryModelSTO.factoryModel = new FactoryModelSTO();
			}
			return FactoryModelSTO.factoryModel;
		}

	}

	/**
	 * @see cn.com.garsazo.phnix.entity.AModelFactory#reset()
	 */
	@Override
	public void reset() {
		// Code still holding the old reference sees an empty list. The next intance() builds a new
		// object whose groups must be rebuilt through initParameter.
		FactoryModelSTO.factoryModel = null;
		this.arrayList.clear();
	}

	/**
	 * @see cn.com.garsazo.phnix.entity.AModelFactory#initParameter(android.content.Context)
	 */
	@Override
	public ArrayList<ArrayList<ModelSingle>> initParameter(Context mContext) {
		// 如果 arrayList 长度大于0，说明初始化过了
		// 第一次初始化则 arrayList 长度 为 0
		if (arrayList.size() > 0) {
			// Cached groups are returned as they are. The T unit symbols therefore stay as chosen
			// at first build, even if isCelsius changes later, until reset.
			return arrayList;
		}
		if (mContext == null) {
			// Without a context nothing is built and the empty list is returned. A later call with
			// a context can still build the groups.
			return this.arrayList;
		}

		String[] array = mContext.getResources().getStringArray(R.array.factory_parameter_s);
		// 临时的集合数据，最后添加到arrayList中
		ArrayList<ModelSingle> tempArrayList = new ArrayList<ModelSingle>();
		String[] tempArrayForSelect = mContext.getResources().getStringArray(R.array.S_array_select);
		for (int i = 0, len = array.length; i < len; i++) {
			String[] temp = array[i].split(FactoryModelSTO.FACTORYSPLITE);
			ModelSingle model = new ModelSingle();
			model.mModelType = ModelSingle.MODETYPE.ParameterTypeSTO;
			model.number = temp[0];
			model.name = temp[1];
			model.mValueType = ModelSingle.VALUETYPE.TypeString;
			// Every S setting gets the same options from S_array_select.
			model.initArrayForSelect(tempArrayForSelect);
			tempArrayList.add(model);
		}
		// 添加到集合中
		arrayList.add(tempArrayList);

		array = mContext.getResources().getStringArray(R.array.factory_parameter_t);
		// 临时的集合数据，最后添加到arrayList中
		tempArrayList = new ArrayList<ModelSingle>();
		for (int i = 0, len = array.length; i < len; i++) {
			String[] temp = array[i].split(FactoryModelSTO.FACTORYSPLITE);
			ModelSingle model = new ModelSingle();
			model.mModelType = ModelSingle.MODETYPE.ParameterTypeSTO;
			model.mValueType = ModelSingle.VALUETYPE.TypeTemperature;
			model.number = temp[0];
			model.name = temp[1];
			// The unit symbol is fixed now from the shared isCelsius flag.
			model.unit = FactoryModelSTO.isCelsius ? "°C" : "°F";
			model.initArrayForSelect();
			tempArrayList.add(model);
		}
		// 添加到集合中
		arrayList.add(tempArrayList);
		

		array = mContext.getResources().getStringArray(R.array.factory_parameter_O);
		// 临时的集合数据，最后添加到arrayList中
		tempArrayList = new ArrayList<ModelSingle>();
		tempArrayForSelect = mContext.getResources().getStringArray(R.array.O_array_select);
		for (int i = 0, len = array.length; i < len; i++) {
			String[] temp = array[i].split(FactoryModelSTO.FACTORYSPLITE);
			ModelSingle model = new ModelSingle();
			model.mModelType = ModelSingle.MODETYPE.ParameterTypeSTO;
			model.number = temp[0];
			model.name = temp[1];
			model.mValueType = ModelSingle.VALUETYPE.TypeString;
			model.initArrayForSelect(tempArrayForSelect);
			// The sixth O setting keeps the O options but is switched to TypeOpen after they are
			// set.
			if (i == 5) {
				model.mValueType = ModelSingle.VALUETYPE.TypeOpen;
			}
			tempArrayList.add(model);
		}
		// 添加到集合中
		arrayList.add(tempArrayList);
		return arrayList;

	}

	/**
	 * @see cn.com.garsazo.phnix.entity.AModelFactory#initParameterWithDeviceData(java.lang.String[])
	 */
	@Override
	public void initParameterWithDeviceData(String[] data) {
	}

	/**
	 * 说明：S、T、O三种机型的复位数据不一样 所以要根据参数类型进行区分
	 * @param data 下位机获取的复位数据
	 * @param CATEGORY 机型类别
	 */
	public void initParameterWithDeviceData(String[] data, int CATEGORY) {
		// Until initParameter has built the groups this returns at once, and mCategory is left
		// unchanged.
		if (arrayList.size() == 0) {
			return;
		}
		
		// Stored before matching, so an unknown code is still recorded even though no group is
		// filled.
		this.mCategory = CATEGORY;

		int index = 0;
		// Each branch reads data from index 0 into one group only, trimming leading zeros as the
		// base class does ("08" becomes "8"). data needs at least as many entries as that group
		// has settings.
		if (CATEGORY == FactoryModelSTO.CATEGORY_S) {
			ArrayList<ModelSingle> temp = arrayList.get(0);
			for (ModelSingle modelSingle : temp) {
				String string = data[index];
				if (string.length() == 2 && string.substring(0, 1).equals("0")) {
					string = string.substring(1);
				}
				modelSingle.setValue(string);
				index++;
			}
		} else if (CATEGORY == FactoryModelSTO.CATEGORY_T) {
			ArrayList<ModelSingle> temp = arrayList.get(1);
			for (ModelSingle modelSingle : temp) {
				String string = data[index];
				if (string.length() == 2 && string.substring(0, 1).equals("0")) {
					string = string.substring(1);
				}
				modelSingle.setValue(string);
				index++;
			}
		} else if (CATEGORY == FactoryModelSTO.CATEGORY_O) {
			ArrayList<ModelSingle> temp = arrayList.get(2);
			for (ModelSingle modelSingle : temp) {
				String string = data[index];
				if (string.length() == 2 && string.substring(0, 1).equals("0")) {
					string = string.substring(1);
				}
				modelSingle.setValue(string);
				index++;
			}
		}
	}

	/**
	 * @see cn.com.garsazo.phnix.entity.AModelFactory#getSendData()
	 */
	@Override
	public String[] getSendData() {
		// Returns null, so this model yields no send array.
		return null;
	}

}
