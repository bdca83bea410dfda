/*
 * Talks to a SOAP web service over HttpURLConnection. Each public method names one operation and
 * posts the caller's prepared envelope through postSoap and doPost, then extracts one element from
 * the reply text with decode. openConnection registers every connection in arrayConnections and
 * closeConnection removes it again, so httpShutDown can disconnect whatever is still running from
 * another thread. Some results are checked for form before they are returned:
 * isDeviceAuthorization needs a boolean and a non-negative count, and getRemoteData needs an even
 * run of hex digits long enough for a frame.
 */
package cn.com.garsazo.phnix.search;

import android.util.Log;

import cn.com.garsazo.phnix.entity.HttpCallBack;
import cn.com.garsazo.phnix.util.PublicData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * 远程服务器的 SOAP 访问。
 * <p>
 * Each call POSTs one SOAP envelope built by PublicData to the endpoint and reads the text of
 * its &lt;OperationResult&gt; element with PublicData.xmlDecode. Every method gives null (or
 * false) on any failure: no connection, a timeout, an HTTP status other than 200 (a SOAP fault
 * comes with 500), or a reply of the wrong form. Nothing is thrown to the caller.
 * <p>
 * Settings, read at each call: the endpoint is the system property phnix.soap.url, and the
 * reachability probe in isConnectByHttp goes to phnix.probe.url when that is set.
 */
public class HttpConnect {

	private static final String TAG = "HttpConnect";
	/** SOAP 命名空间，与 PublicData 中请求体的 xmlns 相同 */
	private static final String NAMESPACE = "http://www.acme.example/";
	private static final String DEFAULT_SOAP_URL = "http://www.acme.example/Service.asmx";
	/**
	 * Timeouts are in milliseconds: at most 5 s to connect, and 10 s without data on any single
	 * read.
	 */
	private static final int CONNECT_TIMEOUT = 5000;
	private static final int READ_TIMEOUT = 10000;
	/** The shortest device frame, 33 content bytes and 2 check bytes. */
	private static final int MIN_FRAME_LENGTH = 35;

	/** Connections in progress, so that httpShutDown can break them off. */
	private final ArrayList<HttpURLConnection> arrayConnections = new ArrayList<HttpURLConnection>();

	public HttpConnect() {
	}

	/**
	 * Disconnects every request in progress; each of them then returns its failure value.
	 */
	public void httpShutDown() {
		synchronized (arrayConnections) {
			// Each request broken off here ends through its catch block, which is why every
			// request method returns a failure value instead of throwing.
			for (HttpURLConnection conn : arrayConnections) {
				conn.disconnect();
			}
			// After this, the later closeConnection of each request finds nothing to remove, which
			// leaves the list unchanged.
			arrayConnections.clear();
		}
	}

	/**
	 * 判断网络是否可用: a GET of the probe address (phnix.probe.url, by default url). Any 2xx or
	 * 3xx status counts as reachable.
	 */
	public boolean isConnectByHttp(String url) {
		HttpURLConnection conn = null;
		try {
			// The property is read on every call, so a change takes effect on the next probe
			// without a new instance.
			conn = openConnection(System.getProperty("phnix.probe.url", url));
			conn.setRequestMethod("GET");
			int code = conn.getResponseCode();
			Log.d(TAG, "probe " + conn.getURL() + " -> " + code);
			// Redirects count as reachable; e.g. 301 gives true, while 404 or 500 gives false.
			return code >= 200 && code < 400;
		} catch (Exception e) {
			Log.e(TAG, "probe failed: " + e);
			return false;
		} finally {
			closeConnection(conn);
		}
	}

	/**
	 * GetOnlineDuration: "true" or "false", null on failure.
	 */
	public String getIsDeviceOnLineData(String body) {
		return getResult("GetOnlineDuration", body);
	}

	/**
	 * GetMachineStatus: "Enable" when the machine is registered, null on failure.
	 */
	public String getIsDeviceRegisteData(String body) {
		return getResult("GetMachineStatus", body);
	}

