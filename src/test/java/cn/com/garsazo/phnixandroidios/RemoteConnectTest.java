/*
 * Picks the registered unit from the remote list, so BuffTheDataActivity starts in LINKTOREMOTE
 * mode and the data comes through the server. Once the tabs show 45.0, a power-off write goes
 * through mSocketWifi with an HttpCallBack. The callback puts the server's raw reply into a
 * one-slot queue, which the test thread waits on for up to 20 s. The reply must hold <int>0</int>,
 * and the unit must then be off.
 */
package cn.com.garsazo.phnixandroidios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.garsazo.phnix.entity.HttpCallBack;
import cn.com.garsazo.phnix.search.Pack;
import cn.com.garsazo.phnix.util.PublicData;
import cn.com.garsazo.standin.StandIns;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Job 5 remote: the registered unit, picked from the remote list, loads through the server
 * (GetDuration, GetPackageData, GetOnlineDuration); a write then goes through it (SavePackageData).
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConnectTest {

	@Test
	public void remoteUnitLoadsThroughTheServerAndTakesAWrite() throws Exception {
		App.standIns();
		SearchDeviceActivity search = App.start(SearchDeviceActivity.class, null);
		search.findViewById(R.id.btn_search_remote).performClick();
		App.pick(search, 0, 30000);
		// A missing extra reads as 0, so a start without the mode fails this comparison.
		assertEquals(BuffTheDataActivity.LINKTOREMOTE,
				App.next(BuffTheDataActivity.class, 1000).getIntent().getIntExtra(BuffTheDataActivity.ISLINKTO, 0));
		TabMainActivity tabs = App.next(TabMainActivity.class, 30000);
		App.run(500);
		assertTrue(App.texts(tabs), App.texts(tabs).contains("45.0"));

		final BlockingQueue<String> reply = new ArrayBlockingQueue<String>(1);
		PublicData.shareIntance().mSocketWifi.sendMessage(Pack.packs("8201", new int[] { 11 }, new String[] { "0" }),
				new HttpCallBack() {
					@Override
					public void callBack(String result) {
						// String.valueOf turns a null result into the text "null", because
						// ArrayBlockingQueue refuses null.
						reply.add(String.valueOf(result));
					}
				});
		assertTrue(reply.poll(20, TimeUnit.SECONDS).contains("<int>0</int>"));
		assertFalse(StandIns.unit.isPowerOn());
	}
}
