/*
 * Builds outgoing frames for a device link as hex strings, two characters per byte, each starting
 * with aa 5a and the machine code and a command pair, and mostly carrying the six-byte machine id
 * in bytes 5 to 10. Most methods pass the string to Crc.getSendBuf and return its bytes, while
 * packway8200 returns the bare hex string. The 8201 and 8202 frames are patched copies of the last
 * received frames stored by setData8201 and setData8202, so those setters must run first or the
 * zero-filled buffers are patched instead. MachCode and MachID are shared static state: filled
 * from UnPack at class load, refreshed by setData8201, and fetched again whenever they are null.
 */
package cn.com.garsazo.phnix.search;

import android.text.format.Time;
import android.util.Log;

import cn.com.garsazo.phnix.util.PublicData;

public class Pack {
	// 类包前缀
	private final String TAG = "Pack";
	private static final String COMMUNITYPE = "83";
	// 机型最近一次状态代码
	private static byte[] data8200 = new byte[48];
	// 机型最近一次运行代码
	private static byte[] data8201 = new byte[35];
	// 机型最近一次设置代码
	private static byte[] data8202 = new byte[35];
	/**
	 * Scratch buffer shared by calls of packs; it holds the first 33 bytes of the 8201 or 8202
	 * frame being patched.
	 */
	private static byte[] datas = new byte[33];
	private static String MachCode = null;
	private static String MachID = null;
	// 手机系统时间
	private static Time sysTime = new Time();
	private static String strtemp1_8200 = null;
	private static String strtemp2_8200 = null;
	private static String strtemp3_8200 = null;
	private static String hex = new String();

	static {
		// 获取UNPACK机型代码
		MachCode = UnPack.getMachCods();
		// 获取机型MACID码
		MachID = UnPack.getMachIDCodes();
	}

	/**
	 * <p><b>功能描述</b></p>
	 * 打包8201、8202和8203的数据<br>
	 *
	 * @param TYPEPAGE
	 * @param Position 修改的位置
	 * @param addData 添加的数据
	 * @return byte[]
	 */
	public static byte[] packs(String TYPEPAGE, int[] Position, String[] addData) {
		byte[] strCrc = null;
		String temp = new String();// 结果数据包
		if (TYPEPAGE.equals("8201")) {// 处理8201
			// The stored frame itself is not changed, so each edit starts again from the last
			// received frame.
			System.arraycopy(data8201, 0, datas, 0, 33); 
			temp = Pack.packway8201(Position, addData, datas, "01");
		} else if (TYPEPAGE.equals("8202")) {// 处理8202
			System.arraycopy(data8202, 0, datas, 0, 33);
			temp = Pack.packway8202(Position, addData, datas, "02");
		} else if (TYPEPAGE.equals("8203")) {// 处理8203
			temp = Pack.packway8203(addData);
		}

		// Only 33-byte (66 characters) or 46-byte (92 characters) frames go on. An unknown
		// TYPEPAGE leaves temp empty, and a patched byte needing three hex digits breaks the
		// length, so in both cases the method returns null.
		if ((temp.length() == 33 * 2) || (temp.length() == 46 * 2)) {
			strCrc = Crc.getSendBuf(temp);
		}

		Log.d("wi", "pack crc:" + (strCrc == null ? "null" : Pack.toHex_arry(strCrc)));
		return strCrc;
	}

