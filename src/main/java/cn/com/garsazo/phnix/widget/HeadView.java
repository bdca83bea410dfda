/*
 * Builds a reusable title bar from the head layout: a left button, a right button and a center
 * area that shows either a text or an image. XML attributes read in initView set the first
 * visibility and labels, and the public setters change them later or attach clicks to a callback.
 * Each change ends by posting a delayed empty message to handler, which redraws the whole bar 20
 * ms later.
 */
package cn.com.garsazo.phnix.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.garsazo.phnixandroidios.R;

@SuppressLint("NewApi")
public class HeadView extends LinearLayout {
    private TextView center;
    private Button left;
    private Button right;
    private ImageView cenpic;
    private RelativeLayout head_centerlayout;
    /**
     * Built on the thread that creates the view, so its messages run on that thread's Looper. The
     * message content is ignored, and each message only triggers postInvalidate.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            postInvalidate();
        }
    };

    private Context ctx;

    public HeadView(Context context) {
        super(context);
        ctx = context;
        initView(null);
    }

    public HeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ctx = context;
        initView(attrs);
    }

    /**
     * Inflated children are attached to this layout, so findViewById on view finds them. Without
     * attrs, as from the one-argument constructor, both buttons end up visible and the center
     * keeps the layout's own defaults.
     */
    private void initView(AttributeSet attrs) {
        View view = LayoutInflater.from(ctx).inflate(R.layout.head, this);
        left = (Button) view.findViewById(R.id.head_left);
        right = (Button) view.findViewById(R.id.head_right);
        right.setFocusable(true);
        center = (TextView) view.findViewById(R.id.head_center);
        cenpic = (ImageView) view.findViewById(R.id.head_center_iv);
        head_centerlayout = (RelativeLayout) view
                .findViewById(R.id.head_centerlayout);
        boolean leftinvisiable = false;
        boolean rightinvisiable = false;
        String lefttext = "";
        String righttext = "";
        if (attrs != null) {
            TypedArray a = ctx.obtainStyledAttributes(attrs,
                    R.styleable.myView);
            leftinvisiable = a.getBoolean(R.styleable.myView_hv0_leftHidden, false);
            rightinvisiable = a.getBoolean(R.styleable.myView_hv1_rightHidden, false);
            // centerIsText defaults to true, which shows the text and sets the image GONE; false
            // shows the image and sets the text GONE. A non-empty centerText is set at size 23 (sp
            // for this setTextSize overload), and an empty one blanks the label.
            if (a.getBoolean(R.styleable.myView_hv3_centerIsText, true)) {
                String ctext = a.getString(R.styleable.myView_hv2_centerText);
                if (!TextUtils.isEmpty(ctext)) {
                    center.setText(ctext);
                    center.setTextSize(23);
                } else {
                    center.setText("");
                }
                cenpic.setVisibility(View.GONE);
            } else {
                cenpic.setVisibility(View.VISIBLE);
                center.setVisibility(View.GONE);
            }
            // getString gives null for a missing attribute, and TextUtils.isEmpty below treats
            // null like "".
            lefttext = a.getString(R.styleable.myView_hv6_leftText);
            righttext = a.getString(R.styleable.myView_hv5_rightText);
            a.recycle();

        }
        if (leftinvisiable) {
            left.setVisibility(View.GONE);
        } else {
            left.setVisibility(View.VISIBLE);
        }
        // Labels go only to visible buttons, so a hidden button keeps its layout text.
        if (!TextUtils.isEmpty(lefttext) && left.getVisibility() == View.VISIBLE) {
            left.setText(lefttext + "");
        }

        if (rightinvisiable) {
            right.setVisibility(View.GONE);
        } else {
            right.setVisibility(View.VISIBLE);
            right.setClickable(true);
        }
        if (!TextUtils.isEmpty(righttext) && right.getVisibility() == View.VISIBLE) {
            right.setText(righttext + "");
        }
        handler.sendEmptyMessageDelayed(0, 20);
    }

    /**
     * Uses INVISIBLE, unlike the GONE from the hidden attribute, so the button keeps its space and
     * the center does not shift.
     */
    public void setLeftInvisible(boolean isinvisiable) {
        if (isinvisiable) {
            left.setVisibility(View.INVISIBLE);
        } else {
            left.setVisibility(View.VISIBLE);
        }
        handler.sendEmptyMessageDelayed(0, 20);
    }

    public void setRightInvisible(boolean isinvisiable) {
        if (isinvisiable) {
            right.setVisibility(View.INVISIBLE);
        } else
            right.setVisibility(View.VISIBLE);

        handler.sendEmptyMessageDelayed(0, 20);
    }

    /**
     * Ids of zero or less are ignored and trigger no redraw.
     */
    public void setCenterPic(int drawableid) {
        if (drawableid > 0 && cenpic != null) {
            cenpic.setImageResource(drawableid);
            handler.sendEmptyMessageDelayed(0, 20);
        }
    }

    /**
     * Null or empty strings are ignored, so this setter cannot clear the title, and the text size
     * is left as it is.
     */
    public void setText(String str) {
        if (!TextUtils.isEmpty(str) && center != null) {
            center.setText(str);
            handler.sendEmptyMessageDelayed(0, 20);
        }
    }

    /**
     * Replaces any listener already on the left button. callback must be non-null, since it is
     * called on each click without a check.
     */
    public void setOnLeftClick(final callback callback) {
        left.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                callback.setleftOnClickListener();

            }
        });
        handler.sendEmptyMessageDelayed(0, 20);
    }

    public void setOnRightClick(final callback callback) {
        right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.setrightOnClickListener();
            }
        });
        handler.sendEmptyMessageDelayed(0, 20);
    }

    /**
     * Wires both buttons and a long press on the center area to one callback. The center is made
     * clickable and focusable first so it can receive the long press, and returning true marks the
     * long press as handled.
     */
    public void setOnClick(final callback callback) {
        left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.setleftOnClickListener();
            }
        });
        right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.setrightOnClickListener();
            }
        });
        head_centerlayout.setClickable(true);
        head_centerlayout.setFocusable(true);
        head_centerlayout.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                callback.setcenterOnLongClickListener();
                return true;
            }
        });
        handler.sendEmptyMessageDelayed(0, 20);
    }

    /**
     * Receiver for the bar's three gestures; setOnLeftClick and setOnRightClick each invoke only
     * one of these methods.
     */
    public interface callback {
        public void setleftOnClickListener();

        public void setrightOnClickListener();

        public void setcenterOnLongClickListener();
    }

}
