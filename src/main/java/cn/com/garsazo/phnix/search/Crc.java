/*
 * Turns hex text into a byte frame with two check bytes appended, so senders pass only the frame's
 * content as text. getSendBuf validates and parses the text, then calls crc16 over exactly the
 * parsed bytes. It writes the result low byte first into the two trailing slots.
 */
package cn.com.garsazo.phnix.search;

/**
 * Frame check of the device protocol. A frame is sent as its content bytes followed by two check
 * bytes computed over all of them, header included.
 * <p>
 * The algorithm is a project choice, kept in {@link #crc16(byte[], int)} so it can be swapped in
 * one place: CRC-16/MODBUS (reflected polynomial 0xA001, initial value 0xFFFF, no final XOR), low
 * byte first.
 */
public class Crc {

	/**
	 * Turns hex text (two characters per byte, upper or lower case) into its bytes and appends the
	 * two check bytes, so "aa5a" gives 4 bytes: aa 5a, then the check low and high bytes.
	 * Text that is not hex throws NumberFormatException; an odd length throws
	 * IllegalArgumentException.
	 */
	public static byte[] getSendBuf(String hex) {
		if (hex.length() % 2 != 0) {
			throw new IllegalArgumentException("odd hex length: " + hex.length());
		}
		int len = hex.length() / 2;
		byte[] result = new byte[len + 2];
		for (int i = 0; i < len; i++) {
			// Character.digit returns -1 for a non-hex character, and the check below turns that
			// into an exception before the value is used.
			int high = Character.digit(hex.charAt(i * 2), 16);
			int low = Character.digit(hex.charAt(i * 2 + 1), 16);
			if (high < 0 || low < 0) {
				throw new NumberFormatException("not hex at " + (i * 2) + ": "
						+ hex.substring(i * 2, i * 2 + 2));
			}
			result[i] = (byte) ((high << 4) | low);
		}
		int crc = crc16(result, len);
		// Low byte first: a check value of 0x1234 is stored as 34 then 12.
		result[len] = (byte) (crc & 0xff);
		result[len + 1] = (byte) ((crc >> 8) & 0xff);
		return result;
	}

	/**
	 * CRC-16/MODBUS over the first len bytes of data.
	 */
	private static int crc16(byte[] data, int len) {
		int crc = 0xffff;
		for (int i = 0; i < len; i++) {
			// The mask keeps the byte unsigned, so (byte) 0xF0 contributes 240 instead of a
			// sign-extended negative value.
			crc ^= data[i] & 0xff;
			for (int bit = 0; bit < 8; bit++) {
				if ((crc & 1) != 0) {
					crc = (crc >> 1) ^ 0xa001;
				} else {
					crc = crc >> 1;
				}
			}
		}
		return crc & 0xffff;
	}
}