	/**
	 * 修改8201数据包
	 * 
	 * @param Position
	 *            被更改的字节位置
	 * @param addData
	 *            添把各个被更改的字节值数组
	 * @param bbyte
	 *            原数据包
	 * @param commPage
	 *            修改8201页码
	 */
	private static String packway8201(int[] Position, String[] addData,
			byte[] bbyte, String commPage) {// 获取要修改的字节地址
		String[] packet = new String[33];
		String strData = toHex_arry(bbyte);
		String[] strDatas = new String[33];
		char[] chData = strData.toCharArray();
		int i, n;
		// Splits the hex string into one two-character entry per byte, so strDatas[k] is byte k;
		// bbyte must be 33 bytes long.
		for (i = 0, n = 0; i < chData.length; i = i + 2, n++) {
			StringBuffer strbuff = new StringBuffer();
			strbuff.append(String.valueOf(chData[i]));
			strbuff.append(String.valueOf(chData[i + 1]));
			strDatas[n] = strbuff.toString();
		}
		StringBuffer strburr = new StringBuffer();
		for (i = 0; i < strDatas.length; i++) {
			strburr.append(strDatas[i]);
		}
		Log.d("wi", "8201-strDat：" + strburr.toString());
		int[] intAddDatas = new int[addData.length];
		// addData holds decimal strings, and each must be 0 to 255 to fit one byte.
		for (i = 0, n = addData.length; i < n; i++) {
			intAddDatas[i] = Integer.parseInt(addData[i]);
		}
		Log.d("wi", "8201-packwa：" + Pack.toHex_arry(bbyte));

		// Header bytes 0 to 4 replace whatever the received frame held there.
		packet[0] = "aa";
		packet[1] = "5a";
		packet[2] = UnPack.getMachCods();
		packet[3] = "83";
		packet[4] = commPage;

		for (i = 0, n = addData.length; i < n; i++) {// 对字节值进行更改数据封装
			// For each edit, bytes 5 up to the target and from just after it to byte 32 are
			// recopied, so Position[i] must lie between 5 and 32. Example: Position {12} with
			// addData {"10"} sets byte 12 to "0a" and keeps the received bytes 5 to 11 and 13 to
			// 32.
			System.arraycopy(strDatas, 5, packet, 5, Position[i] - 5);
			// Pads values below 16 so every byte stays two characters: 10 gives "0a", 200 gives
			// "c8".
			if (intAddDatas[i] < 16) {
				Pack.hex = "0" + Integer.toHexString(intAddDatas[i]);
			} else {
				Pack.hex = Integer.toHexString(intAddDatas[i]);
			}
			Log.d("ip", "Pack:----位置：" + String.valueOf(Position[i]));
			packet[Position[i]] = hex;
			// Kept in strDatas too, so the next position's copy does not undo this one.
			strDatas[Position[i]] = hex;
			System.arraycopy(strDatas, Position[i] + 1, packet, Position[i] + 1,
					33 - Position[i] - 1);
		}

		StringBuffer finishstr = new StringBuffer();
		for (i = 0; i < strDatas.length; i++) {
			finishstr.append(packet[i]);
		}
		Log.d("search", "原数据：" + toHex_arry(bbyte));
		Log.d("search", "新数据：" + finishstr.toString());

		return finishstr.toString();
	}

	/**
	 * 修改8202数据包
	 */
	private static String packway8202(int[] Position, String[] addData,
			byte[] bbyte, String commPage) {
		int i, n;
		String[] packet = new String[33];
		// byte 转string
		String strData = toHex_arry(bbyte);
		Log.d("ip", "原数据包：" + strData);
		Log.d("ip","长度："+String.valueOf(Position[0])+"--"+String.valueOf(Position[1]));

		// String 转 String[]
		char[] chData = strData.toCharArray();
		StringBuffer strbuff = new StringBuffer();

		for (i = 0, n = 0; i < chData.length; i = i + 2, n++) {
			strbuff.delete(0, strbuff.length());
			strbuff.append(String.valueOf(chData[i]));
			strbuff.append(String.valueOf(chData[i + 1]));
			packet[n] = strbuff.toString();
		}

		packet[0] = "aa";
		packet[1] = "5a";
		packet[2] = UnPack.getMachCods();
		packet[3] = "83";
		packet[4] = commPage;

		// 循环处理数组
		for (i = 0; i < 6; i++) {
			if(i<Position[0]){
			// Each entry is encoded from its character bytes, so it should be one single-byte
			// character to stay two hex digits.
			packet[11+i] = encode(addData[i]);
			}else{
				packet[11+i] = "00";
			}
		}

		i = 0;
		// The second group reads addData from index Position[0] on. Example: Position {2,3} with
		// addData {"A","B","x","y","z"} gives bytes 11 and 12 = 41 42, bytes 13 to 16 = 00, bytes
		// 18 to 20 = 78 79 7A, bytes 21 to 27 = 00. Byte 17 and bytes 28 to 32 keep their received
		// values.
		int t = Position[0];
		for (i = 0; i < 10; i++) {
			if(i<Position[1]){
			packet[18+i] = encode(addData[t+i]);
			}else{
				packet[18+i] = "00";
			}
		}

		strbuff.delete(0, strbuff.length());

		for (i = 0, n = packet.length; i < n; i++) {
			strbuff.append(packet[i]);
			Log.d("ip", "n:" + String.valueOf(i) + " v:" + packet[i]);
		}
		Log.d("ip", "len:" + String.valueOf(strbuff.length()) + " 改后数据："
				+ strbuff.toString());

		return strbuff.toString();
	}

