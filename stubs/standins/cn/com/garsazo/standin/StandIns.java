/*
 * Stand-ins written for this project, all on 127.0.0.1 only: the unit over TCP (UnitServer), the
 * remote SOAP server (SoapServer) and the FTP server for the log upload (FtpStandIn).
 */
package cn.com.garsazo.standin;

import java.io.File;

/**
 * Starts every stand-in once per JVM and points the app's settings at them.
 */
public class StandIns {

	public static final String HOST = "127.0.0.1";
	public static final int UNIT_PORT = 60000;
	public static final int SOAP_PORT = 18080;
	public static final int FTP_PORT = 2121;
	public static final File FTP_HOME = new File("target/ftp-home");

	/** The unit behind both the TCP and the SOAP stand-in; set by startAll. */
	public static Unit unit;

	/** The TCP server of that unit; set by startAll. */
	public static UnitServer unitServer;
	private static SoapServer soapServer;
	private static FtpStandIn ftpStandIn;

	/**
	 * Starts the unit server, the SOAP server and the FTP server, unless they already run.
	 */
	public static synchronized void startAll() {
		if (unit != null) {
			return;
		}
		Unit newUnit = new Unit();
		UnitServer newUnitServer = new UnitServer(newUnit, UNIT_PORT);
		SoapServer newSoapServer = new SoapServer(newUnit, SOAP_PORT);
		FtpStandIn newFtp = new FtpStandIn(FTP_PORT, FTP_HOME);
		try {
			newUnitServer.start();
			newSoapServer.start();
			newFtp.start();
		} catch (Exception e) {
			newFtp.stop();
			newSoapServer.stop();
			newUnitServer.stop();
			throw new IllegalStateException("stand-ins did not start: " + e, e);
		}
		unitServer = newUnitServer;
		soapServer = newSoapServer;
		ftpStandIn = newFtp;
		unit = newUnit;
	}

	/**
	 * Sets the app's settings (system properties) to the stand-ins' addresses.
	 */
	public static void pointAppAtStandIns() {
		System.setProperty("phnix.soap.url", "http://" + HOST + ":" + SOAP_PORT + "/Service.asmx");
		System.setProperty("phnix.probe.url", "http://" + HOST + ":" + SOAP_PORT + "/");
		System.setProperty("phnix.ap.host", HOST);
		System.setProperty("phnix.ftp.host", HOST);
		System.setProperty("phnix.ftp.port", String.valueOf(FTP_PORT));
	}

	public static void main(String[] args) throws InterruptedException {
		startAll();
		Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (StandIns.class) {
					ftpStandIn.stop();
					soapServer.stop();
					unitServer.stop();
				}
			}
		}));
		System.out.println("unit (TCP)     " + HOST + ":" + UNIT_PORT + "  barcode " + unit.barcode()
				+ ", verification code " + unit.verificationCode());
		System.out.println("SOAP server    http://" + HOST + ":" + SOAP_PORT + "/Service.asmx"
				+ "  (GET http://" + HOST + ":" + SOAP_PORT + "/ is the reachability probe)");
		System.out.println("FTP server     " + HOST + ":" + FTP_PORT + "  user " + FtpStandIn.USER
				+ ", home " + FTP_HOME.getAbsolutePath());
		System.out.println("app settings   -Dphnix.soap.url=http://" + HOST + ":" + SOAP_PORT + "/Service.asmx"
				+ " -Dphnix.probe.url=http://" + HOST + ":" + SOAP_PORT + "/ -Dphnix.ap.host=" + HOST
				+ " -Dphnix.ftp.host=" + HOST + " -Dphnix.ftp.port=" + FTP_PORT);
		System.out.println("Ctrl-C stops them.");
		Thread.currentThread().join();
	}
}
