/*
 * Shows nine instruction images in a GuideView with an empty command and no close callback, after
 * logging the screen in the operation log.
 */
package cn.com.garsazo.phnixandroidios;

import android.app.Activity;
import android.os.Bundle;

import cn.com.garsazo.phnix.util.FTPUtils;
import cn.com.garsazo.phnix.widget.GuideView;

public class InfoPageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FTPUtils.addOperationLog("\n" + this.getClass().getName());

		GuideView guideView = new GuideView(this, "",new int[]{R.drawable.instruction_1,
				R.drawable.instruction_2,
				R.drawable.instruction_3,
				R.drawable.instruction_4,
				R.drawable.instruction_5,
				R.drawable.instruction_6,
				R.drawable.instruction_7,
				R.drawable.instruction_8,
				R.drawable.instruction_9,});
		setContentView(guideView);
	}
}