	/**
	 * 设置8203数据包
	 */
	private static String packway8203(String[] data) {
		int i = 0;
		int n = 0;

		// A 14-byte header: aa 5a, code, 83 03, the machine id in bytes 5 to 10, then 00, the
		// value length and 00.
		String[] packet = new String[14];

		packet[0] = "aa";
		packet[1] = "5a";
		packet[2] = UnPack.getMachCods();
		packet[3] = "83";
		packet[4] = "03";

		// 如果没有MachID，则重新获取
		if (MachID == null) {
			MachID = UnPack.getMachIDCodes();
		}
		// 对MachID进行处理
		char[] chData = MachID.toCharArray();
		StringBuffer strbuff = new StringBuffer();
		// MachID is read two characters at a time from byte 5 on, so a 12-character id fills
		// exactly bytes 5 to 10.
		for (i = 0, n = 5; i < chData.length; i = i + 2, n++) {
			strbuff.delete(0, strbuff.length());
			strbuff.append(String.valueOf(chData[i]));
			strbuff.append(String.valueOf(chData[i + 1]));
			packet[n] = strbuff.toString();
		}

		packet[11] = "00";

		String valueEncode = encode(data[0]);
		// Byte 12 is the encoded byte count of data[0]: "abc" encodes to "616263", giving "03".
		if (valueEncode.length() / 2 < 16) {
			packet[12] = "0" + Integer.toHexString(valueEncode.length() / 2);
		} else {
			packet[12] = Integer.toHexString(valueEncode.length() / 2);
		}
		packet[13] = "00";

		strbuff.delete(0, strbuff.length());
		for (String singleValue : packet) {
			strbuff.append(singleValue);
		}
		strbuff.append(valueEncode);
		
		// Pads with 00 up to 46 bytes: with "abc" the frame has 17 bytes, so 29 pairs are added. A
		// value over 32 bytes makes the frame longer than 46, and packs then returns null.
		if (strbuff.length() / 2 < 46) {
			for (i = 0, n = 46 - strbuff.length() / 2; i < n; i++) {
				strbuff.append("00");
			}
		}

		return strbuff.toString();
	}

