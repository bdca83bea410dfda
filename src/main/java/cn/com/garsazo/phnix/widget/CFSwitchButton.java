/*
 * Draws a two-state slide switch from an on background, an off background and a thumb bitmap, and
 * lets the user drag the thumb. While onSlip is set, onTouch tracks the finger in nowX. On release
 * it picks the state by which half of the background the finger left, and reports a change to the
 * OnChangedListener. onDraw places the thumb from nowX while sliding, or in the left or right slot
 * otherwise, and a pending setStatus call overrides the state on the next draw.
 */
package cn.com.garsazo.phnix.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import cn.com.garsazo.phnixandroidios.R;

@SuppressLint("DrawAllocation")
public class CFSwitchButton extends View implements View.OnTouchListener {
	private static final boolean debug = true;
	private static final String TAG = "SlipButton";

	private boolean nowChoose = false;
	private boolean onSlip = false;

	private float downX, nowX;

	/**
	 * btn_On marks the left slot, where the thumb rests while nowChoose is false; btn_Off marks
	 * the right slot, used while nowChoose is true.
	 */
	private Rect btn_On;
	private Rect btn_Off;

	public OnChangedListener chgLsn;
	private boolean isChgLsnOn = false;

	private Bitmap bg_on;
	private Bitmap bg_off;
	private Bitmap slip_btn;

	private int slip_btn_on;
	private int slip_btn_off;

	private boolean callFinish = true;
	private boolean status = true;
	
	private boolean isActionMove = false;

	public CFSwitchButton(Context context){
		super(context);
		init();
	}

	public CFSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Takes drawable resource ids, and the thumb starts as slip_on while the slots are recomputed
	 * from the new sizes. For example, a 200-pixel-wide off background and an 80-pixel thumb put
	 * the right slot at 120 to 200.
	 */
	public void setSlipBitmap(int bg_on, int bg_off, int slip_on, int slip_off) {
		this.bg_on = BitmapFactory.decodeResource(getResources(), bg_on);
		this.bg_off = BitmapFactory.decodeResource(getResources(), bg_off);
		this.slip_btn = BitmapFactory.decodeResource(getResources(), slip_on);
		this.slip_btn_on = slip_on;
		this.slip_btn_off = slip_off;
		this.btn_On = new Rect(0, 0, slip_btn.getWidth(), slip_btn.getHeight());
		this.btn_Off = new Rect(this.bg_off.getWidth() - slip_btn.getWidth(), 0,
				this.bg_off.getWidth(), slip_btn.getHeight());
	}

	/**
	 * The new status is applied only in the next onDraw, and only while callFinish is false,
	 * because no redraw is requested here. status true makes nowChoose false and status false
	 * makes it true, and the listener is not called.
	 */
	public void setStatus(boolean status, boolean callFinish) {
		this.status = status;
		this.callFinish = callFinish;
	}

