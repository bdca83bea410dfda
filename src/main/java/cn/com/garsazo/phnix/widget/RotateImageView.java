/*
 * Holds a bitmap with a position and an angle in degrees, and moves that position around a circle
 * of radius 100 centred on RotateStage.POINTX, POINTY. Each call to moveImageButton places the
 * point at the current angle and then advances the angle by 12 degrees.
 */
package cn.com.garsazo.phnix.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class RotateImageView {
	public static final String TAG = "RotateImageView"; 
	/**
	 * Equals π/180 and converts degrees to radians for Math.cos and Math.sin.
	 */
	public static final double ANGLENUM = 0.017453292519943295;
	// 变量声明：  
	/**
	 * 图片
	 */
	private Bitmap mBgBitmap = null;
	/**
	 * 横坐标
	 */
	private double xPix;
	/**
	 * 纵坐标
	 */
	private double yPix;
	/**
	 * 角度
	 */
	private double angle = 0 ;

	public RotateImageView() {
	}
	
	public RotateImageView(Context context, int bgId, double xPix, double yPix, double angle) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		mBgBitmap = BitmapFactory.decodeResource(context.getResources(), bgId);
		this.xPix = xPix;
		this.yPix = yPix;
		this.angle = angle;
	}

	public double getAngle() {
		return angle;
	}

	public void setAngle(double angle) {
		this.angle = angle;
	}

	/**
	 * These need a bitmap from the five-argument constructor or setmBgBitmap, because the
	 * no-argument constructor leaves it null.
	 */
	public int getHeight() {
		return this.mBgBitmap.getHeight();
	}

	public int getWidth() {
		return this.mBgBitmap.getWidth();
	}

	public double getxPix() {
		return xPix;
	}

	public void setxPix(double xPix) {
		this.xPix = xPix;
	}

	public double getyPix() {
		return yPix;
	}

	public void setyPix(double yPix) {
		this.yPix = yPix;
	}

	public Bitmap getmBgBitmap() {
		return mBgBitmap;
	}

	public void setmBgBitmap(Bitmap mBgBitmap) {
		this.mBgBitmap = mBgBitmap;
	}

	/**
	 * 移动小球
	 */
	public void moveImageButton() {
		// 为图片指定新坐标轨迹  
		if (this.angle > 360) {
			this.angle = 0;
		}

		this.xPix = (RotateStage.POINTX + (Math.cos(angle * ANGLENUM)
				* 100.0));
		this.yPix = (RotateStage.POINTY + (Math.sin(angle * ANGLENUM)
				* 100.0));
		// 改变角度  
		angle += 12;
	}
	
}