	/**
	 * 设置8200数据包
	 * 
	 * @param addData
	 *            数据值数组
	 * @param category
	 *            类别
	 * @param valueNum
	 *            数据个数
	 * @param beginAddre
	 *            起始地址
	 * @param endAddre
	 *            结束地址
	 */
	public static String packway8200(String[] addData, String category,
			int valueNum, int beginAddre, int endAddre) {
		int i = 0, n = 0;
		String[] packet = new String[46];
		byte[] byteTemp = new byte[46];

		// 获取机器的MAC编号
		if (MachID == null) {
			MachID = UnPack.getMachIDCodes();
		}
		System.arraycopy(Pack.data8200, 0, byteTemp, 0, 46);
		try {
			packet[0] = "aa";
			packet[1] = "5a";
			packet[2] = UnPack.getMachCods();// 从收到的数据中分离出机型代码
			packet[3] = "83";
			packet[4] = "00";
			// 对MachID进行处理
			char[] chData = MachID.toCharArray();
			StringBuffer strbuff = new StringBuffer();
			for (i = 0, n = 5; i < chData.length; i = i + 2, n++) {
				strbuff.delete(0, strbuff.length());
				strbuff.append(String.valueOf(chData[i]));
				strbuff.append(String.valueOf(chData[i + 1]));
				packet[n] = strbuff.toString();
			}
			// Byte 11 is the encoded category. Bytes 12 to 14 hold the value count, the start
			// address and the end address as two-digit hex: 5, 0 and 20 give 05, 00 and 14.
			packet[11] = Pack.encode(category);
			strtemp1_8200 = Integer.toHexString(valueNum);
			strtemp2_8200 = Integer.toHexString(beginAddre);
			strtemp3_8200 = Integer.toHexString(endAddre);
			if (valueNum < 16) {
				packet[12] = "0" + strtemp1_8200;
			} else {
				packet[12] = strtemp1_8200;
			}
			if (beginAddre < 16) {
				packet[13] = "0" + strtemp2_8200;
			} else {
				packet[13] = strtemp2_8200;
			}
			if (endAddre < 16) {
				packet[14] = "0" + strtemp3_8200;
			} else {
				packet[14] = strtemp3_8200;
			}
			StringBuffer finishstr = new StringBuffer();
			for (i = 0; i < packet.length; i++) {
				finishstr.append(packet[i]);
			}
			// With category "!", entries 0 and 3 are placed as given, so they must already be two
			// hex characters, while the other entries are decimal and converted. In every case the
			// data starts at byte 15.
			if (category.equals("!")) {
				for (i = 0, n = addData.length; i < n; i++) {
					if (i==0) {
						packet[15]=addData[i];
					}else if(i==3){
						packet[18]=addData[i];
					}else {
						int tempint=Integer.parseInt(addData[i]);
						if (tempint < 16) {
							packet[15+i] = "0" + Integer.toHexString(tempint);
						} else {
							packet[15+i] = Integer.toHexString(tempint);
						}
					}
				}
			}else {
				Log.e("Test","data len:"+addData.length);
				for (i = 0, n = addData.length; i < n; i++) {
					int tempInt = Integer.valueOf(addData[i])
							.intValue();
					Log.d("Test", "shuju:"+String.valueOf(tempInt));
					if (tempInt < 16) {
						packet[15+i] = "0" + Integer.toHexString(tempInt);
					} else {
						packet[15+i] = Integer.toHexString(Integer.valueOf(addData[i]));
					}
				}
			}
			
			
			// Unset bytes up to 45 become 00, so a full build yields 92 characters.
			for (i = 0; i < 46; i++) {
				if (packet[i] == null) {
					packet[i] = "00";
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		StringBuffer finishstr = new StringBuffer();
		for (i = 0; i < packet.length; i++) {
			finishstr.append(packet[i]);
		}
		Log.d("Test", category+"打包："+finishstr.toString());
		return finishstr.toString();
	}

	/**
	 * Builds an 82 04 frame from the shared device info. The barcode and the verification code
	 * each follow their own length byte and are padded with 00 to 20 and 10 bytes, and three 00
	 * bytes end the frame. Padding counts characters while encode counts bytes, and the two agree
	 * only for single-byte characters.
	 */
	public static byte[] packway8204(String barcode,String vercode){
		Log.d("nfc", "code__"+barcode+vercode);
		StringBuffer strbuff = new StringBuffer();
		strbuff.append("aa");
		strbuff.append("5a");
		strbuff.append(Integer.toHexString(Integer.valueOf(PublicData.shareIntance().mModelDeviceInfo.getMachineKindCode())));
		strbuff.append("82");
		strbuff.append("04");
		strbuff.append(PublicData.shareIntance().mModelDeviceInfo.getMachineMAC());
		int barcodelen=barcode.length();
		strbuff.append(Pack.int2HexString(barcodelen));
		strbuff.append(encode(barcode));
		if(barcodelen<20)
			for(int i=0,len=20-barcodelen;i<len;i++)
				strbuff.append("00");
		int vercodelen=vercode.length();
		strbuff.append(Pack.int2HexString(vercodelen));
		strbuff.append(encode(vercode));
		if(vercodelen<10)
		for(int i=0,len=10-vercodelen;i<len;i++)
			strbuff.append("00");
		
		strbuff.append("00");
		strbuff.append("00");
		strbuff.append("00");
		Log.e("nfc", "---->"+strbuff.length()+"=="+strbuff.toString());
		return Crc.getSendBuf(strbuff.toString());
	}
	
	
	/**
	 * After the MAC come 30, the name length, 00, and the name padded to 32 bytes; a 10-character
	 * name gets 22 pairs of 00.
	 */
	public static byte[] packway8205(String wifiname,String machineKindCode,String machineMAC){
		StringBuffer strbuff = new StringBuffer();
		strbuff.append("aa");
		strbuff.append("5a");
		strbuff.append(Integer.toHexString(Integer.valueOf(machineKindCode)));
		strbuff.append("82");
		strbuff.append("05");
		strbuff.append(machineMAC);
		strbuff.append("30");
		int barcodelen=wifiname.length();
		strbuff.append(Pack.int2HexString(barcodelen));
		strbuff.append("00");
		strbuff.append(encode(wifiname));
		if(barcodelen<32)
			for(int i=0,len=32-barcodelen;i<len;i++)
				strbuff.append("00");
		Log.e("8005", "pack---->"+strbuff.length()+"=="+strbuff.toString());
		return Crc.getSendBuf(strbuff.toString());
	}

	/**
	 * After the MAC come 31, the password length, the security code, and the password padded to 63
	 * bytes; a null password gives length 00 and 63 zero bytes.
	 */
	public static byte[] packway8207(String wifipassword,int security,String machineKindCode,String machineMAC){
		StringBuffer strbuff = new StringBuffer();
		strbuff.append("aa");
		strbuff.append("5a");
		strbuff.append(Integer.toHexString(Integer.valueOf(machineKindCode)));
		strbuff.append("82");
		strbuff.append("07");
		strbuff.append(machineMAC);
		strbuff.append("31");
		int barcodelen= 0;
		if(wifipassword!=null){
			barcodelen=wifipassword.length();
		}
		strbuff.append(Pack.int2HexString(barcodelen));
		strbuff.append(Pack.int2HexString(security));
		if(wifipassword!=null){
			strbuff.append(encode(wifipassword));
		}
		
		
		if(barcodelen<63)
			for(int i=0,len=63-barcodelen;i<len;i++)
				strbuff.append("00");
		Log.e("8007", "pack---->"+strbuff.length()+"=="+strbuff.toString());
		return Crc.getSendBuf(strbuff.toString());
	}
	
	/**
	 * Gives two hex digits for 0 to 255 (20 gives "14"); larger values give more digits.
	 */
	private static String int2HexString(int value){
		return value<16?"0"+Integer.toHexString(value):Integer.toHexString(value);
	}
	
	/**
	 * 机型自动发送时间（D20F）
	 */
	public static byte[] packsD20F() {
	
		sysTime.setToNow();
		// 如果没有MachID，则重新获取
		if (MachID == null) {
			MachID = UnPack.getMachIDCodes();
		}
		if (MachCode == null) {
			MachCode = UnPack.getMachCods();
		}
		String[] strTemp = new String[33];
		strTemp[0] = "aa";
		strTemp[1] = "5a";
		strTemp[2] = MachCode;
		strTemp[3] = "d2";
		strTemp[4] = "0f";
		// If MachID is still null, the exception is printed and bytes 5 to 10 become 00 in the
		// fill loop below.
		try {
			// 对MachID进行处理
			char[] chData = MachID.toCharArray();
			StringBuffer strbuff = new StringBuffer();
			for (int i = 0, n = 5; i < chData.length; i = i + 2, n++) {
				strbuff.delete(0, strbuff.length());
				strbuff.append(String.valueOf(chData[i]));
				strbuff.append(String.valueOf(chData[i + 1]));
				strTemp[n] = strbuff.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		strTemp[11] = "00";

		for (int i = 12; i < 20; i++) {
			strTemp[i] = "00";
		}
		// Bytes 20 to 24 carry the phone clock as two-digit hex: year minus 2000, month (Time
		// counts months from 0, hence the +1), day, hour and minute. For example, hour 15 becomes
		// 0f. Bytes 11 to 19 and 25 to 32 are 00.
		String tempstr = Integer.toHexString(sysTime.year - 2000);
		if (tempstr.length() == 1) {
			strTemp[20] = "0" + tempstr;
		} else {
			strTemp[20] = tempstr;
		}
		tempstr = Integer.toHexString(sysTime.month + 1);
		if (tempstr.length() == 1) {
			strTemp[21] = "0" + tempstr;
		} else {
			strTemp[21] = tempstr;
		}
		tempstr = Integer.toHexString(sysTime.monthDay);
		if (tempstr.length() == 1) {
			strTemp[22] = "0" + tempstr;
		} else {
			strTemp[22] = tempstr;
		}
		tempstr = Integer.toHexString(sysTime.hour);
		if (tempstr.length() == 1) {
			strTemp[23] = "0" + tempstr;
		} else {
			strTemp[23] = tempstr;
		}
		tempstr = Integer.toHexString(sysTime.minute);
		if (tempstr.length() == 1) {
			strTemp[24] = "0" + tempstr;
		} else {
			strTemp[24] = tempstr;
		}

		for (int i = 0; i < 33; i++) {
			if (strTemp[i] == null) {
				strTemp[i] = "00";
			}
		}
		StringBuffer strbuff = new StringBuffer();
		for (int i = 0; i < 33; i++) {
			strbuff.append(strTemp[i]);
		}
		Log.d("d00", "----" + strbuff.toString());
		return Crc.getSendBuf(strbuff.toString());
	}
	

	/**
	 * The decimal kind code is converted to hex. Both statics are set for this one call and then
	 * cleared, so the next frame fetches them again from UnPack.
	 */
	public static byte[] packs82FF(String value,String kindCode,String mac) {
		Pack.MachCode = Integer.toHexString(Integer.valueOf(kindCode));
		Pack.MachID = mac;
		byte[] result = packs82FF(value);
		Pack.MachID = null;
		Pack.MachCode = null;
		return result;
	}
	
	/**
	 * 机型控制简单指令（82FF）
	 */
	public static byte[] packs82FF(String value) {
		int i;
		int n;
		String[] strTemp = new String[46];
		// 如果没有MachID，则重新获取
		if (MachID == null) {
			MachID = UnPack.getMachIDCodes();
		}
		if (MachCode==null) {
			MachCode = UnPack.getMachCods();
		}
		strTemp[0] = "aa";
		strTemp[1] = "5a";
		strTemp[2] = MachCode;
		strTemp[3] = "83";
		strTemp[4] = "FF";
		// If UnPack also gives no id, a fixed id string fills bytes 5 to 10.
		if (MachID != null) {
			// 对MachID进行处理
			char[] chData = MachID.toCharArray();
			StringBuffer strbuff;
			for (i = 0, n = 5; i < chData.length; i = i + 2, n++) {
				strbuff = new StringBuffer();
				strbuff.append(String.valueOf(chData[i]));
				strbuff.append(String.valueOf(chData[i + 1]));
				strTemp[n] = strbuff.toString();
			}
		} else {
			char[] chData = "111fa4daddbd".toCharArray();
			StringBuffer strbuff;
			for (i = 0, n = 5; i < chData.length; i = i + 2, n++) {
				strbuff = new StringBuffer();
				strbuff.append(String.valueOf(chData[i]));
				strbuff.append(String.valueOf(chData[i + 1]));
				strTemp[n] = strbuff.toString();
			}
		}

		// The one-byte value is repeated in bytes 11 to 14, and bytes 15 to 45 are 00, giving 46
		// bytes.
		strTemp[11] = value;
		strTemp[12] = value;
		strTemp[13] = value;
		strTemp[14] = value;
		for (i = 15; i < 46; i++) {
			strTemp[i] = "00";
		}

		StringBuffer strbuff = new StringBuffer();
		for (i = 0; i < 46; i++) {
			strbuff.append(strTemp[i]);
		}
		Log.d("ip", "Pack-442:" + strbuff.toString());
		return Crc.getSendBuf(strbuff.toString());
	}

	/**
	 * 获取8200数据包
	 */
	public static byte[] getData8200() {
		// Returns the shared buffer itself, so any write by a caller changes what later frames
		// use.
		return data8200;
	}

	/**
	 * data must hold at least 48 bytes or arraycopy throws.
	 */
	public static void setData8200(byte[] data) {
		System.arraycopy(data, 0, data8200, 0, 48);
	}

	/**
	 * data must hold at least 35 bytes; MachCode and MachID become lowercase hex through
	 * toHex_arry.
	 */
	public static void setData8201(byte[] data) {
		System.arraycopy(data, 0, data8201, 0, 35);
		// The connected unit's own ids, so later frames never carry another unit's.
		MachCode = toHex_arry(new byte[] { data[2] });
		MachID = toHex_arry(java.util.Arrays.copyOfRange(data, 5, 11));
	}

	public static void setData8202(byte[] data) {
		System.arraycopy(data, 0, data8202, 0, 35);
		Log.d("wi", "8202-data：" + toHex_arry(data8202));
	}

	/**
	 * 将byte[]转为16进制字符串
	 * 
	 * @param buffer
	 * @return {@link String}
	 */
	private static String toHex_arry(byte[] buffer) {
		// Writes two lowercase hex digits per byte, high nibble first: -1 gives "ff", 10 gives
		// "0a".
		StringBuffer sb = new StringBuffer(buffer.length * 2);
		for (int i = 0; i < buffer.length; i++) {
			sb.append(Character.forDigit((buffer[i] & 240) >> 4, 16));
			sb.append(Character.forDigit(buffer[i] & 15, 16));
		}
		return sb.toString();
	}

	/**
	 * 将byte 转为十六进制数
	 * 
	 * @param b
	 * @return {@link String}
	 */
	private static String toHex_single(byte b) {
		// Masking turns negative bytes into 0 to 255 before conversion: -1 gives "ff", 5 gives
		// "05".
		int i = b & 0xFF;

		String str = Integer.toHexString(i);
		if (str.length() % 2 != 0) {
			str = "0" + str;
		}
		return str;
	}

	/**
	 * 字符串转换为字符串16进制数字
	 * 
	 * <pre>
	 * Pack.encode(&quot;A&quot;)
	 * result: 41
	 * </pre>
	 * 
	 * @param str
	 * @return {@link String}
	 */
	public static String encode(String str) {
		// 根据默认编码获取字节数组
		byte[] bytes = str.getBytes();
		// Uses the platform default charset, so a non-ASCII character may yield several bytes.
		// Digits are uppercase, unlike toHex_arry.
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		// 将字节数组中每个字节拆解成2位16进制整数
		for (int i = 0; i < bytes.length; i++) {
			sb.append("0123456789ABCDEF".charAt((bytes[i] & 0xf0) >> 4));
			sb.append("0123456789ABCDEF".charAt((bytes[i] & 0x0f) >> 0));
		}
		return sb.toString();
	}
}
