/*
 * Implements a floating touch dot: a LinearLayout that inflates an icon, passes each touch event
 * first through a press animation and then through a GestureDetector, and turns the detected
 * gestures into calls on one OnTouchDotViewListener. Scroll and release positions are reported as
 * the top-left point that centres the dot under the finger. A press makes the icon fully opaque
 * and cancels a java.util.Timer. A release starts a new timer, whose task posts to a Handler that
 * restores the transparency held in Settings.
 */
package com.allelin.easytouch.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.allelin.easytouch.R;
import com.allelin.easytouch.utils.Settings;

import java.util.Timer;
import java.util.TimerTask;

public class TouchDotView extends LinearLayout {

    private Context mContext;

    private boolean mIsShowing;

    private GestureDetector mGestureDetector;

    /**
     * Static, so each newly constructed TouchDotView overwrites it with its own icon; setIcon and
     * the handler both act on that latest icon.
     */
    private static ImageView mTopViewIconImg;

    private Settings mSettings;

    /**
     * Bound to the Looper of the thread that constructs the view, so the alpha change posted from
     * the Timer thread runs on that thread.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            mTopViewIconImg.setImageAlpha(mSettings.getTouchDotTransparency());
            return false;
        }
    });

    /**
     * A java.util.Timer cannot be rescheduled after cancel(), so a fresh one is created on every
     * release and kept here for the next press or detach to cancel.
     */
    private Timer mTimer;


    private OnTouchDotViewListener mOnTouchDotViewListener;

    public interface OnTouchDotViewListener {

        void onTouchUp(View view, int x, int y);

        void onSingleTap(View view);

        boolean onDoubleTap();

        void onScrollTo(View view, int x, int y);

        void onLongPress();

    }

    GestureDetector.SimpleOnGestureListener mOnGestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public boolean onDown(MotionEvent event) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent event) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent event1, MotionEvent event2,
                                float distanceX, float distanceY) {
            if (mOnTouchDotViewListener != null) {

                // Subtracting half the size gives the top-left position that centres the dot on
                // the finger: a 100x100 dot dragged to raw (500, 800) yields (450, 750).
                int xOffset = getWidth() / 2;
                int yOffset = getHeight() / 2;

                int x = (int) (event2.getRawX() - xOffset);
                int y = (int) (event2.getRawY() - yOffset);

                mOnTouchDotViewListener.onScrollTo(TouchDotView.this, x, y);

                return true;
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent event) {
            // Long presses are forwarded only while the view is attached to a window.
            if ((mOnTouchDotViewListener != null)
                    && (mIsShowing)) {
                mOnTouchDotViewListener.onLongPress();
            }
        }


        @Override
        public boolean onDoubleTap(MotionEvent event) {
            if (mOnTouchDotViewListener != null) {
                // The listener's return value decides whether the double tap counts as consumed.
                return mOnTouchDotViewListener.onDoubleTap();
            }
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return super.onDoubleTapEvent(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            if (mOnTouchDotViewListener != null) {
                mOnTouchDotViewListener.onSingleTap(TouchDotView.this);
                return true;
            }
            return false;
        }

    };

    /* Restores the configured icon transparency 1.5 s after the last touch */
    private Timer startAutoAlphaTimer() {
        mTimer = new Timer();

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        };

        mTimer.schedule(task, 1500);
        return mTimer;
    }

    public TouchDotView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        mGestureDetector = new GestureDetector(mContext, mOnGestureListener);
        inflate(mContext, R.layout.touch_dot_view, TouchDotView.this);

        initView();
        mSettings = Settings.getInstance(mContext);
        // Started after initView and the Settings lookup, because the timer's message makes the
        // handler use both mTopViewIconImg and mSettings.
        mTimer = startAutoAlphaTimer();
    }

    private void initView() {
        mTopViewIconImg = findViewById(R.id.top_view_icon);
    }

    /**
     * Changes and returns the shared static icon, which belongs to the most recently constructed
     * dot.
     */
    public static ImageView setIcon(int resId){
        mTopViewIconImg.setImageResource(resId);
        return mTopViewIconImg;
    }

    /*====================================================界面事件处理=================================================*/
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        /*按压动效*/
        touchPressAnimation(event);
        /*手势监听处理*/
        boolean handled = mGestureDetector.onTouchEvent(event);
        // Every release is reported, whatever the gesture detector returned, using the same
        // centring offset as onScroll.
        if (event.getAction() == MotionEvent.ACTION_UP)
            if (mOnTouchDotViewListener != null) {
                int xOffset = getWidth() / 2;
                int yOffset = getHeight() / 2;

                int x = (int) (event.getRawX() - xOffset);
                int y = (int) (event.getRawY() - yOffset);

                mOnTouchDotViewListener.onTouchUp(TouchDotView.this, x, y);
            }

        return handled;
    }

    /*按压动效*/
    private void touchPressAnimation(MotionEvent event){
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                zoomInAnimation();
                mTopViewIconImg.setImageAlpha(255);
                // Cancelling here keeps the icon opaque for as long as the finger stays down.
                mTimer.cancel();
                break;
            case MotionEvent.ACTION_UP:
                zoomOutAnimation();
                // Replaces the cancelled timer, so transparency comes back 1.5 s after the finger
                // lifts.
                mTimer = startAutoAlphaTimer();
                break;
        }
    }

    /**
     * Shrinks the dot to 80% in 50 ms. Only a target value is given, so each animator starts from
     * the current scale, and zoomOutAnimation continues smoothly from a shrink that was cut short.
     */
    public void zoomInAnimation() {
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(this,"scaleX", 0.8f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(this,"scaleY", 0.8f);
        animatorX.setDuration(50);
        animatorY.setDuration(50);
        AnimatorSet animSetXY = new AnimatorSet();
        animSetXY.play(animatorX).with(animatorY);
        animSetXY.start();
    }

    public void zoomOutAnimation() {
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(this,"scaleX", 1.0f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(this,"scaleY", 1.0f);
        animatorX.setDuration(50);
        animatorY.setDuration(50);
        AnimatorSet animSetXY = new AnimatorSet();
        animSetXY.play(animatorX).with(animatorY);
        animSetXY.start();

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Serves as the gate for forwarding long presses.
        mIsShowing = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mIsShowing = false;
        // a removed dot is never shown again: its pending alpha timer ends with it
        mTimer.cancel();
    }

    public void setOnTouchDotViewListener(
            OnTouchDotViewListener listener) {
        mOnTouchDotViewListener = listener;
    }

    public interface OnTouchViewLongPressListener {
        void onLongPress();
    }

    public interface OnTouchViewDoubleClickListener {
        void onDoubleClick();
    }

}
