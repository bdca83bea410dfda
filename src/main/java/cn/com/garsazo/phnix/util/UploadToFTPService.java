/*
 * Uploads one local file to an FTP server on the service's worker thread and deletes the local
 * copy once the server has stored it. Each intent supplies the local path and the remote file name
 * as the extras fileAbsolutePath and savename. The method connects, logs in, moves into device_log
 * and stores the file in passive mode, and the finally block always disconnects.
 */
package cn.com.garsazo.phnix.util;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

public class UploadToFTPService extends IntentService {
	public UploadToFTPService(String name) {
		super(name);
	}

	public UploadToFTPService() {
		super("UploadToFTPService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String fileAbsolutePath = intent.getStringExtra("fileAbsolutePath");
		String savename = intent.getStringExtra("savename");
		FTPClient ftpClient = new FTPClient();
		FileInputStream fis = null;
		try {
			// Host and port come from JVM system properties, falling back to the defaults given
			// here.
			ftpClient.connect(System.getProperty("phnix.ftp.host", "ftp.server.example"), Integer.getInteger("phnix.ftp.port", 21));
			Log.i("info", "connect");
			boolean loginResult = ftpClient.login("YOUR_FTP_USER", "YOUR_FTP_PASSWORD");
			Log.i("info", "usern");
			int returnCode = ftpClient.getReplyCode();
			Log.i("info", " loginresult:" + loginResult);
			if (loginResult && FTPReply.isPositiveCompletion(returnCode)) {
				// The makeDirectory result is not checked, so an existing device_log is simply
				// entered by the next call.
				ftpClient.makeDirectory("device_log");
				ftpClient.changeWorkingDirectory("device_log");
				ftpClient.setBufferSize(1024);
				ftpClient.setControlEncoding("UTF-8");
				ftpClient.enterLocalPassiveMode();
				Log.i("info", "path:" + fileAbsolutePath);
				fis = new FileInputStream(fileAbsolutePath);
				boolean storeResult = ftpClient.storeFile(savename, fis);
				if (fis != null) {
					fis.close();
				}
				// The local log goes only once the server has taken it.
				if (storeResult) {
					File file = new File(fileAbsolutePath);
					file.delete();
				}
			}
		} catch (IOException e) {
			// No server or no network: the local log stays, and the app goes on.
			e.printStackTrace();
		} finally {
			try {
				ftpClient.disconnect();
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw new RuntimeException("关闭FTP连接发生异常！", e);
			}
		}
	}

}
