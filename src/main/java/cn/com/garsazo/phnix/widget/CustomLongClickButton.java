/*
 * Turns a press held for 2000 ms into performLongClick, and cancels it when the finger moves more
 * than TOUCH_SLOP pixels on either axis or lifts. initThread must be called before the first
 * touch, because ACTION_DOWN schedules the runnable it creates.
 */
package cn.com.garsazo.phnix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

public class CustomLongClickButton extends Button {

	public CustomLongClickButton(Context context) {
		super(context);
	}

	public CustomLongClickButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomLongClickButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private static final int TOUCH_SLOP = 20;
	private int mLastMotionX, mLastMotionY;
	public void initThread(){
	        mLongPressRunnable = new Runnable(){
	            @Override
	            public void run(){
	                performLongClick();
	            }
	        };
	    }
	private boolean isMoved;
	private Runnable mLongPressRunnable;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int x = (int)ev.getX();
        int y = (int)ev.getY();
        switch(ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = x;
                mLastMotionY = y;
                isMoved = false;
                postDelayed(mLongPressRunnable, 2000);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isMoved){
                    // Distances are measured from the down point. Once isMoved is set, later moves
                    // are not checked until the next press.
                    final int deltaX = mLastMotionX - x;
                    final int deltaY = mLastMotionY - y;
                    if (Math.abs(deltaX) > TOUCH_SLOP || Math.abs(deltaY) > TOUCH_SLOP){
                        isMoved = true;
                        removeCallbacks(mLongPressRunnable);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            	removeCallbacks(mLongPressRunnable);
                break;
        }
		// Every event is consumed and super.dispatchTouchEvent is never called, so the button's
		// ordinary touch handling does not run.
		return true;
	}

}
