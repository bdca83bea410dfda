/*
 * Stand-in written for this project, not a rebuild of any real service: a plain HTTP server
 * that answers the SOAP operations the app's HttpConnect posts in remote mode, from the state of
 * a Unit. It binds 127.0.0.1 only.
 */
package cn.com.garsazo.standin;

import cn.com.garsazo.phnix.search.Crc;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * POST /Service.asmx takes a SOAP 1.1 envelope whose body element names the operation (the
 * SOAPAction header, when sent, must be "http://www.acme.example/" + operation). The answer is
 * &lt;OperationResponse&gt;&lt;OperationResult&gt;…&lt;/OperationResult&gt;&lt;/OperationResponse&gt;
 * with HTTP 200, or a soap:Fault with HTTP 500 when the request is malformed or its barcode and
 * verification code do not match the unit's registration. GET / answers 200 (reachability probe).
 * <p>
 * Result forms:
 * <ul>
 * <li>GetDuration: hex, one 10-character record per key the unit has: type, page, paraType
 * (the category for page 00, else 00), minutes and seconds since that key's data last changed
 * (minutes capped at ff).</li>
 * <li>GetPackageData: the hex of one frame from the unit. Type 131 (83) is answered with the
 * unit's 80 frame of that page, which already holds the app's writes. The history categories
 * '#' and '$' are asked for once, so the two 31-value frames of the unit are answered as one
 * frame with all 62 values, in the order the LAN reader files them (the remote reader takes the
 * values as they come, any count). Empty when the unit has no such frame.</li>
 * <li>SavePackageData: &lt;int&gt;0&lt;/int&gt; when the unit took the frame, &lt;int&gt;1&lt;/int&gt;
 * when it refused it (bad hex or check bytes).</li>
 * <li>GetOnlineDuration: true when the barcode is the unit's registered one, else false.</li>
 * <li>RegistrationUserViaBarcode: registers the unit; false for an empty or too long barcode
 * (over 20) or code (over 10), or one that is not printable ASCII.</li>
 * <li>GetMachineStatus: Enable when registered with this barcode and code, Disable when the
 * unit has no barcode.</li>
 * <li>MyMachineRemoteControl24H: isAllow true grants 24 h from now, false cancels; true.</li>
 * <li>GetMachineRemoteControlStatus: true while granted, false otherwise, with a sibling
 * &lt;leftSeconds&gt; counting down on the real clock.</li>
 * </ul>
 */
public class SoapServer {

	private static final String NAMESPACE = "http://www.acme.example/";
	private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String PATH = "/Service.asmx";
	private static final long GRANT_MILLIS = 24L * 60 * 60 * 1000;

	/** Keys the server can hold: type, page, category (0 for pages other than 00). */
	private static final int[][] KEYS = {
			{ 0x80, 0x00, '!' }, { 0x80, 0x00, 'D' }, { 0x80, 0x00, 'E' }, { 0x80, 0x00, 'F' },
			{ 0x80, 0x00, 'H' }, { 0x80, 0x00, 'P' }, { 0x80, 0x00, 'R' },
			{ 0x80, 0x01, 0 }, { 0x80, 0x03, 0 }, { 0x80, 0x04, 0 },
			{ 0xd0, 0x00, '#' }, { 0xd0, 0x00, '$' }, { 0xd0, 0x00, 'S' }, { 0xd0, 0x00, 'T' },
			{ 0xd0, 0x00, 'O' }, { 0xd0, 0x01, 0 }, { 0xd0, 0x02, 0 } };

	private final Unit unit;
	private final int port;
	private HttpServer server;

	/** Remote-control grants: barcode to the end time in ms. Guarded by this. */
	private final Map<String, Long> grants = new HashMap<String, Long>();
	/** Last content seen per key and when it changed, for GetDuration. Guarded by this. */
	private final Map<String, byte[]> lastContent = new HashMap<String, byte[]>();
	private final Map<String, Long> lastChange = new HashMap<String, Long>();