	/**
	 * RegistrationUserViaBarcode: true only when the server answers "true".
	 */
	public boolean registeDevice(String body) {
		// parseBoolean ignores case and treats null as false, so a failed call and any other text
		// both give false.
		return Boolean.parseBoolean(getResult("RegistrationUserViaBarcode", body));
	}

	/**
	 * GetMachineRemoteControlStatus. The reply holds the result ("true" while remote control is
	 * granted) and, beside it, &lt;leftSeconds&gt; with the seconds left.
	 *
	 * @return [0] "true" or "false", [1] the seconds left as integer text; null on failure
	 */
	public ArrayList<String> isDeviceAuthorization(String body) {
		String response = postSoap("GetMachineRemoteControlStatus", body);
		// Both elements come from the same reply; when the response is null, decode gives null for
		// both.
		String result = decode(response, "GetMachineRemoteControlStatusResult");
		String seconds = decode(response, "leftSeconds");
		// Anything but exactly "true" or "false", including null or text with spaces, rejects the
		// whole reply.
		if (!"true".equals(result) && !"false".equals(result)) {
			return null;
		}
		try {
			// A null seconds makes trim throw a NullPointerException, which is caught below like a
			// parse failure; surrounding spaces are removed, e.g. " 3600 " gives 3600.
			int left = Integer.parseInt(seconds.trim());
			if (left < 0) {
				return null;
			}
			ArrayList<String> array = new ArrayList<String>();
			array.add(result);
			// The parsed value is written back with String.valueOf, so "0042" is returned as "42".
			array.add(String.valueOf(left));
			return array;
		} catch (Exception e) {
			Log.e(TAG, "leftSeconds: " + seconds);
			return null;
		}
	}

	/**
	 * MyMachineRemoteControl24H: grants (isAllow true) or cancels remote control; true when the
	 * server answers "true".
	 */
	public boolean deviceAuthToService(String body) {
		return Boolean.parseBoolean(getResult("MyMachineRemoteControl24H", body));
	}

	/**
	 * GetDuration: hex text of 10-character records (type, page, paraType, minute, second), or
	 * null when the reply is empty or the call fails.
	 */
	public String getRemoteDurationData(String body) {
		String result = getResult("GetDuration", body);
		// Text of only whitespace is treated as no data, so callers never get an empty string.
		if (result == null || result.trim().length() == 0) {
			return null;
		}
		return result.trim();
	}

	/**
	 * GetPackageData: one frame as hex text. Null unless the reply is hex of a whole frame, since
	 * the caller indexes the bytes without checking.
	 */
	public String getRemoteData(String body) {
		String result = getResult("GetPackageData", body);
		if (result == null) {
			return null;
		}
		result = result.trim();
		// The frame needs at least 35 bytes, i.e. 70 hex digits: 70 digits pass, while 68 digits
		// or an odd count fail.
		if (!isHexFrame(result)) {
			Log.e(TAG, "GetPackageData: not a frame: " + result);
			return null;
		}
		return result;
	}

	/**
	 * SavePackageData: sends frame as uppercase hex. mCallBack, if not null, receives the whole
	 * reply text (null on failure); the reply carries the result code as &lt;int&gt;0&lt;/int&gt;
	 * on success.
	 *
	 * @return the reply text, or null on failure
	 */
	public String sendDataToServer(String barcode, String vercode, byte[] frame, HttpCallBack mCallBack) {
		String response = null;
		// With a null frame no request is made, but the callback still runs with null, so the
		// caller always hears back.
		if (frame != null) {
			String body;
			// PublicData's body builders share one StringBuilder.
			synchronized (PublicData.shareIntance()) {
				body = PublicData.shareIntance().getSendSoapBody(barcode, vercode, toHexUpper(frame));
			}
			response = postSoap("SavePackageData", body);
		}
		if (mCallBack != null) {
			// An exception from the callback is logged and swallowed, so the reply is still
			// returned.
			try {
				mCallBack.callBack(response);
			} catch (Exception e) {
				Log.e(TAG, "callBack: " + e);
			}
		}
		return response;
	}

