/*
 * Paints the whole scan screen in one of two states chosen by isScanSuccess. While scanning, it
 * shows a gradient background, a ring with a dot orbiting once every 2 s, the clamped percentage
 * and a caption. Once scanStatus is set true, it shows an orange disc over the top half, two
 * nested hexagons and the problem count with its labels. bindCurActivity should run before the
 * first layout, because it fills in the dp-based sizes that onSizeChanged turns into ring, hexagon
 * and margin geometry. Both onSizeChanged and the success drawing update recyclerTopHeight and
 * then call setRecyclerPosition on the bound activity.
 */
package com.quaratro.lib.clean.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

import com.quaratro.lib.clean.CleanVirusActivity
import com.quaratro.lib.clean.utils.ScreenUtil

import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

class ScanProgressView : View {
    private var scanProblemNum = 1 //扫描到的问题个数

    private lateinit var mContext: Context
    /**
     * Optional; while it is null, dpAdapt and spAdapt use the view's own density and no recycler
     * callback is made.
     */
    private var curActivity: CleanVirusActivity? = null

    private var bgPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var mPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var mTextPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var dotRadius = 0f

    private var centerX = 0f

    private var viewWidth = 0

    private var borderRadius = 0f

    private var strokeWidth = 0f

    private var topMargin = 0f

    private var dotX = 0f

    private var dotY = 0f

    private var mCircleViewHeight = 0

    private var curAngle = 0f

    private var mHexagonHeight = 0f

    private var secondHexagonHeight = 0f

    private var secondHexagonWidth = 0f

