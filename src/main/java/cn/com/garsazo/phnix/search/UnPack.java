/*
 * Turns reply frames from an air-conditioning unit, given as byte arrays, into hex strings and
 * scaled numbers, and keeps them in static fields that other code reads through the static
 * getters. unPackTheData is the main entry point and branches on a command-type string. On every
 * call it first reads byte 2 and bytes 5..10 into the shared device-code and ID fields. Each
 * branch then reads fixed offsets from byte 11 onward. Variable-length replies (8000, D000) carry
 * a count at byte 12 and data from byte 15, and fitsIn checks them before anything is copied.
 * Separate methods parse the 8004, 85 and 87 replies and the 8000 time block, and return buffers
 * or lists that are reused from call to call.
 */
package cn.com.garsazo.phnix.search;

import cn.com.garsazo.phnix.util.CommonTools;

import java.util.ArrayList;

/**
 * Instances own only the time buffer and the 8004/85/87 result buffers. Everything else is static,
 * so calling unPackTheData on any instance changes what every other instance and every static
 * getter sees, and the latest frame of each type replaces the one before it.
 */
public class UnPack {

	// 命令类型
	static final String COMM_TYPE_80 = "8000";
	static final String COMM_TYPE_81 = "8001";
	/**
	 * No branch of unPackTheData matches this value. The name kept in the _82 fields is filled by
	 * the 8003 branch instead.
	 */
	static final String COMM_TYPE_82 = "8002";
	static final String COMM_TYPE_83 = "8003";
	static final String COMM_TYPE_84 = "8004";
	
	private final String TAG = "UnPack";
	
	// 空调设备
	private static String MachCods;
	// 机型代码
	private static byte[] MachIDCode = new byte[6];
	/**
	 * Twelve lowercase hex characters, two for each byte of MachIDCode. It is rebuilt on every
	 * unPackTheData call, whatever the command type.
	 */
	private static String MachIDCodes = null;
	// 响应的参数类别
	private static String _80ParCategory;
	// 有效值个数/起始序号/结束序号
	private static int _80ValidValues;
	/**
	 * The start and finish bytes are stored as given and take no part in how the 8000 values are
	 * parsed.
	 */
	private static int _80ValidStart;
	private static int _80ValidFinish;
	/**
	 * Its size comes from the count byte for most categories. The b1 "45" and "46" branches
	 * replace it with fixed 7- and 18-byte arrays.
	 */
	private static byte[] _80Data;
	/**
	 * One string per parsed value. Slots that a category branch does not set stay null, and for an
	 * unknown category or device code every slot stays null.
	 */
	private static String[] _80Datas;
	/**
	 * This instance buffer is returned by unPackTheData80_time itself, not copied. A caller's
	 * reference therefore changes on the next call.
	 */
	private byte[] _80TimeDatas = new byte[30];
	// 空调运行模式
	private static String _81MachPower;
	private static String _81MachMode;
	private static String _81ModeSelect;
	/**
	 * The three set temperatures stay raw two-digit hex and are converted only in their getters.
	 * The six range limits further down are converted to temperatures when the frame is parsed.
	 */
	private static String _81CoolSetTemp;
	private static String _81WarmSetTemp;
	private static String _81AutoSetTemp;
	private static String _81CoolMaxSetTemp;
	private static String _81CoolMinSetTemp;
	private static String _81WarmMaxSetTemp;
	private static String _81WarmMinSetTemp;
	private static String _81AutoMaxSetTemp;
	private static String _81AutoMinSetTemp;
	/**
	 * The delta and defrost fields hold raw two-digit hex with no scaling.
	 */
	private static String _81CoolDeltaTemp;
	private static String _81WarmDeltaTemp;
	private static String _81AutoDeltaTemp;
	private static String _81DefInterval;
	private static String _81DefInTemp;
	private static String _81DefEndTemp;
	private static String _81DefOperTime;
	private static byte[] _81default_keep;
	private static String[] _81default_keeps;
	// 输入密码
	private static byte[] _82Password = new byte[6];
	private static String _82Passwords;
	private static String _82default_keep_82_1;
	// 输入空调名称
	private static byte[] _82MachName = new byte[32];
	/**
	 * Filled only by the 8003 branch. It holds the 32 name bytes after CommonTools decoding and
	 * trim.
	 */
	private static String _82MachNames;
	// 默认保留
	private static byte[] _82default_keep_82_2 = new byte[5];
	
	
	static final String COMM_TYPE_D0 = "D000";
	static final String COMM_TYPE_D1 = "D001";
	static final String COMM_TYPE_D2 = "D002";
	
	static final String COMM_TYPE_C1 = "C001";
	
	// D000
	private static String _d0ParCategory;
	/**
	 * Unlike _80ValidValues, this count is parsed as an unsigned value (0..255), so a count byte
	 * of 0x90 gives 144, not -112.
	 */
	private static int _d0ValidValues;
	private static int _d0ValidStart;
	private static int _d0ValidFinish;
	private static byte[] _d0Data;
	private static String[] _d0Datas;
	// 机组运行状态
	private static String _d1DefState;
	/**
	 * The four D001 temperatures are stored as decimal strings that are already scaled. All other
	 * D001 fields are raw two-digit hex.
	 */
	private static String _d1InlTemp;
	private static String _d1OutlTemp;
	private static String _d1AmbTemp;
	private static String _d1SysPiPeTemp;
	private static String _d1default_keep1;
	private static String _d1OutState;
	private static String _d1default_keep2;
	private static String _d1Device;
	private static String _d1FaultCodeNum;
	/**
	 * The fault-code bytes are kept as hex. Their getters pass them through decode, which turns
	 * each one into a single character.
	 */
	private static String _d1FaultCodeData1;
	private static String _d1FaultCodeData2;
	private static String _d1FaultCodeData3;
	private static String _d1FaultCodeData4;
	private static String _d1FaultHapYear;
	private static String _d1FaultHapMoth;
	private static String _d1FaultHapDate;
	private static String _d1FaultHapHour;
	private static String _d1FaultHapMinu;
	private static String _d1SpecialState;
	private static byte[] _d1default_keep3 = new byte[2];
	// 机组及版本信息
	private static String _d2MachGroData1;
	private static String _d2MachGroData2;
	private static String _d2MachGroData3;
	private static String _d2MachGroData4;
	private static String _d2MachVerData1_H;
	private static String _d2MachVerData2_H;
	private static String _d2MachVerUpdateYear_H;
	private static String _d2MachVerUpdateMoth_H;
	private static String _d2MachVerUpdateDate_H;
	private static byte[] _d2default_keep1 = new byte[2];
	private static String _d2MachVerData1_S;
	private static String _d2MachVerData2_S;
	private static String _d2MachVerUpdateYear_S;
	private static String _d2MachVerUpdateMoth_S;
	private static String _d2MachVerUpdateDate_S;
	private static byte[] _d2default_keep2 = new byte[6];

	private static String _c1DataStartYear;
	private static String _c1DataStartMoth;
	private static String _c1DataStartDate;
	private static String _c1DataStartHour;
	private static String _c1DataStartMinu;
	/**
	 * Fixed at 16 entries and filled in place by each C001 frame. Its string twin below is also
	 * reused, never reallocated by parsing.
	 */
	private static byte[] _c1Data = new byte[16];
	private static String[] _c1Datas = new String[16];
	static int count = 0;
	/**
	 * Stored as the raw signed byte, not as hex like the other C001 fields.
	 */
	private static byte _c1default_keep1;

