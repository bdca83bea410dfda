/*
 * Draws a two-state slide switch from a background bitmap and a knob bitmap, and turns touches
 * into an on/off state. onTouch updates nowX, onSlip and nowChoose, then invalidates so that
 * onDraw can place the knob. On release the new state goes to the single OnChangedListener.
 * setStatus queues a state that onDraw applies on its next pass, so getChooseCurrent shows it only
 * after a redraw.
 */
package cn.com.garsazo.phnix.widget;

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

public class SlipButton extends View implements View.OnTouchListener
{
	private boolean nowChoose = false;// 记录当前按钮是否打开,true为打开，false为关闭
	private boolean onSlip = false;// 记录用户是否在滑动
	private float downX, nowX;// 按下时的x，当前的x
	private boolean isChgLsnOn = false;
	private OnChangedListener chgLsn;

	private boolean callFinish=true;
	private boolean status=true;//true off ;false on;
	private Bitmap bg_on, bg_off, slip_btn;
	/**
	 * These are resource ids, kept so the knob bitmap can be decoded again when the state changes;
	 * the on state loads slip_btn_off and the off state loads slip_btn_on.
	 */
	private int slip_btn_on;
	private int slip_btn_off;
	/**
	 * btn_On sits at x 0 and is used while nowChoose is false; btn_Off is flush with the right
	 * edge of bg_off and is used while it is true. With a 100-pixel background and a 40-pixel
	 * knob, btn_Off.left is 60.
	 */
	private Rect btn_On, btn_Off;// 打开和关闭状态下,游标的Rect

	private static final String TAG="SlipButton";
	
	private static final boolean debug = true;

	public SlipButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public SlipButton(Context context)
	{
		super(context);
		init();
	}

	/*
	 * 设置参数
	 */
	public void setSlipBitmap(int resource_on, int resource_off, int resource_btn_on, int resource_btn_off)
	{
		if (debug) {
			Log.d(TAG, "reset slip bitmap");
		}
		
		bg_on = BitmapFactory.decodeResource(getResources(), resource_on);
		bg_off = BitmapFactory.decodeResource(getResources(), resource_off);

		// The knob is replaced at once by the resource_btn_on bitmap, whatever the current state,
		// and both rectangles are sized from that bitmap.
		slip_btn = BitmapFactory.decodeResource(getResources(), resource_btn_on);
		slip_btn_on = resource_btn_on;
		slip_btn_off = resource_btn_off;

		btn_On = new Rect(0, 0, slip_btn.getWidth(), slip_btn.getHeight());
		btn_Off = new Rect(bg_off.getWidth() - slip_btn.getWidth(), 0, bg_off.getWidth(), slip_btn.getHeight());

	}
	
	/**
	 * Passing callFinish = false makes the next onDraw apply status once: status true moves it to
	 * off (nowChoose false), status false moves it to on. onDraw then sets callFinish back to true.
	 */
	public void setStatus(boolean status,boolean callFinish){
		this.status=status;
		this.callFinish=callFinish;
	}

	/*
	 * 初始化
	 */
	private void init()
	{
		bg_on = BitmapFactory.decodeResource(getResources(), R.drawable.onbg_03);
		bg_off = BitmapFactory.decodeResource(getResources(), R.drawable.offbg_03);

		slip_btn = BitmapFactory.decodeResource(getResources(), R.drawable.onoff_04);
		slip_btn_on = R.drawable.onoff_04;
		slip_btn_off = R.drawable.onoff_04;

		btn_On = new Rect(0, 0, slip_btn.getWidth(), slip_btn.getHeight());
		btn_Off = new Rect(bg_off.getWidth() - slip_btn.getWidth(), 0, bg_off.getWidth(), slip_btn.getHeight());

		// The view is its own touch listener, so onTouch receives every touch unless another
		// listener is set later.
		setOnTouchListener(this);
		
		if (debug) {
			Log.d(TAG, "bg_on_width:" + bg_on.getWidth() + ",bg_off_width:" + bg_off.getWidth() + ",slip_btn_width:" + slip_btn.getWidth());
		}
	}

