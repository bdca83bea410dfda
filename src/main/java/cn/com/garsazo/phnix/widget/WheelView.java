package cn.com.garsazo.phnix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * Vertical wheel picker: shows visibleItems rows of the adapter with the current item in the
 * highlighted middle row and the label beside it. Dragging or flinging moves the current item
 * (wrapping around when cyclic) and reports every change to the changing listeners.
 */
public class WheelView extends View {

	/** Text size in pixels for every WheelView; read at draw time. */
	public static int TEXT_SIZE = 24;

	private static final int ITEMS_TEXT_COLOR = 0xFF888888;
	private static final int VALUE_TEXT_COLOR = 0xFF000000;
	private static final int CENTER_BAND_COLOR = 0x22000000;
	private static final int LABEL_GAP = 8;
	private static final int JUSTIFY_DURATION = 300;

	private WheelAdapter adapter = null;
	private int currentItem = 0;
	private int visibleItems = 5;
	private String label;
	private boolean isCyclic = false;

	private Paint itemsPaint;
	private Paint valuePaint;
	private Paint labelPaint;
	private Paint bandPaint;

	// Pixels the items are moved down from their rest position, always within one item height
	private int scrollingOffset = 0;
	private boolean isScrollingPerformed = false;
	private boolean isJustifying = false;
	private int lastScrollY;
	private GestureDetector gestureDetector;
	private Scroller scroller;

	private ArrayList<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private ArrayList<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		itemsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemsPaint.setColor(ITEMS_TEXT_COLOR);
		itemsPaint.setTextAlign(Paint.Align.CENTER);
		valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		valuePaint.setColor(VALUE_TEXT_COLOR);
		valuePaint.setFakeBoldText(true);
		valuePaint.setTextAlign(Paint.Align.CENTER);
		labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		labelPaint.setColor(VALUE_TEXT_COLOR);
		labelPaint.setTextAlign(Paint.Align.LEFT);
		bandPaint = new Paint();
		bandPaint.setColor(CENTER_BAND_COLOR);

		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				scroller.forceFinished(true);
				isJustifying = false;
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrolling();
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				startScrolling();
				lastScrollY = 0;
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
				invalidate();
				return true;
			}
		});
	}

	public static void setTextSize(int size) {
		TEXT_SIZE = size;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void setLabel(String newLabel) {
		label = newLabel;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Does nothing when index is already current. Out-of-range values wrap on a cyclic wheel and are
	 * ignored otherwise.
	 */
	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			index = ((index % count) + count) % count;
		}
		if (index == currentItem) {
			return;
		}
		scrollingOffset = 0;
		changeCurrentItem(index);
		invalidate();
	}

	private void changeCurrentItem(int index) {
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, old, index);
		}
	}

	private int getItemHeight() {
		return Math.max(1, TEXT_SIZE * 3 / 2 + 4);
	}

	private float getMaxTextWidth() {
		float max = 0;
		int count = adapter == null ? 0 : adapter.getItemsCount();
		for (int i = 0; i < count; i++) {
			String text = adapter.getItem(i);
			if (text != null) {
				max = Math.max(max, valuePaint.measureText(text));
			}
		}
		return max;
	}

	private float getLabelWidth() {
		return label == null || label.length() == 0 ? 0 : labelPaint.measureText(label) + LABEL_GAP;
	}

	private void updateTextSize() {
		itemsPaint.setTextSize(TEXT_SIZE);
		valuePaint.setTextSize(TEXT_SIZE);
		labelPaint.setTextSize(TEXT_SIZE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		updateTextSize();
		int width = (int) (getMaxTextWidth() + getLabelWidth()) + 2 * LABEL_GAP
				+ getPaddingLeft() + getPaddingRight();
		int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		updateTextSize();
		int itemHeight = getItemHeight();
		int centerY = getHeight() / 2;
		canvas.drawRect(0, centerY - itemHeight / 2, getWidth(), centerY + itemHeight / 2, bandPaint);

		// items are centred in the width left of the label
		float labelWidth = getLabelWidth();
		float textX = (getWidth() - labelWidth) / 2f;
		Paint.FontMetrics fm = valuePaint.getFontMetrics();
		float baseline = -(fm.ascent + fm.descent) / 2f;

		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			float y = centerY + i * itemHeight + scrollingOffset + baseline;
			canvas.drawText(text, textX, y, i == 0 ? valuePaint : itemsPaint);
		}

		if (labelWidth > 0) {
			float labelX = textX + getMaxTextWidth() / 2f + LABEL_GAP;
			canvas.drawText(label, labelX, centerY + baseline, labelPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		gestureDetector.onTouchEvent(event);
		int action = event.getAction();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
			justify();
		}
		return true;
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				listener.onScrollingFinished(this);
			}
		}
		invalidate();
	}

	/**
	 * Moves the items by delta pixels (positive = down, towards earlier items). The item nearest
	 * the middle row becomes current, so the offset stays within half an item. Returns true when
	 * a non-cyclic wheel hit an end.
	 */
	private boolean doScroll(int delta) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			scrollingOffset = 0;
			return true;
		}
		int itemHeight = getItemHeight();
		scrollingOffset += delta;
		int steps = (scrollingOffset + (scrollingOffset > 0 ? itemHeight / 2 : -itemHeight / 2)) / itemHeight;
		int pos = currentItem - steps;
		boolean stopped = false;
		if (isCyclic) {
			pos = ((pos % count) + count) % count;
		} else if (pos < 0) {
			steps = currentItem;
			pos = 0;
		} else if (pos >= count) {
			steps = currentItem - count + 1;
			pos = count - 1;
		}
		scrollingOffset -= steps * itemHeight;
		if (!isCyclic && ((pos == 0 && scrollingOffset > 0) || (pos == count - 1 && scrollingOffset < 0))) {
			scrollingOffset = 0;
			stopped = true;
		}
		if (pos != currentItem) {
			changeCurrentItem(pos);
		}
		invalidate();
		return stopped;
	}

	// Scrolls the current item back into the middle row
	private void justify() {
		if (scrollingOffset == 0) {
			isJustifying = false;
			finishScrolling();
			return;
		}
		isJustifying = true;
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, -scrollingOffset, JUSTIFY_DURATION);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (!scroller.computeScrollOffset()) {
			return;
		}
		int y = scroller.getCurrY();
		int delta = y - lastScrollY;
		lastScrollY = y;
		if (delta != 0 && doScroll(delta)) {
			scroller.forceFinished(true);
		}
		if (!scroller.isFinished()) {
			invalidate();
		} else if (isJustifying) {
			isJustifying = false;
			finishScrolling();
		} else {
			justify();
		}
	}
}
