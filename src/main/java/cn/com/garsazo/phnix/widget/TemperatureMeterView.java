/*
 * Draws a temperature dial in layers: a background, a needle rotated by the current value, a mode
 * icon, and a badge showing the value as text in ℃ or °F. init picks layout offsets by screen
 * size, pushes a text size and knob top to WheelView and SwitchButton, loads the bitmaps and fixes
 * the dial centre and needle origin. onDraw paints only after init has run to completion, in the
 * order meter, needle, mode icon, badge, so later layers cover earlier ones. The setters only
 * store values and do not call invalidate, so a caller must trigger a redraw to see them.
 */
package cn.com.garsazo.phnix.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.com.garsazo.phnix.util.DisplayUtil;
import cn.com.garsazo.phnixandroidios.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;

@SuppressWarnings("unused")
public class TemperatureMeterView extends View{
	private static final String TAG = "TemperatureMeterView";
	
	/**
	 * The needle angle is value × RELATIVE_DEGREE − ABSTRACT_DEGREE in degrees; e.g. 30 ℃ gives 30
	 * × 3.25 − 115 = −17.5.
	 */
	private static float ABSTRACT_DEGREE = 115;		//绝对角度
	private static float RELATIVE_DEGREE = 3.25f;	//指针相对速度
	private Bitmap mMeterBitmap = null;			//仪表盘
	private Bitmap mPointerBitmap = null;		//指针
	private Bitmap mMarkBitmap = null;
	private Bitmap mModeBitmap = null;
	
	private int dispHeight = 0;
	private int dispWidth = 0;
	
	/**
	 * Defaults used when the screen fits neither size range in init; the offsets below are pixels
	 * relative to the meter's top-left or to the needle origin.
	 */
	private int int_setcenter_X = 96;
	private int int_setcenter_Y = 97;
	
	private int int_setPointOffset = 14;
	private int int_mPointerPosX = 110;
	private int int_mPointerPosY = 43;
	
	private int int_mMarkPosX = 40;
	private int int_mMarkPosY = 90;
	private int int_mMarkPosX_C = 17;
	private int int_mMarkPosY_C = 35;
	private int int_mMarkPosX_F0 = 25;
	private int int_mMarkPosY_F0 = 37;
	private int int_mMarkPosX_F1 = 30;
	private int int_mMarkPosY_F1 = 37;
	
	private int int_textSize = 24;
	
	private int int_btnTop = 5;
	
	private int meterX = 0;						//仪表盘坐标X
	private int meterY = 0;						//仪表盘坐标Y
	private int meterCenterX = 0;				//仪表盘中心坐标X
	private int meterCenterY = 0;				//仪表盘中新坐标Y
	private int mPointerPosX = 0;				//指针坐标X
	private int mPointerPosY = 0;				//指针坐标Y
	private int mPointerOffsetY = 0;			//指针坐标偏移
	
	/**
	 * Set only at the end of init's try block, so any exception there leaves the view drawing
	 * nothing.
	 */
	private boolean bInitComplete = false;		//初始化是否完成
	private float mDegree = 0;
	private int mModeResource = 0;
	private boolean tempSwitch = true;			//单位切换
	
	public TemperatureMeterView(Context context) {
		super(context);
		init();
	}
	
