package cn.com.garsazo.phnixandroidios;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.garsazo.phnix.search.Pack;
import cn.com.garsazo.phnix.search.SendMess;
import cn.com.garsazo.phnix.search.SocketWifi;
import cn.com.garsazo.phnix.search.UnPack;
import cn.com.garsazo.phnix.util.PublicData;
import cn.com.garsazo.standin.StandIns;
import cn.com.garsazo.standin.Unit;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * Issue 4: the unit link (Pack, SocketServer, SocketWifi, UnPack): a write and its answer; a bad CRC; a dropped link.
 * Issue 24: the frames Pack builds; sends asked for before the link is up (SendMess).
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

	@Test
	public void aWriteComesBackAndAFrameWithABadCrcIsDropped() throws Exception {
		App.connect();
		power("0");
		assertFalse(StandIns.unit.isPowerOn());
		power("1");
		assertTrue(StandIns.unit.isPowerOn());

		// A peer on another address sends an 80 01 whose power byte was changed after its CRC was made.
		final SocketWifi link = new SocketWifi();
		// Listens on a loopback address of its own; startGetLocalMsg, run on a background thread,
		// dials it, and accept blocks until it does.
		ServerSocket peer = new ServerSocket(60000, 1, InetAddress.getByName("127.0.0.3"));
		new Thread(() -> link.startGetLocalMsg("127.0.0.3", 60000)).start();
		Socket socket = peer.accept();
		OutputStream out = socket.getOutputStream();
		byte[] status = StandIns.unit.frame(0x80, 1, 0);
		// Works on a copy so the intact status frame can be sent afterwards, to show an 80 01 with
		// a matching CRC is accepted.
		byte[] bad = status.clone();
		bad[11] ^= 1;
		send(out, bad);
		send(out, StandIns.unit.frame(0x80, 3, 0));
		// Waiting for the 80 03 sent after the bad frame proves the reader got past it, so the
		// false checked next cannot be a frame that simply has not arrived.
		waitFor(() -> link.bool8003);
		assertFalse("the frame with a bad CRC was taken", link.bool8001);
		send(out, status);
		waitFor(() -> link.bool8001);
		socket.close();
		peer.close();
	}

	@Test
	public void aLinkThatDropsReturnsToTheSearchAfter20s() throws Exception {
		TabMainActivity tabs = App.connect();
		StandIns.unitServer.stop();
		try {
			App.run(2000);
			// idleFor moves the main looper's clock 21 s ahead, past the 20 s limit, without
			// waiting in real time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
			assertEquals("The network connection is poor. Please try again.", ShadowToast.getTextOfLatestToast());
			assertTrue(tabs.isFinishing());
			App.next(SearchDeviceActivity.class, 0);
		} finally {
			// Restarted in finally so later tests find the unit listening again.
			StandIns.unitServer.start();
		}
	}

	@Test
	public void aFrameKeepsEveryEditAndTheConnectedUnitsIds() {
		// A new Unit gives a known status frame; UnPack parses it as the current 80 01, and
		// setData8201 makes it the base that writes are built on.
		byte[] status = new Unit().frame(0x80, 1, 0);
		new UnPack().unPackTheData(status, "8001");
		Pack.setData8201(status);
		// two defrost settings in one write, the last at byte 29
		byte[] run = Pack.packs("8201", new int[] { 26, 29 }, new String[] { "40", "10" });
		assertEquals(40, run[26]);
		// Byte 27 lies between the two edits and must keep the base frame's value.
		assertEquals(status[27], run[27]);
		assertEquals(10, run[29]);

		// a command to another unit (the WiFi change) names that unit; the frames after it name this one again
		Pack.packs82FF("33", "176", "0a1b2c3d4e60");
		byte[] name = Pack.packs("8203", null, new String[] { "abc" });
		// Bytes 5 to 10 are the six identity bytes; after the 82FF they must match the status
		// frame again, not the other MAC.
		assertArrayEquals(Arrays.copyOfRange(status, 5, 11), Arrays.copyOfRange(name, 5, 11));
		// A D2 0F frame built after the 82FF must also carry the status frame's byte 2.
		assertEquals(status[2], Pack.packsD20F()[2]);
	}

	@Test
	public void sendsAskedForBeforeTheLinkIsUpGoOutOnceItIs() throws Exception {
		final SocketWifi link = new SocketWifi();
		// The link becomes the shared one before any send is asked for, but it is not connected
		// yet.
		PublicData.shareIntance().mSocketWifi = link;
		final int[] sent = new int[2];
		SendMess sendMess = new SendMess();
		// Each callback counts how often its send went out; the second send is asked for 250 ms
		// after the first.
		sendMess.sendDataThread(1, () -> sent[0]++); // power
		App.run(250);
		sendMess.sendDataThread(2, () -> sent[1]++); // mode
		App.run(1000);
		ServerSocket peer = new ServerSocket(60000, 1, InetAddress.getByName("127.0.0.3"));
		new Thread(() -> link.startGetLocalMsg("127.0.0.3", 60000)).start();
		Socket socket = peer.accept();
		// Each callback must have run exactly once after the link opened: neither send is lost or
		// repeated.
		waitFor(() -> sent[0] == 1 && sent[1] == 1);
		socket.close();
		peer.close();
	}

	/** Sends the power byte through the app's socket and waits for the unit's 80 01 to carry it. */
	private static void power(String value) {
		// Byte 11 of an 8201 write holds the power value.
		PublicData.shareIntance().mSocketWifi.sendMessage(Pack.packs("8201", new int[] { 11 }, new String[] { value }), 35);
		// The unit reports power as two characters, so "1" comes back as "01".
		waitFor(() -> UnPack.get_81MachPower().equals("0" + value));
	}

	private static void send(OutputStream out, byte[] frame) throws Exception {
		out.write(frame);
		out.flush();
		// The 200 ms pause lets each frame reach the reader before the next one is written.
		Thread.sleep(200);
	}

	private static void waitFor(BooleanSupplier done) {
		// Checks every 100 ms of App.run time and fails once 10 s pass without the condition.
		for (long t = 0; !done.getAsBoolean(); t += 100) {
			assertTrue("timed out", t < 10000);
			App.run(100);
		}
	}
}
