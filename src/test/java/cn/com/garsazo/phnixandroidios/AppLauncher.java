package cn.com.garsazo.phnixandroidios;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: starts the stand-ins, gives the phone a WiFi address on 127.0.0.x,
 * launches the launcher activity and prints each screen that comes up with its visible texts
 * (and saves it as target/screens/N-Name.png). Then, as a user would, it waits for the scan to
 * end, picks the listed unit and shows the three tabs. Not a test: surefire leaves it out unless asked for by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	private int shown;

	@Test
	public void launch() throws Exception {
		App.standIns();
		show(App.start(GuideActivity.class, null));
		Activity search = App.next(SearchDeviceActivity.class, 10000);
		show(search);
		App.scanEnds();
		show(search);
		App.pick(search, 0, 30000);
		show(App.next(BuffTheDataActivity.class, 1000));
		Activity tabs = App.next(TabMainActivity.class, 30000);
		App.run(2000);
		show(tabs);
		for (int id : new int[] { R.id.btn_tab_product, R.id.btn_tab_aboutme }) {
			tabs.findViewById(id).performClick();
			App.run(1000);
			show(tabs);
		}
	}

	private void show(Activity a) throws Exception {
		System.out.println("== " + a.getClass().getSimpleName() + ": " + App.texts(a));
		View v = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		File dir = new File("target/screens");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, ++shown + "-" + a.getClass().getSimpleName() + ".png"));
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