	/**
	 * The caller must pass a frame long enough for the chosen branch. Bytes 2 and 5..10 are always
	 * read, and the fixed-layout branches read up to index 32 with no length check, so a shorter
	 * array throws ArrayIndexOutOfBoundsException. An unknown command type still updates the
	 * device code and ID, then does nothing more.
	 */
	public void unPackTheData(byte[] data, String COMM_TYPE) {
		// The device code is taken only from the first frame ever parsed. Later frames never
		// change it unless setMachCods is called, so the b0/b1 choice in the 8000 and D000
		// branches stays fixed from then on.
		if (MachCods == null) {
			MachCods = toHex_single(data[2]);
		}
		// 机型代码
		System.arraycopy(data, 5, MachIDCode, 0, 6);
		// Recomputed from the six bytes just copied, so it always matches the latest frame, even
		// for command types that parse nothing else.
		MachIDCodes = toHex_arry(MachIDCode);
		if (COMM_TYPE.equals(COMM_TYPE_80)) {
			// data[12] is a signed byte here. A count of 0x80 or more becomes negative and fitsIn
			// rejects it. On rejection the method returns before touching any _80 field, so the
			// previous frame's values stay in place.
			if (!fitsIn(data, 15, data[12])) {
				return;
			}
			// 温度值按 (原值 - 60) / 2 换算
			_80ParCategory = toHex_single(data[11]);
			// This is the same signed count that fitsIn just accepted, so it is 0..127 and fits
			// within the frame from offset 15.
			_80ValidValues = data[12];
			_80ValidStart = data[13];
			_80ValidFinish = data[14];
			// Each category branch writes fixed slots, so the count must be at least as large as
			// the highest slot that branch uses. For example, b1 "44" needs 6, b0 "52" needs 14,
			// and a smaller count throws ArrayIndexOutOfBoundsException.
			_80Data = new byte[_80ValidValues];
			_80Datas = new String[_80ValidValues];
			// This copy cannot overrun, because fitsIn has already checked that 15 plus the count
			// is no more than data.length.
			System.arraycopy(data, 15, _80Data, 0, _80ValidValues);
			// Categories are compared as two-digit lowercase hex because toHex_single builds them
			// with Integer.toHexString, which is why values such as "4e" and "2f" are written in
			// lowercase.
			if (MachCods.equals("b1")) {
				if (_80ParCategory.equals("44")) {
					// Worked temperature conversion: byte 0x50 becomes "50", then 80, then (80 -
					// 60) / 2 = 10.0, stored as "10.0". The full byte range covers -30.0 (0x00) to
					// 97.5 (0xff), in steps of 0.5.
					_80Datas[0] = String.valueOf((Integer.parseInt(
							toHex_single(_80Data[0]), 16) - 60.0) / 2.0);
					_80Datas[1] = String.valueOf((Integer.parseInt(
							toHex_single(_80Data[1]), 16) - 60.0) / 2.0);
					// Unscaled slots hold the unsigned byte as a decimal string, for example 0x1e
					// becomes "30".
					_80Datas[2] = String
							.valueOf(Integer.parseInt(toHex_single(_80Data[2]),
									16));
					_80Datas[3] = String
							.valueOf(Integer.parseInt(toHex_single(_80Data[3]),
									16));
					_80Datas[4] = String
							.valueOf(Integer.parseInt(toHex_single(_80Data[4]),
									16));
					// Slots kept as hex stay as the two-digit string, for example "0a", with no
					// numeric conversion.
					_80Datas[5] = toHex_single(_80Data[5]);
				} else if (_80ParCategory.equals("45")) {
					// This branch copies seven bytes from offset 15 whatever the count byte says.
					// Here get_80Data returns a 7-byte array, not one of length count.
					_80Data = new byte[7];
					System.arraycopy(data, 15, _80Data, 0, 7);
					_80Datas = new String[7];
					_80Datas[0] = toHex_single(_80Data[0]);
					_80Datas[1] = String.valueOf((Integer.parseInt(
							toHex_single(_80Data[1]), 16) - 60.0) / 2.0);
					// Slots 2..5 are scaled by ten, for example 0x0c becomes 12 and is stored as
					// "120".
					_80Datas[2] = String.valueOf(Integer.parseInt(
							toHex_single(_80Data[2]), 16) * 10);
					_80Datas[3] = String.valueOf(Integer.parseInt(
							toHex_single(_80Data[3]), 16) * 10);
					_80Datas[4] = String.valueOf(Integer.parseInt(
							toHex_single(_80Data[4]), 16) * 10);
					_80Datas[5] = String.valueOf(Integer.parseInt(
							toHex_single(_80Data[5]), 16) * 10);
					_80Datas[6] = toHex_single(_80Data[6]);
				} else if (_80ParCategory.equals("46")) {
					// Eighteen bytes are always read here. Slot 0 is hex, slots 1..6 are
					// temperatures, slots 7 and 8 are plain integers, and slots 9..17 are hex.
					_80Data = new byte[18];
					System.arraycopy(data, 15, _80Data, 0, 18);
					_80Datas = new String[18];
					_80Datas[0] = toHex_single(_80Data[0]);
					for (int i = 1; i < 7; i++) {
						_80Datas[i] = String.valueOf((Integer.parseInt(
								toHex_single(_80Data[i]), 16) - 60.0) / 2.0);
					}
					_80Datas[7] = String.valueOf(Integer.parseInt(
							toHex_single(_80Data[7]), 16));
					_80Datas[8] = String.valueOf(Integer.parseInt(
							toHex_single(_80Data[8]), 16));
					for (int i = 9; i < 18; i++) {
						_80Datas[i] = toHex_single(_80Data[i]);
					}
				} else if (_80ParCategory.equals("48")) {
					_80Datas[0] = toHex_single(_80Data[0]);
					_80Datas[1] = toHex_single(_80Data[1]);
					_80Datas[2] = toHex_single(_80Data[2]);
					_80Datas[3] = String.valueOf((Integer.parseInt(
							toHex_single(_80Data[3]), 16) - 60.0) / 2.0);
				} else if (_80ParCategory.equals("50")) {
					_80Datas[0] = toHex_single(_80Data[0]);
					_80Datas[1] = String
							.valueOf(Integer.parseInt(toHex_single(_80Data[1]),
									16));
					_80Datas[2] = String
							.valueOf(Integer.parseInt(toHex_single(_80Data[2]),
									16));
					_80Datas[3] = String
							.valueOf(Integer.parseInt(toHex_single(_80Data[3]),
									16));
				} else if (_80ParCategory.equals("52")) {
					// All eleven slots are temperatures, so the count must be at least 11.
					for (int i = 0; i < 11; i++) {
						_80Datas[i] = String.valueOf((Integer.parseInt(
								toHex_single(_80Data[i]), 16) - 60.0) / 2.0);
					}
				} else if (_80ParCategory.equals("21")) {
					// h equals _80ValidValues, so every received byte becomes a plain decimal
					// integer and all slots are filled.
					int h = data[12];
					for (int i = 0; i < h; i++) {
						_80Datas[i] = String
								.valueOf(Integer.parseInt(
										toHex_single(_80Data[i]), 16));
					}
				}
			} else if (MachCods.equals("b0")) {
				// The b0 device code uses its own layouts. Several category codes are shared with
				// b1 but differ slot by slot; for example, "48" slot 3 is a plain integer here but
				// a temperature under b1.
				if (_80ParCategory.equals("2f")) {
					_80Datas[0] = toHex_single(_80Data[0]);
					_80Datas[1] = toHex_single(_80Data[1]);
				} else if (_80ParCategory.equals("43")) {
					_80Datas[0] = toHex_single(_80Data[0]);
					_80Datas[1] = String.valueOf((Integer.parseInt(
							toHex_single(_80Data[1]), 16) - 60.0) / 2.0);

					// 有符号字节，按 0.1 换算
					int strtemp = Integer
							.parseInt(toHex_single(_80Data[2]), 16);
					// Signed tenths: values below 128 are positive, and higher ones have 256
					// subtracted. For example, 0x0f becomes 15 and then "1.5", while 0xf6 becomes
					// 246, then -10, then "-1.0".
					_80Datas[2] = strtemp < 128 ? String
							.valueOf(strtemp / 10.0) : String
							.valueOf((strtemp - 256) / 10.0);
					_80Datas[3] = String.valueOf((Integer.parseInt(
							toHex_single(_80Data[3]), 16) - 60.0) / 2.0);
				} else if (_80ParCategory.equals("44")) {
					_80Datas[0] = String.valueOf((Integer.parseInt(
							toHex_single(_80Data[0]), 16) - 60.0) / 2.0);
					_80Datas[1] = String.valueOf((Integer.parseInt(
							toHex_single(_80Data[1]), 16) - 60.0) / 2.0);
					_80Datas[2] = String
							.valueOf(Integer.parseInt(toHex_single(_80Data[2]),
									16));
					_80Datas[3] = String
							.valueOf(Integer.parseInt(toHex_single(_80Data[3]),
									16));
					_80Datas[4] = String
							.valueOf(Integer.parseInt(toHex_single(_80Data[4]),
									16));
					_80Datas[5] = toHex_single(_80Data[5]);
					_80Datas[6] = String.valueOf((Integer.parseInt(
							toHex_single(_80Data[6]), 16) - 60.0) / 2.0);
				} else if (_80ParCategory.equals("47")) {
					_80Datas[0] = String.valueOf((Integer.parseInt(
							toHex_single(_80Data[0]), 16) - 60.0) / 2.0);
					_80Datas[1] = String
							.valueOf(Integer.parseInt(toHex_single(_80Data[1]),
									16));
					// Integer division by 60 truncates, so 0x78 (120) gives "2" and 0x77 (119)
					// gives "1".
					_80Datas[2] = String
							.valueOf(Integer
									.parseInt(toHex_single(_80Data[2]), 16) / 60);
					_80Datas[3] = String
							.valueOf(Integer
									.parseInt(toHex_single(_80Data[3]), 16));
				} else if (_80ParCategory.equals("45")) {
					_80Datas[0] = toHex_single(_80Data[0]);
					_80Datas[1] = String.valueOf((Integer.parseInt(
							toHex_single(_80Data[1]), 16) - 60.0) / 2.0);
					_80Datas[2] = String.valueOf(Integer.parseInt(
							toHex_single(_80Data[2]), 16) * 10);
					_80Datas[3] = String.valueOf(Integer.parseInt(
							toHex_single(_80Data[3]), 16) * 10);
					_80Datas[4] = String.valueOf(Integer.parseInt(
							toHex_single(_80Data[4]), 16) * 10);
				} else if (_80ParCategory.equals("48")) {
					_80Datas[0] = toHex_single(_80Data[0]);
					_80Datas[1] = toHex_single(_80Data[1]);
					_80Datas[2] = toHex_single(_80Data[2]);
					// Unlike the b1 "48" layout, slot 3 here is a plain decimal integer, not a
					// temperature.
					_80Datas[3] = String.valueOf(Integer.parseInt(
							toHex_single(_80Data[3]), 16));
				} else if (_80ParCategory.equals("4e")) {
					_80Datas[0] = toHex_single(_80Data[0]);
					_80Datas[1] = String
							.valueOf(Integer.parseInt(toHex_single(_80Data[1]),
									16));
					_80Datas[2] = String.valueOf((Integer.parseInt(
							toHex_single(_80Data[2]), 16) - 60.0) / 2.0);
					_80Datas[3] = toHex_single(_80Data[3]);
					_80Datas[4] = String
							.valueOf(Integer.parseInt(toHex_single(_80Data[4]),
									16));
					_80Datas[5] = String
							.valueOf(Integer.parseInt(toHex_single(_80Data[5]),
									16));
					// Slots 6..9 are temperatures and slot 10 is hex, so this category needs a
					// count of at least 11.
					for (int i = 6; i < 10; i++) {
						_80Datas[i] = String.valueOf((Integer.parseInt(
								toHex_single(_80Data[i]), 16) - 60.0) / 2.0);
					}
					_80Datas[10] = toHex_single(_80Data[10]);
				} else if (_80ParCategory.equals("52")) {
					_80Datas[0] = String.valueOf((Integer.parseInt(
							toHex_single(_80Data[0]), 16) - 60.0) / 2.0);
					_80Datas[1] = String.valueOf((Integer.parseInt(
							toHex_single(_80Data[1]), 16) - 60.0) / 2.0);
					_80Datas[2] = String.valueOf((Integer.parseInt(
							toHex_single(_80Data[2]), 16) - 60.0) / 2.0);
					_80Datas[3] = toHex_single(_80Data[3]);

					_80Datas[4] = String.valueOf((Integer.parseInt(
							toHex_single(_80Data[4]), 16) - 60.0) / 2.0);
					// Slot 5 is scaled by five, for example 0x0a becomes 10 and is stored as "50".
					_80Datas[5] = String
							.valueOf(Integer.parseInt(toHex_single(_80Data[5]),
									16) * 5);
					_80Datas[6] = toHex_single(_80Data[6]);

					_80Datas[7] = String.valueOf((Integer.parseInt(
							toHex_single(_80Data[7]), 16) - 60.0) / 2.0);
					_80Datas[8] = String.valueOf((Integer.parseInt(
							toHex_single(_80Data[8]), 16) - 60.0) / 2.0);
					_80Datas[9] = String.valueOf((Integer.parseInt(
							toHex_single(_80Data[9]), 16) - 60.0) / 2.0);
					_80Datas[10] = String.valueOf(Integer.parseInt(
							toHex_single(_80Data[10]), 16));
					_80Datas[11] = String.valueOf((Integer.parseInt(
							toHex_single(_80Data[11]), 16) - 60.0) / 2.0);
					_80Datas[12] = String.valueOf((Integer.parseInt(
							toHex_single(_80Data[12]), 16) - 60.0) / 2.0);
					_80Datas[13] = String.valueOf((Integer.parseInt(
							toHex_single(_80Data[13]), 16) - 60.0) / 2.0);

				} else if (_80ParCategory.equals("21")) {
					// As in the b1 case, every received byte becomes a plain decimal integer.
					int h = data[12];
					for (int i = 0; i < h; i++) {
						_80Datas[i] = String
								.valueOf(Integer.parseInt(
										toHex_single(_80Data[i]), 16));
					}
				}
			}
		} else if (COMM_TYPE.equals(COMM_TYPE_81)) {
			// 第1位 运行状态 01H ON
			_81MachPower = toHex_single(data[11]);
			// 第2位 运行模式
			_81MachMode = toHex_single(data[12]);
			// 第3位 模式选择
			_81ModeSelect = toHex_single(data[13]);
			// 第4位 制冷模式设置温度
			_81CoolSetTemp = toHex_single(data[14]);
			// 第5位 制热模式设置温度
			_81WarmSetTemp = toHex_single(data[15]);
			// 第6位 自动模式设置温度
			_81AutoSetTemp = toHex_single(data[16]);
			// 第7位 制冷模式温度范围上限
			_81CoolMaxSetTemp = String
					.valueOf((Integer.parseInt(toHex_single(data[17]), 16) - 60.0) / 2.0);
			// 第8位 制冷模式温度范围下限
			_81CoolMinSetTemp = String
					.valueOf((Integer.parseInt(toHex_single(data[18]), 16) - 60.0) / 2.0);
			// 第9位 制热模式温度范围上限
			_81WarmMaxSetTemp = String
					.valueOf((Integer.parseInt(toHex_single(data[19]), 16) - 60.0) / 2.0);
			// 第10位 制热模式温度范围下限
			_81WarmMinSetTemp = String
					.valueOf((Integer.parseInt(toHex_single(data[20]), 16) - 60.0) / 2.0);
			// 第11位 自动模式温度范围上限
			_81AutoMaxSetTemp = String
					.valueOf((Integer.parseInt(toHex_single(data[21]), 16) - 60.0) / 2.0);
			// 第12位 自动模式温度范围下限
			_81AutoMinSetTemp = String
					.valueOf((Integer.parseInt(toHex_single(data[22]), 16) - 60.0) / 2.0);
			// 第13位 制冷模式温度调整范围
			_81CoolDeltaTemp = toHex_single(data[23]);
			// 第14位 制热模式温度调整范围
			_81WarmDeltaTemp = toHex_single(data[24]);
			// 第15位 自动模式温度调整范围
			_81AutoDeltaTemp = toHex_single(data[25]);
			// 第16位 除霜间隔时间
			_81DefInterval = toHex_single(data[26]);
			// 第17位 除霜启动温度
			_81DefInTemp = toHex_single(data[27]);
			// 第18位 除霜结束温度
			_81DefEndTemp = toHex_single(data[28]);
			// 第19位 除霜运行时间
			_81DefOperTime = toHex_single(data[29]);
		} else if (COMM_TYPE.equals(COMM_TYPE_83)) {
			// 空调名称 32byte
			System.arraycopy(data, 14, _82MachName, 0, 32);
			// The 32 bytes at indexes 14..45 become 64 hex characters, which CommonTools decodes.
			// trim then strips leading and trailing characters up to U+0020, which includes spaces
			// and NUL characters.
			_82MachNames = CommonTools
					.shareIntance()
					.decode(toHex_arry(_82MachName))
					.trim();
		} else if (COMM_TYPE.equals(COMM_TYPE_84)) {
			// 8004 不在此解析
		} else if (COMM_TYPE.equals(COMM_TYPE_D0)) {
			// Unlike the 8000 branch, the count is masked to 0..255, so counts of 128 or more are
			// accepted here when the frame is long enough.
			if (!fitsIn(data, 15, data[12] & 0xff)) {
				return;
			}
			_d0ParCategory = toHex_single(data[11]);
			// Parsing the two-digit hex string with radix 16 gives the same unsigned value as
			// masking with 0xff.
			_d0ValidValues = Integer.parseInt(toHex_single(data[12]), 16);
			_d0ValidStart = Integer.parseInt(toHex_single(data[13]), 16);
			_d0ValidFinish = Integer.parseInt(toHex_single(data[14]), 16);
			_d0Data = new byte[_d0ValidValues];
			_d0Datas = new String[_d0ValidValues];
			System.arraycopy(data, 15, _d0Data, 0, _d0ValidValues);
			// If the device code is neither b1 nor b0, _d0Data is filled but every slot of
			// _d0Datas stays null.
			if (MachCods.equals("b1")) {
				if (_d0ParCategory.equals("53")) {
					for (int i = 0; i < _d0ValidValues; i++) {
						_d0Datas[i] = toHex_single(_d0Data[i]);
					}
				} else if (_d0ParCategory.equals("4f")) {
					// The loop and the fixed slot 5 line up only when the count is 6. Slots 0..4
					// then become hex and slot 5 becomes twice its value, for example 0x19 becomes
					// 25 and then "50". A count under 6 throws ArrayIndexOutOfBoundsException.
					for (int i = 0; i < _d0ValidValues - 1; i++) {
						_d0Datas[i] = toHex_single(_d0Data[i]);
					}
					_d0Datas[5] = String.valueOf(Integer.parseInt(
							toHex_single(_d0Data[5]), 16) * 2);
				} else if (_d0ParCategory.equals("54")) {
					// Category "54" converts every byte to a temperature in the order received.
					for (int i = 0; i < _d0ValidValues; i++) {
						_d0Datas[i] = String.valueOf((Integer.parseInt(
								toHex_single(_d0Data[i]), 16) - 60.0) / 2.0);
					}
				} else {
					// 倒序换算温度
					for (int i = 0; i < _d0ValidValues; i++) {
						// Output slot i takes input byte count-1-i. For example, with count 3 and
						// bytes 0x50, 0x46, 0x3c, the result is "0.0", "5.0", "10.0".
						_d0Datas[i] = String
								.valueOf((Integer.parseInt(
										toHex_single(_d0Data[_d0ValidValues - i
												- 1]), 16) - 60.0) / 2.0);
					}
				}
			} else if (MachCods.equals("b0")) {
				// The b0 device code handles the four D000 cases exactly as b1 does.
				if (_d0ParCategory.equals("53")) {
					for (int i = 0; i < _d0ValidValues; i++) {
						_d0Datas[i] = toHex_single(_d0Data[i]);
					}
				} else if (_d0ParCategory.equals("4f")) {
					for (int i = 0; i < _d0ValidValues - 1; i++) {
						_d0Datas[i] = toHex_single(_d0Data[i]);
					}
					_d0Datas[5] = String.valueOf(Integer.parseInt(
							toHex_single(_d0Data[5]), 16) * 2);
				} else if (_d0ParCategory.equals("54")) {
					for (int i = 0; i < _d0ValidValues; i++) {
						_d0Datas[i] = String.valueOf((Integer.parseInt(
								toHex_single(_d0Data[i]), 16) - 60.0) / 2.0);
					}
				} else {
					// 倒序换算温度
					for (int i = 0; i < _d0ValidValues; i++) {
						_d0Datas[i] = String
								.valueOf((Integer.parseInt(
										toHex_single(_d0Data[_d0ValidValues - i
												- 1]), 16) - 60.0) / 2.0);
					}
				}
			}
		} else if (COMM_TYPE.equals(COMM_TYPE_D1)) {
			// 第1位 除霜状态
			_d1DefState = toHex_single(data[11]);
			// 第2位 进水温度
			_d1InlTemp = String.valueOf((Integer
					.parseInt(toHex_single(data[12]), 16) - 60.0) / 2.0);
			// 第3位 出水温度
			_d1OutlTemp = String.valueOf((Integer
					.parseInt(toHex_single(data[13]), 16) - 60.0) / 2.0);
			// 第4位 环境温度
			_d1AmbTemp = String.valueOf((Integer
					.parseInt(toHex_single(data[14]), 16) - 60.0) / 2.0);
			// 第5位 系统管温
			_d1SysPiPeTemp = String.valueOf((Integer
					.parseInt(toHex_single(data[15]), 16) - 60.0) / 2.0);
			// 第6位 保留
			_d1default_keep1 = toHex_single(data[16]);
			// 第7位 机组运行状态输出
			_d1OutState = toHex_single(data[17]);
			// 第8位 保留
			_d1default_keep2 = toHex_single(data[18]);
			// 第9位 设备
			_d1Device = toHex_single(data[19]);
			// 第10位 故障代码数
			_d1FaultCodeNum = toHex_single(data[20]);
			// 第11位 故障代码
			_d1FaultCodeData1 = toHex_single(data[21]);
			// 第12位 故障代码
			_d1FaultCodeData2 = toHex_single(data[22]);
			// 第13位 故障代码
			_d1FaultCodeData3 = toHex_single(data[23]);
			// 第14位 故障代码
			_d1FaultCodeData4 = toHex_single(data[24]);
			// 第15位 故障发生时间-年
			_d1FaultHapYear = toHex_single(data[25]);
			// 第16位 故障发生时间-月
			_d1FaultHapMoth = toHex_single(data[26]);
			// 第17位 故障发生时间-日
			_d1FaultHapDate = toHex_single(data[27]);
			// 第18位 故障发生时间-时
			_d1FaultHapHour = toHex_single(data[28]);
			// 第19位 故障发生时间-分
			_d1FaultHapMinu = toHex_single(data[29]);
			// 第20位 特殊状态
			_d1SpecialState = toHex_single(data[30]);
			// 第21~22位 保留 2byte
			System.arraycopy(data, 31, _d1default_keep3, 0, 2);
		} else if (COMM_TYPE.equals(COMM_TYPE_D2)) {
			// 第1~4位 机组数据
			_d2MachGroData1 = toHex_single(data[11]);
			// Each of these four bytes is stored as its own hex string. Nothing joins them into a
			// single value.
			_d2MachGroData2 = toHex_single(data[12]);
			_d2MachGroData3 = toHex_single(data[13]);
			_d2MachGroData4 = toHex_single(data[14]);
			// 第5位 主控板版本1
			_d2MachVerData1_H = toHex_single(data[15]);
			// 第6位 主控板版本2
			_d2MachVerData2_H = toHex_single(data[16]);
			// 第7位 主控板程序升级-年
			_d2MachVerUpdateYear_H = toHex_single(data[17]);
			// 第8位 主控板程序升级-月
			_d2MachVerUpdateMoth_H = toHex_single(data[18]);
			// 第9位 主控板程序升级-日
			_d2MachVerUpdateDate_H = toHex_single(data[19]);
			// 第10~11位 保留 2byte
			System.arraycopy(data, 20, _d2default_keep1, 0, 2);
			// 第12位 从表版本1
			_d2MachVerData1_S = toHex_single(data[22]);
			// 第13位 从表版本2
			_d2MachVerData2_S = toHex_single(data[23]);
			// 第14位 从表程序升级-年
			_d2MachVerUpdateYear_S = toHex_single(data[24]);
			// 第15位 从表程序升级-月
			_d2MachVerUpdateMoth_S = toHex_single(data[25]);
			// 第16位 从表程序升级-日
			_d2MachVerUpdateDate_S = toHex_single(data[26]);
			// 第17~22位 保留 6byte
			System.arraycopy(data, 27, _d2default_keep2, 0, 6);
		} else if (COMM_TYPE.equals(COMM_TYPE_C1)) {
			// 第1位 数据起始年
			_c1DataStartYear = toHex_single(data[11]);
			// 第2位 数据起始月
			_c1DataStartMoth = toHex_single(data[12]);
			// 第3位 数据起始日
			_c1DataStartDate = toHex_single(data[13]);
			// 第4位 数据起始时
			_c1DataStartHour = toHex_single(data[14]);
			// 第5位 数据起始分
			_c1DataStartMinu = toHex_single(data[15]);
			// 第6~21位 数据
			System.arraycopy(data, 16, _c1Data, 0, 16);
			// Bytes 16..31 become sixteen two-digit hex strings, written into the same array on
			// every C001 frame.
			for (int i = 0; i < 16; i++) {
				_c1Datas[i] = toHex_single(_c1Data[i]);
			}
			// 第22位 保留
			_c1default_keep1 = data[32];
		}
	}

