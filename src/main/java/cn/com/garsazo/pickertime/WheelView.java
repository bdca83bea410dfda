package cn.com.garsazo.pickertime;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The time and factory pickers' wheel: the phnix.widget wheel, taking this package's adapter. TEXT_SIZE (set through an instance by WheelMain and WheelMainFactory) is the
 * widget wheel's shared size.
 */
public class WheelView extends cn.com.garsazo.phnix.widget.WheelView {

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(final WheelAdapter adapter) {
		super.setAdapter(new cn.com.garsazo.phnix.widget.WheelAdapter() {
			@Override
			public String getItem(int index) {
				return adapter.getItem(index);
			}

			@Override
			public int getItemsCount() {
				return adapter.getItemsCount();
			}

			@Override
			public int getMaximumLength() {
				return adapter.getMaximumLength();
			}
		});
	}
}
