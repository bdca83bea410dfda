/*
 * Drives the remote path end to end: the search screen, the remote button, the first device,
 * BuffTheDataActivity and then the tabs. Each step waits through App.next or through a bounded
 * polling loop of App.run. On the tabs it reuses TempDisplayActivityTest.assertSeries for the
 * chart. It then opens the factory status and setting screens, writes D04 and D05, and checks each
 * write by polling StandIns.unit's D group.
 */
package cn.com.garsazo.phnixandroidios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.garsazo.standin.StandIns;

/**
 * Jobs 13 and 16 through the server (remote unit): the history chart, and the parameter pages,
 * which show the unit's values in time only when the screen and each write wake the 30 s poll.
 */
@RunWith(RobolectricTestRunner.class)
public class TimerTabRemoteTest {

	@Test
	public void remoteHistoryChartAndParameterPagesShowTheUnitsValues() throws Exception {
		App.standIns();
		SearchDeviceActivity search = App.start(SearchDeviceActivity.class, null);
		ListView list = (ListView) search.findViewById(R.id.lv_search_device);
		// Polls in 100 ms steps for at most 30 000 ms until the device list has an entry. The loop
		// itself never fails; it only stops waiting.
		for (long t = 0; t < 30000 && list.getAdapter().getCount() == 0; t += 100) {
			App.run(100);
		}
		search.findViewById(R.id.btn_search_remote).performClick();
		App.pick(search, 0, 1000);
		App.next(BuffTheDataActivity.class, 1000);
		TabMainActivity tabs = App.next(TabMainActivity.class, 30000);

		// The outlet history reaches 35 °C (raw 0x82), which read as a signed byte gave -93 °C.
		tabs.findViewById(R.id.btn_tab_product).performClick();
		App.run(1000);
		TempDisplayActivityTest.assertSeries(tabs, false);

		FactoryLayoutStatus status = FactoryLayoutStatusTest.openStatus(tabs);
		App.run(2000);
		status.findViewById(R.id.headview).findViewById(R.id.head_right).performClick();
		FactoryLayoutSetting setting = App.next(FactoryLayoutSetting.class, 2000);
		ListView page = FactoryLayoutSettingTest.page(setting, 0);
		// A row ending in "--" has no value yet. The loop waits up to 10 s for the first row, and
		// the assertion then requires that no row shows "--".
		for (long t = 0; t < 10000 && FactoryLayoutStatusTest.rows(page).get(0).endsWith("--"); t += 200) {
			App.run(200);
		}
		assertFalse(FactoryLayoutStatusTest.rows(page).toString(),
				FactoryLayoutStatusTest.rows(page).toString().contains("--"));

		// D04 8 -> 12 min through the server; the write wakes the poll, whose D block from the
		// unit lets D05 (0..D04) be set to 12 as well.
		FactoryLayoutSettingTest.pick(setting, 3, 11);
		// The unit's D group is indexed from 0, so D04 is index 3 and D05 is index 4.
		for (long t = 0; t < 10000 && StandIns.unit.group('D')[3] != 12; t += 200) {
			App.run(200);
		}
		// This pause lets the woken poll bring back the new D block. Until it arrives, D05's range
		// still ends at the old D04 of 8, so 12 could not be picked.
		App.run(2000);
		FactoryLayoutSettingTest.pick(setting, 4, 12);
		for (long t = 0; t < 10000 && StandIns.unit.group('D')[4] != 12; t += 200) {
			App.run(200);
		}
		// The loop above ends silently on timeout, so this assertion is what fails when D05 never
		// reaches 12.
		assertEquals(12, StandIns.unit.group('D')[4]);
	}
}