	/**
	 * Unlike the D000 branch of unPackTheData, this method touches no static state. It returns
	 * temperatures as doubles in the order received, not reversed. For example, a count of 2 with
	 * bytes 0x50 and 0x3c gives {10.0, 0.0}.
	 */
	public double[] unPackTheDatad0(byte[] data) {
		if (arrayResultd0 == null) {
			arrayResultd0 = new ArrayList<String>();
		}
		// data[12] is signed here. A count of 0x80 or more, or a frame too short for the count,
		// gives an empty array, not null.
		if (!fitsIn(data, 15, data[12])) {
			return new double[0];
		}
		double result[] = new double[data[12]];
		for (int i = 0; i < data[12]; i++) {
			// Masking with 0xff gives the unsigned value, matching the hex-string route used
			// elsewhere. For example, 0x00 gives -30.0.
			result[i] = ((data[i + 15] & 0xff) - 60.0) / 2.0;
		}
		return result;

	}

	private ArrayList<String> arrayResultd0;

	/**
	 * Always copies exactly 30 bytes from offset 15, ignoring the count byte. The frame must be at
	 * least 45 bytes, and the same instance buffer is returned on every call.
	 */
	public byte[] unPackTheData80_time(byte[] data) {
		System.arraycopy(data, 15, _80TimeDatas, 0, 30);
		return _80TimeDatas;
	}

