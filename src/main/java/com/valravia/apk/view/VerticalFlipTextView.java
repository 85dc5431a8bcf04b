/*
 * Shows a rotating one-line notice banner built from a two-child ViewFlipper and steps to the next
 * Notice title every PERIOD milliseconds. A java.util.Timer task runs on a background thread and
 * posts RECORD_TIMER to TimerHandler, which calls toRight on the handler's thread. toRight writes
 * the next title into whichever TextView is hidden and then flips to it. setNotices and
 * notifyDataSetChanged return to the first title and restart the countdown, and a single tap shows
 * the current notice in a toast and removes it.
 */
package com.valravia.apk.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.valravia.apk.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class VerticalFlipTextView extends RelativeLayout implements GestureDetector.OnGestureListener {

    private Context mContext;
    private ViewFlipper mViewFlipper;
    private ArrayList<Notice> mImgList;
    private ArrayList<TextView> mImgViewList = new ArrayList<TextView>();
    /**
     * Index into mImgList of the title now shown; toRight keeps it in 0..size-1 and toFirst resets
     * it to 0.
     */
    private int mCurIndex;
    /**
     * Tick count that the timer task increments and startFlipBanner resets; it rides in the
     * message, but TimerHandler reads only its what field.
     */
    private int mRecordTime = 0;
    private boolean isRecoding = false;
    private Timer mTimer = new Timer();
    private TimerTask mTimerTask = null;
    private static final int RECORD_TIMER = 8112;
    private static final int RECORD_DONE = 8113;
    public static final int PERIOD = 5000;// 自动轮播间隔时长
    /**
     * Built with Handler's no-argument constructor, so it is bound to the Looper of the thread
     * that constructs the view.
     */
    public TimerHandler mTimerHandler = new TimerHandler(this);
    protected boolean onStarting = false;
    private Animation leftInAnimation;
    private Animation leftOutAnimation;
    private TextView index_notice_tv;
    private TextView index_notice_tv2;

    private GestureDetector detector;

    public VerticalFlipTextView(Context context) {
        super(context);
        init(context);
    }

    public VerticalFlipTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VerticalFlipTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Cancelling the old task before scheduling a new one keeps a single repeating task, so each
     * call restarts the full 5000 ms wait before the next flip instead of adding a second cadence.
     */
    private void startFlipBanner() {
        mRecordTime = 0;
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;

        }
        mTimerTask = new RecordTimeTask();
        mTimer.schedule(mTimerTask, PERIOD, PERIOD);
        isRecoding = true;
    }

    /**
     * The timer starts here before any notices exist; toRight does nothing until setNotices
     * supplies a non-empty list.
     */
    private void init(Context context) {
        mContext = context;

        View mContentView = RelativeLayout.inflate(mContext, R.layout.index_notice_layout, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mContentView, params);

        mViewFlipper = (ViewFlipper) this.findViewById(R.id.index_notice_flipper);


        index_notice_tv = (TextView) this.findViewById(R.id.index_notice_tv);
        index_notice_tv.setTag(0);


        index_notice_tv2 = (TextView) this.findViewById(R.id.index_notice_tv2);
        index_notice_tv2.setTag(1);


        detector = new GestureDetector(this);

        leftInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.push_up_in);
        leftOutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.push_up_out);


        startFlipBanner();
    }

    /**
     * Returning true claims the gesture, so the later move and up events reach the detector and
     * onSingleTapUp can fire.
     */
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }


    public void toRight() {
        if (mImgList != null && mImgList.size() > 0) {
            mViewFlipper.setInAnimation(leftInAnimation);
            mViewFlipper.setOutAnimation(leftOutAnimation);

            int position = mViewFlipper.getDisplayedChild();
            // The index wraps around: with three notices and mCurIndex 2, it becomes 0.
            mCurIndex = ++mCurIndex % mImgList.size();
            String title = mImgList.get(mCurIndex % mImgList.size()).getTitle();

            // The two TextViews alternate as children 0 and 1, so the title goes into the child
            // that is off screen before showNext brings it in.
            if (position == 0) {
                index_notice_tv2.setText(title);
            } else {
                index_notice_tv.setText(title);
            }

            mViewFlipper.showNext();
        }


    }


    /**
     * Puts the first title into index_notice_tv and flips only when child 1 is displayed, so child
     * 0 ends up visible; it sets no animations, so the flip uses whatever toRight set last.
     */
    private void toFirst() {
        if (mImgList != null && mImgList.size() > 0) {
            int position = mViewFlipper.getDisplayedChild();
            mCurIndex = 0;
            String title = mImgList.get(mCurIndex % mImgList.size()).getTitle();

            index_notice_tv.setText(title);

            if (position == 1) {
                mViewFlipper.showNext();
            }
        }
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    /**
     * The catch covers a null list or an index past the end; after the removal,
     * notifyDataSetChanged returns the banner to the first remaining notice.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        try {
            System.out.println("==="+ mImgList.get(mCurIndex).getTitle());
            Toast.makeText(mContext, mImgList.get(mCurIndex).getTitle(), Toast.LENGTH_SHORT).show();
            mImgList.remove(mCurIndex);
            notifyDataSetChanged();

        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return false;
    }

    public void recycle() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    public void setNotices(ArrayList<Notice> nImgList) {
        this.mImgList = nImgList;
        notifyDataSetChanged();
    }

    /**
     * The first title is shown before the countdown restarts, so it stays on screen for a full
     * PERIOD.
     */
    public void notifyDataSetChanged() {
        toFirst();
        startFlipBanner();

    }

    public static class Notice {
        private String id;
        private String title;

        public Notice(String id, String title) {
            this.id = id;
            this.title = title;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    private float dertaY = 0.0f;
    private float lastY = 0.0f;
    private float dertaX = 0.0f;
    private float lastX = 0.0f;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dertaY = 0.0f;
                lastY = ev.getY();

                dertaX = 0.0f;
                lastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // The deltas are measured between consecutive events, not from the down point: a
                // move from (100, 50) to (112, 45) gives dertaX 12 and dertaY -5, which counts as
                // horizontal. Other actions leave the last deltas in place until the next down.
                dertaY = ev.getY() - lastY;
                dertaX = ev.getX() - lastX;
                lastX = ev.getX();
                lastY = ev.getY();
                break;

            default:
                break;
        }

        // Mostly horizontal movement: keep all parents from intercepting the touch
        if (Math.abs(dertaX) > Math.abs(dertaY)) {
            ViewParent parent = this.getParent();
            // Walks every ancestor, not just the direct parent, so no enclosing container
            // intercepts the rest of the gesture.
            while (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
                parent = parent.getParent();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private class RecordTimeTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer thread, so it only posts a message and leaves the view work to the
            // handler.
            if (isRecoding) {
                mRecordTime++;
                Message message = new Message();
                message.what = RECORD_TIMER;
                message.obj = mRecordTime;
                mTimerHandler.sendMessage(message);
            }
        }
    }

    public static class TimerHandler extends Handler {
        WeakReference<VerticalFlipTextView> reference;

        public TimerHandler(VerticalFlipTextView outer) {
            reference = new WeakReference<VerticalFlipTextView>(outer);
        }

        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case RECORD_TIMER:
                    // Acts only while the view is still strongly reachable elsewhere; after it is
                    // collected, queued ticks are dropped.
                    if (reference != null && reference.get() != null) {
                        reference.get().toRight();
                    }
                    break;

                default:
                    break;
            }
        }
    }
}