	/**
	 * The text of &lt;operation&gt;Result&gt; in the reply, or null.
	 */
	private String getResult(String operation, String body) {
		// e.g. the operation GetDuration reads the element GetDurationResult.
		return decode(postSoap(operation, body), operation + "Result");
	}

	private String decode(String response, String element) {
		if (response == null) {
			return null;
		}
		try {
			// An exception from xmlDecode on a malformed reply becomes null here, so nothing is
			// thrown to the caller.
			return PublicData.shareIntance().xmlDecode(response, element);
		} catch (Exception e) {
			Log.e(TAG, "decode " + element + ": " + e);
			return null;
		}
	}

	/**
	 * POSTs body as the SOAP request of operation. Returns the reply text when the status is 200,
	 * otherwise null. Blocks, so callers run it off the main thread.
	 */
	private String postSoap(String operation, String body) {
		// A null body skips the network entirely.
		if (body == null) {
			return null;
		}
		return doPost(operation, body);
	}

	private String doPost(String operation, String body) {
		HttpURLConnection conn = null;
		try {
			conn = openConnection(System.getProperty("phnix.soap.url", DEFAULT_SOAP_URL));
			// The body is encoded before the request starts, so the exact byte count can be
			// declared with setFixedLengthStreamingMode, which sends a Content-Length instead of
			// buffering or chunking.
			byte[] data = body.getBytes("UTF-8");
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setFixedLengthStreamingMode(data.length);
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			// The SOAPAction header is the namespace followed by the operation name, in double
			// quotes.
			conn.setRequestProperty("SOAPAction", "\"" + NAMESPACE + operation + "\"");
			OutputStream out = conn.getOutputStream();
			try {
				out.write(data);
			} finally {
				out.close();
			}
			int code = conn.getResponseCode();
			// Any status but 200, including the 500 that carries a SOAP fault, gives null without
			// reading the error body.
			if (code != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, operation + ": HTTP " + code);
				return null;
			}
			return readText(conn.getInputStream());
		} catch (Exception e) {
			Log.e(TAG, operation + " failed: " + e);
			return null;
		} finally {
			// Runs on every path, so the connection leaves arrayConnections whether the call
			// succeeded, failed or was disconnected by httpShutDown.
			closeConnection(conn);
		}
	}

	private HttpURLConnection openConnection(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setUseCaches(false);
		synchronized (arrayConnections) {
			// URL.openConnection does not connect yet, so the connection is registered before any
			// network use, and httpShutDown can reach it even while it is still connecting.
			arrayConnections.add(conn);
		}
		return conn;
	}

	private void closeConnection(HttpURLConnection conn) {
		if (conn == null) {
			return;
		}
		synchronized (arrayConnections) {
			arrayConnections.remove(conn);
		}
		conn.disconnect();
	}

	private static String readText(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int n;
			while ((n = in.read(b)) != -1) {
				buffer.write(b, 0, n);
			}
			// All bytes are gathered first and decoded once, so a multi-byte UTF-8 character split
			// across two reads is still decoded correctly.
			return buffer.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	private static boolean isHexFrame(String hex) {
		if (hex.length() % 2 != 0 || hex.length() < MIN_FRAME_LENGTH * 2) {
			return false;
		}
		for (int i = 0; i < hex.length(); i++) {
			// Character.digit accepts both letter cases, so lowercase frames pass too.
			if (Character.digit(hex.charAt(i), 16) < 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 字节数组转大写十六进制字符串, e.g. {0x0a, (byte) 0xf3} gives "0AF3".
	 */
	private static String toHexUpper(byte[] buffer) {
		StringBuilder sb = new StringBuilder(buffer.length * 2);
		for (int i = 0; i < buffer.length; i++) {
			// Masking before the shift keeps a negative byte such as (byte) 0xF3 from
			// sign-extending, so the high nibble indexes the digit table as F and the low nibble
			// as 3.
			sb.append("0123456789ABCDEF".charAt((buffer[i] & 0xf0) >> 4));
			sb.append("0123456789ABCDEF".charAt(buffer[i] & 0x0f));
		}
		return sb.toString();
	}
}