	// 获取空调条码和版本
	public ArrayList<String> unPackTheData84(byte[] data) {
		// Layout: the bar-code length is at 11 with its bytes from 12, and the version length is
		// at 32 with its bytes from 33. If either length is zero the method returns null without
		// touching the list.
		if (data[11] != 0 && data[32] != 0) {
			// Lengths are signed bytes. A length of 0x80 or more fails fitsIn, a length above the
			// 20- or 10-byte buffer is refused, and in every such case the method returns null and
			// the previous list keeps its contents.
			if (data[11] > _84MachineBarCode.length
					|| data[32] > _84MachineVerCode.length
					|| !fitsIn(data, 12, data[11])
					|| !fitsIn(data, 33, data[32])) {
				return null;
			}

			if (arrayResult84 == null) {
				arrayResult84 = new ArrayList<>();
			}
			// The same list object is cleared and refilled each call, so a list returned earlier
			// now shows the new values.
			arrayResult84.clear();
			// A shorter reply than the last one leaves no bytes of it behind.
			java.util.Arrays.fill(_84MachineBarCode, (byte) 0);
			java.util.Arrays.fill(_84MachineVerCode, (byte) 0);
			// 条码
			System.arraycopy(data, 12, _84MachineBarCode, 0, data[11]);
			// toHex_arry encodes the whole 20-byte buffer, so the string is always 40 characters.
			// A 3-byte bar code gives 6 meaningful characters followed by 34 zeros.
			arrayResult84.add(toHex_arry(_84MachineBarCode));
			// 版本
			System.arraycopy(data, 33, _84MachineVerCode, 0, data[32]);
			// The version string is always 20 characters, with zero padding after the received
			// bytes.
			arrayResult84.add(toHex_arry(_84MachineVerCode));

			return arrayResult84;
		}
		return null;

	}

