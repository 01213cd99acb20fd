/*
 * Draws a large percentage number with a percent sign, a description line and a rounded progress
 * bar made of a dark track and a bright fill. setCurProgress stores the value, picks one of three
 * descriptions and requests a redraw. onSizeChanged derives the bar's padding and height in
 * pixels. Sizes go through ScreenUtil when an activity is bound and through plain density scaling
 * otherwise. Bind the activity before the view is sized so the sizes computed in onSizeChanged use
 * it.
 */
package com.quaratro.lib.clean.view

import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.quaratro.lib.clean.utils.ScreenUtil

class OptimizeProgressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var mContext: Context = context
    private var curActivity: Activity? = null

    private var mHeight = 0
    private var mWidth = 0

    private var mProgressPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var mTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var centerX = 0f

    private var mIncludePadding = 0f
    private var mHorizontalPadding = 0f
    private var progressHeight = 0f

    private var curProgress = 0

    private val strs = arrayListOf("优化手机IP防止泄露", "手机相册信息加密", "优化ARP攻击")
    private var descStr = strs[0]

    fun bindCurActivity(activity: Activity) {
        this.curActivity = activity
    }

    fun setCurProgress(progress: Int) {
        this.curProgress = progress
        // Values 0..30 select the first text, 31..59 the second and 60..100 the third. A negative
        // value becomes 0 and a value over 100 becomes 100, and in both cases the description
        // stays as it was, so 120 shows 100 with the previous text.
        when {
            curProgress < 0 -> {
                curProgress = 0
            }
            curProgress <= 30 -> {
                descStr = strs[0]
            }
            curProgress < 60 -> {
                descStr = strs[1]
            }
            curProgress <= 100 -> {
                descStr = strs[2]
            }
            curProgress > 100 -> {
                curProgress = 100
            }
        }
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        this.mWidth = w
        this.mHeight = h

        centerX = w / 2f

        // These are computed only here, so binding an activity later does not change them until
        // the next size change.
        mHorizontalPadding = dpAdapt(52f)
        progressHeight = dpAdapt(14f)
        mIncludePadding = dpAdapt(2f)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        mTextPaint.color = Color.parseColor("#FFFFFF")
        mTextPaint.textSize = spAdapt(70f)
        val rect = Rect()
        curProgress.toString()
            .let {
                mTextPaint.getTextBounds(
                    it,
                    0, it.length,
                    rect
                )
                mTextPaint.textAlign = Paint.Align.CENTER
                // The baseline is placed at the text's measured height, which puts the top of the
                // digits close to the top of the view.
                canvas.drawText(
                    it,
                    centerX,
                    rect.height().toFloat(),
                    mTextPaint
                )
            }
        mTextPaint.textSize = spAdapt(30f)
        mTextPaint.textAlign= Paint.Align.LEFT
        // The sign is left-aligned just past the right edge of the centred number, with a 9 dp
        // gap.
        canvas.drawText("%",centerX+rect.width()/2+dip2px(9f),rect.height().toFloat(),mTextPaint)

        mTextPaint.textSize = spAdapt(20f)
        mTextPaint.textAlign= Paint.Align.CENTER

        canvas.drawText(descStr,centerX,dpAdapt(90f), mTextPaint)

        mProgressPaint.color = Color.parseColor("#0A3B9C")
        val top = dpAdapt(150f)
        canvas.drawRoundRect(

            RectF(mHorizontalPadding, top,
                mWidth - mHorizontalPadding, top + progressHeight),
            dpAdapt(10f),
            dpAdapt(10f),
            mProgressPaint
        )

        // The fill is inset by mIncludePadding on every side of the track.
        val left = mHorizontalPadding + mIncludePadding
        canvas.drawRoundRect(


            RectF(left, top + mIncludePadding,
                left + (curProgress.toFloat() / 100) * (mWidth.toFloat() - mHorizontalPadding * 2 - mIncludePadding * 2), top + progressHeight - mIncludePadding),
            dpAdapt(10f),
            dpAdapt(10f),
            mProgressPaint.apply {
                color = Color.parseColor("#34DBFF")
            }
        )

    }

    private fun dip2px(dipValue: Float): Float {
        val scale = mContext.resources.displayMetrics.density
        return dipValue * scale + 0.5f
    }

    private fun dpAdapt(dp: Float): Float {
        // With no bound activity, dp is converted with display density alone.
        return if (curActivity == null) dip2px(dp) else ScreenUtil.dpAdapt(curActivity!!, dp)
    }

    private fun spAdapt(sp: Float): Float {
        // With no bound activity, sp values also go through the density conversion, so the user's
        // font scale is not applied.
        return if (curActivity == null) dip2px(sp) else ScreenUtil.spAdapt(curActivity!!, sp)
    }

}
