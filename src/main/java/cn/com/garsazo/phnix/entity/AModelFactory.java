/*
 * Base for factory-mode models that hold groups of ModelSingle settings, load them from device
 * values and build the array sent back. Subclasses build the groups. initParameterWithDeviceData
 * and getSendData walk the groups flattened in order, so one running index pairs each setting with
 * one device value.
 */
package cn.com.garsazo.phnix.entity;

import android.content.Context;

import java.util.ArrayList;

public abstract class AModelFactory {
	// 是否是摄氏度（温度单位）
	public static boolean isCelsius = true;
	/**
	 * String.split reads this as a regular expression, so each dot matches any single character
	 * beside the colon.
	 */
	public static String FACTORYSPLITE = ".:.";
	public ArrayList<Integer> mFragmentPosition = new ArrayList<Integer>();
	public byte[] mDataByte;
	protected String[] data;

	public abstract void reset();

	public abstract ArrayList<ArrayList<ModelSingle>> initParameter(Context mContext);

	public void initParameterWithDeviceData(String[] data,ArrayList<ArrayList<ModelSingle>> arrayList) {
		int temp = 0;
		for (ArrayList<ModelSingle> array : arrayList) {
			for (ModelSingle modelSingle : array) {
				String string = data[temp];
				// Drops one leading zero from two-character values: "05" becomes "5", while "10"
				// and "005" stay. data must have at least as many entries as there are settings.
				if (string.length() == 2 && string.substring(0, 1).equals("0")) {
					string = string.substring(1);
				}
				modelSingle.setValue(string);
				temp++;
			}
		}
	}

	public abstract void initParameterWithDeviceData(String[] data);

	public abstract String[] getSendData();
	public String[] getSendData(ArrayList<ArrayList<ModelSingle>> arrayList) {
		ArrayList<ModelSingle> tempArrayList = new ArrayList<ModelSingle>();
		for (ArrayList<ModelSingle> mArrayList : arrayList) {
			for (ModelSingle modelSingle : mArrayList) {
				tempArrayList.add(modelSingle);
			}
		}
		
		// Needs data to be set beforehand, and there must be no more settings than data entries.
		String[] temp = new String[data.length];
		int count = 0;
		for (ModelSingle model : tempArrayList) {
			temp[count] = model.getValueSend();
			count++;
		}
		
		// 未设置的项使用设备原始数据（十六进制）转为十进制
		for (int i = 0; i < data.length; i++) {
			// A setting with no send value falls back to the device's original hex value written
			// in decimal, e.g. "1A" becomes "26".
			if (temp[i] == null) {
				temp[i] = data[i];
				int m = Integer.parseInt(temp[i], 16);
				temp[i] = m + "";
			}
		}
		return temp;

	}

	/**
	 * 说明：摄氏度转华氏度
	 * 
	 * @param values
	 *            摄氏度
	 * @return 华氏度
	 */
	public int C2F(double values) {
		// The cast truncates toward zero: 25 gives 77, and 36.6 gives 97.88, then 97.
		return (int) ((9 * values / 5) + 32);
	}

	/**
	 * 说明：华氏度转摄氏度
	 * 
	 * @param values
	 *            华氏度
	 * @return 摄氏度
	 */
	public float F2C(float values) {
		// For example, 212 gives 100.0.
		return (values - 32) / 1.8f;
	}

}