	private ArrayList<String> arrayResult84;

	/**
	 * The buffer sizes also serve as the largest accepted lengths: 20 bytes for the bar code and
	 * 10 for the version.
	 */
	private byte _84MachineBarCode[] = new byte[20];
	private byte _84MachineVerCode[] = new byte[10];

	// 获取芯片上wifi的名字 85
	public ArrayList<String> unPackTheData85(byte[] data) {
		// Needs a frame of at least 46 bytes, since 32 bytes are always copied from index 14 with
		// no length check.
		if (arrayResult85 == null) {
			arrayResult85 = new ArrayList<>();
		}
		arrayResult85.clear();
		System.arraycopy(data, 14, _85MachineWifiName, 0, 32);
		// The 32 bytes become 64 hex characters, and half that length (32) is passed to
		// CommonTools.changeASCALL as the byte count.
		String ascallWifi = toHex_arry(_85MachineWifiName);
		arrayResult85.add(CommonTools
				.shareIntance()
				.changeASCALL(ascallWifi,ascallWifi.length() / 2)
				.trim());
		// The same list instance is returned on every call, holding one trimmed string.
		return arrayResult85;

	}

	private ArrayList<String> arrayResult85;

	private byte _85MachineWifiName[] = new byte[32];
	
	private ArrayList<String> arrayResult87;
	/**
	 * Sixty-three bytes are always copied for the 87 reply, so the frame must be at least 77 bytes
	 * long.
	 */
	private byte[] _87MachineWifiPass = new byte[63];
	
	// 获取芯片上wifi的密码 87
	public ArrayList<String> unPackTheData87(byte[] data) {
		// Works like the 85 parser but uses its own list and a 63-byte buffer, which gives 126 hex
		// characters and a count of 63.
		if (arrayResult87 == null) {
			arrayResult87 = new ArrayList<>();
		}
		arrayResult87.clear();
		System.arraycopy(data, 14, _87MachineWifiPass, 0, 63);
		String ascallWifiPass = toHex_arry(_87MachineWifiPass);
		arrayResult87.add(CommonTools
				.shareIntance()
				.changeASCALL(
						ascallWifiPass, ascallWifiPass.length() / 2)
				.trim());
		return arrayResult87;

	}
	

	/**
	 * Accepts a range when length is non-negative, offset is within the array, and length fits in
	 * what remains. A zero length is accepted. The subtraction form cannot overflow, since offset
	 * ≤ data.length keeps it non-negative. For example, with 20 bytes and offset 15, length 5
	 * passes and length 6 fails.
	 */
	private static boolean fitsIn(byte[] data, int offset, int length) {
		return length >= 0 && offset <= data.length
				&& length <= data.length - offset;
	}

	/**
	 * Gives two lowercase hex digits per byte, high nibble first, so the output length is always
	 * twice the input length. For example, {0x0A, 0xF3} gives "0af3", and an empty array gives "".
	 */
	private static String toHex_arry(byte[] buffer) {
		StringBuffer sb = new StringBuffer(buffer.length * 2);
		for (int i = 0; i < buffer.length; i++) {
			sb.append(Character.forDigit((buffer[i] & 240) >> 4, 16));
			sb.append(Character.forDigit(buffer[i] & 15, 16));
		}
		return sb.toString();
	}

	/**
	 * Always returns two lowercase hex digits. Integer.toHexString gives one digit for 0..15, and
	 * the padding turns 0x05 into "05". The lowercase output is what the category comparisons
	 * depend on.
	 */
	private static String toHex_single(byte b) {
		// 将byte值为负值的转为正值的int值
		int n = b & 0xff;
		String str = Integer.toHexString(n);
		if (str.length() % 2 != 0) {
			str = "0" + str;
		}
		return str;
	}

