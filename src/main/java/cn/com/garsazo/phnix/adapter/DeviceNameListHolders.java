package cn.com.garsazo.phnix.adapter;

import android.widget.TextView;

/**
 * 简要描述：设备名称列表 的 holders
 */
class DeviceNameListHolders {
	/**
	 * Kept in the row tag so recycled rows skip findViewById.
	 */
	TextView tvDeviceName;
}
