/*
 * Places child views at equal angles around a circle centred in the layout, and turns clicks on
 * them into item callbacks. addView attaches a click listener to every child as it is added. That
 * listener reports the child's current index, id and content description to whichever of the two
 * listeners is set. onMeasure measures the children with the parent's specs and takes the default
 * size for itself. onLayout then derives one radius from the largest measured child, so every
 * child fits inside the bounds.
 */
package cn.com.garsazo.circle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out evenly on a circle. A click on a child is reported to both listeners
 * with the child's position, id and content description as name.
 */
public class CircleLayout extends ViewGroup {

	/**
	 * Both listeners get the same four values; position is the child's index at click time, so it
	 * shifts when children are inserted or removed before the clicked one.
	 */
	public interface OnItemSelectedListener {
		void onItemSelected(View view, int position, long id, String name);
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position, long id, String name);
	}

	private OnItemSelectedListener mOnItemSelectedListener;
	private OnItemClickListener mOnItemClickListener;

	public CircleLayout(Context context) {
		super(context);
	}

	public CircleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		mOnItemSelectedListener = listener;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	// every addView (and inflation) ends here
	@Override
	public void addView(View child, int index, LayoutParams params) {
		super.addView(child, index, params);
		// A View holds a single OnClickListener, so any click listener set on the child before it
		// was added is replaced by this one.
		child.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Looked up at click time rather than captured at add time, so it reflects later
				// additions and removals.
				int position = indexOfChild(v);
				String name = v.getContentDescription() == null ? null : v.getContentDescription().toString();
				// When both listeners are set, the selected listener is always called before the
				// click listener.
				if (mOnItemSelectedListener != null) {
					mOnItemSelectedListener.onItemSelected(v, position, v.getId(), name);
				}
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(v, position, v.getId(), name);
				}
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		if (count == 0) {
			return;
		}
		// The centre is in the layout's own coordinates, because child.layout positions are
		// relative to this ViewGroup.
		int cx = (r - l) / 2;
		int cy = (b - t) / 2;
		int maxChild = 0;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// Takes the larger side of each child, so the radius leaves room for a child in any
			// direction; e.g. a 400x300 layout with children at most 60 px gives cx 200, cy 150
			// and a radius of 150 - 30 = 120.
			maxChild = Math.max(maxChild, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()));
		}
		// children sit on the largest circle that keeps them inside, the first one at the top
		int radius = Math.max(0, Math.min(cx, cy) - maxChild / 2);
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// Steps of 2π/count starting at -π/2; with 4 children they land at top, right, bottom
			// and left, since screen y grows downward.
			double angle = 2 * Math.PI * i / count - Math.PI / 2;
			// The child's centre is put on the circle point; the int cast truncates toward zero.
			int x = cx + (int) (radius * Math.cos(angle)) - child.getMeasuredWidth() / 2;
			int y = cy + (int) (radius * Math.sin(angle)) - child.getMeasuredHeight() / 2;
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
		}
	}
}