	public static String getMachCods() {
		return MachCods;
	}

	/**
	 * This is the only way to change the device code after the first frame. Setting it to null
	 * makes the next unPackTheData call take it again from byte 2.
	 */
	public static void setMachCods(String machCods) {
		MachCods = machCods;
	}

	/**
	 * Returns the shared array itself, which every later frame overwrites in place.
	 */
	public static byte[] getMachIDCode() {
		return MachIDCode;
	}

	/**
	 * The array given here becomes the copy target for the next frame, so it must hold at least
	 * six bytes.
	 */
	public static void setMachIDCode(byte[] machIDCode) {
		MachIDCode = machIDCode;
	}

	public static String getMachIDCodes() {
		return MachIDCodes;
	}

	/**
	 * A value set here lasts only until the next unPackTheData call recomputes it.
	 */
	public static void setMachIDCodes(String machIDCodes) {
		MachIDCodes = machIDCodes;
	}

	public static String get_80ParCategory() {
		return _80ParCategory;
	}

	public static void set_80ParCategory(String _80ParCategory) {
		UnPack._80ParCategory = _80ParCategory;
	}

	public static int get_80ValidValues() {
		return _80ValidValues;
	}

	public static void set_80ValidValues(int _80ValidValues) {
		UnPack._80ValidValues = _80ValidValues;
	}

	public static int get_80ValidStart() {
		return _80ValidStart;
	}

	public static void set_80ValidStart(int _80ValidStart) {
		UnPack._80ValidStart = _80ValidStart;
	}

	public static int get_80ValidFinish() {
		return _80ValidFinish;
	}

	public static void set_80ValidFinish(int _80ValidFinish) {
		UnPack._80ValidFinish = _80ValidFinish;
	}

	public static byte[] get_80Data() {
		return _80Data;
	}

	public static void set_80Data(byte[] _80Data) {
		UnPack._80Data = _80Data;
	}

	/**
	 * Each accepted 8000 frame allocates a new array. An array returned earlier keeps its old
	 * values, and a frame rejected by fitsIn leaves the current array in place.
	 */
	public static String[] get_80Datas() {
		return _80Datas;
	}

	public static void set_80Datas(String[] _80Datas) {
		UnPack._80Datas = _80Datas;
	}

	public static String get_81MachPower() {
		return _81MachPower;
	}

	/**
	 * True only when the stored power byte is exactly "01". Before any 8001 frame the field is
	 * null and the result is false.
	 */
	public static Boolean getPower() {
		return (_81MachPower != null && _81MachPower.equals("01")) ? true
				: false;
	}

	public static void set_81MachPower(String _81MachPower) {
		UnPack._81MachPower = _81MachPower;
	}

	public static String get_81MachMode() {
		return _81MachMode;
	}

	public static void set_81MachMode(String _81MachMode) {
		UnPack._81MachMode = _81MachMode;
	}

	public static String get_81ModeSelect() {
		return _81ModeSelect;
	}

	public static void set_81ModeSelect(String _81ModeSelect) {
		UnPack._81ModeSelect = _81ModeSelect;
	}

	/**
	 * The stored value is raw hex, converted on each read. For example, "31" gives 49 and then
	 * "-5.5". Before any 8001 frame the field is null and Integer.parseInt throws
	 * NumberFormatException.
	 */
	public static String get_81CoolSetTemp() {
		int temp = Integer.parseInt(_81CoolSetTemp, 16);
		float temp2 = (float) ((temp - 60.0) / 2.0);
		return String.valueOf(temp2);
	}

	/**
	 * The getter parses this as hex, so set it to a raw two-digit code such as "50", not to a
	 * temperature.
	 */
	public static void set_81CoolSetTemp(String _81CoolSetTemp) {
		UnPack._81CoolSetTemp = _81CoolSetTemp;
	}

	public static String get_81WarmSetTemp() {
		int temp = Integer.parseInt(_81WarmSetTemp, 16);
		float temp2 = (float) ((temp - 60.0) / 2.0);
		return String.valueOf(temp2);
	}

	public static void set_81WarmSetTemp(String _81WarmSetTemp) {
		UnPack._81WarmSetTemp = _81WarmSetTemp;
	}

	public static String get_81AutoSetTemp() {
		int temp = Integer.parseInt(_81AutoSetTemp, 16);
		float temp2 = (float) ((temp - 60.0) / 2.0);
		return String.valueOf(temp2);
	}

	public static void set_81AutoSetTemp(String _81AutoSetTemp) {
		UnPack._81AutoSetTemp = _81AutoSetTemp;
	}

	public static String get_81CoolMaxSetTemp() {
		return _81CoolMaxSetTemp;
	}

	/**
	 * Unlike the set temperatures, range limits are stored after conversion, so this setter takes
	 * a decimal temperature string.
	 */
	public static void set_81CoolMaxSetTemp(String _81CoolMaxSetTemp) {
		UnPack._81CoolMaxSetTemp = _81CoolMaxSetTemp;
	}

	public static String get_81CoolMinSetTemp() {
		return _81CoolMinSetTemp;
	}

	public static void set_81CoolMinSetTemp(String _81CoolMinSetTemp) {
		UnPack._81CoolMinSetTemp = _81CoolMinSetTemp;
	}

	public static String get_81WarmMaxSetTemp() {
		return _81WarmMaxSetTemp;
	}

	public static void set_81WarmMaxSetTemp(String _81WarmMaxSetTemp) {
		UnPack._81WarmMaxSetTemp = _81WarmMaxSetTemp;
	}

	public static String get_81WarmMinSetTemp() {
		return _81WarmMinSetTemp;
	}

	public static void set_81WarmMinSetTemp(String _81WarmMinSetTemp) {
		UnPack._81WarmMinSetTemp = _81WarmMinSetTemp;
	}

	public static String get_81AutoMaxSetTemp() {
		return _81AutoMaxSetTemp;
	}

	public static void set_81AutoMaxSetTemp(String _81AutoMaxSetTemp) {
		UnPack._81AutoMaxSetTemp = _81AutoMaxSetTemp;
	}

	public static String get_81AutoMinSetTemp() {
		return _81AutoMinSetTemp;
	}

	public static void set_81AutoMinSetTemp(String _81AutoMinSetTemp) {
		UnPack._81AutoMinSetTemp = _81AutoMinSetTemp;
	}

	/**
	 * Delta values are returned as the raw two-digit hex from the frame.
	 */
	public static String get_81CoolDeltaTemp() {
		return _81CoolDeltaTemp;
	}

	public static void set_81CoolDeltaTemp(String _81CoolDeltaTemp) {
		UnPack._81CoolDeltaTemp = _81CoolDeltaTemp;
	}

	public static String get_81WarmDeltaTemp() {
		return _81WarmDeltaTemp;
	}

	public static void set_81WarmDeltaTemp(String _81WarmDeltaTemp) {
		UnPack._81WarmDeltaTemp = _81WarmDeltaTemp;
	}

	public static String get_81AutoDeltaTemp() {
		return _81AutoDeltaTemp;
	}

	public static void set_81AutoDeltaTemp(String _81AutoDeltaTemp) {
		UnPack._81AutoDeltaTemp = _81AutoDeltaTemp;
	}

	/**
	 * The defrost values are also returned as raw hex, with no time or temperature scaling
	 * applied.
	 */
	public static String get_81DefInterval() {
		return _81DefInterval;
	}

	public static void set_81DefInterval(String _81DefInterval) {
		UnPack._81DefInterval = _81DefInterval;
	}

	public static String get_81DefInTemp() {
		return _81DefInTemp;
	}

	public static void set_81DefInTemp(String _81DefInTemp) {
		UnPack._81DefInTemp = _81DefInTemp;
	}

	public static String get_81DefEndTemp() {
		return _81DefEndTemp;
	}

	public static void set_81DefEndTemp(String _81DefEndTemp) {
		UnPack._81DefEndTemp = _81DefEndTemp;
	}

	public static String get_81DefOperTime() {
		return _81DefOperTime;
	}