	private void init() {
		bg_on = BitmapFactory.decodeResource(getResources(), R.drawable.c_03);
		bg_off = BitmapFactory.decodeResource(getResources(), R.drawable.f_03);
		slip_btn = BitmapFactory.decodeResource(getResources(),
				R.drawable.onoff_04);
		slip_btn_on = R.drawable.onoff_04;
		slip_btn_off = R.drawable.onoff_04;
		btn_On = new Rect(0, 0, slip_btn.getWidth(), slip_btn.getHeight());
		btn_Off = new Rect(this.bg_off.getWidth() - slip_btn.getWidth(), 0,
				this.bg_off.getWidth(), slip_btn.getHeight());
		setOnTouchListener(this);
		Log.d(TAG, "bg_on_width:" + bg_on.getWidth() + ",bg_off_width:" + bg_off.getWidth() + ",slip_btn_width:" + slip_btn.getWidth());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Matrix matrix = new Matrix();
		Paint paint = new Paint();
		float x;
		//根据是否滑动状态，绘制背景
		if (nowX < (bg_on.getWidth() / 2)) {
			canvas.drawBitmap(bg_off, matrix, paint);
		} else {
			canvas.drawBitmap(bg_on, matrix, paint);
		}

		//设置滑动按钮的现在位置
		if (onSlip) {
			// While sliding, the thumb is centred under the finger: with an 80-pixel thumb and
			// nowX of 150, x becomes 110.
			if (nowX >= bg_on.getWidth()) {
				x = bg_on.getWidth() - slip_btn.getWidth() / 2;
			} else {
				x = nowX - slip_btn.getWidth() / 2;
			}
		} else {
			if (nowChoose) {
				x = btn_Off.left;
			} else {
				x = btn_On.left;
			}
		}
		if (nowChoose) {
			Log.e(TAG, "draw on");
			canvas.drawBitmap(bg_on, matrix, paint);
		} else {
			Log.e(TAG, "draw off");
			canvas.drawBitmap(bg_off, matrix, paint);
		}
		if (!callFinish) {
			Log.d(TAG, "onDraw() Status:" + status);
			if (status) {
				x = btn_On.left;
				canvas.drawBitmap(bg_off, matrix, paint);
				slip_btn = BitmapFactory.decodeResource(getResources(), slip_btn_on);
				nowChoose = false;
			} else {
				x = btn_Off.left;
				canvas.drawBitmap(bg_on, matrix, paint);
				slip_btn = BitmapFactory.decodeResource(getResources(), slip_btn_off);
				nowChoose = true;
			}
			// Resetting callFinish makes the forced status a one-time override, so later draws
			// follow touch input again.
			callFinish = true;
		}
		// The clamp keeps the thumb inside the background: with widths 200 and 80, an x of -30
		// becomes 0 and an x of 150 becomes 120.
		if (x < 0) {
			x = 0;
		} else if (x > bg_on.getWidth() - slip_btn.getWidth()) {
			x = bg_on.getWidth() - slip_btn.getWidth();
		}
		canvas.drawBitmap(slip_btn, x, 0, paint);
	}

	public boolean getChooseCurrent() {
		return nowChoose;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		float x, y;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			x = event.getX();
			y = event.getY();
			isActionMove = false;
			// While on, a press left of x 80 is not consumed, and while off, a press right of x
			// 120 is not, so no slide starts there.
			if (x < 80 && nowChoose) {
				return false;
			} else if(x > 120 && !nowChoose){
				return false;
			}
			if (x > bg_on.getWidth() || y > bg_on.getHeight()) {
				return false;
			}
			onSlip = true;
			downX = x;
			nowX = downX;
			break;
		case MotionEvent.ACTION_MOVE:
			Log.d(TAG, "onTouch() Move");
			isActionMove = true;
			nowX = event.getX();

			break;
		case MotionEvent.ACTION_UP:
			Log.d(TAG, "onTouch() Up");
			onSlip = false;
			// A press and release with no move event ends sliding but leaves the state unchanged.
			if(!isActionMove){
				break;
			}
			boolean lastChoose = nowChoose;
			if (event.getX() >= (bg_on.getWidth() / 2)) {
				nowChoose = true;
				slip_btn = BitmapFactory.decodeResource(getResources(), slip_btn_off);
			} else {
				nowChoose = false;
				slip_btn = BitmapFactory.decodeResource(getResources(), slip_btn_on);
			}
			if (lastChoose != nowChoose) {
				// The listener fires only when the state actually changes, and it is called
				// without a null check.
				chgLsn.OnChanged(nowChoose);
			}
			break;
		default:
			break;
		}
		invalidate();
		return true;
	}

	public void SetOnChangedListener(OnChangedListener listener) {
		isChgLsnOn = true;
		this.chgLsn = listener;
	}

	public interface OnChangedListener {
		void OnChanged(boolean checkState);
	}

}
