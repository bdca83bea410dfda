/*
 * Stand-in written for this project: the FTP server the operation log is uploaded to, run with
 * Apache FtpServer on 127.0.0.1 only, with the one user UploadToFTPService logs in as.
 */
package cn.com.garsazo.standin;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * Listener on 127.0.0.1:port (passive data connections on 127.0.0.1 too), one user with write
 * permission whose home is the given directory. Uploads land in home/device_log/.
 */
public class FtpStandIn {

	/** The login UploadToFTPService uses. */
	static final String USER = "YOUR_FTP_USER";
	static final String PASSWORD = "YOUR_FTP_PASSWORD";

	private final int port;
	private final File home;
	private FtpServer server;

	public FtpStandIn(int port, File home) {
		this.port = port;
		this.home = home;
	}

	public synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		if (!home.isDirectory() && !home.mkdirs()) {
			throw new IOException("cannot create " + home);
		}
		try {
			ListenerFactory listener = new ListenerFactory();
			listener.setServerAddress("127.0.0.1");
			listener.setPort(port);
			DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
			data.setPassiveAddress("127.0.0.1");
			listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());

			PropertiesUserManagerFactory users = new PropertiesUserManagerFactory();
			users.setPasswordEncryptor(new ClearTextPasswordEncryptor());
			UserManager userManager = users.createUserManager();
			BaseUser user = new BaseUser();
			user.setName(USER);
			user.setPassword(PASSWORD);
			user.setHomeDirectory(home.getAbsolutePath());
			List<Authority> authorities = new ArrayList<Authority>();
			authorities.add(new WritePermission());
			user.setAuthorities(authorities);
			userManager.save(user);

			FtpServerFactory factory = new FtpServerFactory();
			factory.addListener("default", listener.createListener());
			factory.setUserManager(userManager);
			FtpServer ftp = factory.createServer();
			ftp.start();
			server = ftp;
		} catch (FtpException e) {
			throw new IOException("FTP stand-in did not start on 127.0.0.1:" + port, e);
		}
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}
}
