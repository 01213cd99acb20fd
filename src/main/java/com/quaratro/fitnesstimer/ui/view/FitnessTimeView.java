/*
 * Custom view that draws a workout timer: three concentric rings filled clockwise from twelve
 * o'clock, a dot per task on the innermost ring, a countdown string in the middle, an icon above
 * it and a loop label below. initialize scales every size from screen width, onSizeChanged lays
 * the rings out in a square whose side is the view width, and onDraw paints from the current
 * fields. Setters only store state and call postInvalidate, so they may run off the UI thread.
 * Height never enters the layout, so the rings need a view at least as tall as it is wide.
 */
package com.quaratro.fitnesstimer.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.quaratro.fitnesstimer.R;
import com.quaratro.fitnesstimer.base.MidaApplication;
import com.quaratro.fitnesstimer.utils.AppUtils;

import java.util.Locale;

public class FitnessTimeView extends View{

    /**
     * Shown until setCountTime or initData replaces it.
     */
    private String time = "00:05";
    private String loop = "1/8";
    private final static String outStartColor = "#FF2D31";
    private final static String outEndColor = "#FF3C91";
    private final static String middleStartColor = "#345EFF";
    private final static String middleEndColor = "#02FFEE";
    private final static String innerColor = "#FCB712";
    private final static String innerTextColor = "#000000";
    private final static String loopTextColor = "#DFA30E";
    private final static String innerCircleNormalColor = "#45484B";
    private final static String innerCircleLightColor = "#FFFFFF";
    private final static String bgColor = "#30A0A0A0";
    private final static String countDownTextColor = "#FFE90D";
    /**
     * mBasePaint draws the translucent full-circle tracks and mChangePaint the progress arcs; both
     * are shared by all three rings, so onDraw sets stroke width and shader again before each
     * ring.
     */
    private Paint mCirclePaint;
    private Paint mTextPaint;
    private Paint mBasePaint;
    private Paint mBitmapPaint;
    private Paint mChangePaint;

    /**
     * Bounds of each ring's stroke centre line, filled in onSizeChanged.
     */
    private RectF outRectF;
    private RectF middleRectF;
    private RectF innerRectF;

    private LinearGradient outGradient;
    private LinearGradient middleGradient;
    private SweepGradient innerGradient;

    //外环进度
    private float outerSwipe;
    //中环进度
    private float middleSwipe;
    //内环进度
    private float innerSwipe;

    //外环，中环，内环大小
    private float outWidth,middleWidth,innerWidth;

    /**
     * Text sizes in pixels, set by initWidth from the screen scale factor.
     */
    private float countDownSize;

    private float loopSize;

    //数字距离icon的高度
    private float iconMartop;

    //loop 距离底部高度
    private float loopMarBottom;

    //外环和中环的间隔
    private float outWithMiddle;

    //中环和内环的间隔
    private float middleWithInner;

    private ValueAnimator outerAnim;
    private ValueAnimator middleAnim;
    private ValueAnimator innerAnim;

    /**
     * Scratch bounds reused for every measured string; onDraw needs it to still hold the countdown
     * bounds when it computes center.
     */
    private Rect textRect;

    private Paint.FontMetricsInt fontMetrics;
    private int baseline;

    /**
     * Always iconSize square, as initBitmapIcon builds it, so mSrcRect set once in initialize
     * stays valid whenever the icon is replaced.
     */
    private Bitmap bitmap;
    private Rect mSrcRect,mDstRect;
    private float iconSize;

    //控件宽度
    private int width;

    /**
     * Half the inner ring's height, recomputed each draw; the task dots sit on this radius.
     */
    private float innerRadius;
    /**
     * Vertical offset from the view centre to the loop label, derived from the inner ring diameter
     * and the countdown text height.
     */
    private float center;

    /**
     * Number of task dots; the inner arc and the dot angles are divided by it.
     */
    private int taskSize;

    public FitnessTimeView(Context context) {
        super(context);
        initialize(context);
    }

