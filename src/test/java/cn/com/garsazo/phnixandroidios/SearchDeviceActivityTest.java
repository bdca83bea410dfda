package cn.com.garsazo.phnixandroidios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import cn.com.garsazo.phnix.entity.ModelDeviceInfo;
import cn.com.garsazo.phnix.util.PublicData;
import cn.com.garsazo.standin.StandIns;

/**
 * Jobs 2, 3 and 5: the scan lists the unit; a registered unit can be deleted from the saved list;
 * picking the unit connects, loads its data and opens the tabs. The test that connects runs last,
 * as its connection outlives it.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SearchDeviceActivityTest {

	@Test
	public void deletedUnitStaysDeleted() throws Exception {
		App.standIns();
		SearchDeviceActivity search = App.start(SearchDeviceActivity.class, null);
		search.findViewById(R.id.btn_search_remote).performClick();
		search.findViewById(R.id.btn_search_edit).performClick();
		App.pick(search, 0, 30000); // in delete mode a tap deletes the row
		ListView list = (ListView) search.findViewById(R.id.lv_search_device);
		assertEquals(0, list.getAdapter().getCount());
		App.wifi("127.0.1.2"); // away from the unit's network: only the saved list shows it
		search = App.start(SearchDeviceActivity.class, null);
		search.findViewById(R.id.btn_search_remote).performClick();
		list = (ListView) search.findViewById(R.id.lv_search_device);
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void scanListsTheUnitAndPickingItLoadsItsData() throws Exception {
		TabMainActivity tabs = App.connect();
		ModelDeviceInfo unit = PublicData.shareIntance().mModelDeviceInfo;
		assertEquals("HeatPump", unit.getMachineName());
		assertEquals("127.0.0.1", unit.getMachineIP());
		assertEquals(StandIns.unit.barcode(), unit.getMachineBarCode());
		App.run(1000);
		assertTrue(App.texts(tabs), App.texts(tabs).contains("45"));
	}
}
