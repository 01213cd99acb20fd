/*
 * Draws an animated screen of eight white arcs that spin and shrink toward the centre, while icons
 * from a supplied app list fly in from random spots to the centre, and then tells a listener the
 * run is over. onSizeChanged starts everything once the size is known. initArcAnim runs repeating
 * animators that call the radius setters and setAngle, each of which posts a redraw.
 * showNextAppIcon takes one app off applicationInfos every 72 ms; each icon gets a one-second
 * AnimatorSet that changes its AppIcon rect and alpha, which onDraw reads. When the list is empty,
 * message 0 is sent one second later and calls OnCleanListener.onFinish, so the list must be set
 * before the first size change.
 */
package com.quaratro.lib.clean.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PowerSavingView extends View {
    private Context mContext;
    /**
     * 画笔 画圆环
     */
    private Paint mArcPaint;
    /**
     * 圆弧的外接矩形
     */
    private RectF mArcRectF;

    /**
     * 圆环的起始角度和扫过的角度
     */
    private int mStartAngle, mEndAngle;

    /**
     * 圆环的起始半径和结束半径
     */
    private float mArcMaxRadius, mArcMinRadius;
    /**
     * 控件的宽高
     */
    private int mWidth, mHeight;

    /**
     * Horizontal inset in pixels (20dp), taken off half the width to get the largest ring radius.
     */
    private int WIDTH_PADDING_LEFT_OR_RIGHT;
    private OnCleanListener listener;

    /**
     * 每个圆环的半径
     */
    private float firstRadius;
    private float secondRadius;
    private float thirdRadius;
    private float fourthRadius;
    private float fifthRadius;
    private float sixthRadius;
    private float seventhRadius;
    private float eighthRadius;

    /**
     * Rotation in degrees applied to the ring canvas. It is set through setAngle by the "angle"
     * animator, which counts 0 to 1080, so the rings make three turns per 3 s cycle.
     */
    private float angle = 0;
    private Paint mBitmapPaint;
    /**
     * 运行图标缩放的 size
     */
    private int bitmapWidth, bitmapHeight;

    /**
     * Used by showNextAppIcon to load each ApplicationInfo's icon.
     */
    private PackageManager packageManager;
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that created
     * the view. It carries both the 72 ms runnable and the what 0 finish message; onSizeChanged
     * and onDetachedFromWindow clear both with removeCallbacksAndMessages(null).
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage( Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0 && listener != null) {
                listener.onFinish();
            }
        }
    };

    public void setListener(OnCleanListener listener){
        this.listener = listener;
    }

    /**
     * Keeps the caller's list object itself. showNextAppIcon removes entries from index 0 as icons
     * are shown, so the list must allow removal, and it is empty when the run ends.
     */
    public void setApplicationInfos(@NonNull List<ApplicationInfo> applicationInfos){
        this.applicationInfos = applicationInfos;
        postInvalidate();
    }

    public PowerSavingView(Context context) {
        this(context,null);
    }

    public PowerSavingView(Context context,@Nullable AttributeSet attrs) {
        this(context,attrs,0);
    }

    public PowerSavingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    private void initialize(Context context){
        mContext = context;
        packageManager = mContext.getPackageManager();
        WIDTH_PADDING_LEFT_OR_RIGHT=dip2px(context,20);
        mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mArcPaint.setColor(Color.WHITE);
        mArcPaint.setStrokeWidth(dip2px(context,2));
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcRectF = new RectF();
        //圆环的起点和圆心角
        mStartAngle = new Random().nextInt(360);
        mEndAngle = new Random().nextInt(150) + 180;
        mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        appIcons.clear();
    }
    //根据几个圆圈层的扩散及动画
    public void initArcAnim() {
        // getRadiusAnim reads mArcMaxRadius and mArcMinRadius when each animator is built, so this
        // must run after onSizeChanged has set them. Start delays apply only before the first run,
        // not on repeats, so the 400 ms stagger between rings holds in every cycle. Rings four and
        // five are 800 ms apart.
        radiusSet = new AnimatorSet();
        ObjectAnimator mAnimationFirst = getRadiusAnim("firstRadius", 0);
        ObjectAnimator mAnimationTwo = getRadiusAnim("secondRadius", 400);
        ObjectAnimator mAnimationThree = getRadiusAnim("thirdRadius", 800);
        ObjectAnimator mAnimationFour = getRadiusAnim("fourthRadius", 1200);
        ObjectAnimator mAnimationFive = getRadiusAnim("fifthRadius", 2000);
        ObjectAnimator mAnimationSix = getRadiusAnim("sixthRadius", 2400);
        ObjectAnimator mAnimationSeven = getRadiusAnim("seventhRadius", 2800);
        ObjectAnimator mAnimationEight = getRadiusAnim("eighthRadius", 3200);

        // ofInt on "angle" makes the animator call setAngle(int).
        ObjectAnimator mAnimationAngle = ObjectAnimator.ofInt(this, "angle", 0, 360 * 3).setDuration(3000);
        mAnimationAngle.setInterpolator(new LinearInterpolator());
        mAnimationAngle.setRepeatMode(ValueAnimator.RESTART);
        mAnimationAngle.setRepeatCount(ValueAnimator.INFINITE);

        radiusSet.play(mAnimationAngle)
                .with(mAnimationFirst)
                .with(mAnimationTwo)
                .with(mAnimationThree)
                .with(mAnimationFour)
                .with(mAnimationFive)
                .with(mAnimationSix)
                .with(mAnimationSeven)
                .with(mAnimationEight);
        radiusSet.start();
    }

    //半径动画
    private ObjectAnimator getRadiusAnim(String param, long delayTime) {
        // ObjectAnimator turns a name such as "firstRadius" into the setFirstRadius setter. Each
        // ring falls linearly from max to min in 3.2 s and then jumps back; for example, a width
        // of 1080 at density 3 gives 480 px down to 66 px.
        ObjectAnimator mAnimation = ObjectAnimator.ofFloat(this, param, mArcMaxRadius, mArcMinRadius).setDuration(3200);
        mAnimation.setRepeatMode(ValueAnimator.RESTART);
        mAnimation.setRepeatCount(ValueAnimator.INFINITE);
        mAnimation.setInterpolator(new LinearInterpolator());
        mAnimation.setStartDelay(delayTime);
        return mAnimation;
    }

    /**
     * Each shown icon is inserted at currentIcon % 14, so the list keeps growing; drawing uses
     * only the fourteen slot fields below.
     */
    private List<AppIcon> appIcons = new ArrayList<>();
    /**
     * Fourteen drawing slots. onDraw draws every non-null slot, and each slot is overwritten by
     * every fourteenth icon.
     */
    private AppIcon appIcon1, appIcon2, appIcon3, appIcon4, appIcon5, appIcon6, appIcon7, appIcon8, appIcon9, appIcon10,
            appIcon11, appIcon12, appIcon13, appIcon14;
    /**
     * Keeps each slot's animation so that stopAnim can cancel it.
     */
    private AnimatorSet set1, set2, set3, set4, set5, set6, set7, set8, set9, set10, set11, set12, set13, set14;
    //执行每一个图标的动画
    private void initAppIconAnim(List<AppIcon> appIcons, int index) {
        // Only indexes 0..13 start anything. appIcons.get(index) returns the icon that
        // showNextAppIcon has just added at that same index.
        if (index == 0) {
            appIcon1 = appIcons.get(0);
            set1 = getAppIconSet(appIcon1);
            set1.start();
        }
        if (index == 1) {
            appIcon2 = appIcons.get(1);
            set2 = getAppIconSet(appIcon2);
            set2.start();
        }
        if (index == 2) {
            appIcon3 = appIcons.get(2);
            set3 = getAppIconSet(appIcon3);
            set3.start();
        }
        if (index == 3) {
            appIcon4 = appIcons.get(3);
            set4 = getAppIconSet(appIcon4);
            set4.start();
        }
        if (index == 4) {
            appIcon5 = appIcons.get(4);
            set5 = getAppIconSet(appIcon5);
            set5.start();
        }
        if (index == 5) {
            appIcon6 = appIcons.get(5);
            set6 = getAppIconSet(appIcon6);
            set6.start();
        }
        if (index == 6) {
            appIcon7 = appIcons.get(6);
            set7 = getAppIconSet(appIcon7);
            set7.start();
        }
        if (index == 7) {
            appIcon8 = appIcons.get(7);
            set8 = getAppIconSet(appIcon8);
            set8.start();
        }
        if (index == 8) {
            appIcon9 = appIcons.get(8);
            set9 = getAppIconSet(appIcon9);
            set9.start();
        }
        if (index == 9) {
            appIcon10 = appIcons.get(9);
            set10 = getAppIconSet(appIcon10);
            set10.start();
        }
        if (index == 10) {
            appIcon11 = appIcons.get(10);
            set11 = getAppIconSet(appIcon11);
            set11.start();
        }
        if (index == 11) {
            appIcon12 = appIcons.get(11);
            set12 = getAppIconSet(appIcon12);
            set12.start();
        }
        if (index == 12) {
            appIcon13 = appIcons.get(12);
            set13 = getAppIconSet(appIcon13);
            set13.start();
        }
        if (index == 13) {
            appIcon14 = appIcons.get(13);
            set14 = getAppIconSet(appIcon14);
            set14.start();
        }
    }

    /**
     * Number of icons shown so far; modulo 14 gives the slot.
     */
    private int currentIcon = 0;

    private List<ApplicationInfo> applicationInfos;
    private void showNextAppIcon() {
        //从应用列表中取出第一个应用
        if (applicationInfos.size() != 0) {
            ApplicationInfo info = applicationInfos.get(0);
            //将应用图标转换为Bitmap
            Bitmap bitmap =drawableToBitmap(info.loadIcon(packageManager));
            //将bitmap构造成指定的图标类别
            AppIcon appIcon = new AppIconFactory().generateAppIcon(bitmap);
            //取底下的14个数字，保证同一时刻最多有14个图标进行动画
            appIcons.add(currentIcon % 14, appIcon);
            //取出一个应用后，从数组中去除此应用
            applicationInfos.remove(0);
            //初始化当前动画并开始
            initAppIconAnim(appIcons, (currentIcon) % 14);
            //索引自增
            currentIcon++;
            // Schedules the next app in 72 ms. Fourteen icons take 14 × 72 = 1008 ms, just longer
            // than one 1000 ms icon animation, which is why no more than fourteen overlap.
            handler.postDelayed(runnable,72);
        } else {
            // Once the list is empty, handleMessage gets message 0 after 1000 ms and calls
            // onFinish, unless a size change or detach removes the message first.
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            showNextAppIcon();
        }
    };

    private AnimatorSet getAppIconSet(final AppIcon appIcon) {
        //确定图标显示的范围
        int X, Y;
        // The bound uses the raw bitmap width, not the drawn size. For example, a width of 1080
        // and a 192 px bitmap give X = 888, so x is in 0..887. If the bitmap is at least as wide
        // as the view, the full width is used instead, because Random.nextInt needs a positive
        // bound.
        X = mWidth - appIcon.bitmap.getWidth();
        if (X < 1) {
            X = mWidth;
        }
        //确定图标坐标
        appIcon.x = new Random().nextInt(X);
        Y = mHeight - appIcon.bitmap.getHeight();
        if (Y < 1) {
            Y = mHeight;
        }
        appIcon.y = new Random().nextInt(Y);
        //设置图标的大小
        appIcon.dst.set(appIcon.x, appIcon.y, appIcon.x + dip2px(mContext, 32), appIcon.y + dip2px(mContext, 32));

        //从不同的起点移动到同一个终点
        //移动到控件中心
        ValueAnimator animatorX = ValueAnimator.ofInt(appIcon.x, mWidth / 2 - dip2px(mContext, 11));
        animatorX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Only left moves here. The size listener rebuilds right from the current left, so
                // the icon keeps its width while it travels.
                appIcon.dst.left = (int) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        animatorX.setDuration(1000);

        ValueAnimator animatorY = ValueAnimator.ofInt(appIcon.y, mHeight / 2 - dip2px(mContext, 11));
        animatorY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                appIcon.dst.top = (int) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        animatorY.setDuration(1000);

        //改变图标透明度的动画
        final ValueAnimator animAlpha = ValueAnimator.ofInt(0, 100);
        animAlpha.setInterpolator(new DecelerateInterpolator());
        animAlpha.setDuration(1000);

        animAlpha.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                appIcon.alpha = (int) animAlpha.getAnimatedValue();
                postInvalidate();
            }
        });
        //图标大小从 dip2px(mContext, 36) 缩小到 dip2px(mContext, 22)
        ValueAnimator animatorSize = ValueAnimator.ofInt(dip2px(mContext, 36), dip2px(mContext, 22));
        animatorSize.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // bitmapWidth and bitmapHeight are shared by every icon's animation and are only
                // read inside this listener.
                bitmapWidth = (int) animation.getAnimatedValue();
                bitmapHeight = (int) animation.getAnimatedValue();
                appIcon.dst.right = appIcon.dst.left + bitmapWidth;
                appIcon.dst.bottom = appIcon.dst.top + bitmapHeight;
                postInvalidate();
            }
        });
        //设置缩放的时间
        animatorSize.setDuration(1000);

        AnimatorSet set = new AnimatorSet();
        set.play(animatorX).with(animatorY).with(animatorSize).with(animAlpha);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // After one second the icon becomes invisible, but it stays in its slot until a
                // later icon replaces it.
                appIcon.alpha = 0;
            }
        });
        set.start();
        return set;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        //圆环的最大半径和最小半径
        mArcMaxRadius = mWidth / 2 - WIDTH_PADDING_LEFT_OR_RIGHT;
        mArcMinRadius = dip2px(getContext(), 22);
        // Both animations start from layout because the radii and icon positions depend on mWidth
        // and mHeight. A later size change replaces the rings and carries the one icon chain on.
        if (radiusSet != null) {
            radiusSet.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        initArcAnim();
        showNextAppIcon();
    }
    @Override
    protected void onDraw( Canvas canvas) {
        canvas.save();
        // Ring angles are measured around the view centre, and the inner save/restore limits the
        // rotation to the rings.
        canvas.translate(mWidth / 2, mHeight / 2);
        canvas.save();
        canvas.rotate(angle);
        // Before any radius update the field is zero, so the first ring is drawn at full size
        // instead of collapsing to a point.
        if (firstRadius == 0) {
            firstRadius = mArcMaxRadius;
        }
        drawArc(canvas, firstRadius, mStartAngle);
        // Each ring starts 90 degrees further on. Angles wrap at 360, so rings five to eight reuse
        // the start angles of rings one to four.
        drawArc(canvas, secondRadius, 90 + mStartAngle);
        drawArc(canvas, thirdRadius, 180 + mStartAngle);
        drawArc(canvas, fourthRadius, 270 + mStartAngle);
        drawArc(canvas, fifthRadius, 360 + mStartAngle);
        drawArc(canvas, sixthRadius, 450 + mStartAngle);
        drawArc(canvas, seventhRadius, 540 + mStartAngle);
        drawArc(canvas, eighthRadius, 630 + mStartAngle);
        canvas.restore();
        //外层的canvas.restore()和save()方法是因为下面的方法不需要旋转
        canvas.restore();
        canvas.save();
        canvas.translate(0, 0);
        // Icons are drawn in view coordinates, in slot order, so later slots paint over earlier
        // ones.
        if (appIcon1 != null) {
            drawAppIcon(canvas, appIcon1);
        }
        if (appIcon2 != null) {
            drawAppIcon(canvas, appIcon2);
        }
        if (appIcon3 != null) {
            drawAppIcon(canvas, appIcon3);
        }
        if (appIcon4 != null) {
            drawAppIcon(canvas, appIcon4);
        }
        if (appIcon5 != null) {
            drawAppIcon(canvas, appIcon5);
        }
        if (appIcon6 != null) {
            drawAppIcon(canvas, appIcon6);
        }
        if (appIcon7 != null) {
            drawAppIcon(canvas, appIcon7);
        }
        if (appIcon8 != null) {
            drawAppIcon(canvas, appIcon8);
        }
        if (appIcon9 != null) {
            drawAppIcon(canvas, appIcon9);
        }
        if (appIcon10 != null) {
            drawAppIcon(canvas, appIcon10);
        }
        if (appIcon11 != null) {
            drawAppIcon(canvas, appIcon11);
        }
        if (appIcon12 != null) {
            drawAppIcon(canvas, appIcon12);
        }
        if (appIcon13 != null) {
            drawAppIcon(canvas, appIcon13);
        }
        if (appIcon14 != null) {
            drawAppIcon(canvas, appIcon14);
        }
        canvas.restore();
    }

    /**
     * The whole bitmap (src) is scaled into the animated dst rect, so icons of any size show at
     * the animated size. The one shared paint gets each icon's alpha just before that icon is
     * drawn.
     */
    private void drawAppIcon(Canvas canvas, AppIcon appIcon) {
        // Paint alpha ranges 0..255. Icons fade in from 0 to 100, so they are drawn semi-transparent.
        mBitmapPaint.setAlpha(appIcon.alpha);
        canvas.drawBitmap(appIcon.bitmap, appIcon.src, appIcon.dst, mBitmapPaint);
    }

    //绘制一个圆圈或部分圆圈
    private void drawArc(Canvas canvas, float radius, int start) {
        //改变mArcRectF这个对象所包裹的边长的范围实际上是改变圆环的半径
        mArcRectF.set(-radius, -radius, radius, radius);
        //利用这个对象绘制一段圆弧，false表示不连接圆心
        canvas.drawArc(mArcRectF, start, mEndAngle, false, mArcPaint);
    }

    /**
     * The radius setters are called by the animators through reflection. postInvalidate requests a
     * redraw from whatever thread the animator uses.
     */
    public void setFirstRadius(float radius) {
        this.firstRadius = radius;
        postInvalidate();
    }

    public void setSecondRadius(float radius) {
        this.secondRadius = radius;
        postInvalidate();
    }

    public void setThirdRadius(float radius) {
        this.thirdRadius = radius;
        postInvalidate();
    }

    public void setFourthRadius(float radius) {
        this.fourthRadius = radius;
        postInvalidate();
    }

    public void setFifthRadius(float radius) {
        this.fifthRadius = radius;
        postInvalidate();
    }

    public void setSixthRadius(float radius) {
        this.sixthRadius = radius;
        postInvalidate();
    }

    public void setSeventhRadius(float radius) {
        this.seventhRadius = radius;
        postInvalidate();
    }

    public void setEighthRadius(float radius) {
        this.eighthRadius = radius;
        postInvalidate();
    }

    /**
     * Takes an int to match the ofInt animator, and stores it in the float field used by
     * canvas.rotate.
     */
    public void setAngle(int angle) {
        this.angle = angle;
        postInvalidate();
    }

    //每个图标的位置信息
    private class AppIcon {
        /**
         * x and y are the random start point; src covers the whole bitmap; dst is the animated
         * draw rect; alpha is the paint alpha, between 0 and 100 here.
         */
        int x, y;
        Bitmap bitmap;
        Rect src;
        Rect dst;
        int alpha;

        @Override
        public String toString() {
            return "AppIcon{" +
                    "x=" + x +
                    ", y=" + y +
                    ", bitmap=" + bitmap +
                    ", src=" + src +
                    ", dst=" + dst +
                    ", alpha=" + alpha +
                    '}';
        }
    }

    private class AppIconFactory {
        /**
         * dst stays empty until getAppIconSet places the icon, and the alpha of 100 is overwritten
         * by the fade animator.
         */
        public AppIcon generateAppIcon(Bitmap bitmap) {
            AppIcon appIcon = new AppIcon();
            appIcon.bitmap = bitmap;
            appIcon.alpha = 100; //初始透明度
            appIcon.src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            appIcon.dst = new Rect();
            return appIcon;
        }
    }

    //将Drawable转化为Bitmap
    public static Bitmap drawableToBitmap(Drawable drawable) {
        //BitmapDrawable 直接返回其中的 Bitmap
        if(drawable instanceof BitmapDrawable) {
            // A BitmapDrawable that holds a bitmap gives that bitmap back directly, with no
            // drawing.
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }
        //取Drawable的宽
        int width = drawable.getIntrinsicWidth();
        //取Drawable的高
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap;
        // getIntrinsicWidth and getIntrinsicHeight return -1 for drawables with no intrinsic size,
        // such as a ColorDrawable. Those are drawn into a 1x1 bitmap.
        if (width > 0 && height > 0) {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        } else {
            //创建一个内容为空的Bitmap
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        //用这个Bitmap构造一个Canvas
        Canvas canvas = new Canvas(bitmap);
        //确保这个Drawable的绘图边界与Canvas的大小相同
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        //利用Canvas进行绘制
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the rings and every icon set, and drops both the pending runnable and the finish
        // message, so onFinish is not called after the view leaves the window.
        super.onDetachedFromWindow();
        stopAnim();
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Replaced by initArcAnim on each size change, after the old set has been cancelled.
     */
    private AnimatorSet radiusSet;
    private void stopAnim(){
        if(radiusSet != null){
            radiusSet.cancel();
        }
        if(set1 != null){
            set1.cancel();
        }
        if(set2 != null){
            set2.cancel();
        }
        if(set3 != null){
            set3.cancel();
        }
        if(set4 != null){
            set4.cancel();
        }
        if(set5 != null){
            set5.cancel();
        }
        if(set6 != null){
            set6.cancel();
        }
        if(set7 != null){
            set7.cancel();
        }
        if(set8 != null){
            set8.cancel();
        }
        if(set9 != null){
            set9.cancel();
        }
        if(set10 != null){
            set10.cancel();
        }
        if(set11 != null){
            set11.cancel();
        }
        if(set12 != null){
            set12.cancel();
        }
        if(set13 != null){
            set13.cancel();
        }
        if(set14 != null){
            set14.cancel();
        }
    }

    //dp转换为像素点
    private int dip2px(Context context, float dpValue) {
        // For example, 20dp at density 2.625 gives 52.5 + 0.5 = 53.0, which truncates to 53.
        final float scale = context.getResources().getDisplayMetrics().density;//设备密度
        return (int) (dpValue * scale + 0.5f);//四舍五入
    }

    /**
     * Called on the handler's thread, one second after the last app has been taken from the list.
     */
    public interface OnCleanListener{
        void onFinish();
    }
}
