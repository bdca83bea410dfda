/*
 * Plain Serializable holder for one saved device: its name, password, IP, MAC, bar code,
 * verification code, kind and model codes, and whether it is registered. It has only getters and
 * setters, with no checks, so any field may be null until it is set.
 */
package cn.com.garsazo.phnix.entity;

import java.io.Serializable;

/**
 * 存储本地设备的基本信息内容
 */
public class ModelDeviceInfo implements Serializable {
	/**
	 * A fixed serialVersionUID lets saved objects still load after the class changes, as long as
	 * the fields stay compatible.
	 */
	private static final long serialVersionUID = 5453245314654188013L;
	private String machineName;		// 设备名称
	/**
	 * The password is not transient, so it is written out together with the other fields when the
	 * object is serialized.
	 */
	private String machinePass;		// 连接密码
	private String machineIP;		// 设备IP
	private String machineMAC;		// 设备MAC
	private String machineBarCode;	// 设备条形码
	private String machineVerificationCode;//验证码
	private String machineKindCode;				// 机器类型编码
	private String machineModeSelectCode;		//机器型号编码
	/**
	 * A boolean that defaults to false until setRegisted is called.
	 */
	private boolean isRegisted;

	public String getMachineName() {
		return machineName;
	}

	public void setMachineName(String machineName) {
		this.machineName = machineName;
	}

	public String getMachinePass() {
		return machinePass;
	}

	public void setMachinePass(String machinePass) {
		this.machinePass = machinePass;
	}

	public String getMachineIP() {
		return machineIP;
	}

	public void setMachineIP(String machineIP) {
		this.machineIP = machineIP;
	}

	public String getMachineMAC() {
		return machineMAC;
	}

	public void setMachineMAC(String machineMAC) {
		this.machineMAC = machineMAC;
	}

	public String getMachineBarCode() {
		return machineBarCode;
	}

	public void setMachineBarCode(String machineBarCode) {
		this.machineBarCode = machineBarCode;
	}

	public String getMachineVerificationCode() {
		return machineVerificationCode;
	}

	public void setMachineVerificationCode(String machineVerificationCode) {
		this.machineVerificationCode = machineVerificationCode;
	}

	public String getMachineKindCode() {
		return machineKindCode;
	}

	public void setMachineKindCode(String machineKindCode) {
		this.machineKindCode = machineKindCode;
	}

	public String getMachineModeSelectCode() {
		return machineModeSelectCode;
	}

	public void setMachineModeSelectCode(String machineModeSelectCode) {
		this.machineModeSelectCode = machineModeSelectCode;
	}

	/**
	 * The getter and setter names for this flag follow the isX and setX pattern.
	 */
	public boolean isRegisted() {
		return isRegisted;
	}

	public void setRegisted(boolean isRegisted) {
		this.isRegisted = isRegisted;
	}
}