	/*
	 * 绘图函数
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if (debug) {
			Log.d(TAG, "onDraw()");
		}
		Matrix matrix = new Matrix();
		Paint paint = new Paint();
		float x;
		// 滑动到前半段与后半段的背景不同,在此做判断
		if (nowX < (bg_on.getWidth() / 2))
		{
			canvas.drawBitmap(bg_off, matrix, paint);// 画出关闭时的背景
		}
		else
		{
			canvas.drawBitmap(bg_on, matrix, paint);// 画出打开时的背景
		}
		// While dragging, the knob is centred on the finger; once nowX reaches the background
		// width, the centre is held at the right edge.
		if (onSlip)
		{
			// 是否是在滑动状态,
			if (nowX >= bg_on.getWidth())
			{
				// 是否划出指定范围,不能让游标跑到外头,必须做这个判断
				x = bg_on.getWidth() - slip_btn.getWidth() / 2;
			}
			else
			{
				x = nowX - slip_btn.getWidth() / 2;
			}
		}
		else
		{
			// 静止状态
			if (nowChoose)
			{
				// 根据现在的开关状态设置画游标的位置
				x = btn_Off.left;
			}
			else
			{
				x = btn_On.left;
			}
		}
		
		// This background is painted on top of the half-way choice above, using the committed
		// state.
		if (nowChoose)
		{
			canvas.drawBitmap(bg_on, matrix, paint);// 画出打开时的背景
		}else{
			canvas.drawBitmap(bg_off, matrix, paint);// 画出关闭时的背景
		}
		// The forced branch also decodes the knob bitmap for that state again, matching what a
		// touch release would load.
		if(!callFinish){
			if (debug) {
				Log.d(TAG, "onDraw() Status:"+status);
			}
			
			if(status){
				x=btn_On.left;
				canvas.drawBitmap(bg_off, matrix, paint);// 画出关闭时的背景
				slip_btn=BitmapFactory.decodeResource(getResources(), slip_btn_on);
				nowChoose=false;
			}else{
				x=btn_Off.left;
				canvas.drawBitmap(bg_on, matrix, paint);// 画出打开时的背景
				slip_btn=BitmapFactory.decodeResource(getResources(), slip_btn_off);
				nowChoose=true;
				
			}
			 
			callFinish=true;
		}
		// Keeps the knob inside the background. With a 100-pixel background and a 40-pixel knob, a
		// drag at nowX 90 gives x 70, which is clamped to 60; nowX 10 gives -10, which is raised
		// to 0.
		if (x < 0)
			x = 0;
		else if (x > bg_on.getWidth() - slip_btn.getWidth())
			x = bg_on.getWidth() - slip_btn.getWidth();
		canvas.drawBitmap(slip_btn, x, 0, paint);// 画出游标

	}

	public boolean getChooseCurrent(){
		return nowChoose;
	}
	
	/*
	 * 触屏事件
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			if (debug) {
				Log.d(TAG, "onTouch() Down x:"+event.getX()+",bg_on width:"+bg_on.getWidth()+",nowChoose:"+nowChoose);
			}
			// A press is declined at x below 80 while on, or above 120 while off. A declined press
			// leaves onSlip false and skips invalidate.
			if((event.getX()<80&&nowChoose)||(event.getX()>120&&!nowChoose)){
				return false;
			}
			if (event.getX() > bg_on.getWidth() || event.getY() > bg_on.getHeight())// 做异常保护
				return false;
			onSlip = true;
			downX = event.getX();
			nowX = downX;
			break;
			
		case MotionEvent.ACTION_MOVE:
			
			if (debug) {
				Log.d(TAG, "onTouch() Move");
			}
			// Stores the raw x with no bounds check; onDraw does the clamping.
			nowX = event.getX();
		
			break;
		case MotionEvent.ACTION_UP:
		
			if (debug) {
				Log.d(TAG, "onTouch() Up");
			} 

			onSlip = false;
			boolean LastChoose=nowChoose;
			
			// The state comes from the release x against half the background width (integer
			// division), not from where the press began. With a 100-pixel background, a release at
			// x 50 turns the switch on.
			if (event.getX() >= (bg_on.getWidth() / 2))
			{
				nowChoose = true;
				
				slip_btn=BitmapFactory.decodeResource(getResources(), slip_btn_off);
			}
			else
			{
				nowChoose = false;
				slip_btn=BitmapFactory.decodeResource(getResources(), slip_btn_on);
			}
			
			Log.d(TAG, "onTouch() isChgLsnOn:"+isChgLsnOn+",LastChoose:"+LastChoose+",nowChoose:"+nowChoose);

			// Fires on every release, even when nowChoose equals LastChoose.
			if (chgLsn != null) {
				chgLsn.OnChanged(nowChoose);
			}

			break;
		default:
			
		}
		invalidate();
		return true;

	}

	/*
	 * 为slipButton设置监听事件
	 */
	public void SetOnChangedListener(OnChangedListener l)
	{
		
		// Only one listener is kept; a later call replaces the earlier one.
		isChgLsnOn = true;
		chgLsn = l;
		
	}

	// 回调函数
	public interface OnChangedListener
	{
		abstract void OnChanged(boolean CheckState);
	}
}
