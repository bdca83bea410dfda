/*
 * Runs the search screen against one or two unit servers. One test deletes the registered unit
 * from the remote list in edit mode and checks that, away from the unit's network, a new search
 * still lists nothing. Another adds a second unit, picks it, and starts a new search. It then
 * checks that the picked device object is left unchanged, that the remote list holds one unit, and
 * that the local list holds two units with different MACs. Name order puts the connecting test
 * after the other two.
 */
package cn.com.garsazo.phnixandroidios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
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
import cn.com.garsazo.standin.Unit;
import cn.com.garsazo.standin.UnitServer;

/**
 * Jobs 2, 3 and 5: the scan lists the unit; a registered unit can be deleted from the saved list;
 * a scan leaves the picked unit and the saved lists as they are; picking the unit connects, loads
 * its data and opens the tabs. The test that connects runs last, as its connection outlives it.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SearchDeviceActivityTest {

	@Test
	public void deletedUnitStaysDeleted() throws Exception {
		App.standIns();
		SearchDeviceActivity search = App.search();
		// Shows the remote list and then switches to edit mode.
		search.findViewById(R.id.btn_search_remote).performClick();
		search.findViewById(R.id.btn_search_edit).performClick();
		App.pick(search, 0, 0); // in delete mode a tap deletes the row
		ListView list = (ListView) search.findViewById(R.id.lv_search_device);
		assertEquals(0, list.getAdapter().getCount());
		App.wifi("127.0.1.2"); // away from the unit's network: only the saved list shows it
		// A new activity rebuilds the list from what was saved, so it shows whether the delete was
		// stored.
		search = App.start(SearchDeviceActivity.class, null);
		search.findViewById(R.id.btn_search_remote).performClick();
		list = (ListView) search.findViewById(R.id.lv_search_device);
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void pickedUnitIsLeftAsItIsByTheNextScan() throws Exception {
		App.standIns();
		Unit pool = new Unit();
		// Its own six identity bytes keep its MAC apart from the main unit's, which the last
		// assertion depends on.
		pool.setIdentity(new byte[] { 1, 2, 3, 4, 5, 6 }, "Pool");
		pool.register("", "");
		// Runs on StandIns.UNIT_PORT like the main unit, and is stopped in finally so other tests
		// see only one unit.
		UnitServer second = new UnitServer(pool, 3, StandIns.UNIT_PORT);
		second.start();
		try {
			SearchDeviceActivity search = App.search();
			ListView list = (ListView) search.findViewById(R.id.lv_search_device);
			int row = 0;
			// Looks for the row named Pool instead of assuming its position; if no row has that
			// name, getItem fails past the end.
			while (!"Pool".equals(((ModelDeviceInfo) list.getAdapter().getItem(row)).getMachineName())) {
				row++;
			}
			App.pick(search, row, 0);
			assertTrue(search.isFinishing()); // it hands over to the loading screen
			// Captured right after the pick, so the assertions below show the next scan did not
			// write into this object.
			ModelDeviceInfo picked = PublicData.shareIntance().mModelDeviceInfo;
			// Back from the loading screen (or a logout) opens a new search, which the registered unit answers.
			App.search();
			assertFalse(picked.isRegisted());
			assertNull(picked.getMachineBarCode());
			PublicData data = PublicData.shareIntance();
			// Only the main unit is registered, so the remote list holds one entry, while the
			// local list holds both units once each.
			assertEquals(1, data.arrayReomteModelDeviceInfos.size());
			assertEquals(2, data.arrayLocalModelDeviceInfos.size());
			assertNotEquals(data.arrayLocalModelDeviceInfos.get(0).getMachineMAC(), data.arrayLocalModelDeviceInfos.get(1).getMachineMAC());
		} finally {
			second.stop();
		}
	}

	@Test
	public void scanListsTheUnitAndPickingItLoadsItsData() throws Exception {
		TabMainActivity tabs = App.connect();
		ModelDeviceInfo unit = PublicData.shareIntance().mModelDeviceInfo;
		assertEquals("HeatPump", unit.getMachineName());
		// The app must store the loopback address it reached the unit on.
		assertEquals("127.0.0.1", unit.getMachineIP());
		assertEquals(StandIns.unit.barcode(), unit.getMachineBarCode());
		App.run(1000);
		assertTrue(App.texts(tabs), App.texts(tabs).contains("45"));
	}
}