    public FitnessTimeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public FitnessTimeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    @RequiresApi(api = 21)
    public FitnessTimeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context);
    }

    /**
     * 设置loop（即：x组动作）
     * @param loop
     */
    public void setLoop(String loop){
        this.loop = loop;
        postInvalidate();
    }

    /**
     * Replaces all centre content at once; the icon is rebuilt, so the last two ints are a color
     * resource and a drawable resource.
     */
    public void initData(String time,String loop,int taskSize,int currentInnerColor,int currentInnerIcon){
        this.time = time;
        this.loop = loop;
        this.taskSize = taskSize;
        this.bitmap = initBitmapIcon(currentInnerColor,currentInnerIcon);
        postInvalidate();
    }

    /**
     * set icon
     * @param res_color
     * @param res_icon
     * @return
     */
    private Bitmap initBitmapIcon(int res_color,int res_icon){
        // The canvas is iconSize square, so initWidth must already have run; a zero size would
        // make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap((int) iconSize, (int) iconSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.save();
        canvas.translate(iconSize/2,iconSize/2);
        mBitmapPaint.setColor(ContextCompat.getColor(getContext(), res_color));
        // A filled disc of the given color covers the whole bitmap; res_color is a color resource
        // ID resolved through ContextCompat.
        canvas.drawCircle(0,0,iconSize/2,mBitmapPaint);
        // The icon is drawn at its decoded pixel size, centred on the disc and not scaled;
        // res_icon must be a bitmap resource, since decodeResource returns null otherwise.
        Bitmap srcBitmap = BitmapFactory.decodeResource(getResources(), res_icon);
        canvas.drawBitmap(srcBitmap,-srcBitmap.getWidth()/2,-srcBitmap.getHeight()/2,null);
        canvas.restore();
        return bitmap;
    }

    /**
     * set progress
     * @param progress 进度 [0,1]
     * @param ring 环的位置 ring = 1、2：外环
     *                      ring = 3: 中环
     */
    public void setProgress(float progress,int ring) {
        // Rings 1 and 2 both set the outer arc and clear the middle one, e.g. progress 0.25 gives
        // a 90° sweep; ring 3 sets only the middle arc, and any other ring value changes nothing.
        if (ring == 1){
            outerSwipe = 360 * progress;
            middleSwipe = 0;
            postInvalidate();
        }else if (ring == 2){
            outerSwipe = 360 * progress;
            middleSwipe = 0;
            postInvalidate();
        }else if (ring == 3){
            middleSwipe = 360 * progress;
            postInvalidate();
        }
    }

    /**
     *
     * @param time 倒计时时间
     */
    public void setCountTime(int time){
        // The int is turned into display text by AppUtils.intToTime.
        this.time = AppUtils.intToTime(time);
        postInvalidate();
    }

    public void setLoop(int current,int total){
        // E.g. current 3 and total 8 give the label "3/8".
        this.loop = String.format(Locale.getDefault(),"%d/%d", current, total);
        postInvalidate();
    }

    private int currentIndex = -1;
    public void setInnerTime(float proportion,int currentIndex){
        // currentIndex also picks which task dot onDraw enlarges and numbers.
        this.currentIndex = currentIndex;
        // e.g. taskSize 4, currentIndex 1, proportion 0.5 gives 45 + 90 = 135°. The second term is
        // integer division, so it truncates and throws when taskSize is 0.
        innerSwipe = 360 * proportion /taskSize + 360 * currentIndex/taskSize;
        postInvalidate();
    }

    public void setCurrentInner(int currentIndex,int currentInnerIcon_color,int currentInnerIcon){
        // Moves the highlighted dot and swaps the icon without touching the inner arc.
        this.currentIndex = currentIndex;
        bitmap = initBitmapIcon(currentInnerIcon_color,currentInnerIcon);
        postInvalidate();
    }

    private void initialize(Context context){
        mBasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBasePaint.setColor(Color.parseColor(bgColor));
        mBasePaint.setStyle(Paint.Style.STROKE);
        outRectF = new RectF();
        middleRectF = new RectF();
        innerRectF = new RectF();
        mChangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mChangePaint.setStyle(Paint.Style.STROKE);
        mChangePaint.setStrokeCap(Paint.Cap.ROUND);
        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setStyle(Paint.Style.FILL);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textRect = new Rect();

        // Sizes follow the screen, not the view: a 1080px-wide screen gives factor 3, so outWidth
        // is 36px and iconSize 132px.
        float factor = AppUtils.getScreenWidth(MidaApplication.getApplication()) / 360f;
        // initWidth must run before the icon is built, because initBitmapIcon reads iconSize.
        initWidth(factor);

        // mBitmapPaint must exist before initBitmapIcon draws with it.
        mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // A default icon gives onDraw a bitmap before initData or setCurrentInner is called.
        bitmap = initBitmapIcon(AppUtils.getSportIconColor().get(2),R.drawable.action_default);
        mDstRect = new Rect();
        mSrcRect = new Rect(0,0,bitmap.getWidth(),bitmap.getHeight());
    }

    /**
     * init widths
     * @param factor size
     */
    private void initWidth(float factor){
        // Every size is a multiple of one 360th of the screen width.
        outWidth = 12*factor;
        middleWidth = 12*factor;
        innerWidth = 2*factor;
        outWithMiddle = 3*factor;
        middleWithInner = 10*factor;
        iconSize = 44*factor;
        iconMartop = 18*factor;
        countDownSize = 50*factor;
        loopSize = 24*factor;
        loopMarBottom = 18*factor;
        innerCircleNormalRadius = 3*factor;
        innerCircleLightRadius = 8*factor;
        innerCircleTextSize = 14*factor;
    }
    private float innerCircleNormalRadius;
    private float innerCircleLightRadius;
    private float innerCircleTextSize;


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the width is kept; the ring rectangles use w on both axes, so they form a square
        // anchored at the top-left.
        this.width = w;
        float outHalf = outWidth / 2F;
        outGradient = new LinearGradient(w,0,0,h,Color.parseColor(outStartColor),Color.parseColor(outEndColor), Shader.TileMode.MIRROR);
        // Insetting by half the stroke keeps it inside the view: with factor 3, outWidth 36 puts
        // the edge at 18, so the stroke spans 0 to 36.
        outRectF.set(outHalf,outHalf,w-outHalf,w-outHalf);
        // Each inner ring steps in by the outer half-stroke, the gap and its own half-stroke: with
        // factor 3, middleLeft is 18+18+9+18 = 63.
        float middleLeft = outHalf + outWidth /2F + outWithMiddle + middleWidth/2F;
        middleGradient = new LinearGradient(w-middleLeft,0,0,h-middleLeft,Color.parseColor(middleStartColor),Color.parseColor(middleEndColor), Shader.TileMode.MIRROR);
        middleRectF.set(middleLeft,middleLeft,w-middleLeft,w-middleLeft);
        // Same rule again: with factor 3, 63+18+30+3 gives innerLeft 114.
        float innerLeft = middleLeft + middleWidth /2F + middleWithInner + innerWidth/2F;
        innerRectF.set(innerLeft,innerLeft,w-innerLeft,w-innerLeft);
        mDstRect.set(0,0,(int) iconSize,(int) iconSize);
        // Both sweep colors are the same, so the inner arc is one solid color.
        innerGradient = new SweepGradient(w/2,h/2,new int[]{Color.parseColor(innerColor),Color.parseColor(innerColor)},null);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // No sizing of its own; the layout decides width and height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mBasePaint.setStrokeWidth(outWidth);
        // Each ring is drawn as a full translucent track first, then its progress arc on top.
        canvas.drawArc(outRectF,0,360,false,mBasePaint);

        canvas.save();
        // Rotating -90° about the centre makes arcs start at twelve o'clock instead of three;
        // restoring right after keeps later drawing unrotated.
        canvas.rotate(-90,width/2,width/2);
        mChangePaint.setStrokeWidth(outWidth);
        mChangePaint.setShader(outGradient);
        canvas.drawArc(outRectF,0,outerSwipe,false,mChangePaint);
        canvas.restore();

        mBasePaint.setStrokeWidth(middleWidth);
        canvas.drawArc(middleRectF,0,360,false,mBasePaint);

        canvas.save();
        canvas.rotate(-90,width/2,width/2);
        mChangePaint.setStrokeWidth(middleWidth);
        mChangePaint.setShader(middleGradient);
        canvas.drawArc(middleRectF,0,middleSwipe,false,mChangePaint);
        canvas.restore();

        mBasePaint.setStrokeWidth(innerWidth);
        canvas.drawArc(innerRectF,0,360,false,mBasePaint);
        canvas.save();
        canvas.rotate(-90,width/2,width/2);
        mChangePaint.setStrokeWidth(innerWidth);
        mChangePaint.setShader(innerGradient);
        canvas.drawArc(innerRectF,0,innerSwipe,false,mChangePaint);
        canvas.restore();

        //挨个放置数字
        canvas.save();

        // Dots sit on the inner ring's stroke line, e.g. radius (w-228)/2 with factor 3.
        innerRadius = innerRectF.height()/2f;
        canvas.translate(width/2,width/2);
        for (int i = 0; i < taskSize; i++) {
            // Dots up to and including currentIndex are lit and later ones dim; with currentIndex
            // -1 no task is current, but the first dot is still lit.
            if (currentIndex < i){
                mCirclePaint.setColor(Color.parseColor(innerCircleNormalColor));
            }else {
                mCirclePaint.setColor(Color.parseColor(innerCircleLightColor));
            }
            if (currentIndex == -1 && i == 0){
                mCirclePaint.setColor(Color.parseColor(innerCircleLightColor));
            }
            canvas.save();

            // 360*i/taskSize is integer division, so with 7 tasks dot 1 sits at 51° rather than
            // 51.4°; the number below uses the same truncated angle.
            canvas.rotate(360 * i/taskSize);
            // The current dot gets the large radius so its number fits inside it.
            if (currentIndex != -1 && i == currentIndex) {
                canvas.drawCircle(0, -innerRadius, innerCircleLightRadius, mCirclePaint);
            }else {
                canvas.drawCircle(0, -innerRadius, innerCircleNormalRadius, mCirclePaint);
            }
            canvas.restore();
            //当前序号的数字
            if (i == currentIndex){
                canvas.save();
                // Subtracting 90° before cos and sin gives the same point the rotated dot used,
                // since canvas rotation turns clockwise from the top while these angles start at
                // three o'clock.
                double centerX = innerRadius*Math.cos((360 * i/taskSize-90)*Math.PI/180f);
                double centerY = innerRadius*Math.sin((360 * i/taskSize-90)*Math.PI/180f);
                canvas.translate((float)centerX,(float)centerY);
                mTextPaint.getTextBounds(String.valueOf(i+1),0,String.valueOf(i+1).length(),textRect);
                mTextPaint.setTextSize(innerCircleTextSize);
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                fontMetrics = mTextPaint.getFontMetricsInt();
                // This baseline centres the font box on y=0: e.g. top -40 and bottom 10 give
                // (-10-40)/2+40 = 15, so the box spans -25 to 25.
                baseline = (-fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
                mTextPaint.setColor(Color.parseColor(innerTextColor));
                canvas.drawText(String.valueOf(i+1),0,baseline,mTextPaint);
                canvas.restore();
            }
        }
        canvas.restore();


        canvas.save();
        //文字居中显示。
        canvas.translate(width/2,width/2);
        //圆环内容
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(countDownSize);
        mTextPaint.setColor(Color.parseColor(countDownTextColor));
        // These countdown bounds stay in textRect until the loop label is measured, and center
        // below depends on them.
        mTextPaint.getTextBounds(time,0,time.length(),textRect);
        fontMetrics =mTextPaint.getFontMetricsInt();
        baseline = (-fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
        canvas.drawText(time,0,baseline,mTextPaint);
        //icon
        canvas.save();
        // E.g. inner diameter 300 and text height 60 put the loop label's reference point 120
        // below the centre.
        center = (innerRectF.bottom - innerRectF.top - (textRect.bottom - textRect.top))/2F;
        // The icon's top-left goes half its width left of centre and iconMartop below the inner
        // ring's top edge, centring it horizontally near the top of the ring.
        canvas.translate(-iconSize/2,-innerRectF.height()/2 + iconMartop);
        //drawBitmap :参照系是表面（矩形）的左上角。
        canvas.drawBitmap(bitmap,mSrcRect,mDstRect,mTextPaint);
        canvas.restore();
        //loop
        canvas.save();
        canvas.translate(0, center);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        mTextPaint.setTextSize(loopSize);
        mTextPaint.setColor(Color.parseColor(loopTextColor));
        mTextPaint.getTextBounds(loop,0,loop.length(),textRect);
        // With left alignment, starting half the text width left of centre centres the label; y
        // puts it half its height below center, lifted by loopMarBottom.
        canvas.drawText(loop,- (textRect.right - textRect.left)/2,(textRect.bottom - textRect.top)/2-loopMarBottom,mTextPaint);
        canvas.restore();
        // Closes the save made before the countdown, undoing the centre translation.
        canvas.restore();
    }
}
