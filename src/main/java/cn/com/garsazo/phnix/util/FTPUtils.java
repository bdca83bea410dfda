/*
 * Collects a text log in one static buffer shared by all threads and, on request, writes it to a
 * timestamped file that it hands to UploadToFTPService. addOperationLog appends under the buffer's
 * own monitor, the one StringBuffer itself uses, so the separator check and the append happen as
 * one step. saveOperationLogFile snapshots the buffer with toString and writes it as UTF-8. It
 * starts the service only when the file was written without an IOException.
 */
package cn.com.garsazo.phnix.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Operation log of one app run: screens and clicks append to it, and saveOperationLogFile writes
 * it to a file that UploadToFTPService sends to the FTP server.
 */
public class FTPUtils {

	private static final String TAG = "FTPUtils";
	// StringBuffer, because worker threads append too
	private static final StringBuffer operationLog = new StringBuffer();

	public static void resetOperationLog() {
		operationLog.setLength(0);
	}

	/**
	 * Appends one entry. Entries that do not start a new line are separated by a space.
	 */
	public static void addOperationLog(String log) {
		synchronized (operationLog) {
			// A null entry is appended as the text "null", with no separator before it.
			if (operationLog.length() > 0 && log != null && !log.startsWith("\n")) {
				operationLog.append(' ');
			}
			operationLog.append(log);
		}
	}

	/**
	 * Writes the current log to log_yyyyMMddHHmmss.txt in the files dir and starts the upload.
	 * The log is kept; "clear Log" resets it.
	 */
	public static void saveOperationLogFile(Context context) {
		// The caller may finish right after, so the service is started from the application
		Context appContext = context.getApplicationContext();
		// Locale.US keeps the timestamp digits ASCII whatever the device locale.
		String saveName = "log_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + ".txt";
		File file = new File(appContext.getFilesDir(), saveName);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			fos.write(operationLog.toString().getBytes("UTF-8"));
		} catch (IOException e) {
			Log.e(TAG, "saveOperationLogFile: " + e.getMessage());
			return;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		Intent intent = new Intent(appContext, UploadToFTPService.class);
		// The service receives both the full path and the bare file name as extras.
		intent.putExtra("fileAbsolutePath", file.getAbsolutePath());
		intent.putExtra("savename", saveName);
		appContext.startService(intent);
	}
}