	public TemperatureMeterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public TemperatureMeterView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs,defStyle);
		init();
	}
	
	//设置指针转动角度
	public void setDegree(float degree){
		mDegree = degree;
	}
	public void setModeResource(int mode){
		mModeResource = mode;
	}
	public void setTempSwitch(boolean tempSwitch){
		this.tempSwitch = tempSwitch;
	}
	
	private void init(){
		try{
			dispHeight = DisplayUtil.getHeight();
			dispWidth = DisplayUtil.getWidth();
			
			// Both height and width from DisplayUtil must fall inside a range for its offsets to
			// apply; otherwise the field defaults stay.
			if(740 <= dispHeight && dispHeight <= 860 && 430 <= dispWidth && dispWidth <= 530){
				//手机
				int_setcenter_X = 145;
				int_setcenter_Y = 146;
				
				int_setPointOffset = 18;
				int_mPointerPosX = 160;
				int_mPointerPosY = 70;
				
				int_mMarkPosX = 60;
				int_mMarkPosY = 130;
				int_mMarkPosX_C = 45;
				int_mMarkPosY_C = 50;
				int_mMarkPosX_F0 = 45;
				int_mMarkPosY_F0 = 50;
				int_mMarkPosX_F1 = 55;
				int_mMarkPosY_F1 = 50;
				
				int_textSize = 24;
				int_btnTop = 5;
			}else if(1220 <= dispHeight && dispHeight <= 1360 && 740 <= dispWidth && dispWidth <= 860){
				//平板
				int_setcenter_X = 248;
				int_setcenter_Y = 262;
				
				int_setPointOffset = 32;
				int_mPointerPosX = 256;
				int_mPointerPosY = 98;
				
				int_mMarkPosX = 82;
				int_mMarkPosY = 215;
				int_mMarkPosX_C = 65;
				int_mMarkPosY_C = 80;
				int_mMarkPosX_F0 = 65;
				int_mMarkPosY_F0 = 80;
				int_mMarkPosX_F1 = 60;
				int_mMarkPosY_F1 = 75;
				
				int_textSize = 45;
				int_btnTop = 0;
			}
			
			// Class-level settings on WheelView and SwitchButton, applied each time this view is
			// constructed.
			WheelView.setTextSize(int_textSize);
			SwitchButton.setBtnTop(int_btnTop);
			
			mMeterBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.main_inst_s_simg);
			mPointerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.main_needle_img);
			
			// mModeResource is always 0 here because init runs from the constructor, so the
			// default mode icon is loaded. A later setModeResource still takes effect because
			// drawMode decodes the id again on each draw.
			if(mModeResource == 0){
				mModeResource = R.drawable.main_mode_img;
			}
			mMarkBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.main_ambient_display_img);
			mModeBitmap = BitmapFactory.decodeResource(getResources(), mModeResource);
			
			// calcPointPosition runs here with offset 0 and runs again inside setPointOffset.
			// calcCenter's centre of the meter image is then replaced by setCenter's fixed offsets
			// from the meter's top-left.
			calcPointPosition();
			
			//设置仪表中心点
			calcCenter();
			setCenter(int_setcenter_X, int_setcenter_Y);
			setPointOffset(int_setPointOffset);
			bInitComplete = true;
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//指定仪表盘中心坐标位置,已左上为0坐标点为为
	public void setCenter(int x, int y) {
		meterCenterX = meterX + x;
		meterCenterY = meterY + y;
	}
	//计算指针的坐标
	public void calcPointPosition() {
		if (mPointerBitmap != null) {
			int w = mPointerBitmap.getWidth();
			int h = mPointerBitmap.getHeight();
			// The needle's horizontal middle sits on the pivot and its bottom sits mPointerOffsetY
			// below it. E.g. a 20×100 bitmap with offset 14 gives (−10, −86), so rotating about
			// the canvas origin turns it around a point 14 px above its base.
			mPointerPosX = -w / 2;
			mPointerPosY = -h + mPointerOffsetY;
		}
	}
	//计算仪表盘中心坐标
	public void calcCenter() {
		if (mMeterBitmap != null) {
			meterCenterX = meterX + mMeterBitmap.getWidth() / 2;
			meterCenterY = meterY + mMeterBitmap.getHeight() / 2;
		}
	}
	//指定指针设置的偏移
	public void setPointOffset(int y) {
		// 转动点偏移量
		mPointerOffsetY = y;
		calcPointPosition();
	}
	//绑定仪表盘
	private void drawMeter(Canvas canvas) {
		if (mMeterBitmap != null) {
			try{
				//更新图片
				if(tempSwitch){
					// The meter image is decoded on every draw according to the unit and recycled
					// after drawing, so each frame uses a fresh bitmap; the null check above only
					// sees the reference set in init.
					mMeterBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.main_inst_s_simg);
				}else{
					mMeterBitmap =  BitmapFactory.decodeResource(getResources(), R.drawable.main_inst_f_img);
				}
				
				canvas.save();
				canvas.drawBitmap(mMeterBitmap, meterX, meterY, null);
				canvas.restore();
				
				mMeterBitmap.recycle();
				System.gc();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	//绑定指针
	private void drawPointer(Canvas canvas) {
		if (mPointerBitmap != null) {
			canvas.save();
			// Translating to the dial centre makes the rotation below pivot there.
			canvas.translate(meterCenterX, meterCenterY);
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			if(tempSwitch){
				canvas.rotate(mDegree * RELATIVE_DEGREE - ABSTRACT_DEGREE);
			}else{
				// Fahrenheit values are converted to Celsius before scaling, so 86 °F gives (86 −
				// 32) / 1.8 = 30 and the same −17.5° angle as 30 ℃.
				canvas.rotate(((mDegree-32) / 1.8f) * RELATIVE_DEGREE - ABSTRACT_DEGREE);
			}
			canvas.drawBitmap(mPointerBitmap, mPointerPosX,
					mPointerPosY, paint);
			canvas.restore();
		}
	}
	private void drawMode(Canvas canvas){
		if(mModeBitmap != null){
			try{
				canvas.save();
				canvas.translate(meterCenterX, meterCenterY);
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				mModeBitmap = BitmapFactory.decodeResource(getResources(), mModeResource);
				// The mode icon is placed relative to the needle origin on the translated but
				// unrotated canvas, so it does not turn with the needle.
				canvas.drawBitmap(mModeBitmap, mPointerPosX+int_mPointerPosX,
						mPointerPosY+int_mPointerPosY, paint);
				canvas.restore();
				
				mModeBitmap.recycle();
				System.gc();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void drawMark(Canvas canvas){
		// The badge position is derived from the needle origin rather than the meter image, so
		// changing the point offset moves the badge as well.
		int mMarkPosX = mPointerPosX - int_mMarkPosX;
		int mMarkPosY = mPointerPosY + int_mMarkPosY;
			if (mMarkBitmap != null){
				canvas.save();
				canvas.translate(meterCenterX, meterCenterY);
				
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				
				canvas.drawBitmap(mMarkBitmap, mMarkPosX,
								mMarkPosY,
								paint);
				
				paint.setColor(Color.BLACK);
				paint.setStrokeWidth(2);
				paint.setStyle(Paint.Style.FILL);
				paint.setTextSize(int_textSize);
				String symbol = "";
				if(tempSwitch){
					symbol = "℃";
					// Celsius text uses the raw float, e.g. 25.5℃ or 25.0℃.
					canvas.drawText(mDegree + symbol, mMarkPosX + int_mMarkPosX_C, mMarkPosY + int_mMarkPosY_C, paint);
				}else{
					NumberFormat nFormat = new DecimalFormat("0");
					symbol = "°F";
					
					// Fahrenheit text is rounded to a whole number; values of 100 or more have
					// three digits and use the F0 offsets, the others use the F1 offsets.
					if(mDegree >= 100){
						canvas.drawText(nFormat.format(mDegree) + symbol, mMarkPosX + int_mMarkPosX_F0, mMarkPosY + int_mMarkPosY_F0, paint);
					}else{
						canvas.drawText(nFormat.format(mDegree) + symbol, mMarkPosX + int_mMarkPosX_F1, mMarkPosY + int_mMarkPosY_F1, paint);
					}
				}
				
				
				canvas.restore();
			}
	}
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if( bInitComplete ){
			drawMeter(canvas);
			drawPointer(canvas);
			drawMode(canvas);
			drawMark(canvas);
		}
		
	}
	
	
}
