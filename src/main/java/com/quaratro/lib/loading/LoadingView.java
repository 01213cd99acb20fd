/*
 * Draws four white dots around the view's centre and animates them through two fields. One
 * ValueAnimator writes rotateCircle and another writes centerLine; each then calls postInvalidate,
 * and onDraw reads both fields every frame. The enable flag gates startAnim. Lifecycle events
 * reach startAnim, pauseAnim and stopAnim through the observer registered in setLifecycle.
 */
package com.quaratro.lib.loading;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * Four white dots that spin and pulse; nothing animates until enableAnim, and start, stop and
 * destroy follow the attached lifecycle until the view leaves its window.
 */
public class LoadingView extends View implements LifecycleObserver {
    /**
     * Used only for dp-to-pixel conversion.
     */
    private Context context;
    /**
     * 外圈divider圈旋转角度
     */
    private float rotateCircle = 0;
    /**
     * 旋转中心点距离主圆心的点y值
     */
    private float centerLine;
    /**
     * Size from onSizeChanged; onDraw uses half of each as the centre.
     */
    private int width;
    private int height;
    private Paint mPaint;

    private AnimatorSet animatorSet;

    /**
     * Null until setLifecycle; enableAnim starts the animation itself only when this is set and at
     * least STARTED.
     */
    private Lifecycle lifecycle;

    /**
     * Dot radius in pixels (6dp), set only in onSizeChanged, so it is 0 until the first layout.
     */
    private int circleRadius;

    /**
     * Gate for startAnim: any ON_START that arrives before enableAnim does nothing.
     */
    private boolean enable = false;

    public LoadingView(Context context) {
        super(context);
        initialize(context);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    public void setLifecycle(Lifecycle lifecycle){
        this.lifecycle = lifecycle;
        // Adding an observer to a lifecycle that is already STARTED replays ON_START at once, but
        // enable is still false then, so enableAnim checks the state and starts the animation
        // itself.
        this.lifecycle.addObserver(this);
    }

    private void initialize(Context context) {
        this.context = context;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void startAnim(){
        if(enable) {
            //创建animatorSet对象
            if (animatorSet == null) {
                // Rotation runs from 0 to 90 degrees and restarts; with the dots 90 degrees apart,
                // the frame at 90 matches the one at 0, so the jump back is not visible.
                ValueAnimator valueAnimator1 = ValueAnimator.ofFloat(0, 90);
                valueAnimator1.setInterpolator(new DecelerateInterpolator(2));
                valueAnimator1.setRepeatCount(ValueAnimator.INFINITE);
                valueAnimator1.setRepeatMode(ValueAnimator.RESTART);
                valueAnimator1.setDuration(900);
                valueAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator aimation) {
                        rotateCircle = (float) aimation.getAnimatedValue();
                        postInvalidate();
                    }
                });
                // The dots' distance from the centre swings from 14dp to 10dp and back (REVERSE),
                // 450 ms each way, so one full pulse lasts 900 ms, the same as one rotation cycle.
                ValueAnimator valueAnimator2 = ValueAnimator.ofFloat(dip2px(context, 14), dip2px(context, 10));
                valueAnimator2.setInterpolator(new AccelerateInterpolator());
                valueAnimator2.setRepeatCount(ValueAnimator.INFINITE);
                valueAnimator2.setRepeatMode(ValueAnimator.REVERSE);
                valueAnimator2.setDuration(450);
                valueAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator aimation) {
                        centerLine = (float) aimation.getAnimatedValue();
                        postInvalidate();
                    }
                });
                animatorSet = new AnimatorSet();
                // with makes both animators start together as one set.
                animatorSet.play(valueAnimator1).with(valueAnimator2);
            }
            // ON_START and enableAnim can both reach this point, so an already started set is not
            // started again.
            if (!animatorSet.isStarted()) {
                animatorSet.start();
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void pauseAnim(){
        if(animatorSet!=null&&animatorSet.isRunning()) {
            // end jumps both animators to their final values and stops them; the set is kept, and
            // since it is no longer started, the next ON_START starts it again.
            animatorSet.end();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void stopAnim(){
        if(animatorSet!=null){
            // cancel stops without jumping to end values; with the set nulled, a later startAnim
            // builds new animators.
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The dialog is gone: stop the dots and let go of the host's lifecycle.
        if (lifecycle != null) {
            // Unregisters so the host's later lifecycle events no longer reach this detached view.
            lifecycle.removeObserver(this);
        }
        stopAnim();
    }

    public void enableAnim(){
        this.enable = true;
        if(lifecycle!=null&&lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            startAnim();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        // Resets the pulse to its outer position and sizes the dots for the current density; at
        // density 2.0, 14dp gives 28 px and 6dp gives 12 px.
        centerLine = dip2px(context, 14);
        circleRadius = dip2px(context, 6);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Integer division, so an odd size puts the centre half a pixel short; a width of 101 px
        // gives 50.
        canvas.translate(width / 2, height / 2);
        canvas.save();
        canvas.rotate(rotateCircle);
        canvas.save();
        // Each pass rotates a further 90 degrees on the shared layer, so the dots land at 90, 180,
        // 270 and 360 degrees; each dot is then moved out by centerLine, and the inner save and
        // restore undo only that move.
        for (int i = 0; i < 4; i++) {
            canvas.rotate(90f);
            canvas.save();
            canvas.translate(0, -centerLine);
            canvas.drawCircle(0, 0, circleRadius, mPaint);
            canvas.restore();
        }
        // These three restores match the three saves made before the loop.
        canvas.restore();
        canvas.restore();
        canvas.restore();

    }


    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of down; 6dp at
        // density 2.75 is 16.5, plus 0.5 gives 17.
        return (int) (dpValue * scale + 0.5f);
    }

}
