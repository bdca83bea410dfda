/*
 * Stand-in for the heating unit, written for this project. This TCP server listens on
 * 127.0.0.1 (a second unit on another 127.0.0.x) only, never on all interfaces, and serves the
 * state of a Unit.
 */
package cn.com.garsazo.standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Serves a Unit over TCP the way the unit does: it pushes the full frame set on connect, then
 * 80 01 and d0 01 every ~2 s and the full set every ~10 s, each frame in one write about 100 ms
 * apart (the app reads one frame per read). Writes from any client are applied to the Unit and
 * the resulting frames are pushed to all clients. The app repeats each write 5-12 times; a push
 * identical to the last push of the same frame kind within 1.5 s is sent only once.
 */
public class UnitServer {

	public static final int DEFAULT_PORT = 60000;

	private static final long FRAME_GAP_MS = 100;
	private static final long LIVE_PERIOD_MS = 2000;
	private static final long FULL_PERIOD_MS = 10000;
	private static final long REPEAT_WINDOW_MS = 1500;
	private static final int READ_BUFFER = 4096;

	private final Unit unit;
	private final byte[] host;
	private final int port;
	private final Object lock = new Object();
	private final List<Client> clients = new CopyOnWriteArrayList<Client>();
	private final Map<Integer, byte[]> lastPushed = new HashMap<Integer, byte[]>();
	private final Map<Integer, Long> lastPushedAt = new HashMap<Integer, Long>();
	private ServerSocket serverSocket = null;
	private Thread acceptor = null;

	public UnitServer(Unit unit, int port) {
		this(unit, 1, port);
	}

	/** A unit served on 127.0.0.host, another address of this machine. */
	public UnitServer(Unit unit, int host, int port) {
		this.unit = unit;
		this.host = new byte[] { 127, 0, 0, (byte) host };
		this.port = port;
	}

	/**
	 * Binds 127.0.0.1 (or the host given) on the port and starts accepting (daemon threads). Does nothing when already
	 * started. A port that cannot be bound throws IllegalStateException.
	 */
	public void start() {
		synchronized (lock) {
			if (serverSocket != null) {
				return;
			}
			final ServerSocket server;
			try {
				server = new ServerSocket();
				server.setReuseAddress(true);
				server.bind(new InetSocketAddress(
						InetAddress.getByAddress(host), port));
			} catch (IOException e) {
				throw new IllegalStateException("cannot listen on 127.0.0." + host[3] + ":" + port, e);
			}
			serverSocket = server;
			acceptor = new Thread(new Runnable() {
				@Override
				public void run() {
					acceptLoop(server);
				}
			}, "UnitServer-accept-" + port);
			acceptor.setDaemon(true);
			acceptor.start();
		}
	}

