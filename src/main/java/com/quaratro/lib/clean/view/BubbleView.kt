/*
 * Draws small white bubbles that spawn in batches near the bottom centre of the view and float to
 * the top while fading in. A repeating runnable adds a batch every three seconds, and an infinite
 * ValueAnimator only forces a redraw on each frame. onDraw starts each bubble's own animation the
 * first time the bubble is drawn, and those animations move the bubble's y and alpha. Spawning and
 * redrawing begin once the view has a size and stop when it is detached.
 */
package com.quaratro.lib.clean.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

/**
 * <pre>
 *     desc   : 小气泡容器
 *
 * </pre>
 */
class BubbleView @JvmOverloads constructor(
        context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
    }

    private val bubbleList = mutableListOf<Bubble>()

    /**
     * The animated value is never read. Its repeating updates only call invalidate, so onDraw
     * picks up the bubble positions that the bubble animators change.
     */
    private var timeAnim = ValueAnimator.ofFloat(0f, 1f)
            .apply {
                duration = 500
                repeatMode = ValueAnimator.RESTART
                repeatCount = ValueAnimator.INFINITE
                interpolator = LinearInterpolator()
                addUpdateListener {
                    invalidate()
                }
            }

    private var mWidth = 0

    private var mHeight = 0


    private val mHandler = Handler()
    /**
     * Adds a batch of bubbles at once, then reposts itself, so spawning repeats every 3000 ms
     * until clear removes it.
     */
    private val runnable = object : Runnable {
        override fun run() {
            createBubble()
            mHandler.postDelayed(this, 3000)
        }
    }

    /**
     * Bubble positions depend on width and height, so redrawing and spawning start only once a
     * size is known. A later size change restarts the one spawn loop rather than adding another.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mWidth = w
        mHeight = h

        timeAnim.start()
        mHandler.removeCallbacks(runnable)
        mHandler.post(runnable)
    }

    /**
     * The redraw animator, the bubbles and the spawn loop end with the view's window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        timeAnim.cancel()
        clear()
    }

    fun createBubble() {
        // creates between 4 and 8 bubbles
        repeat((3..7).random() + 1) {
            // The radius is 2 to 5 dp, converted to pixels.
            val radius = dip2px(context, (2..5).random().toFloat()).toFloat()
            // Used as the rise duration in milliseconds, so larger values give slower bubbles.
            val speed = (3000..10000).random().toLong()
            // The range spans 20% to 80% of the width, so a 1000 px wide view gives x in 200..800.
            val x = ((mWidth / 2f * 0.4f).toInt()..(mWidth / 2f * 1.6f).toInt()).random().toFloat()
            // Bubbles start in the bottom 30% of the view, so a height of 1000 gives y in
            // 700..1000.
            val y = ((mHeight * 0.7).toInt()..mHeight).random().toFloat()
            val bubble = Bubble(radius, speed, x, y, false)
            bubbleList.add(bubble)
        }
    }

    fun clear() {
        bubbleList.forEach {
            it.clear()
        }
        // The null token removes every pending post on this handler, which includes the spawn
        // runnable.
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * 气泡实体类
     * @param mRadius 半径
     * @param speed 上浮速度
     * @param x 委托坐标x
     * @param y 当前坐标y
     * @param end 终点 是否结束
     */
    class Bubble(
            val mRadius: Float,
            val speed: Long,
            val x: Float,
            var y: Float,
            var end: Boolean
    ) {
        /**
         * Replaced on each startAnim so that clear cancels the running set.
         */
        private var mAnimSet: AnimatorSet = AnimatorSet()

        var isStart = false
        fun startAnim() {
            isStart = true
            // The bubble fades in from transparent to opaque over the first second, whatever its
            // rise duration.
            val alphaAnim = ValueAnimator.ofInt(0, 255)
                    .apply {
                        duration = 1000
                        addUpdateListener {
                            alpha = it.animatedValue as Int
                        }
                    }

            // The start value is the bubble's spawn y, and it rises to the top edge at 0. Once the
            // animation ends, end is set and onDraw stops drawing the bubble.
            val moveAnim = ValueAnimator.ofFloat(y, 0f)
                    .apply {
                        duration = speed
                        addUpdateListener {
                            y = it.animatedValue as Float
                        }
                        addListener(object : Animator.AnimatorListener {
                            override fun onAnimationRepeat(animation: Animator?) {

                            }

                            override fun onAnimationEnd(animation: Animator?) {
                                end = true
                            }

                            override fun onAnimationCancel(animation: Animator?) {

                            }

                            override fun onAnimationStart(animation: Animator?) {

                            }

                        })
                    }
            mAnimSet = AnimatorSet().apply {
                play(alphaAnim).with(moveAnim)
                start()
            }
        }

        fun clear() {
            mAnimSet.cancel()
        }

        var alpha = 0
    }

    override fun onDraw(canvas: Canvas?) {
        if (canvas != null) {

            // Each bubble's animation starts lazily on the first frame that draws it.
            bubbleList.forEach { bubble ->
                if (!bubble.end) {
                    // All bubbles share one paint, so the alpha is set again for each bubble
                    // before it is drawn.
                    mPaint.alpha = bubble.alpha
                    if (!bubble.isStart) {
                        bubble.startAnim()
                    }
                    canvas.drawCircle(bubble.x,
                            bubble.y,
                            bubble.mRadius,
                            mPaint)
                }
            }

        }

    }

    fun dip2px(context: Context, dipValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel. With a density of 2.75, 3 dp
        // gives 8.25 + 0.5, which truncates to 8.
        return (dipValue * scale + 0.5f).toInt()
    }
}
