/*
 * Start screen that shows three guide images in a GuideView. If the guidcmd extra is anything but
 * "touch", including missing or empty, it runs in jump mode with a close callback that opens
 * SearchDeviceActivity and finishes this screen. With "touch" it shows the same images and sets no
 * callback.
 */
package cn.com.garsazo.phnixandroidios;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import cn.com.garsazo.phnix.util.FTPUtils;
import cn.com.garsazo.phnix.util.PublicData;
import cn.com.garsazo.phnix.widget.GuideView;

public class GuideActivity extends Activity {

	GuideView guideView = null;

	private String cmd = "jump";

	@Override
	protected void onCreate(Bundle savedInstanceState) {


		// Must be requested before any content is set; here it even comes before super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Starts a fresh operation log, so this entry, unlike the other screens' entries, has no
		// leading newline.
		FTPUtils.resetOperationLog();

		FTPUtils.addOperationLog(this.getClass().getName());

		super.onCreate(savedInstanceState);

		String guidecmd = getIntent().getStringExtra("guidcmd");

		if (TextUtils.isEmpty(guidecmd) || !guidecmd.equals("touch")) {

			PublicData.shareIntance().currentContext = getApplicationContext();

			guideView = new GuideView(this, cmd, new int[] { R.drawable.ads2,
					R.drawable.ads3, R.drawable.ads1 });

			guideView.setCloseCallBack(new GuideView.CloseWindowCallBack() {

				@Override
				public void closeCallBack() {

					Intent intent = new Intent();
					intent.setClass(GuideActivity.this,
							SearchDeviceActivity.class);
					GuideActivity.this.startActivity(intent);
					GuideActivity.this.finish();
				}
			});
		} else {

			PublicData.shareIntance().currentContext = getApplicationContext();
			guideView = new GuideView(this, "touch", new int[] {
					R.drawable.ads2, R.drawable.ads3, R.drawable.ads1 });
		}

		setContentView(guideView);

	}

}