	/**
	 * Stops listening and closes every client connection; when it returns the port is free.
	 * start() may be called again.
	 */
	public void stop() {
		ServerSocket server;
		Thread accepting;
		synchronized (lock) {
			server = serverSocket;
			accepting = acceptor;
			serverSocket = null;
			acceptor = null;
		}
		if (server != null) {
			try {
				server.close();
			} catch (IOException e) {
				// already closed
			}
		}
		if (accepting != null && accepting != Thread.currentThread()) {
			// the listening socket is released only once the blocked accept() has returned
			try {
				accepting.join(2000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		for (Client client : clients) {
			client.close();
		}
		clients.clear();
	}

	/** How many connections are open now. */
	public int clients() {
		return clients.size();
	}

	private void acceptLoop(ServerSocket server) {
		while (!server.isClosed()) {
			try {
				Socket socket = server.accept();
				socket.setTcpNoDelay(true);
				Client client = new Client(socket);
				clients.add(client);
				client.start();
			} catch (IOException e) {
				if (server.isClosed()) {
					return;
				}
			}
		}
	}

	/**
	 * Applies one frame and pushes its answers. Returns false when the Unit refused the frame (bad
	 * CRC), so the reader can resynchronise.
	 */
	private boolean handle(byte[] frame) {
		List<byte[]> answers = unit.apply(frame);
		if (answers == null) {
			return false;
		}
		for (byte[] answer : answers) {
			if (isNewPush(answer)) {
				for (Client client : clients) {
					client.push(answer);
				}
			}
		}
		return true;
	}

	/**
	 * False for a push equal to the last push of the same type, page and category within the
	 * repeat window (the window slides while the repeats go on).
	 */
	private boolean isNewPush(byte[] frame) {
		int page = frame[4] & 0xff;
		int key = ((frame[3] & 0xff) << 16) | (page << 8) | (page == 0 ? frame[11] & 0xff : 0);
		long now = System.currentTimeMillis();
		synchronized (lastPushed) {
			byte[] previous = lastPushed.get(key);
			Long at = lastPushedAt.get(key);
			lastPushedAt.put(key, now);
			if (previous != null && at != null && now - at < REPEAT_WINDOW_MS
					&& Arrays.equals(previous, frame)) {
				return false;
			}
			lastPushed.put(key, frame);
			return true;
		}
	}

	/**
	 * One connection: a reader thread that applies incoming frames and a writer thread that sends
	 * pushes (first) and the periodic frames, built from the Unit's state at sending time.
	 */
	private class Client {
		private final Socket socket;
		private final BlockingQueue<byte[]> pushes = new LinkedBlockingQueue<byte[]>();
		private final Thread reader;
		private final Thread writer;

		Client(Socket socket) {
			this.socket = socket;
			String name = "UnitServer-" + socket.getPort();
			reader = new Thread(new Runnable() {
				@Override
				public void run() {
					readLoop();
				}
			}, name + "-read");
			writer = new Thread(new Runnable() {
				@Override
				public void run() {
					writeLoop();
				}
			}, name + "-write");
			reader.setDaemon(true);
			writer.setDaemon(true);
		}

		void start() {
			reader.start();
			writer.start();
		}

		void push(byte[] frame) {
			pushes.offer(frame);
		}

		void close() {
			clients.remove(this);
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
			writer.interrupt();
		}

		private void writeLoop() {
			Deque<int[]> periodic = new ArrayDeque<int[]>(Arrays.asList(Unit.FULL_SET));
			long nextLive = System.currentTimeMillis() + LIVE_PERIOD_MS;
			long nextFull = System.currentTimeMillis() + FULL_PERIOD_MS;
			try {
				OutputStream out = socket.getOutputStream();
				while (!socket.isClosed()) {
					byte[] frame = pushes.poll();
					if (frame != null) {
						send(out, frame);
						continue;
					}
					if (!periodic.isEmpty()) {
						int[] key = periodic.poll();
						for (byte[] each : unit.frames(key[0], key[1], key[2])) {
							send(out, each);
						}
						continue;
					}
					long wait = Math.min(nextLive, nextFull) - System.currentTimeMillis();
					if (wait > 0) {
						frame = pushes.poll(wait, TimeUnit.MILLISECONDS);
						if (frame != null) {
							send(out, frame);
							continue;
						}
					}
					long now = System.currentTimeMillis();
					if (now >= nextFull) {
						periodic.addAll(Arrays.asList(Unit.FULL_SET));
						nextFull = now + FULL_PERIOD_MS;
						nextLive = now + LIVE_PERIOD_MS;
					} else if (now >= nextLive) {
						periodic.addAll(Arrays.asList(Unit.LIVE_SET));
						nextLive = now + LIVE_PERIOD_MS;
					}
				}
			} catch (IOException e) {
				// client gone
			} catch (InterruptedException e) {
				// closed
			} finally {
				close();
			}
		}

		/** One frame in one write, then a pause so the app's next read gets only the next frame. */
		private void send(OutputStream out, byte[] frame) throws IOException, InterruptedException {
			out.write(frame);
			out.flush();
			Thread.sleep(FRAME_GAP_MS);
		}

		private void readLoop() {
			byte[] buffer = new byte[READ_BUFFER];
			int length = 0;
			try {
				InputStream in = socket.getInputStream();
				while (true) {
					if (length == buffer.length) {
						// no frame could be found in a full buffer: drop it
						length = 0;
					}
					int count = in.read(buffer, length, buffer.length - length);
					if (count < 0) {
						break;
					}
					length = parse(buffer, length + count);
				}
			} catch (IOException e) {
				// client gone
			} finally {
				close();
			}
		}

		/**
		 * Handles every complete frame in buffer[0..length) and moves the rest to the front.
		 * Returns the length left.
		 */
		private int parse(byte[] buffer, int length) {
			int pos = 0;
			while (true) {
				int start = findHeader(buffer, pos, length);
				if (start < 0) {
					// keep a trailing aa that may start the next header
					pos = length > pos && (buffer[length - 1] & 0xff) == 0xaa ? length - 1 : length;
					break;
				}
				if (length - start < 5) {
					pos = start;
					break;
				}
				int frameLength = Unit.frameLength(buffer[start + 3], buffer[start + 4]);
				if (length - start < frameLength) {
					pos = start;
					break;
				}
				byte[] frame = Arrays.copyOfRange(buffer, start, start + frameLength);
				pos = handle(frame) ? start + frameLength : start + 2;
			}
			System.arraycopy(buffer, pos, buffer, 0, length - pos);
			return length - pos;
		}

		private int findHeader(byte[] buffer, int from, int length) {
			for (int i = from; i + 1 < length; i++) {
				if ((buffer[i] & 0xff) == 0xaa && (buffer[i + 1] & 0xff) == 0x5a) {
					return i;
				}
			}
			return -1;
		}
	}

	/**
	 * Runs a stand-in unit until the process is stopped. Argument: the port (default 60000).
	 */
	public static void main(String[] args) throws InterruptedException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		new UnitServer(new Unit(), port).start();
		System.out.println("heating unit stand-in listening on 127.0.0.1:" + port);
		new CountDownLatch(1).await();
	}
}
