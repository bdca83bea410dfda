/*
 * Stand-in for the heating unit, written for this project. It models the unit's state and the
 * frames it exchanges with the app; UnitServer serves it over TCP on 127.0.0.1 only.
 */
package cn.com.garsazo.standin;

import cn.com.garsazo.phnix.search.Crc;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * State of one heating unit and the frames built from it. Frames are
 * {@code aa 5a | kind | type | page | MAC(6) | payload | CRC(2)}, 35, 48 or 79 bytes long. Every
 * frame is built from the current state when asked for; writes from the app change the state
 * through {@link #apply(byte[])}. All public methods are synchronized, so one Unit may serve
 * several servers and threads.
 */
public class Unit {

	static final int KIND = 0xb1;
	static final int STATUS = 0x80;
	static final int DATA = 0xd0;

	/** Frames pushed on connect and every ~10 s, in order: {type, page, category}. */
	static final int[][] FULL_SET = {
		{ STATUS, 1, 0 }, { STATUS, 3, 0 }, { STATUS, 4, 0 }, { STATUS, 0, '!' },
		{ DATA, 0, '#' }, { DATA, 0, '$' }, { DATA, 1, 0 }, { DATA, 2, 0 },
		{ STATUS, 0, 'D' }, { STATUS, 0, 'E' }, { STATUS, 0, 'F' }, { STATUS, 0, 'H' },
		{ STATUS, 0, 'P' }, { STATUS, 0, 'R' },
		{ DATA, 0, 'S' }, { DATA, 0, 'T' }, { DATA, 0, 'O' }, { STATUS, 2, 0 } };

	/** Frames pushed every ~2 s. */
	static final int[][] LIVE_SET = { { STATUS, 1, 0 }, { DATA, 1, 0 } };

	private static final String GROUP_NAMES = "DEFHPR";
	private static final int[] GROUP_SIZES = { 6, 7, 18, 4, 4, 11 };
	private static final int HISTORY_SIZE = 62;
	private static final int HISTORY_HALF = 31;
	private static final long SPECIAL_HOLD_MS = 5000;

	private final byte[] mac = { 0x0a, 0x1b, 0x2c, 0x3d, 0x4e, 0x5f };
	// 80 01 bytes 11-32: power, mode, mode class, cool/heat/auto set points, limits, deltas, defrost
	private final byte[] page1 = bytes(0x01, 0x01, 0x06, 0x64, 0x96, 0x78, 0xa0, 0x3c, 0xc8, 0x64,
			0xa0, 0x50, 0x02, 0x02, 0x02, 0x2d, 0x46, 0x50, 0x08, 0x00, 0x00, 0x00);
	// 80 03 bytes 11-45: 00, length, 00, name (32)
	private final byte[] nameBlock = new byte[35];
	// 80 04 bytes 11-45: barcode length, barcode (20), code length, code (10), 3 spare
	private final byte[] registration = new byte[35];
	// 80 02 bytes 11-16 and 18-27
	private final byte[] password = new byte[6];
	private final byte[] shortName = new byte[10];
	// 80 00 '!' bytes 15-26: NO1 on, NO1 off, NO2 on, NO2 off, each flag/hour/minute
	private final byte[] timers = bytes(0x01, 7, 30, 0x01, 9, 0, 0x01, 17, 0, 0x01, 22, 30);
	// 80 00 D E F H P R values, raw as the unit stores them
	private final byte[][] groups = {
		// D: temp -7, temp 13, 45 min, 8 min, 5 min, code
		bytes(0x2e, 0x56, 45, 8, 5, 0),
		// E: code, temp 5, 350, 480, 200, 100 (sent /10), code
		bytes(0, 0x46, 35, 48, 20, 10, 1),
		// F: code, temps 7 15 35 45 -5 25, hours 6 and 22, 9 codes
		bytes(1, 0x4a, 0x5a, 0x82, 0x96, 0x32, 0x6e, 6, 22, 0, 1, 0, 1, 0, 0, 1, 0, 0),
		// H: 3 codes, temp -15
		bytes(0, 1, 0, 0x1e),
		// P: code, 30 min, 5 min, 10 min
		bytes(1, 30, 5, 10),
		// R: temps 27 50 40 2 2 5 3 10 45 15 60 (R01 within R08..R09, R02 within R10..R11)
		bytes(0x72, 0xa0, 0x8c, 0x40, 0x40, 0x46, 0x42, 0x50, 0x96, 0x5a, 0xb4) };
	// d0 00 'O': 5 codes, then the valve opening /2
	private final byte[] statusO = bytes(1, 0, 1, 0, 0, 0x2d);
	// d0 00 '#' outlet and '$' inlet history, raw temps, oldest first
	private final byte[] outletHistory = new byte[HISTORY_SIZE];
	private final byte[] inletHistory = new byte[HISTORY_SIZE];
	// live temperatures, raw
	private int inlet = raw(40.0);
	private int outlet = raw(45.0);
	private int ambient = raw(12.0);
	private int pipe = raw(5.0);
	private int exhaust = raw(70.0);
	// d0 01 bytes 20-29: fault count, 4 code characters, time year-2000/month/day/hour/minute
	private int faultCount = 0;
	private final byte[] faultCode = new byte[4];
	private final byte[] faultTime = new byte[5];
	private int specialState = 0;
	private long specialUntil = 0;
	// 80 05 bytes 11-45: 30, length, 00, SSID (32)
	private final byte[] ssidBlock = new byte[35];
	// 80 07 bytes 11-76: 31, length, security, password (63)
	private final byte[] wifiPassBlock = new byte[66];
	// d2 0f bytes 20-24, as last set by the app, and the number of d2 0f frames received
	private final byte[] clock = new byte[5];
	private int clockWrites = 0;
	// d0 02 bytes 11-32: unit data (00 unless setUnitData), main board and slave versions with dates
	private final byte[] versions = bytes(0, 0, 0, 0, 0x01, 0x02, 0x18, 0x03, 0x15, 0, 0, 0x01,
			0x00, 0x18, 0x01, 0x0a, 0, 0, 0, 0, 0, 0);

	public Unit() {
		setName("HeatPump");
		putAscii("123456", password, 0, 6);
		putAscii("HeatPump", shortName, 0, 10);
		register("BC0000000001", "VC1234");
		ssidBlock[0] = 0x30;
		wifiPassBlock[0] = 0x31;
		wifiPassBlock[2] = 3;
		for (int i = 0; i < HISTORY_SIZE; i++) {
			double wave = Math.sin(i / 8.0);
			outletHistory[i] = (byte) raw(32.0 + 3.0 * wave);
			inletHistory[i] = (byte) raw(27.0 + 3.0 * wave);
		}
	}

	// ------------------------------------------------------------------ frames

	/**
	 * The frame the unit pushes for type 0x80 or 0xd0 and that page; category is byte 11 for
	 * pages 80 00 and d0 00 ('!', 'D' 'E' 'F' 'H' 'P' 'R', '#', '$', 'S' 'T' 'O') and ignored
	 * otherwise. For '#' and '$' this is the first of the two frames. Null for an unknown key.
	 */
	public synchronized byte[] frame(int type, int page, int category) {
		List<byte[]> list = frames(type, page, category);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * All frames for that key: two for the '#' and '$' history (start 0x20 with slots 0-30, then
	 * start 0x01 with slots 31-61), one for the other known keys, none for an unknown one.
	 */
	public synchronized List<byte[]> frames(int type, int page, int category) {
		List<byte[]> list = new ArrayList<byte[]>();
		if (type == STATUS) {
			if (page == 0) {
				if (category == '!') {
					byte[] payload = new byte[35];
					payload[0] = '!';
					payload[1] = 0x1f;
					payload[2] = 0x01;
					payload[3] = 0x1f;
					System.arraycopy(timers, 0, payload, 4, timers.length);
					list.add(build(STATUS, 0, payload));
				} else if (groupIndex(category) >= 0) {
					list.add(block(STATUS, category, groups[groupIndex(category)], 1));
				}
			} else if (page == 1) {
				list.add(build(STATUS, 1, page1));
			} else if (page == 2) {
				byte[] payload = new byte[22];
				System.arraycopy(password, 0, payload, 0, 6);
				System.arraycopy(shortName, 0, payload, 7, 10);
				list.add(build(STATUS, 2, payload));
			} else if (page == 3) {
				list.add(build(STATUS, 3, nameBlock));
			} else if (page == 4) {
				list.add(build(STATUS, 4, registration));
			} else if (page == 5) {
				list.add(build(STATUS, 5, ssidBlock));
			} else if (page == 7) {
				list.add(build(STATUS, 7, wifiPassBlock));
			}
		} else if (type == DATA) {
			if (page == 0) {
				if (category == '#' || category == '$') {
					byte[] history = category == '#' ? outletHistory : inletHistory;
					list.add(block(DATA, category, historyHalf(history, 0), 0x20));
					list.add(block(DATA, category, historyHalf(history, HISTORY_HALF), 0x01));
				} else if (category == 'S' || category == 'T' || category == 'O') {
					list.add(block(DATA, category, statusGroup((char) category), 1));
				}
			} else if (page == 1) {
				list.add(build(DATA, 1, livePayload()));
			} else if (page == 2) {
				list.add(build(DATA, 2, versions));
			}
		}
		return list;
	}

	/**
	 * The full set pushed on connect: 80 01, 80 03, 80 04, 80 00 '!', d0 00 '#' x2, '$' x2,
	 * d0 01, d0 02, 80 00 D E F H P R, d0 00 S T O, 80 02.
	 */
	public synchronized List<byte[]> allFrames() {
		return framesOf(FULL_SET);
	}

	/**
	 * 80 01 and d0 01, pushed every ~2 s.
	 */
	public synchronized List<byte[]> liveFrames() {
		return framesOf(LIVE_SET);
	}

	/**
	 * Applies one frame written by the app and returns the frames to push back right away (empty
	 * when none). Returns null, leaving the state untouched, for a frame that is too short, has no
	 * aa 5a header or fails the CRC. The CRC is taken at the length the (type, page) pair implies,
	 * or else over the whole array (a remote write padded to 77 bytes). Repeating a write changes
	 * nothing more.
	 */
	public synchronized List<byte[]> apply(byte[] frame) {
		if (!isValid(frame)) {
			return null;
		}
		int type = frame[3] & 0xff;
		int page = frame[4] & 0xff;
		List<byte[]> out = new ArrayList<byte[]>();
		if (type == 0x83 && page == 0x01) {
			// The app's copy of page 1 with one byte changed; a copy that cannot be a page 1
			// (power not 0/1, mode above 9, no mode class) is refused and page 1 is re-sent.
			int power = frame[11] & 0xff;
			int mode = frame[12] & 0xff;
			int modeClass = frame[13] & 0xff;
			if (power <= 1 && mode <= 9 && modeClass != 0) {
				System.arraycopy(frame, 11, page1, 0, page1.length);
			}
			out.add(frame(STATUS, 1, 0));
		} else if (type == 0x83 && page == 0x00) {
			int category = frame[11] & 0xff;
			if (category == '!') {
				System.arraycopy(frame, 15, timers, 0, timers.length);
				out.add(frame(STATUS, 0, '!'));
			} else if (groupIndex(category) >= 0) {
				byte[] values = groups[groupIndex(category)];
				int n = Math.min(frame[12] & 0xff, values.length);
				System.arraycopy(frame, 15, values, 0, n);
				out.add(frame(STATUS, 0, category));
			}
		} else if (type == 0x83 && page == 0x03) {
			System.arraycopy(frame, 11, nameBlock, 0, nameBlock.length);
			out.add(frame(STATUS, 3, 0));
		} else if (type == 0x83 && page == 0x02 && Arrays.equals(Arrays.copyOfRange(frame, 5, 11), mac)) {
			// the password is taken only from a write that carries this unit's MAC
			System.arraycopy(frame, 11, password, 0, password.length);
			System.arraycopy(frame, 18, shortName, 0, shortName.length);
		} else if (type == 0x83 && page == 0xff) {
			int command = frame[11] & 0xff;
			int state = command == 0x55 ? 0x01 : command == 0x66 ? 0x03 : command == 0x33 ? 0x07 : 0;
			if (state != 0) {
				specialState = state;
				specialUntil = System.currentTimeMillis() + SPECIAL_HOLD_MS;
				out.add(frame(DATA, 1, 0));
			}
		} else if (type == 0x82 && page == 0x04) {
			if ((frame[11] & 0xff) <= 20 && (frame[32] & 0xff) <= 10) {
				System.arraycopy(frame, 11, registration, 0, registration.length);
			}
			out.add(frame(STATUS, 4, 0));
		} else if (type == 0x82 && page == 0x05) {
			System.arraycopy(frame, 11, ssidBlock, 0, ssidBlock.length);
			out.add(frame(STATUS, 5, 0));
		} else if (type == 0x82 && page == 0x07) {
			System.arraycopy(frame, 11, wifiPassBlock, 0, wifiPassBlock.length);
			out.add(frame(STATUS, 7, 0));
		} else if (type == 0xd2 && page == 0x0f) {
			System.arraycopy(frame, 20, clock, 0, clock.length);
			clockWrites++;
		}
		return out;
	}

	// ------------------------------------------------------------------ registration

	/** The registered barcode, "" when unregistered. */
	public synchronized String barcode() {
		return ascii(registration, 1, Math.min(registration[0] & 0xff, 20));
	}

	/** The registered verification code, "" when unregistered. */
	public synchronized String verificationCode() {
		return ascii(registration, 22, Math.min(registration[21] & 0xff, 10));
	}

	/**
	 * Sets the registration as an 82 04 write would: barcode up to 20 and code up to 10 ASCII
	 * characters. A null or empty barcode or code leaves the unit unregistered.
	 */
	public synchronized void register(String barcode, String code) {
		Arrays.fill(registration, (byte) 0);
		if (barcode == null || code == null || barcode.isEmpty() || code.isEmpty()) {
			return;
		}
		registration[0] = (byte) putAscii(barcode, registration, 1, 20);
		registration[21] = (byte) putAscii(code, registration, 22, 10);
	}

	// ------------------------------------------------------------------ live state for tests

	/** Sets a fault code such as "E03" (up to 4 characters); null or "" clears it. */
	public synchronized void setFault(String code) {
		Arrays.fill(faultCode, (byte) 0);
		Arrays.fill(faultTime, (byte) 0);
		if (code == null || code.isEmpty()) {
			faultCount = 0;
			return;
		}
		faultCount = 1;
		putAscii(code, faultCode, 0, 4);
		LocalDateTime now = LocalDateTime.now();
		faultTime[0] = (byte) (now.getYear() - 2000);
		faultTime[1] = (byte) now.getMonthValue();
		faultTime[2] = (byte) now.getDayOfMonth();
		faultTime[3] = (byte) now.getHour();
		faultTime[4] = (byte) now.getMinute();
	}

	/** Sets the live water and ambient temperatures in °C (kept in half degrees, -30 to 97.5). */
	public synchronized void setWaterTemps(double inlet, double outlet, double ambient) {
		this.inlet = raw(inlet);
		this.outlet = raw(outlet);
		this.ambient = raw(ambient);
	}

	/** Gives the unit another MAC and name: a second unit on the network. */
	public synchronized void setIdentity(byte[] mac, String name) {
		System.arraycopy(mac, 0, this.mac, 0, 6);
		setName(name);
	}

	/** Sets the unit data of d0 02, bytes 11-14 (up to 4 values). */
	public synchronized void setUnitData(int... values) {
		for (int i = 0; i < values.length && i < 4; i++) {
			versions[i] = (byte) values[i];
		}
	}

	/** Sets the mode class of page 1 (06, 03, 0c: b1 lists; 07, 08: b0 lists) and the mode. */
	public synchronized void setModeClass(int modeClass, int mode) {
		page1[2] = (byte) modeClass;
		page1[1] = (byte) mode;
	}

	/** Sets the set-point limits in °C (kept in half degrees): index 0 cool, 1 heat, 2 auto. */
	public synchronized void setLimits(int index, double min, double max) {
		page1[6 + 2 * index] = (byte) raw(max);
		page1[7 + 2 * index] = (byte) raw(min);
	}

	public synchronized boolean isPowerOn() {
		return page1[0] == 1;
	}

	/** Mode byte of page 1: 0 cool, 1 heat, 2 auto. */
	public synchronized int mode() {
		return page1[1] & 0xff;
	}

	/** Set point in °C: index 0 cool, 1 heat, 2 auto. */
	public synchronized double setPoint(int index) {
		return celsius(page1[3 + index]);
	}

	/** The device name of 80 03. */
	public synchronized String name() {
		int len = Math.min(nameBlock[1] & 0xff, 32);
		return new String(nameBlock, 3, len, StandardCharsets.UTF_8).replace("\u0000", "").trim();
	}

	/** The password written by 83 02. */
	public synchronized String password() {
		return ascii(password, 0, password.length);
	}

	public synchronized String ssid() {
		return ascii(ssidBlock, 3, 32);
	}

	public synchronized String wifiPassword() {
		return ascii(wifiPassBlock, 3, 63);
	}

	/** 0 Open, 1 WEP64, 2 WEP128, 3 WPA. */
	public synchronized int wifiSecurity() {
		return wifiPassBlock[2] & 0xff;
	}

	/** The 12 timer bytes: NO1 on, NO1 off, NO2 on, NO2 off, each flag, hour, minute. */
	public synchronized byte[] timers() {
		return timers.clone();
	}

	/**
	 * Raw values of a group: 'D' 'E' 'F' 'H' 'P' 'R' (writable), 'S' 'T' 'O' (status), '#' and
	 * '$' (62 history slots, oldest first). Null for any other letter.
	 */
	public synchronized byte[] group(char category) {
		if (groupIndex(category) >= 0) {
			return groups[groupIndex(category)].clone();
		} else if (category == 'S' || category == 'T' || category == 'O') {
			return statusGroup(category);
		} else if (category == '#') {
			return outletHistory.clone();
		} else if (category == '$') {
			return inletHistory.clone();
		}
		return null;
	}

	/** How many d2 0f (time sync) frames the unit has received. */
	public synchronized int clockWrites() {
		return clockWrites;
	}

	/** Byte 30 of d0 01: 01, 03 or 07 for ~5 s after an 83 ff 55, 66 or 33, else 00. */
	public synchronized int specialState() {
		if (specialState != 0 && System.currentTimeMillis() >= specialUntil) {
			specialState = 0;
		}
		return specialState;
	}

	// ------------------------------------------------------------------ helpers

	/**
	 * Frame length implied by type and page: 79 for page 7; 48 for 80 00/03/04/05, d0 00,
	 * 83 00/03/ff and 82 04/05; 35 for everything else.
	 */
	static int frameLength(int type, int page) {
		type &= 0xff;
		page &= 0xff;
		if (page == 0x07) {
			return 79;
		}
		if ((type == STATUS && (page == 0x00 || page == 0x03 || page == 0x04 || page == 0x05))
				|| (type == DATA && page == 0x00)
				|| (type == 0x83 && (page == 0x00 || page == 0x03 || page == 0xff))
				|| (type == 0x82 && (page == 0x04 || page == 0x05))) {
			return 48;
		}
		return 35;
	}

	private List<byte[]> framesOf(int[][] keys) {
		List<byte[]> list = new ArrayList<byte[]>();
		for (int[] key : keys) {
			list.addAll(frames(key[0], key[1], key[2]));
		}
		return Collections.unmodifiableList(list);
	}

	private static boolean isValid(byte[] frame) {
		if (frame == null || frame.length < 7 || (frame[0] & 0xff) != 0xaa
				|| (frame[1] & 0xff) != 0x5a) {
			return false;
		}
		int length = frameLength(frame[3], frame[4]);
		if (frame.length < length) {
			return false;
		}
		return crcMatches(frame, length) || crcMatches(frame, frame.length);
	}

	private static boolean crcMatches(byte[] frame, int length) {
		byte[] expected = Crc.getSendBuf(hex(frame, length - 2));
		return expected[length - 2] == frame[length - 2] && expected[length - 1] == frame[length - 1];
	}

	/** A frame of the length its type and page imply, with payload from byte 11 and the CRC. */
	private byte[] build(int type, int page, byte[] payload) {
		byte[] content = new byte[frameLength(type, page) - 2];
		content[0] = (byte) 0xaa;
		content[1] = 0x5a;
		content[2] = (byte) KIND;
		content[3] = (byte) type;
		content[4] = (byte) page;
		System.arraycopy(mac, 0, content, 5, mac.length);
		System.arraycopy(payload, 0, content, 11, Math.min(payload.length, content.length - 11));
		return Crc.getSendBuf(hex(content, content.length));
	}

	/** A page 0 block: category, n, start, end, then the n values. */
	private byte[] block(int type, int category, byte[] values, int start) {
		byte[] payload = new byte[4 + values.length];
		payload[0] = (byte) category;
		payload[1] = (byte) values.length;
		payload[2] = (byte) start;
		payload[3] = (byte) (start + values.length - 1);
		System.arraycopy(values, 0, payload, 4, values.length);
		return build(type, 0, payload);
	}

	/** Slots from..from+30 in the order the unit sends them: newest first. */
	private static byte[] historyHalf(byte[] history, int from) {
		byte[] values = new byte[HISTORY_HALF];
		for (int k = 0; k < HISTORY_HALF; k++) {
			values[k] = history[from + HISTORY_HALF - 1 - k];
		}
		return values;
	}

	/** S: compressor, pump, four-way valve, fan, heater; T: inlet, outlet, ambient, pipe, exhaust. */
	private byte[] statusGroup(char category) {
		boolean on = page1[0] == 1;
		if (category == 'S') {
			return bytes(on ? 1 : 0, on ? 1 : 0, on && mode() == 0 ? 1 : 0, on ? 1 : 0, 0);
		} else if (category == 'T') {
			return bytes(inlet, outlet, ambient, pipe, exhaust);
		}
		return statusO.clone();
	}

	/** d0 01 bytes 11-32. */
	private byte[] livePayload() {
		byte[] payload = new byte[22];
		payload[0] = 0;
		payload[1] = (byte) inlet;
		payload[2] = (byte) outlet;
		payload[3] = (byte) ambient;
		payload[4] = (byte) pipe;
		payload[6] = (byte) (page1[0] == 1 ? 0x01 : 0x00);
		payload[9] = (byte) faultCount;
		System.arraycopy(faultCode, 0, payload, 10, 4);
		System.arraycopy(faultTime, 0, payload, 14, 5);
		payload[19] = (byte) specialState();
		return payload;
	}

	private void setName(String name) {
		Arrays.fill(nameBlock, (byte) 0);
		byte[] data = name.getBytes(StandardCharsets.UTF_8);
		int len = Math.min(data.length, 32);
		nameBlock[1] = (byte) len;
		System.arraycopy(data, 0, nameBlock, 3, len);
	}

	private static int groupIndex(int category) {
		int index = GROUP_NAMES.indexOf(category);
		return category > 0 && index >= 0 ? index : -1;
	}

	/** °C to the raw byte (°C*2+60), kept within 0..255. */
	private static int raw(double celsius) {
		long value = Math.round(celsius * 2 + 60);
		return (int) Math.max(0, Math.min(255, value));
	}

	private static double celsius(byte raw) {
		return ((raw & 0xff) - 60) / 2.0;
	}

	/** Writes up to max ASCII bytes of text at offset; returns how many were written. */
	private static int putAscii(String text, byte[] target, int offset, int max) {
		byte[] data = text.getBytes(StandardCharsets.US_ASCII);
		int len = Math.min(data.length, max);
		Arrays.fill(target, offset, offset + max, (byte) 0);
		System.arraycopy(data, 0, target, offset, len);
		return len;
	}

	/** ASCII text of up to len bytes at offset, ending at the first 00. */
	private static String ascii(byte[] source, int offset, int len) {
		int end = offset;
		while (end < offset + len && end < source.length && source[end] != 0) {
			end++;
		}
		return new String(source, offset, end - offset, StandardCharsets.US_ASCII).trim();
	}

	private static String hex(byte[] data, int len) {
		StringBuilder sb = new StringBuilder(len * 2);
		for (int i = 0; i < len; i++) {
			sb.append(Character.forDigit((data[i] >> 4) & 0x0f, 16));
			sb.append(Character.forDigit(data[i] & 0x0f, 16));
		}
		return sb.toString();
	}

	private static byte[] bytes(int... values) {
		byte[] result = new byte[values.length];
		for (int i = 0; i < values.length; i++) {
			result[i] = (byte) values[i];
		}
		return result;
	}
}
