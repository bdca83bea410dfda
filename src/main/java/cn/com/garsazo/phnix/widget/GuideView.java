/*
 * Shows a full-screen ViewPager of image pages built from the resource ids passed to the
 * three-argument constructor. In the default jump style, a single-thread scheduler ticks every
 * 1200 ms and posts to delayHandler, which shows currentTab and advances it. User swipes are
 * swallowed, and reaching the last page posts the close callback one second later. Any other style
 * lets the user swipe and adds page dots plus a back button that finishes the Activity. The
 * context must be an Activity, because the screen-size methods and the back button cast it.
 */
package cn.com.garsazo.phnix.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.garsazo.phnixandroidios.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class GuideView extends RelativeLayout implements
        Serializable {
    private static final long serialVersionUID = -2854900847478815542L;
    /**
     * Read and written on both the scheduler thread and the handler's thread. In jump style it
     * holds the index the next tick will show, which message 1 shows and then increments.
     */
    private volatile int currentTab = 0;
    private List<View> mListViews;
    private MyPageAdapter adapter;
    private Timer timer = new Timer();
    private ViewPager viewpage;
    private ScheduledExecutorService scheduledExecutorService;
    private ViewGroup group;
    /**
     * Stays empty unless the three-argument constructor gets a non-empty array, so views built
     * through the two XML constructors have no pages.
     */
    private int[] bgs = new int[0];
    private int groupSize;
    private Context ctx;
    private ImageView imageView;
    /**
     * Dots exist only in non-jump styles; in jump style the array stays null and setPoint returns
     * at once.
     */
    private ImageView[] imageViews;// 小圆点

    /**
     * Only the exact value jump selects the auto-advancing mode; any other string gives the swipe
     * mode with back button and dots.
     */
    private String style = "jump";// 默认为跳转
    private CloseWindowCallBack closeCallBack;

    public interface CloseWindowCallBack {
        public void closeCallBack();
    }

    /**
     * Message 0 runs the close callback only if one is set, so setCloseCallBack can be called any
     * time before it fires. Message 1 moves the pager to currentTab and then increments it.
     */
    private Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:

                    if (closeCallBack != null)
                        closeCallBack.closeCallBack();

                    break;
                case 1:
                    viewpage.setCurrentItem(currentTab);
                    currentTab++;

                    break;
            }
        }
    };

    public GuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.ctx = context;
        initView();
    }

    public GuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.ctx = context;
        initView();
    }

    public GuideView(Context context, String guide_style, int[] images) {
        super(context);
        this.ctx = context;
        style = guide_style;
        if (images != null && images.length > 0) {
            bgs = images;
        }
        initView();
    }

    /**
     * Adds one dot per page to group, with the first dot's background marked as current.
     */
    private void initGroupView() {
        groupSize = bgs.length;
        imageViews = new ImageView[groupSize];

        for (int i = 0; i < imageViews.length; i++) {
            imageView = new ImageView(ctx);

            imageViews[i] = imageView;
            if (i == 0) {
                imageViews[i]
                        .setBackgroundResource(R.drawable.loading_in1);
            } else {
                imageViews[i]
                        .setBackgroundResource(R.drawable.loading_in0);
            }
            group.addView(imageViews[i]);
        }
    }

    private void initView() {
        groupSize = bgs.length;
        viewpage = new ViewPager(ctx);
        mListViews = new ArrayList<View>();

        adapter = new MyPageAdapter();
        viewpage.setAdapter(adapter);
        viewpage.setCurrentItem(currentTab);
        // imageViews is not built yet at this point, so this call has no effect, and the first dot
        // gets its look from initGroupView.
        setPoint(currentTab);
        viewpage.setOnPageChangeListener(new MyOnPageChangeListener());

        int layoutH = getScreenHeight(ctx);
        Log.i("height.", String.valueOf(layoutH));
        int layoutW = getScreenWidth(ctx);
        viewpage.setLayoutParams(new RelativeLayout.LayoutParams(layoutW,
                layoutH));

        // Pages are created in bgs order before notifyDataSetChanged, so the adapter sees the full
        // list when the pager is added.
        for (int i = 0; i < bgs.length; i++) {
            if (style.equals("jump") && i == bgs.length - 1)
                initRelayout(bgs[i], true);
            else
                initRelayout(bgs[i], false);
        }

        adapter.notifyDataSetChanged();
        this.addView(viewpage);

        if (style.equals("jump")) {
            setschedule();
            // Returning true consumes every touch, so in jump style pages change only through the
            // schedule.
            viewpage.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        } else {

            // 返回按钮与底部小圆点
            TextView back = new TextView(ctx);
            back.setBackgroundResource(R.drawable.head_lbtn_selector);
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            rl.addRule(ALIGN_PARENT_LEFT, TRUE);
            rl.leftMargin = 20;
            rl.topMargin = 40;
            back.setGravity(Gravity.CENTER);
            back.setText(R.string.text_back);
            back.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    ((Activity) ctx).finish();
                }
            });
            addView(back, rl);

            RelativeLayout.LayoutParams groupparam = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            groupparam.addRule(ALIGN_PARENT_BOTTOM, TRUE);
            groupparam.addRule(CENTER_HORIZONTAL, TRUE);
            groupparam.bottomMargin = 40;
            group = new LinearLayout(ctx);
            initGroupView();
            addView(group, groupparam);
        }
    }

    private void setPoint(int cur) {
        if (imageViews == null || imageViews.length <= 0)
            return;

        for (int i = 0; i < imageViews.length; i++) {
            if (i == cur) {
                imageViews[i]
                        .setImageResource(R.drawable.loading_in1);
            } else {
                imageViews[i]
                        .setImageResource(R.drawable.loading_in0);
            }
        }
    }

    /**
     * Each page is a screen-sized RelativeLayout holding one image stretched with FIT_XY. If
     * setting the image throws OutOfMemoryError, the page is still added without its image.
     */
    private void initRelayout(int bgimage, boolean last) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

        RelativeLayout layout = new RelativeLayout(ctx);
        int layoutH = getScreenHeight(ctx);
        int layoutW = getScreenWidth(ctx);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(layoutW,
                layoutH));

        ImageView iv = new ImageView(ctx);
        try {
            iv.setImageResource(bgimage);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        layout.addView(iv, params);

        if (style.equals("touch") && last) {
        } else if (style.equals("jump")) {
        }
        mListViews.add(layout);
    }

    /**
     * The cast to Activity throws ClassCastException for any other kind of context.
     */
    public int getScreenHeight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        return dm.heightPixels;
    }

    public int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        return dm.widthPixels;
    }

    private class ScrollTask implements Runnable {

        public void run() {
            synchronized (viewpage) {
                Log.d("tcp", "" + currentTab);
                delayHandler.sendEmptyMessage(1);
                // With three pages, the check passes once currentTab has reached 2, so the
                // executor stops after sending the message that shows the last page.
                if (currentTab >= mListViews.size() - 1) {
                    // 执行关闭操作
                    scheduledExecutorService.shutdown();
                }

            }
        }

    }

    private void setschedule() {
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // The first tick comes 500 ms after start, then one every 1200 ms on a single background
        // thread.
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 500,
                1200, TimeUnit.MILLISECONDS);
    }

    class MyPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mListViews.size();
        }

        /**
         * Pages stay in mListViews for the pager's whole life, and destroying an item only
         * detaches its view from the pager.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mListViews.get(position));
            notifyDataSetChanged();
        }

        @Override
        public void finishUpdate(View container) {
        }

        /**
         * The page view itself is returned as the key, which isViewFromObject matches by identity.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            View view = mListViews.get(position);
            ((ViewPager) container).addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        /**
         * No pager state is saved, so restoreState has nothing to restore.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            currentTab = position;
            setPoint(position);
            // Reaching the last page in jump style schedules the close callback 1000 ms later
            // through message 0.
            if (style.equals("jump") && currentTab == (mListViews.size() - 1)) {
                Log.d("tcp", "listener:" + currentTab);
                delayHandler.sendEmptyMessageDelayed(0, 1000);

            }

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }

    public void setCloseCallBack(CloseWindowCallBack callback) {
        closeCallBack = callback;
    }
}
