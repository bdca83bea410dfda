/*
 * Draws an on/off toggle from an on background, an off background and a knob bitmap, and drives it
 * from its own touch listener. Each touch event updates nowX, onSlip or nowChoose and then calls
 * invalidate, so onDraw repaints the background and knob from that state. setStatus with isFinish
 * false makes the next onDraw force a state once before it resets callFinish. The knob's top
 * offset btnTop is static, so every instance shares it, and TemperatureMeterView sets it during
 * its init.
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
public class SwitchButton extends View implements View.OnTouchListener {
	private static final String TAG = "SwitchButton";
	
	/*
	 * 开关按钮图片资源 3个 bg_on:开状态背景 bg_off:关状态背景 slip_btn:话动按纽
	 */
	private Bitmap bg_on, bg_off, slip_btn;
	/**
	 * Knob rectangles: btn_On sits at the left edge and btn_Off is flush with the right edge of
	 * the off background; onDraw only reads their left values as knob x positions.
	 */
	private Rect btn_On, btn_Off;

	private boolean nowChoose = false;// 记录当前按钮是否打开,true为打开,false为关闭
	private boolean onSlip = false;// 记录用户是否在滑动
	private boolean isChgLsnOn = false;// 是否设置监听，TRUE为设置，FALSE为没设
	private boolean callFinish = true;
	/**
	 * Only onDraw reads status and callFinish: while callFinish is false, the next draw forces the
	 * state from status and then sets callFinish back to true.
	 */
	private boolean status = true;

	private float downX, nowX;// 按下时的x，当前的x
	private SlipButton.OnChangedListener chgLsn;// 设置监听器，当状态修改的时候
	
	private int slip_btn_on;
	private int slip_btn_off;
	private static int btnTop = 5;

	public SwitchButton(Context context) {
		super(context);
		init();
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Replaces the default images. Only btnOn is decoded now; btnOff is kept as a resource id and
	 * decoded later, when nowChoose becomes true. The knob rectangles are recomputed so positions
	 * match the new sizes, e.g. an off background of 200 px and a knob of 80 px give btn_Off.left
	 * 120.
	 */
	public void setSlipBitmap(int iconOn, int iconOff, int btnOn, int btnOff){
		bg_on = BitmapFactory.decodeResource(getResources(), iconOn);
		bg_off = BitmapFactory.decodeResource(getResources(), iconOff);
		slip_btn = BitmapFactory.decodeResource(getResources(), btnOn);
		
		slip_btn_on = btnOn;
		slip_btn_off = btnOff;
		
		//获取开关界面宽高。  
        btn_On = new Rect(0, 0, slip_btn.getWidth(), slip_btn.getHeight());  
        //一般在开关界面的右上角  
        btn_Off = new Rect(bg_off.getWidth()-slip_btn.getWidth(), 0, bg_off.getWidth(), slip_btn.getHeight());
	}
	public void setStatus(boolean flag , boolean isFinish){
		status = flag;
		callFinish = isFinish;
	}
	
	private void init() {
		// 载入图片资源  
        bg_on=BitmapFactory.decodeResource(getResources(), R.drawable.temp_switch_c_bg);  
        bg_off=BitmapFactory.decodeResource(getResources(), R.drawable.temp_switch_f_bg);  
        slip_btn= BitmapFactory.decodeResource(getResources(), R.drawable.temp_switch_c_btn); 
        slip_btn_on = R.drawable.temp_switch_c_btn;
        slip_btn_off = R.drawable.temp_switch_f_btn;
        
        
        //获取开关界面宽高。  
        btn_On=new Rect(0, 0, slip_btn.getWidth(), slip_btn.getHeight());
        //一般在开关界面的右上角  
        btn_Off=new Rect(bg_off.getWidth()-slip_btn.getWidth(), 0, bg_off.getWidth(), slip_btn.getHeight());  
        
        // Registers this view as its own touch listener, so onTouch sees each touch event
        // delivered to it.
        setOnTouchListener(this);
        Log.d("photo","bg_on_width:"+bg_on.getWidth()+",bg_off_width:"+bg_off.getWidth()+",slip_btn_width:"+slip_btn.getWidth());
	}

	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Matrix matrix = new Matrix();
		Paint paint = new Paint();
		// The background depends only on nowX, not on nowChoose: a knob position left of half the
		// on-background width shows the off image.
		float x = 0;
		// 根据上面判断绘制背景
		if (nowX < (bg_on.getWidth() / 2)) {  
            canvas.drawBitmap(bg_off, matrix, paint);// 画出关闭时的背景  
        } else {  
            canvas.drawBitmap(bg_on, matrix, paint);// 画出打开时的背景  
        } 
		// 判断当前按钮是否是打开状态
		if (onSlip) {// 是否是在滑动状态,  
            // While dragging, the knob is centred on the finger; e.g. with a 200 px background and
            // an 80 px knob, nowX 250 gives 160, which the bounds check below clamps to 120.
            if (nowX >= bg_on.getWidth()) {// 是否划出指定范围,不能让滑块跑到外头,必须做这个判断  
            	x = bg_on.getWidth() - slip_btn.getWidth() / 2;// 减去滑块1/2的长度  
            } else { 
            	x = nowX - slip_btn.getWidth() / 2; 
            }  
        } else {// 非滑动状态  
            if (nowChoose) {// 根据当前的状态设置滑块的x值  
                // At rest, the on state puts the knob at the right (btn_Off.left) and the off
                // state puts it at the left (btn_On.left).
                x = btn_Off.left;  
            } else {  
                x = btn_On.left;  
            }  
        }
        
        // A forced state from setStatus overrides the position computed above for one frame:
        // status true draws the off background with the knob at the left and clears nowChoose, and
        // status false does the opposite. The second background is drawn over the one already
        // painted.
        if(!callFinish){
        	Log.d(TAG, "onDraw() Status:"+status);
        	if(status){
        		x = btn_On.left; 
        		canvas.drawBitmap(bg_off, matrix, paint);
        		slip_btn= BitmapFactory.decodeResource(getResources(), slip_btn_on); 
        		nowChoose = false;
        	}else{
        		x = btn_Off.left; 
        		canvas.drawBitmap(bg_on, matrix, paint);
        		slip_btn= BitmapFactory.decodeResource(getResources(), slip_btn_off);
        		nowChoose = true;
        	}
        	callFinish = true;
        }
        
        //对滑块滑动进行异常处理，不能让滑块出界  
        if (x < 0) {  
            x = 0;  
        } else if (x > bg_on.getWidth() - slip_btn.getWidth()) {  
            x = bg_on.getWidth() - slip_btn.getWidth();  
        }  
          
        canvas.drawBitmap(slip_btn, x, btnTop, paint);// 画出滑块  
	}

	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			Log.d(TAG, "onTouch() Move");
			nowX = event.getX();
			break;
		case MotionEvent.ACTION_DOWN:
			Log.d(TAG, "onTouch() Down x:"+event.getX()+",bg_on width:"+bg_on.getWidth()+",nowChoose:"+nowChoose);
			// A press is rejected when it lies right of or below the on background, or when x is
			// under 170 while on or over 210 while off. Returning false here also skips
			// invalidate.
			if (((event.getX() < 170) && nowChoose) || ((event.getX() > 210) && !nowChoose)
					|| (event.getX() > bg_on.getWidth())
					|| (event.getY() > bg_on.getHeight()))// 如果触摸点不在按钮上，则不让它滑动 
			{  
                return false;  
            }  
			onSlip = true;// 是否在滑动状态为true
			downX = event.getX();// 获取第一次触摸的x
			nowX = downX;
			break;
		case MotionEvent.ACTION_UP:
			Log.d(TAG, "onTouch() Up");
			onSlip = false;// 触屏事件为up时，在滑动状态改为false
			boolean LastChoose = nowChoose;
			// The new state comes from the lift position, not from nowX, and the matching knob
			// image is decoded again so it follows the state.
			if (event.getX() >= (bg_on.getWidth() / 2)) {
				nowChoose = true;
				slip_btn = BitmapFactory.decodeResource(getResources(), slip_btn_off);
			} else {
				nowChoose = false;
				slip_btn = BitmapFactory.decodeResource(getResources(), slip_btn_on);
			}
			Log.d(TAG, "onTouch() isChgLsnOn:"+isChgLsnOn+",LastChoose:"+LastChoose+",nowChoose:"+nowChoose);
			
			// The listener is called on every lift, even when nowChoose is unchanged; LastChoose
			// is only logged.
			if (chgLsn != null) {
				chgLsn.OnChanged(nowChoose);
			}
			break;
		default:
			break;
		}
		invalidate();
		return true;
	}

	public void SetOnChangedListener(SlipButton.OnChangedListener l) {
		isChgLsnOn = true;
		chgLsn = l;
	}


	
	/**
	 * Static setter: a new top applies to every instance on its next draw.
	 */
	public static void  setBtnTop(int top){
		btnTop = top;
	}

}
