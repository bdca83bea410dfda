/*
 * Caches a device row's name text and flag image for reuse.
 */
package cn.com.garsazo.phnix.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 简要描述： 设备列表的item类
 */
class DeviceNameListHolder {
	TextView tvDeviceName;
	ImageView ivDeviceFlag;
}
