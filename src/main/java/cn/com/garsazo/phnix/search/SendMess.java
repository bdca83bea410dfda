/*
 * Runs a send once the shared wifi socket is connected. sendDataThread starts a thread that polls
 * the connection every 500 ms and, when it is up, posts the runnable to handlerCH 10 ms later, so
 * the send runs on the handler's thread. Threads are kept per category 0 to 4, and a new send
 * interrupts and drops the earlier threads of its category. Other category numbers are neither
 * cancelled nor tracked.
 */
package cn.com.garsazo.phnix.search;

import android.os.Handler;

import cn.com.garsazo.phnix.util.PublicData;

import java.util.ArrayList;
import java.util.List;

public class SendMess {

	private List<Thread> listTarget = new ArrayList<Thread>();
	private List<Thread> listPower = new ArrayList<Thread>();
	private List<Thread> listMode = new ArrayList<Thread>();
	private List<Thread> listTime = new ArrayList<Thread>();
	private List<Thread> listNamePass = new ArrayList<Thread>();
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs SendMess, so that
	 * thread must have one.
	 */
	private Handler handlerCH = new Handler();
	private int TARGET = 0;
	private int POWER = 1;
	private int MODE = 2;
	private int MODIFYTIME = 3;
	private int DEVICENAMEPASS = 4;
	private int DELAY = 500;// 重试间隔（毫秒）
	private int NumOfTimes = 10;

	public void sendDataThread(int categoryNum, final Runnable runnablesend) {

		selectThreadDestroy(categoryNum);
		Thread thread = new Thread() {
			@Override
			public void run() {
				int count = 0;//循环次数

				// Each thread has its own threadBreak, so one send's end does not end another's.
				boolean threadBreak = true;
				while (threadBreak) {
					if (PublicData.shareIntance().mSocketWifi.isConnected()) {
						threadBreak = false;
						handlerCH.postDelayed(runnablesend, 10);
					} else {
						try {
							// An interrupt (a newer send of the same category) ends this thread
							// without sending.
							Thread.sleep(DELAY);
						} catch (InterruptedException e) {
							return;
						}
					}
					// The connection is checked at most 11 times, for count 0 through 10, with a
					// sleep after each failure. After about 5.5 s the thread gives up without
					// sending.
					if (count>=NumOfTimes) {
						threadBreak = false;
					}
					count++;
				}
			}
		};
		thread.start();
		addThread(categoryNum, thread);
	}

	private void addThread(int categoryNum, Thread thread) {
		if (categoryNum == POWER) {
			listPower.add(thread);
		} else if (categoryNum == MODE) {
			listMode.add(thread);
		} else if (categoryNum == TARGET) {
			listTarget.add(thread);
		} else if (categoryNum == MODIFYTIME) {
			listTime.add(thread);
		} else if (categoryNum == DEVICENAMEPASS) {
			listNamePass.add(thread);
		}
	}

	private void selectThreadDestroy(int categoryNum) {
		if (categoryNum == POWER) {
			threadDestroy(listPower);
		} else if (categoryNum == MODE) {
			threadDestroy(listMode);
		} else if (categoryNum == TARGET) {
			threadDestroy(listTarget);
		} else if (categoryNum == MODIFYTIME) {
			threadDestroy(listTime);
		} else if (categoryNum == DEVICENAMEPASS) {
			threadDestroy(listNamePass);
		}
	}

	private void threadDestroy(List<Thread> threadD) {
		if (threadD == null || threadD.size() == 0) {
			return;
		}
		// Interrupted threads leave the list, so it holds only the category's latest thread.
		for (Thread thredTemp : threadD) {
			// Interrupting a thread that has already posted does not withdraw its runnable.
			thredTemp.interrupt();
		}
		threadD.clear();
	}
}
