/*
 * Draws a filled blue disc with a darker ring and a phone bitmap inside it. Every coordinate is
 * derived from the view's width.
 */
package com.quaratro.lib.clean.view

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.quaratro.lib.clean.R

class OptimizeHeadView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var mWidth = 0
    private var mHeight = 0


    /**
     * Decoded once, when the view is constructed, and reused on every draw.
     */
    private val mPhoneBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.clean_module_ic_optimize_phone)

    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)


    private var mContext:Context = context

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mWidth = w
        mHeight = h
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        mPaint.style = Paint.Style.FILL
        mPaint.color = Color.parseColor("#43A4FE")
        // The centre and radius come only from the width, so a view taller than it is wide leaves
        // empty space below the circle.
        canvas.drawCircle(mWidth / 2f, mWidth / 2f, mWidth / 2f, mPaint)

        mPaint.style = Paint.Style.STROKE
        mPaint.color = Color.parseColor("#2795FA")
        mPaint.strokeWidth = 20f
        // The radius is reduced by half the 20 px stroke so the ring stays inside the view's
        // bounds.
        canvas.drawCircle(mWidth / 2f, mWidth / 2f, mWidth / 2f - 10f, mPaint)


        canvas.drawBitmap(mPhoneBitmap,
                null,
                RectF(mWidth * 0.28f, mWidth * 0.22f, mWidth * 0.77f, mWidth * 0.87f),
                mPaint)
    }

    private fun dip2px(dipValue: Float): Float {
        val scale = mContext.resources.displayMetrics.density
        return dipValue * scale + 0.5f
    }
}
