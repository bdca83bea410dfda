package cn.com.garsazo.phnixandroidios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.garsazo.phnix.entity.ModelDeviceInfo;
import cn.com.garsazo.phnix.util.PublicData;
import cn.com.garsazo.standin.StandIns;

/** Jobs 2 and 5: the scan lists the unit; picking it connects, loads its data and opens the tabs. */
@RunWith(RobolectricTestRunner.class)
public class SearchDeviceActivityTest {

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
