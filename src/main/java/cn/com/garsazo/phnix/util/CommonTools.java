/*
 * Offers hex encoding and decoding of text through a lazily made shared instance. It also stores
 * lists of ModelDeviceInfo in SharedPreferences as Base64 text of their Java serialization. The
 * two storage methods are static synchronized on the class, so a save and a load never overlap
 * within this process. getDataFromPreferences reads back what saveDataInPreferences wrote under
 * the same preference name and key.
 */
package cn.com.garsazo.phnix.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import cn.com.garsazo.phnix.entity.ModelDeviceInfo;
import cn.com.garsazo.phnix.search.Pack;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * Hex/text conversions and the saved device lists.
 */
public class CommonTools {

	private static CommonTools mCommonTools = null;

	/**
	 * Synchronized, so two threads asking at once still share one instance.
	 */
	public static synchronized CommonTools shareIntance() {
		if (mCommonTools == null) {
			mCommonTools = new CommonTools();
		}
		return mCommonTools;
	}

	/**
	 * Text to uppercase hex of its bytes, the same as Pack.encode: "A" gives "41".
	 */
	public String encode(String str) {
		return Pack.encode(str);
	}

	/**
	 * Hex of the bytes back to text (default charset). Zero padding stays as '\0'; callers trim.
	 */
	public String decode(String hex) {
		// Bytes above 0x7F are decoded by the platform default charset.
		return new String(hexStr2Byte(hex));
	}

	/**
	 * The first byteCount bytes of hex as ASCII characters; 00 bytes are skipped.
	 */
	public String changeASCALL(String hex, int byteCount) {
		StringBuilder sb = new StringBuilder();
		// Stops after byteCount bytes or at the end of the text, whichever comes first, and a
		// trailing lone digit is ignored; e.g. "41004" with byteCount 5 gives "A".
		for (int i = 0; i < byteCount && i * 2 + 1 < hex.length(); i++) {
			int b = Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
			if (b != 0) {
				// Each byte becomes the char with that code, so values 0x80 to 0xFF give Latin-1
				// characters rather than being decoded as UTF-8.
				sb.append((char) b);
			}
		}
		return sb.toString();
	}

	/**
	 * Hex text (either case, two characters per byte) to bytes.
	 */
	public byte[] hexStr2Byte(String hex) {
		// An odd length drops the last digit, e.g. "abc" gives the single byte 0xAB.
		byte[] result = new byte[hex.length() / 2];
		for (int i = 0; i < result.length; i++) {
			int high = Character.digit(hex.charAt(i * 2), 16);
			int low = Character.digit(hex.charAt(i * 2 + 1), 16);
			result[i] = (byte) ((high << 4) | low);
		}
		return result;
	}

	/**
	 * Saves the list as a Base64 string of its serialized form. Called from worker threads too.
	 */
	public static synchronized void saveDataInPreferences(String prefName, String key, Context context,
			ArrayList<ModelDeviceInfo> list) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			// A copy is written, so the stored object is always a plain ArrayList holding the
			// list's elements at this moment.
			oos.writeObject(new ArrayList<ModelDeviceInfo>(list));
			oos.close();
			String data = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
			SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
			// commit writes to storage before it returns, so this call can block its thread.
			sp.edit().putString(key, data).commit();
		} catch (Exception e) {
			Log.e("CommonTools", "saveDataInPreferences: " + e);
		}
	}

	/**
	 * Loads a list saved by saveDataInPreferences; an empty list when there is none.
	 */
	@SuppressWarnings("unchecked")
	public static synchronized ArrayList<ModelDeviceInfo> getDataFromPreferences(String prefName, String key,
			Context context) {
		SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		String data = sp.getString(key, null);
		if (data != null) {
			try {
				ObjectInputStream ois = new ObjectInputStream(
						new ByteArrayInputStream(Base64.decode(data, Base64.DEFAULT)));
				// Any failure to decode or deserialize, such as malformed Base64 text, falls
				// through to an empty list.
				ArrayList<ModelDeviceInfo> list = (ArrayList<ModelDeviceInfo>) ois.readObject();
				ois.close();
				return list;
			} catch (Exception e) {
				Log.e("CommonTools", "getDataFromPreferences: " + e);
			}
		}
		return new ArrayList<ModelDeviceInfo>();
	}

	public static void debugLogout(String tag, String label, String msg) {
		Log.d(tag, label + msg);
	}
}
