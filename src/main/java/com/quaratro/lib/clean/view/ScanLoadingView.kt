/*
 * Draws a filled disc inside a ring, a small dot orbiting the ring, and a number above a short
 * caption, all centred in the view. Two ValueAnimators feed onDraw. The dot rotation starts from
 * the constructor, and startCountDownAnim counts the number down to zero and then runs the
 * caller's block. onSizeChanged derives every radius and text size from the width, so shapes only
 * get a real size after the first layout.
 */
package com.quaratro.lib.clean.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

class ScanLoadingView : View {

    private var mPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var mTextPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
    }

    private var mInnerCircleRadius: Float = 0f

    private var mOutCircleRadius: Float = 0f

    private var mSmallCircleRadius: Float = 0f

    private var mOutCircleStroke: Float = 0f

    private var mWidth: Int = 0
    private var mHeight: Int = 0

    private var mSmallAnim: ValueAnimator? = null
    private var mSmallRotationValue: Float = 0f


    /*倒计时内容*/
    private var mCountDownTextAnim: ValueAnimator? = null

    private var countDownTextSize: Float = 0f

    /**
     * Shown until a count-down runs; after that the animator overwrites it on every frame.
     */
    private var countDownValue: Int = 425

    private var countDescTextSize: Float = 0f

    private var countDesc: String = "MB内存"

    private var countDescTextMargin: Float = 0f


    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {

        startAnim()
    }


    private var textRect: Rect = Rect()
    /**
     * @param countDown 倒计时的值
     * @param countDesc 与countDown相关联的文本描述
     * @param block  动画执行完成时的动作
     */
    fun startCountDownAnim(countDown: Int, countDesc: String, block: () ->Unit){
        this.countDownValue = countDown
        this.countDesc = countDesc
        if (mCountDownTextAnim == null) {
            // Counts from the given value to 0 over 5000 ms, for example 425 to 0; each frame
            // copies the Int into countDownValue and redraws.
            mCountDownTextAnim = ValueAnimator.ofInt(this.countDownValue, 0).apply {
                duration = 5000
                addUpdateListener(object : ValueAnimator.AnimatorUpdateListener{
                    override fun onAnimationUpdate(animator: ValueAnimator) {
                        this@ScanLoadingView.countDownValue = animator.animatedValue as Int
                        invalidate()
                    }
                })
                addListener(object : Animator.AnimatorListener{
                    override fun onAnimationRepeat(animator: Animator?) {
                    }

                    // Android also calls onAnimationEnd after a cancel, so block runs whether the
                    // count-down finishes or is cancelled.
                    override fun onAnimationEnd(animator: Animator?) {
                        block.invoke()
                    }

                    override fun onAnimationCancel(animator: Animator?) {

                    }

                    override fun onAnimationStart(animator: Animator?) {

                    }
                })
            }
        }

        mCountDownTextAnim?.start()
    }

    /**
     * 开始内部小园的动画
     */
    fun startAnim() {
        if (mSmallAnim == null) {
            // The dot makes one full turn every 300 ms and repeats until the view leaves its
            // window. It starts from the constructor, so it runs before any size is known.
            mSmallAnim = ValueAnimator.ofFloat(0f, 360f).apply {
                duration = 300
                interpolator = LinearInterpolator()
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.RESTART
                addUpdateListener {
                    mSmallRotationValue = it.animatedValue as Float
                    invalidate()
                }
            }
        }
        mSmallAnim?.start()

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The dot animator repeats forever, so it is cancelled here to stop it redrawing a view
        // that is no longer in a window.
        mSmallAnim?.cancel()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mWidth = w
        mHeight = h
        // Sizes scale with width / 96. For w = 192, both circles get radius 91, the dot 5 and the
        // ring stroke 1, while the number is 54 px, the caption 22 px and the gap 10 px.
        mInnerCircleRadius = 91f * mWidth / 96f / 2
        mOutCircleRadius = 91f * mWidth / 96f / 2
        mSmallCircleRadius = 5f * mWidth / 96f / 2
        mOutCircleStroke = 1f * mWidth / 96f / 2

        countDownTextSize = 9f * mWidth / 32f
        countDescTextSize = 11f * mWidth / 96f
        countDescTextMargin = 5f * mWidth / 96f
    }

    override fun onDraw(canvas: Canvas?) {
        canvas?.let {
            it.save()
            it.translate(mWidth / 2f, mHeight / 2f)
            mPaint.style = Paint.Style.FILL
            mPaint.color = Color.parseColor("#7B7CFF")
            it.drawCircle(0f, 0f, mInnerCircleRadius, mPaint)

            mPaint.color = Color.parseColor("#6AFBFF")
            mPaint.style = Paint.Style.STROKE
            mPaint.strokeWidth = mOutCircleStroke
            it.drawCircle(0f, 0f, mOutCircleRadius, mPaint)

            it.save()
            // The dot is moved by rotating the canvas. It is drawn at (-radius, 0), so it starts
            // on the ring's left side and turns clockwise by mSmallRotationValue degrees; the
            // inner save/restore keeps the rotation off the text.
            it.rotate(mSmallRotationValue)
            mPaint.style = Paint.Style.FILL
            mPaint.color = Color.parseColor("#78FFFA")
            it.drawCircle(-mOutCircleRadius, 0f, mSmallCircleRadius, mPaint)
            it.restore()

            //绘画倒计时的具体内容（文字在内）
            //文字描述 MB内存
            mTextPaint.textSize = countDescTextSize
            // The caption's baseline sits its own bound height plus the margin below the centre;
            // shifting it left by half the measured width centres it horizontally.
            mTextPaint.getTextBounds(countDesc,0,countDesc.length,textRect)
            it.drawText(countDesc,-(textRect.right-textRect.left)/2f,+textRect.bottom-textRect.top+countDescTextMargin,mTextPaint) //文字是以底部对齐

            //倒计时文字
            mTextPaint.textSize = countDownTextSize
            // textRect is shared, so it is measured again for the number; putting the number's
            // baseline on the centre line keeps the digits just above the caption.
            mTextPaint.getTextBounds(countDownValue.toString(),0,countDownValue.toString().length,textRect)
            it.drawText(countDownValue.toString(),-(textRect.right-textRect.left)/2f,0f,mTextPaint)

            it.restore()
        }
    }
}