    private var mDotAnimator: ValueAnimator? = null
    private var isScanSuccess: Boolean = false
    private var curProgress: Int = 0

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
    ) {
        mContext = context
    }

    /**
     * Runs only from bindCurActivity. Without it, dotRadius, strokeWidth and topMargin stay 0, so
     * the ring loses its inset and the hexagons their offsets.
     */
    private fun initData() {
        dotRadius = dpAdapt(9f)
        strokeWidth = dpAdapt(2f)
        topMargin = dpAdapt(115f)
    }

    fun setProblemNum(num: Int) {
        this.scanProblemNum = num
        postInvalidate()
    }

    fun bindCurActivity(activity: CleanVirusActivity) {
        this.curActivity = activity
        initData()
    }
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        centerX = measuredWidth / 2f

        // Worked for a 1000 px wide view: centerX is 500 and viewWidth is 530. Integer viewWidth /
        // 2 is 265, so the first hexagon is 265 / √3 × 4 ≈ 612 tall, a pointy-topped regular
        // hexagon whose flat sides span viewWidth.
        viewWidth = (measuredWidth.toDouble() * 0.53).toInt()
        mCircleViewHeight = (viewWidth + dpAdapt(50f)).toInt()

        // The ring is inset by one dot diameter, so the dot centred on it stays inside the
        // viewWidth square.
        borderRadius = (viewWidth / 2).toFloat() - (dotRadius * 2)

        //第一个六边形的高
        mHexagonHeight = ((viewWidth / 2).toDouble() / sqrt(3.0) * 4).toFloat()

        //第二个六边形的宽
        secondHexagonWidth = viewWidth - dpAdapt(24f) * 2
        //第二个六边形的高
        secondHexagonHeight = ((secondHexagonWidth / 2.0) / sqrt(3.0) * 4).toFloat()

        //限制六边形的大小，不能超过屏幕一半
        if (topMargin + mHexagonHeight >= measuredHeight / 2f) {
            // Keeps the first hexagon in the top half. With a 1600 px tall view and that 612 px
            // hexagon, topMargin becomes 800 − 612 − dpAdapt(10f). The field itself is
            // overwritten, so later size changes start from the clamped value.
            topMargin = measuredHeight / 2f - mHexagonHeight - dpAdapt(10f)
        }
        dotX = centerX
        dotY = topMargin + 2 * dotRadius

        // The list area starts 10 dp below the ring area, and setRecyclerPosition is called right
        // after this field changes.
        recyclerTopHeight = topMargin + mCircleViewHeight + dpAdapt(10f)
        curActivity?.setRecyclerPosition()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (isScanSuccess) {
            onScanSuccessView(canvas)
        } else {
            onScanProgressCircleView(canvas)
        }
    }


    private fun onScanProgressCircleView(canvas: Canvas) {
        //背景
        bgPaint.shader = getLinearShader(
                intArrayOf(
                        Color.parseColor("#2662F9"),
                        Color.parseColor("#34DBFF")
                )
        )
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), bgPaint)
        mPaint.style = Paint.Style.STROKE
        mPaint.strokeWidth = strokeWidth
        mPaint.color = Color.parseColor("#43F2F6")
        //渐变后的圆弧痕迹
        canvas.drawCircle(centerX, topMargin + viewWidth / 2f, borderRadius, mPaint)

        mPaint.style = Paint.Style.FILL
        //运动的小球
        drawProgressDot(canvas)

        mTextPaint.color = Color.parseColor("#FFFFFF")
        mTextPaint.textSize = spAdapt(70f)
        val textBound = Rect()
        val centerProgressText = curProgress.toString()
        mTextPaint.getTextBounds(centerProgressText, 0, centerProgressText.length, textBound)

        //中间的进度
        mTextPaint.textAlign = Paint.Align.CENTER
        // A baseline at the ring centre plus half the text height centres the digits vertically in
        // the ring.
        canvas.drawText(
                centerProgressText,
                centerX,
                topMargin + viewWidth / 2f + textBound.height() / 2,
                mTextPaint
        )


        //画出中间的"%"
        mTextPaint.textSize = spAdapt(30f)
        mTextPaint.textAlign = Paint.Align.LEFT
        // The left-aligned "%" starts past the number's right edge: half its measured width from
        // centre plus a 9 dp gap.
        canvas.drawText(
                "%",
                centerX + textBound.width() / 2 + dip2px(9f),
                topMargin + viewWidth / 2f + textBound.height() / 2,
                mTextPaint
        )


        mTextPaint.textSize = spAdapt(20f)
        val textScanBound = Rect()

        //第二行 "正在扫描"
        mTextPaint.getTextBounds("正在扫描", 0, 4, textScanBound)
        // Centred on the width of the four-character word only, so the trailing dots extend to the
        // right. The baseline sits one text height above the bottom of the ring area.
        canvas.drawText(
                "正在扫描...",
                centerX - textScanBound.width() / 2f,
                mCircleViewHeight - textScanBound.height() + topMargin,
                mTextPaint
        )
    }

    private fun onScanSuccessView(canvas: Canvas) {
        //背景
        bgPaint.shader =
                getLinearShader(
                        intArrayOf(
                                Color.parseColor("#F6771A"),
                                Color.parseColor("#F52C0B")
                        )
                )
        // The disc is centred mHexagonHeight above the top edge and reaches exactly mid-height.
        // For height 1600 and a 612 px hexagon, the centre is at −612, the radius is 1412 and the
        // lowest point is 800.
        val radius = height / 2 + mHexagonHeight
        canvas.drawCircle(
                width / 2f,
                -mHexagonHeight,
                radius,
                bgPaint
        )



        mPaint.style = Paint.Style.STROKE
        mPaint.strokeWidth = strokeWidth
        mPaint.color = Color.parseColor("#FFFFFF")
        canvas.drawPath(getFirstHexagonDrawPath(), mPaint)

        mPaint.style = Paint.Style.FILL
        canvas.drawPath(getSecondHexagonDrawPath(), mPaint)

        //中间的问题个数
        mTextPaint.alpha = 255
        mTextPaint.textSize = spAdapt(70f)
        // setColor also resets alpha to the colour's opaque value, clearing the 160 alpha left by
        // the previous frame's last label.
        mTextPaint.color = Color.parseColor("#F40633")
        val centerProgressText = scanProblemNum.toString()
        mTextPaint.textAlign = Paint.Align.CENTER
        canvas.drawText(
                centerProgressText,
                centerX,
                dpAdapt(140f) + topMargin,
                mTextPaint
        )
        // Recomputed on every success frame as half the height plus 60 dp; the activity is told
        // again at the end of the draw.
        recyclerTopHeight = height / 2f + dpAdapt(60f)
        //中间的“已完成”文字
        mTextPaint.textSize = spAdapt(20f)
        canvas.drawText("已完成", centerX, recyclerTopHeight-dpAdapt(20f), mTextPaint)


        //下面的“项风险任务”文字
        mTextPaint.textSize = spAdapt(20f)
        mTextPaint.alpha = 160
        canvas.drawText(
                "项风险任务",
                centerX,
                dpAdapt(190f) + topMargin,
                mTextPaint
        )

        curActivity?.setRecyclerPosition()
    }

    var recyclerTopHeight = 0f

    /**
     * Vertical gradient from the bottom edge, in the first colour, to the top, in the second; the
     * first colour fills the bottom 20% before blending.
     */
    private fun getLinearShader(colors: IntArray): LinearGradient {
        return LinearGradient(
                0f,
                measuredHeight.toFloat(),
                0f,
                0f,
                colors,
                floatArrayOf(0.2f, 1f),
                Shader.TileMode.CLAMP
        )
    }

    /**
     * Setting it in either direction stops and drops the dot animator, then redraws; once it is
     * true, setCurProgress ignores new values.
     */
    var scanStatus: Boolean
        get() = isScanSuccess
        set(status) {
            isScanSuccess = status
            stopAnimation()
            invalidate()
        }

    fun setCurProgress(progress: Int) {
        // Values are clamped before drawing, for example 130 draws as 100 and −5 as 0.
        if (!isScanSuccess) {
            curProgress = progress
            if (curProgress > 100) {
                curProgress = 100
            }

            if (curProgress < 0) {
                curProgress = 0
            }
            postInvalidate()
        }
    }

    /**开始动画*/
    fun startAnimation() {
        // One turn every 2000 ms at constant speed until stopAnimation. The listener maps 0..1 to
        // 0..360°, and as Float binds before the multiplication.
        mDotAnimator = ValueAnimator.ofFloat(0f, 1f)
        mDotAnimator?.duration =
                2000
        mDotAnimator?.interpolator = LinearInterpolator()
        mDotAnimator?.repeatCount = ValueAnimator.INFINITE
        mDotAnimator?.addUpdateListener { valueAnimator: ValueAnimator? ->
            curAngle = 360f * valueAnimator!!.animatedValue as Float
            postInvalidate()
        }
        mDotAnimator?.start()
    }

    /**停止动画*/

    fun stopAnimation() {
        mDotAnimator?.cancel()
        mDotAnimator = null
    }

    private fun drawProgressDot(canvas: Canvas) {
        val angle: Double = curAngle * 1.0 * Math.PI / 180.0
        // Angle 0 puts the dot at the top of the ring. Using sin for x and minus cos for y moves
        // it clockwise, so 90° is the rightmost point.
        dotX = (centerX + borderRadius * sin(angle)).toFloat()
        dotY = (topMargin + viewWidth / 2f - borderRadius * cos(angle)).toFloat()
        canvas.drawCircle(dotX, dotY, dotRadius, mPaint)
    }

    private fun getFirstHexagonDrawPath(): Path {
        val firstHexagonPath = Path()

        // Vertices sit at 0, 1/4, 3/4 and full height. The top one is raised by two stroke widths
        // and the others by one or two.
        firstHexagonPath.moveTo(centerX, topMargin - 2 * strokeWidth)
        firstHexagonPath.lineTo(
                centerX + viewWidth / 2,
                topMargin + mHexagonHeight / 4 - strokeWidth
        )

        firstHexagonPath.lineTo(
                centerX + viewWidth / 2,
                topMargin + mHexagonHeight * 3 / 4 - strokeWidth *2
        )

        firstHexagonPath.lineTo(centerX, topMargin + mHexagonHeight - strokeWidth * 2)

        firstHexagonPath.lineTo(
                centerX - viewWidth / 2f,
                topMargin + mHexagonHeight * 3 / 4 - strokeWidth * 2
        )

        firstHexagonPath.lineTo(
                centerX - viewWidth / 2f,
                topMargin + mHexagonHeight / 4 - strokeWidth
        )

        firstHexagonPath.close()
        return firstHexagonPath
    }

    private fun getSecondHexagonDrawPath(): Path {
        val secondHexagonPath = Path()
        // Inset by 24 dp from the top and from each side, matching the secondHexagonWidth and
        // height computed in onSizeChanged.
        val offsetT = dpAdapt(24f)
        val offsetY = topMargin+offsetT

        secondHexagonPath.moveTo(
                centerX,
                offsetY
        )
        secondHexagonPath.lineTo(
                centerX + viewWidth / 2 - offsetT,
                offsetY + secondHexagonHeight / 4
        )

        secondHexagonPath.lineTo(
                centerX + viewWidth / 2 - offsetT,
                offsetY + secondHexagonHeight * 3 / 4
        )

        secondHexagonPath.lineTo(centerX, offsetY + secondHexagonHeight)

        secondHexagonPath.lineTo(
                centerX - viewWidth / 2 + offsetT,
                offsetY + secondHexagonHeight * 3 / 4
        )

        secondHexagonPath.lineTo(
                centerX - viewWidth / 2 + offsetT,
                offsetY + secondHexagonHeight / 4
        )

        secondHexagonPath.close()
        return secondHexagonPath
    }

    private fun dip2px(dipValue: Float): Float {
        val scale: Float = mContext.resources.displayMetrics.density
        return dipValue * scale + 0.5f
    }

    private fun dpAdapt(dpValue: Float): Float {
        // Before an activity is bound, this uses plain density. spAdapt falls back to the same dp
        // conversion, so font scaling is not applied then.
        return if (curActivity == null) dip2px(dpValue) else ScreenUtil.dpAdapt(
                curActivity!!,
                dpValue
        )
    }

    private fun spAdapt(spValue: Float): Float {
        return if (curActivity == null) dip2px(spValue) else ScreenUtil.spAdapt(
                curActivity!!,
                spValue
        )

    }

}
