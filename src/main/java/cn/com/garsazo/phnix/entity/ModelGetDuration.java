/*
 * Holds one request key, made of a communication type, a page and a parameter type, plus minute
 * and second values. returnType checks whether a new type, page and parameter type match the
 * stored key.
 */
package cn.com.garsazo.phnix.entity;

import android.util.Log;

public class ModelGetDuration {
	private String mCommunicateType = null;	// 通信类型
	private String mCommunicatePage = null;	// 通信页
	private String mParaType = null;	// 参数类型：E F H K
	private String mMinute = null;
	private String mSecond = null;
	
	/**
	 * The stored type and page must be set before this call, or it throws NullPointerException.
	 * Stored ("01","00","E") against ("01","00","F") gives false, while a stored page "02" matches
	 * ("01","02",anything), because the parameter type is ignored there.
	 */
	public boolean returnType(String mCommunicateType, String mCommunicatePage, String mParaType) {
		Log.d("Phnix", "new:" + mCommunicateType + mCommunicatePage + mParaType);
		Log.d("Phnix", "origin:" + this.mCommunicateType + this.mCommunicatePage + this.mParaType);

		// 通信页为 "00" 时还需比较参数类型
		if (this.mCommunicatePage.equals("00")) {
			// On page "00" the stored parameter type must also be set.
			return this.mCommunicateType.equals(mCommunicateType) && this.mCommunicatePage.equals(mCommunicatePage) && this.mParaType.equals(mParaType);
		}
		return this.mCommunicateType.equals(mCommunicateType) && this.mCommunicatePage.equals(mCommunicatePage);
	}

	public String getmCommunicateType() {
		return mCommunicateType;
	}

	public void setmCommunicateType(String mCommunicateType) {
		this.mCommunicateType = mCommunicateType;
	}

	public String getmCommunicatePage() {
		return mCommunicatePage;
	}

	public void setmCommunicatePage(String mCommunicatePage) {
		this.mCommunicatePage = mCommunicatePage;
	}

	public String getmParaType() {
		return mParaType;
	}

	public void setmParaType(String mParaType) {
		this.mParaType = mParaType;
	}

	/**
	 * The minute and second values play no part in returnType.
	 */
	public String getmMinute() {
		return mMinute;
	}

	public void setmMinute(String mMinute) {
		this.mMinute = mMinute;
	}

	public String getmSecond() {
		return mSecond;
	}

	public void setmSecond(String mSecond) {
		this.mSecond = mSecond;
	}

}
