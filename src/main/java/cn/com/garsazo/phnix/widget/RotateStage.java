/*
 * Draws one to three mode icons on a circle inside a SurfaceView and moves them between fixed
 * slots on a background thread. On the first pre-draw, the view computes a centre from its layout
 * and an icon's size, then places each icon by angle. surfaceCreated, setIsMovie and setmode start
 * or resume the loop in run. That loop draws every 50 ms and, for two or three icons, calls logic2
 * or logic3, which step the icons through moveImageButton, snap them to their slots after each
 * 120-degree move and stop after the requested number of snaps. MODE is advanced or set by the
 * public methods and reported to a RotateStageCallBack, either directly or through a Handler
 * message.
 */
package cn.com.garsazo.phnix.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewTreeObserver;

import cn.com.garsazo.phnixandroidios.R;

/**
 * Implements SurfaceHolder.Callback to follow the drawing surface's life and Runnable so that the
 * view itself is the body of the render thread.
 */
public class RotateStage extends SurfaceView implements SurfaceHolder.Callback,
		Runnable {

	public static final String TAG = "RotateStage";

	/**
	 * Ring radius for the three-icon layout; RADIUS2 is the radius for the two-icon and one-icon
	 * layouts.
	 */
	public static final double RADIUS = 100.0;
	public static final double RADIUS2 = 90.0;

	/**
	 * Outer loop condition of run, cleared by surfaceDestroyed; volatile because the render thread
	 * reads it while the UI thread writes it.
	 */
	private volatile boolean isMovie = false;

	/**
	 * Centre of the ring, recomputed on the first pre-draw; being static, it is shared by every
	 * instance, so the last view to initialise sets it for all.
	 */
	public  static  double POINTX = 120.0;
	public  static  double POINTY = 120.0;

	/**
	 * Inner loop condition of run: while true the loop draws and steps; it is cleared when the
	 * requested number of snaps is done, or on detach.
	 */
	private volatile boolean flag = true;

	/**
	 * Resting angles in degrees of the three icons, 120 apart; logic3 compares the current angles
	 * with these to detect a full slot move.
	 */
	private double oldangle1 = 90.0;
	private double oldagle2 = 210.0;
	private double oldangle3 = 330.0;
	/**
	 * Resting angles for the two-icon layout, 180 apart; toldangle3 is also the single icon's
	 * angle.
	 */
	private double toldangle2 = 90.0;
	private double toldangle3 = 270.0;

	/**
	 * Guards the pre-draw setup so that the icons are built only once, although Init runs from
	 * each constructor and again on attach.
	 */
	private boolean isinit = true;

	/**
	 * Current mode, 0 to 2; starting at 2 means the first modeChange reports 0.
	 */
	private int MODE = 2;

	/**
	 * Number of slot snaps a rotation takes before the loop stops; setmode sets it to 0, 1 or 2.
	 */
	private int dModeChangeTime = 1;

	/**
	 * Snaps counted so far in the current rotation; reset to 0 when the target is reached.
	 */
	private int hasModeChangeTime = 0;

	private boolean isRunning = false;

	/**
	 * Number of icons, 1 to 3; picks the layout in Init, the branch in draw and the logic method
	 * called by run, and Init reads it only at the first pre-draw.
	 */
	private int showcount = 3;

	/**
	 * 背景图片
	 */
	private RotateImageView mOneImageView;

	private RotateImageView mTwoImageView;

	private RotateImageView mThreeImageView;

	private SurfaceHolder holder;
	/**
	 * Holds the locked canvas between lockCanvas and unlockCanvasAndPost in draw.
	 */
	private Canvas mCanvas;
	private Thread mThread;

	private Context context;

	private DisplayMetrics dm;


	/**
	 * Each constructor casts context to Activity to read the display metrics, so the view must be
	 * created with an Activity context or a ClassCastException follows.
	 */
	public RotateStage(Context context) {
		super(context);
		this.context = context;
		holder = getHolder();// 获得surfaceHolder引用
		holder.addCallback(this);
		dm = new DisplayMetrics();
		((Activity) this.context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		Init();
	}

	public RotateStage(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		holder = getHolder();// 获得surfaceHolder引用
		holder.addCallback(this);
		dm = new DisplayMetrics();
		((Activity) this.context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		Init();
	}

	public RotateStage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		holder = getHolder();// 获得surfaceHolder引用
		holder.addCallback(this);
		dm = new DisplayMetrics();
		((Activity) this.context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		Init();
	}

	

	@Override
	protected void onAttachedToWindow() {
		// Registers the holder callback and a pre-draw listener again; if the constructor's
		// listener ran first, the listener added here finds isinit already false and only removes
		// itself.
		holder = getHolder();// 获得surfaceHolder引用
		holder.addCallback(this);
		dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		Init();
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		// removeCallbacks drops only posted copies of this Runnable; clearing flag ends the inner
		// loop of run, and the thread exits only if isMovie is also false.
		handler.removeCallbacks(this);
		flag = false;
		super.onDetachedFromWindow();
	}

	/**
	 * 1.初始化方法 2.预先绘图
	 */
	private void Init() {

		// The sizes needed to place the icons are known only after layout, so the work is deferred
		// to the first pre-draw pass.
		ViewTreeObserver vto = this.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				if (isinit) {
					int height = RotateStage.this.getMeasuredHeight();
					int left = RotateStage.this.getLeft();
					RotateStage.this.getRight();
					int width = RotateStage.this.getMeasuredWidth();
					System.out.println("height====" + height + "===width===" + width);
					// Horizontal centre is half the measured width plus the left edge, minus the
					// auto icon's width, plus 100; for example, width 480, left 0 and an icon 120
					// wide give 240 - 120 + 100 = 220.
					POINTX = (width / 2) + left
							- BitmapFactory.decodeResource(getResources(),
							R.drawable.tempsetmode_imv_auto_hl).getWidth()+100;
					// Vertical centre uses the display height from DisplayMetrics, not the view's
					// height; for example, 1920 pixels and a 120-pixel icon give 960 - 60 = 900.
					POINTY = (dm.heightPixels) / 2
							- BitmapFactory.decodeResource(getResources(),
							R.drawable.tempsetmode_imv_auto_hl).getHeight()/2;
					if (getShowcount() == 3) {
						// Each icon starts at RADIUS times the cos and sin of its angle, added to
						// the centre; because y grows downward, 90 degrees sits below the centre
						// (offset near 0, +100), 210 up and left at about (-86.6, -50), and 330 up
						// and right at about (86.6, -50).
						mOneImageView = new RotateImageView(context,
								R.drawable.tempsetmode_imv_auto_hl, 

								(RADIUS * Math.cos(oldangle1 * (Math.PI / 180.0)))
										+ POINTX,
								(RADIUS * Math.sin(oldangle1 * (Math.PI / 180.0)))
										+ POINTY, oldangle1);
						mTwoImageView = new RotateImageView(context,
								R.drawable.tempsetmode_imv_heat_hl, 

								(RADIUS * Math.cos(oldagle2 * (Math.PI / 180.0)))
										+ POINTX,
								(RADIUS * Math.sin(oldagle2 * (Math.PI / 180.0)))
										+ POINTY, oldagle2);
						mThreeImageView = new RotateImageView(context,
								R.drawable.tempsetmode_imv_cool_hl,

								(RADIUS * Math.cos(oldangle3 * (Math.PI / 180.0)))
										+ POINTX,
								(RADIUS * Math.sin(oldangle3 * (Math.PI / 180.0)))
										+ POINTY, oldangle3);
					} else if (getShowcount() == 2) {
						// Two-icon layout on the smaller ring: 90 degrees is below the centre, and
						// 270 is above it at a y offset of -90.
						mTwoImageView = new RotateImageView(context,
								R.drawable.tempsetmode_imv_heat_hl,

								(RADIUS2 * Math.cos(toldangle2 * (Math.PI / 180.0)))
										+ POINTX,
								(RADIUS2 * Math.sin(toldangle2 * (Math.PI / 180.0)))
										+ POINTY, toldangle2);
						mThreeImageView = new RotateImageView(context,
								R.drawable.tempsetmode_imv_cool_hl,

								(RADIUS2 * Math.cos(toldangle3 * (Math.PI / 180.0)))
										+ POINTX,
								(RADIUS2 * Math.sin(toldangle3 * (Math.PI / 180.0)))
										+ POINTY, toldangle3);
					} else if (getShowcount() == 1) {
						// A single icon uses the heat drawable at the 270-degree slot of the
						// two-icon layout.
						mThreeImageView = new RotateImageView(context,
								R.drawable.tempsetmode_imv_heat_hl,

								(RADIUS2 * Math.cos(toldangle3 * (Math.PI / 180.0)))
										+ POINTX,
								(RADIUS2 * Math.sin(toldangle3 * (Math.PI / 180.0)))
										+ POINTY, toldangle3);
					}
					isinit = false;
				}
				// The listener removes itself after one pass, whether or not it did the setup;
				// returning true lets the frame draw.
				RotateStage.this.getViewTreeObserver().removeOnPreDrawListener(this);
				return true;
			}
		});
	}

	/**
	 * 调整字体颜色
	 */
	private Handler  handler = new Handler(){
		// The handler is built with the no-argument Handler constructor during construction, so
		// messages are handled on the thread that created the view, even when run, logic3 or draw
		// send them from the render thread.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x01:
				callback.controlTextStyle(MODE);
				break;

			default:
				break;
			}
		};
	};

	private void modeChange() {
		// Cycles 0 to 1 to 2 and back to 0 (2 + 1 = 3, and 3 % 3 = 0); it runs on the caller's
		// thread and calls the callback directly.
		MODE++;
		MODE %= 3;
		if(callback !=null){
			callback.controlTextStyle(MODE);
		}
	}

	/**
	 * Receives the current MODE, 0 to 2, when the mode changes or a rotation finishes.
	 */
	public interface RotateStageCallBack{
		public void controlTextStyle(int mode);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The render loop needs isMovie set before the first start. A later creation re-enables
		// flag on the existing thread, or starts a new one if that thread has ended.
		isMovie = true;
		if (mThread == null || !mThread.isAlive()) {
			flag = true;
			mThread = new Thread(this);
			mThread.start();
		} else {
			flag = true;
		}
		// Each surface creation also advances MODE by one and reports it.
		modeChange();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only the outer loop checks isMovie, so run keeps drawing until flag is also cleared.
		isMovie = false;
	}

	@Override
	public void run() {
		// While flag is false but isMovie is still true, the outer loop keeps iterating without
		// drawing until setmode, setIsMovie, update or surfaceCreated sets flag again.
		while (isMovie) {
			while (flag) {
				draw();
				// One icon needs no stepping; only the two-icon and three-icon layouts move.
				switch (getShowcount()) {
				case 1:

					break;
				case 2:

					logic2();

					break;
				case 3:

					logic3();

					break;
				default:
					break;
				}
				try {
					// Paces the loop at about 20 passes per second, plus the time spent in draw
					// and logic.
					Thread.sleep(50);
				} catch (InterruptedException e) {
					Log.v(TAG,
							"run thread sleep error : " + e.toString());
				}
			}
		}
	}

	/**
	 * Synchronized with logic2, logic3, setmode and setIsMovie, so those methods do not change
	 * icon fields mid-frame; if lockCanvas returns null, drawColor throws, the exception is
	 * logged, and the finally block skips unlocking.
	 */
	public synchronized void draw() {
		try {
			mCanvas = holder.lockCanvas();// 获得canvas对象
			mCanvas.drawColor(context.getResources().getColor(
					R.color.white));
			switch (getShowcount()) {
			case 1:

				// Bitmaps are shifted right by 20 (40 / 2 in integer arithmetic) and up by 100
				// here, by 190 with two icons and by 200 with three.
				mCanvas.drawBitmap(mThreeImageView.getmBgBitmap(),
						(float) mThreeImageView.getxPix() + (40 / 2),
						(float) mThreeImageView.getyPix() - 200 / 2, null);
				// With one icon, every frame forces MODE to 1 and posts a report to the callback.
				MODE = 1;
				handler.sendEmptyMessage(0x01);
				break;

			case 2:

				mCanvas.drawBitmap(mTwoImageView.getmBgBitmap(),
						(float) mTwoImageView.getxPix() + (40 / 2),
						(float) mTwoImageView.getyPix() - 380 / 2, null);
				mCanvas.drawBitmap(mThreeImageView.getmBgBitmap(),
						(float) mThreeImageView.getxPix() + (40 / 2),
						(float) mThreeImageView.getyPix() - 380 / 2, null);

				break;
			case 3:

				mCanvas.drawBitmap(mOneImageView.getmBgBitmap(),
						(float) mOneImageView.getxPix() + (40 / 2),
						(float) mOneImageView.getyPix() - 400 / 2, null);
				mCanvas.drawBitmap(mTwoImageView.getmBgBitmap(),
						(float) mTwoImageView.getxPix() + (40 / 2),
						(float) mTwoImageView.getyPix() - 400 / 2, null);
				mCanvas.drawBitmap(mThreeImageView.getmBgBitmap(),
						(float) mThreeImageView.getxPix() + (40 / 2),
						(float) mThreeImageView.getyPix() - 400 / 2, null);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			Log.v(TAG, "draw error: " + e.toString());
		} finally {
			if (null != mCanvas) {
				holder.unlockCanvasAndPost(mCanvas);
			}
		}
	}

	/**
	 * Snaps an angle to the nearest three-icon slot by plain absolute difference, not wrapped at
	 * 360: 215 gives 125, 5 and 115, so 210, while 15 gives 75, 195 and 315, so 90; on a tie, the
	 * earlier slot in the order 90, 210, 330 wins.
	 */
	private double getfinalangle3(double angle) {
		double tmpa = Math.abs(angle - 90);
		double tmpb = Math.abs(angle - 210);
		double tmpc = Math.abs(angle - 330);
		double min = getMin(tmpa, tmpb, tmpc);
		if (min == tmpa) {
			angle = 90.0;
		} else if (min == tmpb) {
			angle = 210.0;
		} else if (min == tmpc) {
			angle = 330.0;
		}
		return angle;

	}

	/**
	 * Two-slot version: 200 gives 110 and 70, so 270; a tie such as 180 goes to 90.
	 */
	private double getfinalangle2(double angle) {
		double tmpb = Math.abs(angle - 90);
		double tmpc = Math.abs(angle - 270);
		double min = getMin(tmpb, tmpc);
		if (min == tmpb) {
			angle = 90.0;
		} else if (min == tmpc) {
			angle = 270.0;
		}
		return angle;

	}

	/**
	 * The callers compare the result back with ==, which is exact because the result is one of the
	 * values passed in.
	 */
	private double getMin(double a, double b, double c) {
		double min = a;
		if (min > b) {
			min = b;
		}
		if (min > c) {
			min = c;
		}
		return min;
	}

	private double getMin(double b, double c) {
		double min = b;
		if (min > c) {
			min = c;
		}
		return min;
	}

	/**
	 * One step of the three-icon animation; a slot move is detected when any icon's angle differs
	 * from its resting angle by exactly 120 in either direction, and because the comparison is
	 * exact on doubles, an angle that passes 120 without hitting it does not trigger.
	 */
	private synchronized void logic3() {

		double angel1 = mOneImageView.getAngle();
		double angle2 = mTwoImageView.getAngle();
		double angle3 = mThreeImageView.getAngle();

		boolean flaga1 = false;
		if (((angel1 - oldangle1) == 120.0)
				|| ((angel1 - oldangle1) == -120.0)) {
			flaga1 = true;

		}
		boolean flaga2 = false;
		if (((angle2 - oldagle2) == 120.0)
				|| ((angle2 - oldagle2) == -120.0)) {
			flaga2 = true;

		}
		boolean flaga3 = false;
		if (((angle3 - oldangle3) == 120.0)
				|| ((angle3 - oldangle3) == -120.0)) {
			flaga3 = true;

		}
		// All three icons are snapped together, so the resting angles stay one per slot.
		if (flaga1 || flaga2 || flaga3) {
			oldangle1 = getfinalangle3(angel1);
			oldagle2 = getfinalangle3(mTwoImageView.getAngle());
			oldangle3 = getfinalangle3(mThreeImageView.getAngle());

			mOneImageView.setAngle(oldangle1);
			// Only the icon resting at 90 degrees, the bottom slot, gets its highlighted drawable;
			// the others get their plain one.
			if (oldangle1 != 90.0) {
				mOneImageView.setmBgBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.tempsetmode_imv_auto_bg));
			} else {

				mOneImageView.setmBgBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.tempsetmode_imv_auto_hl));
			}

			if (oldagle2 != 90.0) {
				mTwoImageView.setmBgBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.tempsetmode_imv_heat_bg));
			} else {
				mTwoImageView.setmBgBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.tempsetmode_imv_heat_hl));
			}

			if (oldangle3 != 90.0) {
				mThreeImageView.setmBgBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.tempsetmode_imv_cool_bg));
			} else {
				mThreeImageView.setmBgBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.tempsetmode_imv_cool_hl));
			}

			mOneImageView
					.setxPix((RADIUS * Math.cos(oldangle1 * (Math.PI / 180.0)))
							+ POINTX);
			mOneImageView
					.setyPix((RADIUS * Math.sin(oldangle1 * (Math.PI / 180.0)))
							+ POINTY);

			mTwoImageView.setAngle(oldagle2);
			mTwoImageView
					.setxPix((RADIUS * Math.cos(oldagle2 * (Math.PI / 180.0)))
							+ POINTX);
			mTwoImageView
					.setyPix((RADIUS * Math.sin(oldagle2 * (Math.PI / 180.0)))
							+ POINTY);

			mThreeImageView.setAngle(oldangle3);
			mThreeImageView
					.setxPix((RADIUS * Math.cos(oldangle3 * (Math.PI / 180.0)))
							+ POINTX);
			mThreeImageView
					.setyPix((RADIUS * Math.sin(oldangle3 * (Math.PI / 180.0)))
							+ POINTY);
			// Draws the snapped layout at once, then counts this snap toward the requested number.
			draw();
			runTimeCount3();
		}
		// These steps still run in the same pass after runTimeCount3 clears flag; the inner loop
		// exits only when it rechecks flag after the sleep.
		mOneImageView.moveImageButton();

		mTwoImageView.moveImageButton();
	
		mThreeImageView.moveImageButton();

	}

	/**
	 * Two-icon version of logic3 on RADIUS2: the trigger is still a 120-degree change while the
	 * slots are 180 apart, so an icon moving from 90 to 210 snaps to 270, since 210 is 120 from 90
	 * and 60 from 270.
	 */
	private synchronized void logic2() {

		double angle2 = mTwoImageView.getAngle();
		double angle3 = mThreeImageView.getAngle();

		boolean flaga2 = false;
		if (((angle2 - toldangle2) == 120.0)
				|| ((angle2 - toldangle2) == -120.0)) {
			flaga2 = true;

		}
		boolean flaga3 = false;
		if (((angle3 - toldangle3) == 120.0)
				|| ((angle3 - toldangle3) == -120.0)) {
			flaga3 = true;

		}
		if (flaga2 || flaga3) {

			toldangle2 = getfinalangle2(mTwoImageView.getAngle());
			toldangle3 = getfinalangle2(mThreeImageView.getAngle());

			if (toldangle2 != 90.0) {
				mTwoImageView.setmBgBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.tempsetmode_imv_heat_bg));
			} else {
				mTwoImageView.setmBgBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.tempsetmode_imv_heat_hl));
			}

			if (toldangle3 != 90.0) {
				mThreeImageView.setmBgBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.tempsetmode_imv_cool_bg));
			} else {
				mThreeImageView.setmBgBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.tempsetmode_imv_cool_hl));
			}

			mTwoImageView.setAngle(toldangle2);
			mTwoImageView
					.setxPix((RADIUS2 * Math.cos(toldangle2 * (Math.PI / 180.0)))
							+ POINTX);
			mTwoImageView
					.setyPix((RADIUS2 * Math.sin(toldangle2 * (Math.PI / 180.0)))
							+ POINTY);

			mThreeImageView.setAngle(toldangle3);
			mThreeImageView
					.setxPix((RADIUS2 * Math.cos(toldangle3 * (Math.PI / 180.0)))
							+ POINTX);
			mThreeImageView
					.setyPix((RADIUS2 * Math.sin(toldangle3 * (Math.PI / 180.0)))
							+ POINTY);
			draw();
			runTimeCount2();
		}
		mTwoImageView.moveImageButton();

		mThreeImageView.moveImageButton();

	}



	/**
	 * 是否进行滚动 使该时间段不进行操作，直接设置flag为true
	 */
	public synchronized void setIsMovie(boolean show) {
		// Resumes the loop and advances MODE by one; a thread is started only when mThread is
		// null, otherwise setting flag lets the existing thread's inner loop run again.
		flag = true;
		modeChange();
		if (mThread == null) {
			flag = true;
			mThread = new Thread(this);
			mThread.start();
		} else {
			flag = true;
		}
	}

	/**
	 * 设定模式
	 */
	public synchronized void setmode(int mode) {
		// Equal modes do nothing, not even a callback message.
		if (MODE != mode) {
			// With three icons the snap count is (mode - MODE) mod 3: 0 to 1 gives dmode -1 and
			// one snap, 0 to 2 gives -2 and two snaps, 2 to 0 gives 2 and one snap, and 1 to 0
			// gives 1 and two snaps.
			int dmode = MODE - mode;
			if (getShowcount() == 3) {
				setRunning(true);
				flag = true;
				switch (dmode) {
				case -2:
					setdModeChangeTime(2);
					break;
				case -1:
					setdModeChangeTime(1);
					break;
				case 1:
					setdModeChangeTime(2);
					break;
				case 2:
					setdModeChangeTime(1);
					break;
				default:
					break;
				}
				MODE = mode;
				update();
			} else if (getShowcount() == 2) {
				setRunning(true);
				flag = true;
				// Two icons always rotate by one snap.
				setdModeChangeTime(1);
				MODE = mode;
				update();

			} else if (getShowcount() == 1) {
				// One icon does not animate: the loop stops, MODE becomes 1 whatever was
				// requested, and the frame is drawn on the caller's thread.
				flag = false;
				setdModeChangeTime(0);
				MODE = 1;
				draw();
			}
			// Reports the new mode at once; runTimeCount2 or runTimeCount3 report again when the
			// rotation stops.
			handler.sendEmptyMessage(0x01);
		}
	}

	/**
	 * Starts the render thread only if none exists yet; otherwise, setting flag resumes the inner
	 * loop of the running thread.
	 */
	private void update() {
		if (mThread == null) {
			flag = true;
			mThread = new Thread(this);
			mThread.start();
		} else {
			flag = true;
		}
	}

	/**
	 * Counts one snap and stops the loop when the count reaches dModeChangeTime; a target of 2
	 * lets the first snap continue and stops on the second, while a target of 0 matches no case,
	 * so the loop keeps running and the count stays at 0.
	 */
	private void runTimeCount3() {
		switch (getdModeChangeTime()) {
		case 1:
			hasModeChangeTime++;
			if (hasModeChangeTime == 1) {
				flag = false;
				hasModeChangeTime = 0;
				setRunning(false);
				handler.sendEmptyMessage(0x01);
			}
			break;
		case 2:
			hasModeChangeTime++;
			if (hasModeChangeTime == 2) {
				flag = false;
				hasModeChangeTime = 0;
				setRunning(false);
				handler.sendEmptyMessage(0x01);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Same as runTimeCount3, but only a target of 1 stops the loop.
	 */
	private void runTimeCount2() {
		switch (getdModeChangeTime()) {
		case 1:
			hasModeChangeTime++;
			if (hasModeChangeTime == 1) {
				flag = false;
				hasModeChangeTime = 0;
				setRunning(false);
				handler.sendEmptyMessage(0x01);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Set by setCallBack; modeChange skips the call while this is null.
	 */
	private RotateStageCallBack callback;
	
	public void setCallBack(RotateStageCallBack callback) {
		this.callback = callback;
	}

	public int getdModeChangeTime() {
		return dModeChangeTime;
	}

	public void setdModeChangeTime(int dModeChangeTime) {
		this.dModeChangeTime = dModeChangeTime;
	}

	/**
	 * True from the start of a setmode rotation until its final snap.
	 */
	public boolean isRunning() {
		return isRunning;
	}

	public void setRunning(boolean isRunning) {
		this.isRunning = isRunning;
	}

	public int getShowcount() {
		return showcount;
	}

	public void setShowcount(int showcount) {
		this.showcount = showcount;
	}

}
