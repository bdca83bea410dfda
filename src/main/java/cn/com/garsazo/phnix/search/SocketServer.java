/*
 * Manages one TCP connection to a device, for reading and for queued writing. createConnection
 * connects outside the lock, then installs the socket, the stream and a bounded queue under the
 * lock. Before installing them, it checks again whether shutDownConnection or another attempt got
 * there first. Callers read from getMessageStream themselves, while sendMessage copies each frame
 * onto the queue for a daemon WriterThread that drains it. shutDownConnection sets shutDown, drops
 * the queue reference, interrupts the writer and closes the socket; once that flag is set,
 * createConnection returns false, so the instance never reconnects.
 */
package cn.com.garsazo.phnix.search;

import android.util.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * TCP client of one device connection (the name is historical: it connects, it does not listen).
 * A new instance is made for every attempt. Writes never block the caller: they are queued and
 * one writer thread per connection sends them in order, so frames from several threads never
 * interleave.
 */
public class SocketServer {

	private static final String TAG = "SocketServer";
	// 连接超时（毫秒）：扫描时每个地址的线程不能长时间等待
	private static final int CONNECT_TIMEOUT = 3000;
	// 读取超时（毫秒）：设备至少每 2 秒推送一次，超时按断开处理
	private static final int READ_TIMEOUT = 10000;
	// 写队列上限，写不出去时丢弃新帧
	private static final int QUEUE_LIMIT = 256;

	private final String ip;
	private final int port;
	/**
	 * Guards socket, inputStream and writer together with the shutDown change; queue and shutDown
	 * are also volatile, so sendMessage can read them without taking the lock.
	 */
	private final Object lock = new Object();
	private Socket socket = null;
	private DataInputStream inputStream = null;
	private Thread writer = null;
	private volatile BlockingQueue<byte[]> queue = null;
	private volatile boolean shutDown = false;

	/**
	 * Only stores the address; nothing is opened until createConnection.
	 */
	public SocketServer(String ip, int port) {
		this.ip = ip;
		this.port = port;
	}

	/**
	 * Connects with a short timeout and starts the writer. Returns true once connected, false when
	 * the host cannot be reached or the connection was shut down meanwhile. Blocks for up to the
	 * connect timeout, so it must not run on the UI thread.
	 */
	public boolean createConnection() {
		synchronized (lock) {
			if (shutDown) {
				return false;
			}
			// A second call on an instance that has a socket only reports that socket's state and
			// never opens another.
			if (socket != null) {
				return socket.isConnected() && !socket.isClosed();
			}
		}
		// Connecting outside the lock keeps isConnected, sendMessage and shutDownConnection from
		// waiting out the connect timeout.
		Socket newSocket = new Socket();
		DataInputStream newStream;
		OutputStream out;
		try {
			newSocket.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT);
			newSocket.setTcpNoDelay(true);
			// Every read on the stream from getMessageStream throws SocketTimeoutException after
			// 10 s without data.
			newSocket.setSoTimeout(READ_TIMEOUT);
			newStream = new DataInputStream(newSocket.getInputStream());
			out = newSocket.getOutputStream();
		} catch (IOException e) {
			Log.d(TAG, "connect " + ip + ":" + port + " failed: " + e.getMessage());
			closeQuietly(newSocket);
			return false;
		} catch (RuntimeException e) {
			// e.g. a null or malformed address
			Log.d(TAG, "connect " + ip + ":" + port + " failed: " + e);
			closeQuietly(newSocket);
			return false;
		}
		synchronized (lock) {
			// shutDownConnection or another createConnection may have run while connecting.
			if (shutDown || socket != null) {
				closeQuietly(newSocket);
				// When another attempt got there first, this call reports that attempt's socket
				// state; after a shutdown it reports false.
				return !shutDown && socket.isConnected() && !socket.isClosed();
			}
			socket = newSocket;
			inputStream = newStream;
			// Each connection gets a fresh queue bounded at 256 frames; the writer holds its own
			// reference, so nulling the field does not take the queue away from it.
			queue = new LinkedBlockingQueue<byte[]>(QUEUE_LIMIT);
			writer = new WriterThread(newSocket, out, queue);
			writer.start();
		}
		return true;
	}

	/**
	 * The socket's input stream, or null when not connected.
	 */
	public DataInputStream getMessageStream() {
		synchronized (lock) {
			if (socket == null || socket.isClosed()) {
				return null;
			}
			return inputStream;
		}
	}

	/**
	 * Queues the first count bytes of msg for sending and returns at once. A null or empty msg, a
	 * count of 0 or less, or a connection that is not open is ignored. A count above msg.length
	 * sends the whole array.
	 */
	public void sendMessage(byte[] msg, int count) {
		if (msg == null || count <= 0) {
			return;
		}
		// The field is read once into a local, because shutDownConnection may null it between the
		// check and the offer.
		BlockingQueue<byte[]> q = queue;
		if (q == null || shutDown) {
			return;
		}
		int len = Math.min(count, msg.length);
		// The copy lets the caller reuse msg at once; e.g. a 10-byte msg with count 4 queues a new
		// 4-byte frame.
		byte[] frame = new byte[len];
		System.arraycopy(msg, 0, frame, 0, len);
		// offer never blocks: when 256 frames are already waiting, the new one is dropped and
		// older ones stay.
		if (!q.offer(frame)) {
			Log.d(TAG, "send queue full, frame dropped");
		}
	}

	/**
	 * Closes the socket, which unblocks any reader, and stops the writer; frames still queued are
	 * dropped. Safe to call more than once and on an instance that never connected.
	 */
	public void shutDownConnection() {
		Socket s;
		Thread w;
		synchronized (lock) {
			// Set under the lock, so a createConnection that finishes its connect afterwards sees
			// it and closes its new socket.
			shutDown = true;
			s = socket;
			w = writer;
			queue = null;
		}
		if (w != null) {
			// The interrupt ends a writer waiting in take; the socket is then closed outside the
			// lock.
			w.interrupt();
		}
		closeQuietly(s);
	}

	/**
	 * True after shutDownConnection or once the socket is closed. An instance that never connected
	 * and was not shut down is not closed.
	 */
	public boolean isClosed() {
		synchronized (lock) {
			return shutDown || (socket != null && socket.isClosed());
		}
	}

	/**
	 * True while the connection is open.
	 */
	public boolean isConnected() {
		synchronized (lock) {
			return !shutDown && socket != null && socket.isConnected()
					&& !socket.isClosed();
		}
	}

	private static void closeQuietly(Socket s) {
		if (s == null) {
			return;
		}
		try {
			s.close();
		} catch (IOException e) {
			// 已经关闭
		}
	}

	/**
	 * Sends queued frames in order, each in one write. A write error closes the socket, so the
	 * reader sees the connection end.
	 */
	private static class WriterThread extends Thread {
		private final Socket socket;
		private final OutputStream out;
		private final BlockingQueue<byte[]> queue;

		WriterThread(Socket socket, OutputStream out, BlockingQueue<byte[]> queue) {
			super("SocketServer-writer");
			setDaemon(true);
			this.socket = socket;
			this.out = out;
			this.queue = queue;
		}

		@Override
		public void run() {
			try {
				// The loop test runs only between frames; a writer blocked in take leaves through
				// interruption.
				while (!socket.isClosed()) {
					byte[] frame = queue.take();
					out.write(frame, 0, frame.length);
					out.flush();
				}
			} catch (InterruptedException e) {
				// shutDownConnection
			} catch (IOException e) {
				Log.d(TAG, "write failed: " + e.getMessage());
				closeQuietly(socket);
			}
		}
	}
}