	public static void set_81DefOperTime(String _81DefOperTime) {
		UnPack._81DefOperTime = _81DefOperTime;
	}

	public static byte[] get_81default_keep() {
		return _81default_keep;
	}

	public static void set_81default_keep(byte[] _81default_keep) {
		UnPack._81default_keep = _81default_keep;
	}

	public static byte[] get_82Password() {
		return _82Password;
	}

	public static void set_82Password(byte[] _82Password) {
		UnPack._82Password = _82Password;
	}

	public static String get_82Passwords() {
		return _82Passwords;
	}

	public static void set_82Passwords(String _82Passwords) {
		UnPack._82Passwords = _82Passwords;
	}

	public static String get_82default_keep_82_1() {
		return _82default_keep_82_1;
	}

	public static void set_82default_keep_82_1(String _82default_keep_82_1) {
		UnPack._82default_keep_82_1 = _82default_keep_82_1;
	}

	public static byte[] get_82MachName() {
		return _82MachName;
	}

	public static void set_82MachName(byte[] _82MachName) {
		UnPack._82MachName = _82MachName;
	}

	/**
	 * Null until an 8003 frame has been parsed.
	 */
	public static String get_82MachNames() {
		return _82MachNames;
	}

	public static void set_82MachNames(String _82MachNames) {
		UnPack._82MachNames = _82MachNames;
	}

	public static byte[] get_82default_keep_82_2() {
		return _82default_keep_82_2;
	}

	public static void set_82default_keep_82_2(byte[] _82default_keep_82_2) {
		UnPack._82default_keep_82_2 = _82default_keep_82_2;
	}

	public static String get_d0ParCategory() {
		return _d0ParCategory;
	}

	public static void set_d0ParCategory(String _d0ParCategory) {
		UnPack._d0ParCategory = _d0ParCategory;
	}

	public static int get_d0ValidValues() {
		return _d0ValidValues;
	}

	public static void set_d0ValidValues(int _d0ValidValues) {
		UnPack._d0ValidValues = _d0ValidValues;
	}

	public static int get_d0ValidStart() {
		return _d0ValidStart;
	}

	public static void set_d0ValidStart(int _d0ValidStart) {
		UnPack._d0ValidStart = _d0ValidStart;
	}

	public static int get_d0ValidFinish() {
		return _d0ValidFinish;
	}

	public static void set_d0ValidFinish(int _d0ValidFinish) {
		UnPack._d0ValidFinish = _d0ValidFinish;
	}

	public static byte[] get_d0Data() {
		return _d0Data;
	}

	public static void set_d0Data(byte[] _d0Data) {
		UnPack._d0Data = _d0Data;
	}

	/**
	 * A new array is created for each accepted D000 frame, so arrays returned earlier are not
	 * changed.
	 */
	public static String[] get_d0Datas() {
		return _d0Datas;
	}

	public static void set_d0Datas(String[] _d0Datas) {
		UnPack._d0Datas = _d0Datas;
	}

	public static String get_d1DefState() {
		return _d1DefState;
	}

	public static void set_d1DefState(String _d1DefState) {
		UnPack._d1DefState = _d1DefState;
	}

	public static String get_d1InlTemp() {
		return _d1InlTemp;
	}

	public static void set_d1InlTemp(String _d1InlTemp) {
		UnPack._d1InlTemp = _d1InlTemp;
	}

	public static String get_d1OutlTemp() {
		return _d1OutlTemp;
	}

	public static void set_d1OutlTemp(String _d1OutlTemp) {
		UnPack._d1OutlTemp = _d1OutlTemp;
	}

	public static String get_d1AmbTemp() {
		return _d1AmbTemp;
	}

	/**
	 * Turns a hex byte string into a one-character string whose code is that value, for example
	 * "41" becomes 65 and then "A". "00" comes back as the text "00". Null input throws
	 * NullPointerException, and non-hex input throws NumberFormatException.
	 */
	public static String decode(String dataH) {
		String data = dataH;
		if (!data.equals("00")) {
			// Formatting the parsed value in decimal and parsing it back with radix 10 gives the
			// same int as parsing the hex once, which is then cast to a char.
			char str1[] = { (char) (Integer.parseInt(
					String.valueOf(Integer.parseInt(data, 16)), 10)) };
			data = new String(str1);
		}
		return data;
	}

	public static void set_d1AmbTemp(String _d1AmbTemp) {
		UnPack._d1AmbTemp = _d1AmbTemp;
	}

	public static String get_d1SysPiPeTemp() {
		return _d1SysPiPeTemp;
	}

	public static void set_d1SysPiPeTemp(String _d1SysPiPeTemp) {
		UnPack._d1SysPiPeTemp = _d1SysPiPeTemp;
	}

	public static String get_d1default_keep1() {
		return _d1default_keep1;
	}

	public static void set_d1default_keep1(String _d1default_keep1) {
		UnPack._d1default_keep1 = _d1default_keep1;
	}

	public static String get_d1OutState() {
		return _d1OutState;
	}

	public static void set_d1OutState(String _d1OutState) {
		UnPack._d1OutState = _d1OutState;
	}

	public static String get_d1default_keep2() {
		return _d1default_keep2;
	}

	public static void set_d1default_keep2(String _d1default_keep2) {
		UnPack._d1default_keep2 = _d1default_keep2;
	}

	public static String get_d1Device() {
		return _d1Device;
	}

	public static void set_d1Device(String _d1Device) {
		UnPack._d1Device = _d1Device;
	}

	/**
	 * The fault count is raw hex, for example "02", and is not parsed to an int.
	 */
	public static String get_d1FaultCodeNum() {
		return _d1FaultCodeNum;
	}

	public static void set_d1FaultCodeNum(String _d1FaultCodeNum) {
		UnPack._d1FaultCodeNum = _d1FaultCodeNum;
	}

	public static String get_d1FaultCodeData1() {
		return decode(_d1FaultCodeData1);
	}

	/**
	 * Store raw hex here, since the getter passes the value through decode.
	 */
	public static void set_d1FaultCodeData1(String _d1FaultCodeData1) {
		UnPack._d1FaultCodeData1 = _d1FaultCodeData1;
	}

	public static String get_d1FaultCodeData2() {
		return decode(_d1FaultCodeData2);
	}

	public static void set_d1FaultCodeData2(String _d1FaultCodeData2) {
		UnPack._d1FaultCodeData2 = _d1FaultCodeData2;
	}

	public static String get_d1FaultCodeData3() {
		return decode(_d1FaultCodeData3);
	}

	public static void set_d1FaultCodeData3(String _d1FaultCodeData3) {
		UnPack._d1FaultCodeData3 = _d1FaultCodeData3;
	}

	public static String get_d1FaultCodeData4() {
		return decode(_d1FaultCodeData4);
	}

	public static void set_d1FaultCodeData4(String _d1FaultCodeData4) {
		UnPack._d1FaultCodeData4 = _d1FaultCodeData4;
	}

	public static String get_d1FaultHapYear() {
		return _d1FaultHapYear;
	}

	public static void set_d1FaultHapYear(String _d1FaultHapYear) {
		UnPack._d1FaultHapYear = _d1FaultHapYear;
	}

	public static String get_d1FaultHapMoth() {
		return _d1FaultHapMoth;
	}

	public static void set_d1FaultHapMoth(String _d1FaultHapMoth) {
		UnPack._d1FaultHapMoth = _d1FaultHapMoth;
	}

	public static String get_d1FaultHapDate() {
		return _d1FaultHapDate;
	}

	public static void set_d1FaultHapDate(String _d1FaultHapDate) {
		UnPack._d1FaultHapDate = _d1FaultHapDate;
	}

	public static String get_d1FaultHapHour() {
		return _d1FaultHapHour;
	}

	public static void set_d1FaultHapHour(String _d1FaultHapHour) {
		UnPack._d1FaultHapHour = _d1FaultHapHour;
	}

	public static String get_d1FaultHapMinu() {
		return _d1FaultHapMinu;
	}

	public static void set_d1FaultHapMinu(String _d1FaultHapMinu) {
		UnPack._d1FaultHapMinu = _d1FaultHapMinu;
	}