	public SoapServer(Unit unit, int port) {
		this.unit = unit;
		this.port = port;
	}

	public synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String method = exchange.getRequestMethod();
			String path = exchange.getRequestURI().getPath();
			if ("GET".equals(method) && "/".equals(path)) {
				send(exchange, 200, "text/plain; charset=utf-8", "ok\n");
			} else if ("POST".equals(method) && PATH.equals(path)) {
				handleSoap(exchange);
			} else {
				send(exchange, 404, "text/plain; charset=utf-8", "not found\n");
			}
		} catch (Exception e) {
			send(exchange, 500, "text/xml; charset=utf-8", fault("soap:Server", String.valueOf(e)));
		} finally {
			exchange.close();
		}
	}

	private void handleSoap(HttpExchange exchange) throws IOException {
		byte[] request = readAll(exchange.getRequestBody());
		Element op;
		try {
			op = operationElement(request);
		} catch (Exception e) {
			send(exchange, 500, "text/xml; charset=utf-8", fault("soap:Client", "bad envelope: " + e.getMessage()));
			return;
		}
		String name = op.getLocalName();
		String action = exchange.getRequestHeaders().getFirst("SOAPAction");
		if (action != null) {
			action = action.trim();
			if (action.length() >= 2 && action.startsWith("\"") && action.endsWith("\"")) {
				action = action.substring(1, action.length() - 1);
			}
			if (!action.equals(NAMESPACE + name)) {
				send(exchange, 500, "text/xml; charset=utf-8",
						fault("soap:Client", "SOAPAction " + action + " does not match " + name));
				return;
			}
		}
		Map<String, String> params = new HashMap<String, String>();
		for (Node n = op.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				params.put(n.getLocalName(), n.getTextContent().trim());
			}
		}
		String answer;
		try {
			answer = response(name, answer(name, params));
		} catch (SoapFault f) {
			send(exchange, 500, "text/xml; charset=utf-8", fault("soap:Client", f.getMessage()));
			return;
		}
		send(exchange, 200, "text/xml; charset=utf-8", answer);
	}

	/**
	 * The inner XML of the operation's Response element.
	 */
	private String answer(String name, Map<String, String> p) throws SoapFault {
		switch (name) {
		case "GetDuration":
			checkCredentials(p.get("barcode"), p.get("verifiedCode"));
			return result(name, durations());
		case "GetPackageData":
			checkCredentials(p.get("barcode"), p.get("verifiedCode"));
			return result(name, packageData(p));
		case "SavePackageData":
			checkCredentials(p.get("barcode"), p.get("pw"));
			return "<" + name + "Result><int>" + savePackage(p.get("requestPackData")) + "</int></" + name + "Result>";
		case "GetOnlineDuration": {
			String barcode = unit.barcode();
			boolean online = barcode != null && barcode.length() > 0 && barcode.equals(p.get("barcode"));
			return result(name, String.valueOf(online));
		}
		case "RegistrationUserViaBarcode": {
			String barcode = p.get("barcode");
			String code = p.get("verifiedPw");
			boolean ok = validCode(barcode, 20) && validCode(code, 10);
			if (ok) {
				unit.register(barcode, code);
			}
			return result(name, String.valueOf(ok));
		}
		case "GetMachineStatus": {
			String barcode = unit.barcode();
			if (barcode == null || barcode.length() == 0) {
				return result(name, "Disable");
			}
			checkCredentials(p.get("barcode"), p.get("pw"));
			return result(name, "Enable");
		}
		case "MyMachineRemoteControl24H": {
			checkCredentials(p.get("barcode"), p.get("password"));
			String allow = p.get("isAllow");
			boolean ok = "true".equals(allow) || "false".equals(allow);
			if (ok) {
				synchronized (this) {
					if ("true".equals(allow)) {
						grants.put(p.get("barcode"), System.currentTimeMillis() + GRANT_MILLIS);
					} else {
						grants.remove(p.get("barcode"));
					}
				}
			}
			return result(name, String.valueOf(ok));
		}
		case "GetMachineRemoteControlStatus": {
			checkCredentials(p.get("barcode"), p.get("password"));
			long left;
			synchronized (this) {
				Long until = grants.get(p.get("barcode"));
				left = until == null ? 0 : Math.max(0, (until - System.currentTimeMillis()) / 1000);
			}
			return result(name, String.valueOf(left > 0)) + element("leftSeconds", String.valueOf(left));
		}
		default:
			throw new SoapFault("unknown operation " + name);
		}
	}

	/**
	 * Fails unless barcode and code are the unit's registration (which must be set).
	 */
	private void checkCredentials(String barcode, String code) throws SoapFault {
		String unitBarcode = unit.barcode();
		String unitCode = unit.verificationCode();
		if (unitBarcode == null || unitBarcode.length() == 0 || !unitBarcode.equals(barcode)
				|| unitCode == null || !unitCode.equals(code)) {
			throw new SoapFault("barcode or verification code does not match a registered machine");
		}
	}

	private static boolean validCode(String s, int max) {
		if (s == null || s.length() == 0 || s.length() > max) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c < 0x21 || c > 0x7e) {
				return false;
			}
		}
		return true;
	}

	private synchronized String durations() {
		long now = System.currentTimeMillis();
		StringBuilder sb = new StringBuilder();
		for (int[] key : KEYS) {
			List<byte[]> frames = unitFrames(key[0], key[1], key[2]);
			if (frames == null || frames.isEmpty()) {
				continue;
			}
			String id = hex(key[0]) + hex(key[1]) + hex(key[2]);
			byte[] content = concat(frames);
			if (!Arrays.equals(content, lastContent.get(id))) {
				lastContent.put(id, content);
				lastChange.put(id, now);
			}
			long age = (now - lastChange.get(id)) / 1000;
			sb.append(id).append(hex((int) Math.min(0xff, age / 60))).append(hex((int) (age % 60)));
		}
		return sb.toString();
	}

	private String packageData(Map<String, String> p) throws SoapFault {
		int type;
		int page;
		int category;
		try {
			type = Integer.parseInt(p.get("communicateType"));
			page = Integer.parseInt(p.get("communicatePage"));
			category = Integer.parseInt(p.get("paraType"));
		} catch (RuntimeException e) {
			throw new SoapFault("communicateType, communicatePage and paraType must be decimal");
		}
		if (type == 0x83) {
			type = 0x80;
		}
		byte[] frame;
		if (type == 0xd0 && page == 0 && (category == '#' || category == '$')) {
			frame = historyFrame(category);
		} else {
			try {
				frame = unit.frame(type, page, category);
			} catch (RuntimeException e) {
				frame = null;
			}
		}
		return frame == null ? "" : hex(frame);
	}

	/**
	 * The unit's history frames of one category joined into one frame: header of the first, then
	 * category, n, start 01, end n, the values, check bytes. The LAN reader files the frame with
	 * start 20 into slots 0-30 and the one with start 01 into 31-61, each reversed; the values
	 * here come in that slot order.
	 */
	private byte[] historyFrame(int category) {
		List<byte[]> frames = unitFrames(0xd0, 0, category);
		if (frames == null || frames.isEmpty()) {
			return null;
		}
		if (frames.size() == 1) {
			return frames.get(0);
		}
		List<byte[]> sorted = new ArrayList<byte[]>(frames);
		sorted.sort((a, b) -> (b[13] & 0xff) - (a[13] & 0xff));
		ByteArrayOutputStream values = new ByteArrayOutputStream();
		for (byte[] f : sorted) {
			int n = Math.min(f[12] & 0xff, f.length - 15);
			for (int i = n - 1; i >= 0; i--) {
				values.write(f[15 + i]);
			}
		}
		byte[] v = values.toByteArray();
		int n = Math.min(v.length, 0xff);
		StringBuilder sb = new StringBuilder();
		sb.append(hex(Arrays.copyOfRange(sorted.get(0), 0, 11)));
		sb.append(hex(category)).append(hex(n)).append(hex(1)).append(hex(n));
		sb.append(hex(Arrays.copyOfRange(v, 0, n)));
		return Crc.getSendBuf(sb.toString());
	}

	private String savePackage(String hexFrame) {
		byte[] frame = parseHex(hexFrame);
		if (frame == null) {
			return "1";
		}
		List<byte[]> pushed;
		try {
			pushed = unit.apply(frame);
		} catch (RuntimeException e) {
			pushed = null;
		}
		return pushed == null ? "1" : "0";
	}

	/** unit.frames, with a key the unit does not know counted as absent. */
	private List<byte[]> unitFrames(int type, int page, int category) {
		try {
			return unit.frames(type, page, category);
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static Element operationElement(byte[] request) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setExpandEntityReferences(false);
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document doc = builder.parse(new ByteArrayInputStream(request));
		Element envelope = doc.getDocumentElement();
		if (!SOAP_NS.equals(envelope.getNamespaceURI()) || !"Envelope".equals(envelope.getLocalName())) {
			throw new IllegalArgumentException("no soap:Envelope");
		}
		Element body = firstChild(envelope, SOAP_NS, "Body");
		if (body == null) {
			throw new IllegalArgumentException("no soap:Body");
		}
		for (Node n = body.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				if (!NAMESPACE.equals(n.getNamespaceURI())) {
					throw new IllegalArgumentException("operation not in " + NAMESPACE);
				}
				return (Element) n;
			}
		}
		throw new IllegalArgumentException("empty soap:Body");
	}

	private static Element firstChild(Element parent, String ns, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && ns.equals(n.getNamespaceURI())
					&& localName.equals(n.getLocalName())) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String result(String name, String text) {
		return element(name + "Result", text);
	}

	private static String element(String name, String text) {
		return "<" + name + ">" + escape(text) + "</" + name + ">";
	}

	private static String response(String name, String inner) {
		return envelope("<" + name + "Response xmlns=\"" + NAMESPACE + "\">" + inner + "</" + name + "Response>");
	}

	private static String fault(String code, String message) {
		return envelope("<soap:Fault><faultcode>" + code + "</faultcode><faultstring>" + escape(message)
				+ "</faultstring></soap:Fault>");
	}

	private static String envelope(String body) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
				+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"" + SOAP_NS + "\">"
				+ "<soap:Body>" + body + "</soap:Body></soap:Envelope>";
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void send(HttpExchange exchange, int status, String contentType, String text) throws IOException {
		byte[] data = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1) {
			out.write(b, 0, n);
		}
		return out.toByteArray();
	}

	private static byte[] concat(List<byte[]> frames) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] f : frames) {
			out.write(f, 0, f.length);
		}
		return out.toByteArray();
	}

	private static byte[] parseHex(String hex) {
		if (hex == null || hex.length() == 0 || hex.length() % 2 != 0) {
			return null;
		}
		byte[] result = new byte[hex.length() / 2];
		for (int i = 0; i < result.length; i++) {
			int high = Character.digit(hex.charAt(i * 2), 16);
			int low = Character.digit(hex.charAt(i * 2 + 1), 16);
			if (high < 0 || low < 0) {
				return null;
			}
			result[i] = (byte) ((high << 4) | low);
		}
		return result;
	}

	private static String hex(int b) {
		return String.format("%02x", b & 0xff);
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(hex(b));
		}
		return sb.toString();
	}

	/** A request the server refuses; answered with a soap:Fault. */
	private static class SoapFault extends Exception {
		SoapFault(String message) {
			super(message);
		}
	}
}