	public static String get_d1SpecialState() {
		return _d1SpecialState;
	}

	public static void set_d1SpecialState(String _d1SpecialState) {
		UnPack._d1SpecialState = _d1SpecialState;
	}

	/**
	 * The same array is filled in place by each D001 frame, so a reference held by a caller shows
	 * the newest reserved bytes.
	 */
	public static byte[] get_d1default_keep3() {
		return _d1default_keep3;
	}

	public static void set_d1default_keep3(byte[] _d1default_keep3) {
		UnPack._d1default_keep3 = _d1default_keep3;
	}

	public static String get_d2MachGroData1() {
		return _d2MachGroData1;
	}

	public static void set_d2MachGroData1(String _d2MachGroData1) {
		UnPack._d2MachGroData1 = _d2MachGroData1;
	}

	public static String get_d2MachGroData2() {
		return _d2MachGroData2;
	}

	public static void set_d2MachGroData2(String _d2MachGroData2) {
		UnPack._d2MachGroData2 = _d2MachGroData2;
	}

	public static String get_d2MachGroData3() {
		return _d2MachGroData3;
	}

	public static void set_d2MachGroData3(String _d2MachGroData3) {
		UnPack._d2MachGroData3 = _d2MachGroData3;
	}

	public static String get_d2MachGroData4() {
		return _d2MachGroData4;
	}

	public static void set_d2MachGroData4(String _d2MachGroData4) {
		UnPack._d2MachGroData4 = _d2MachGroData4;
	}

	public static String get_d2MachVerData1_H() {
		return _d2MachVerData1_H;
	}

	public static void set_d2MachVerData1_H(String _d2MachVerData1_H) {
		UnPack._d2MachVerData1_H = _d2MachVerData1_H;
	}

	public static String get_d2MachVerData2_H() {
		return _d2MachVerData2_H;
	}

	public static void set_d2MachVerData2_H(String _d2MachVerData2_H) {
		UnPack._d2MachVerData2_H = _d2MachVerData2_H;
	}

	public static String get_d2MachVerUpdateYear_H() {
		return _d2MachVerUpdateYear_H;
	}

	public static void set_d2MachVerUpdateYear_H(String _d2MachVerUpdateYear_H) {
		UnPack._d2MachVerUpdateYear_H = _d2MachVerUpdateYear_H;
	}

	public static String get_d2MachVerUpdateMoth_H() {
		return _d2MachVerUpdateMoth_H;
	}

	public static void set_d2MachVerUpdateMoth_H(String _d2MachVerUpdateMoth_H) {
		UnPack._d2MachVerUpdateMoth_H = _d2MachVerUpdateMoth_H;
	}

	public static String get_d2MachVerUpdateDate_H() {
		return _d2MachVerUpdateDate_H;
	}

	public static void set_d2MachVerUpdateDate_H(String _d2MachVerUpdateDate_H) {
		UnPack._d2MachVerUpdateDate_H = _d2MachVerUpdateDate_H;
	}

	/**
	 * Both D002 reserved arrays are refilled in place, with 2 and 6 bytes respectively, so a
	 * replacement array must be at least that long.
	 */
	public static byte[] get_d2default_keep1() {
		return _d2default_keep1;
	}

	public static void set_d2default_keep1(byte[] _d2default_keep1) {
		UnPack._d2default_keep1 = _d2default_keep1;
	}

	public static String get_d2MachVerData1_S() {
		return _d2MachVerData1_S;
	}

	public static void set_d2MachVerData1_S(String _d2MachVerData1_S) {
		UnPack._d2MachVerData1_S = _d2MachVerData1_S;
	}

	public static String get_d2MachVerData2_S() {
		return _d2MachVerData2_S;
	}

	public static void set_d2MachVerData2_S(String _d2MachVerData2_S) {
		UnPack._d2MachVerData2_S = _d2MachVerData2_S;
	}

	public static String get_d2MachVerUpdateYear_S() {
		return _d2MachVerUpdateYear_S;
	}

	public static void set_d2MachVerUpdateYear_S(String _d2MachVerUpdateYear_S) {
		UnPack._d2MachVerUpdateYear_S = _d2MachVerUpdateYear_S;
	}

	public static String get_d2MachVerUpdateMoth_S() {
		return _d2MachVerUpdateMoth_S;
	}

	public static void set_d2MachVerUpdateMoth_S(String _d2MachVerUpdateMoth_S) {
		UnPack._d2MachVerUpdateMoth_S = _d2MachVerUpdateMoth_S;
	}

	public static String get_d2MachVerUpdateDate_S() {
		return _d2MachVerUpdateDate_S;
	}

	public static void set_d2MachVerUpdateDate_S(String _d2MachVerUpdateDate_S) {
		UnPack._d2MachVerUpdateDate_S = _d2MachVerUpdateDate_S;
	}

	public static byte[] get_d2default_keep2() {
		return _d2default_keep2;
	}

	public static void set_d2default_keep2(byte[] _d2default_keep2) {
		UnPack._d2default_keep2 = _d2default_keep2;
	}

	public static String get_c1DataStartYear() {
		return _c1DataStartYear;
	}

	public static void set_c1DataStartYear(String _c1DataStartYear) {
		UnPack._c1DataStartYear = _c1DataStartYear;
	}

	public static String get_c1DataStartMoth() {
		return _c1DataStartMoth;
	}

	public static void set_c1DataStartMoth(String _c1DataStartMoth) {
		UnPack._c1DataStartMoth = _c1DataStartMoth;
	}

	public static String get_c1DataStartDate() {
		return _c1DataStartDate;
	}

	public static void set_c1DataStartDate(String _c1DataStartDate) {
		UnPack._c1DataStartDate = _c1DataStartDate;
	}

	public static String get_c1DataStartHour() {
		return _c1DataStartHour;
	}

	public static void set_c1DataStartHour(String _c1DataStartHour) {
		UnPack._c1DataStartHour = _c1DataStartHour;
	}

	public static String get_c1DataStartMinu() {
		return _c1DataStartMinu;
	}

	public static void set_c1DataStartMinu(String _c1DataStartMinu) {
		UnPack._c1DataStartMinu = _c1DataStartMinu;
	}

	/**
	 * Refilled in place by each C001 frame, so callers holding it see later frames.
	 */
	public static byte[] get_c1Data() {
		return _c1Data;
	}

	public static void set_c1Data(byte[] _c1Data) {
		UnPack._c1Data = _c1Data;
	}

	/**
	 * The index must be 0..15. Before any C001 frame every entry is null.
	 */
	public static String get_c1Datas(int i) {
		return _c1Datas[i];
	}

	/**
	 * The next C001 frame writes 16 entries into the array given here, so it must have at least 16
	 * slots.
	 */
	public static void set_c1Datas(String[] _c1Datas) {
		UnPack._c1Datas = _c1Datas;
	}

	/**
	 * Returns the reserved C001 byte as received, signed, with no hex conversion.
	 */
	public static byte get_c1default_keep1() {
		return _c1default_keep1;
	}

	public static void set_c1default_keep1(byte _c1default_keep1) {
		UnPack._c1default_keep1 = _c1default_keep1;
	}

	/**
	 * These instance getters expose the dispatch strings. There are none for 8003 or 8004.
	 */
	public String getCOMM_TYPE_80() {
		return COMM_TYPE_80;
	}

	public String getCOMM_TYPE_81() {
		return COMM_TYPE_81;
	}

	public String getCOMM_TYPE_82() {
		return COMM_TYPE_82;
	}

	public String getCOMM_TYPE_D0() {
		return COMM_TYPE_D0;
	}

	public String getCOMM_TYPE_D1() {
		return COMM_TYPE_D1;
	}

	public String getCOMM_TYPE_D2() {
		return COMM_TYPE_D2;
	}

	public String getCOMM_TYPE_C1() {
		return COMM_TYPE_C1;
	}

	byte _80analysisData[];
	byte _81analysisData[];
	byte _82analysisData[];
	byte _D0analysisData[];
	byte _D1analysisData[];
	byte _D2analysisData[];
	byte _C1analysisData[];

}
