/*
 * Draws an analog clock by stacking bitmap layers: turning gears, the panel with a centre dot,
 * then the hour, minute and seconds hands, and finally a cover. The constructor loads every layer
 * from resources, and the set...Bitmap methods can swap any layer at its own pixel size. resume()
 * takes a 12-hour snapshot of the current time and starts a one-second repeating animator that
 * moves the stored time on. onDraw keeps invalidating while that animator runs, so the gears turn
 * each frame and the hands jump once per second. The view shrinks the drawing to fit, and the
 * caller can apply its own extra scale with setScale.
 */
package com.lorvirio.smartclock.view.clock;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.aimar.gl.util.DensityManager;
import com.aimar.gl.core.node.TextNode;
import com.lorvirio.smartclock.R;
import com.lorvirio.smartclock.util.AnimatorUtils;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 分别设置每个铂片
 * 独立旋转
 */

public class GLClockView extends View {

    private int viewWidth;
    private int viewHeight;

    private int panelWidth;
    private int panelHeight;

    /**
     * The caller's multipliers, applied on top of the fit scale; initResources sets them to 1.
     */
    private float userScaleX;
    private float userScaleY;

    /**
     * Shrink-to-fit factors from onSizeChanged, 1 when the view is larger than the panel on that
     * axis.
     */
    private float scaleX;
    private float scaleY;

    private BitmapDrawable panelDrawable;
    private BitmapDrawable hourPointerDrawable;
    private BitmapDrawable coverDrawable;
    private BitmapDrawable dotDrawable;
    private BitmapDrawable minutePointerDrawable;
    private BitmapDrawable secondPointerDrawable;

    private BitmapDrawable gear2Drawable;
    private BitmapDrawable gear0Drawable;
    private BitmapDrawable gear1Drawable;

    private BitmapDrawable axisDrawable;
    private ColorDrawable axisBackdrop;

    /**
     * Holds 0 to 11, because resume() reads Calendar.HOUR and the repeat callback wraps at 12.
     */
    private int hours;
    private int minutes;
    private int seconds;

    /**
     * Advanced once per drawn frame, so the gear speed follows the frame rate rather than the
     * clock.
     */
    private float gearAngle = 0f;

    private TextNode sceneLabel;

    private ValueAnimator animator;

    public GLClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    /**
     * Only stores the values; they take effect at the next onDraw.
     */
    public void setScale(float scaleX, float scaleY) {
        this.userScaleX = scaleX;
        this.userScaleY = scaleY;
    }


    public void resume() {
        Log.i("GLClock", "onResume");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getDefault());

        hours = calendar.get(Calendar.HOUR);
        minutes = calendar.get(Calendar.MINUTE);
        seconds = calendar.get(Calendar.SECOND);

        // Cancelling first stops two animators from both moving the stored time on after repeated
        // resume() calls.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }

        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                // The carries are worked out before the resets; for example 11:59:59 gives seconds
                // 60, minutes 60, hours 12, and all three become 0.
                seconds += 1;
                minutes += (seconds / 60);
                hours += (minutes / 60);

                if (seconds >= 60) {
                    seconds = 0;
                }
                if (minutes >= 60) {
                    minutes = 0;
                }

                if (hours >= 12) {
                    hours = 0;
                }
            }
        });

        AnimatorUtils.resetDurationScale();

        animator.start();

        // Starts the draw loop; onDraw goes on invalidating for as long as the animator runs.
        invalidate();
    }

    public void pause() {
        Log.i("GLClock", "onPause");
        if (animator != null) {
            // With animator null, onDraw stops requesting frames, so the gears and hands freeze.
            animator.cancel();
            animator = null;
        }
    }

    public void setClockPanelBitmap(Bitmap bitmap) {
        // The layer is drawn at the bitmap's own size. The panelWidth and panelHeight used to
        // place the other parts are refreshed only in onSizeChanged, whereas drawClock reads these
        // bounds on every frame.
        panelDrawable = new BitmapDrawable(getResources(), bitmap);
        panelDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    public void setClockHourPointerBitmap(Bitmap bitmap) {
        hourPointerDrawable = new BitmapDrawable(getResources(), bitmap);
        hourPointerDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    public void setClockMinutePointerBitmap(Bitmap bitmap) {
        minutePointerDrawable = new BitmapDrawable(getResources(), bitmap);
        minutePointerDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    public void setClockSecondPointerBitmap(Bitmap bitmap) {
        secondPointerDrawable = new BitmapDrawable(getResources(), bitmap);
        secondPointerDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    public void setClockGear2Bitmap(Bitmap bitmap) {
        gear2Drawable = new BitmapDrawable(getResources(), bitmap);
        gear2Drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    public void setClockGear0Bitmap(Bitmap bitmap) {
        gear0Drawable = new BitmapDrawable(getResources(), bitmap);
        gear0Drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    public void setClockGear1Bitmap(Bitmap bitmap) {
        gear1Drawable = new BitmapDrawable(getResources(), bitmap);
        gear1Drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    public void setClockAxisBitmap(Bitmap bitmap) {
        axisDrawable = new BitmapDrawable(getResources(), bitmap);
        axisDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());

        // The opaque dark backdrop is rebuilt at twice the axis width and height, so that it
        // matches whichever axis bitmap is current.
        axisBackdrop = new ColorDrawable(0xff333333);
        axisBackdrop.setBounds(0, 0, axisDrawable.getBounds().width() * 2, axisDrawable.getBounds().height() * 2);
    }

    public void setClockDotBitmap(Bitmap bitmap) {
        dotDrawable = new BitmapDrawable(getResources(), bitmap);
        dotDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    public void setClockCoverBitmap(Bitmap bitmap) {
        coverDrawable = new BitmapDrawable(getResources(), bitmap);
        coverDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }


    @SuppressLint("ResourceType")
    private void initResources() {
        // 初始化纹理及数据
        Log.i("GLClock", "onSceneInit");

        // Runs before any resource is loaded.
        DensityManager.resetDensity(getContext());

        userScaleX = 1f;
        userScaleY = 1f;

        Resources resources = getContext().getResources();

        //钟面
        Bitmap panelBitmap = BitmapFactory.decodeStream(resources.openRawResource(R.mipmap.clock_panel));
        panelDrawable = new BitmapDrawable(resources, panelBitmap);
        panelDrawable.setBounds(0, 0, panelBitmap.getWidth(), panelBitmap.getHeight());

        //时指针
        Bitmap hourPointerBitmap = BitmapFactory.decodeStream(resources.openRawResource(R.mipmap.clock_hour_pointer));
        hourPointerDrawable = new BitmapDrawable(resources, hourPointerBitmap);
        hourPointerDrawable.setBounds(0, 0, hourPointerBitmap.getWidth(), hourPointerBitmap.getHeight());

        //分指针
        Bitmap minutePointerBitmap = BitmapFactory.decodeStream(resources.openRawResource(R.mipmap.clock_minute_pointer));
        minutePointerDrawable = new BitmapDrawable(resources, minutePointerBitmap);
        minutePointerDrawable.setBounds(0, 0, minutePointerBitmap.getWidth(), minutePointerBitmap.getHeight());

        //秒指针
        Bitmap secondPointerBitmap = BitmapFactory.decodeStream(resources.openRawResource(R.mipmap.clock_second_pointer));
        secondPointerDrawable = new BitmapDrawable(resources, secondPointerBitmap);
        secondPointerDrawable.setBounds(0, 0, secondPointerBitmap.getWidth(), secondPointerBitmap.getHeight());

        //齿轮2
        Bitmap gear2Bitmap = BitmapFactory.decodeStream(resources.openRawResource(R.mipmap.clock_gear_2));
        gear2Drawable = new BitmapDrawable(resources, gear2Bitmap);
        gear2Drawable.setBounds(0, 0, gear2Bitmap.getWidth(), gear2Bitmap.getHeight());

        //齿轮0
        Bitmap gear0Bitmap = BitmapFactory.decodeStream(resources.openRawResource(R.mipmap.clock_gear_0));
        gear0Drawable = new BitmapDrawable(resources, gear0Bitmap);
        gear0Drawable.setBounds(0, 0, gear0Bitmap.getWidth(), gear0Bitmap.getHeight());

        //齿轮1
        Bitmap gear1Bitmap = BitmapFactory.decodeStream(resources.openRawResource(R.mipmap.clock_gear_1));
        gear1Drawable = new BitmapDrawable(resources, gear1Bitmap);
        gear1Drawable.setBounds(0, 0, gear1Bitmap.getWidth(), gear1Bitmap.getHeight());

        //齿轮轴
        Bitmap axisBitamp = BitmapFactory.decodeStream(resources.openRawResource(R.mipmap.clock_axis));
        axisDrawable = new BitmapDrawable(resources, axisBitamp);
        axisDrawable.setBounds(0, 0, axisBitamp.getWidth(), axisBitamp.getHeight());

        axisBackdrop = new ColorDrawable(0xff333333);
        axisBackdrop.setBounds(0, 0, axisDrawable.getBounds().width() * 2, axisDrawable.getBounds().height() * 2);

        //点
        Bitmap dotBitmap = BitmapFactory.decodeStream(resources.openRawResource(R.mipmap.clock_dot));
        dotDrawable = new BitmapDrawable(resources, dotBitmap);
        dotDrawable.setBounds(0, 0, dotBitmap.getWidth(), dotBitmap.getHeight());

        //盖子
        Bitmap coverBitmap = BitmapFactory.decodeStream(resources.openRawResource(R.mipmap.clock_cover));
        coverDrawable = new BitmapDrawable(resources, coverBitmap);
        coverDrawable.setBounds(0, 0, coverBitmap.getWidth(), coverBitmap.getHeight());

        sceneLabel = new TextNode(200, 60);
        sceneLabel.getPaint().setTextSize(30f);
        sceneLabel.getPaint().setColor(Color.MAGENTA);
        sceneLabel.setText("OpenGLES 2.0 Engine");
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Log.i("GLClock", "onSceneSizeChanged");
        this.viewWidth = w;
        this.viewHeight = h;

        // Cached here because the gear, panel and hand placements all use these values.
        this.panelWidth = panelDrawable.getBounds().width();
        this.panelHeight = panelDrawable.getBounds().height();

        // The scale only shrinks; for example an 800 px view and a 1000 px panel give 0.8, which
        // is then multiplied by the caller's scale in onDraw.
        this.scaleX = viewWidth > panelWidth ? 1f : viewWidth / (float) panelWidth;
        this.scaleY = viewHeight > panelHeight ? 1f : viewHeight / (float) panelHeight;
    }


    @Override
    public void onDraw(Canvas canvas) {
        canvas.save();
        // Both scales are applied about the view centre, so the clock stays centred as it shrinks.
        canvas.scale(userScaleX * scaleX, userScaleY * scaleY, viewWidth * 0.5f, viewHeight * 0.5f);
        drawClock(canvas);
        canvas.restore();

        // Requests frames only while the animator runs; this is what keeps the gears turning.
        if (animator != null && animator.isRunning()) {
            invalidate();
        }
    }


    private void drawClock(Canvas canvas) {
        int panelTextureHeight = panelDrawable.getBounds().height();
        int panelTextureWidth = panelDrawable.getBounds().width();

        canvas.save();
        // Centres the panel, and all later offsets are measured from its top-left corner.
        canvas.translate((viewWidth - panelTextureWidth) * 0.5f, (viewHeight - panelTextureHeight) * 0.5f);
        // The order gives the stacking: gears lie beneath the panel, and the hands and cover lie
        // on top of it.
        drawGears(canvas);
        drawPanel(canvas);
        drawHands(canvas);
        canvas.restore();
    }

    private void drawGears(Canvas canvas) {
        if (axisBackdrop == null || gear2Drawable == null || gear0Drawable == null || gear1Drawable == null) {
            return;
        }
        // Adds 0.15 degrees per frame until the angle reaches 360, then subtracts 360 on that
        // frame instead of adding; for example 360.05 becomes 0.05.
        gearAngle = gearAngle >= 360 ? (gearAngle - 360) : (gearAngle + 0.15f);


        int backdropHeight = axisBackdrop.getBounds().height();
        int backdropWidth = axisBackdrop.getBounds().width();
        canvas.save();
        // The backdrop is centred horizontally, with its top at 53.7% of the panel height.
        float offsetX = (panelWidth - backdropWidth) * 0.5f;
        float offsetY = panelHeight * 0.537f;
        canvas.translate(offsetX, offsetY);
        axisBackdrop.draw(canvas);
        canvas.restore();

        //齿轮2
        int gear2TextureHeight = gear2Drawable.getBounds().height();
        int gear2TextureWidth = gear2Drawable.getBounds().width();
        canvas.save();
        // These offsets give the gear's centre. The steps translate to the centre, rotate, then
        // shift back by half the size, so the gear spins about its own middle.
        float gear2OffsetX = panelWidth * 0.295f + gear2TextureWidth * 0.5f;
        float gear2OffsetY = panelHeight * 0.726f + gear2TextureHeight * 0.5f;
        canvas.translate(gear2OffsetX, gear2OffsetY);
        canvas.rotate(gearAngle);
        canvas.translate(-gear2TextureWidth * 0.5f, -gear2TextureHeight * 0.5f);
        gear2Drawable.draw(canvas);
        canvas.restore();

        //另外一个齿轮2
        canvas.save();
        float gear2OffsetX2 = panelWidth * 0.349f + gear2TextureWidth * 0.5f;
        float gear2OffsetY2 = panelHeight * 0.8f + gear2TextureHeight * 0.5f;
        canvas.translate(gear2OffsetX2, gear2OffsetY2);
        // This second copy of the same gear turns the opposite way.
        canvas.rotate(-gearAngle);
        canvas.translate(-gear2TextureWidth * 0.5f, -gear2TextureHeight * 0.5f);
        gear2Drawable.draw(canvas);
        canvas.restore();

        //齿轮0
        int gear0TextureHeight = gear0Drawable.getBounds().height();
        int gear0TextureWidth = gear0Drawable.getBounds().width();
        canvas.save();
        float gear0OffsetX = panelWidth * 0.487f + gear0TextureWidth * 0.5f;
        float gear0OffsetY = panelHeight * 0.519f + gear0TextureHeight * 0.5f;
        canvas.translate(gear0OffsetX, gear0OffsetY);
        canvas.rotate(gearAngle);
        canvas.translate(-gear0TextureWidth * 0.5f, -gear0TextureHeight * 0.5f);
        gear0Drawable.draw(canvas);
        canvas.restore();

        //齿轮1
        int gear1TextureHeight = gear1Drawable.getBounds().height();
        int gear1TextureWidth = gear1Drawable.getBounds().width();
        canvas.save();
        // The centre sits on the panel's vertical centre line, so no half width is added here.
        float gear1OffsetX = panelWidth * 0.5f;
        float gear1OffsetY = panelHeight * 0.584f + gear1TextureHeight * 0.5f;
        canvas.translate(gear1OffsetX, gear1OffsetY);
        canvas.rotate(-gearAngle);
        canvas.translate(-gear1TextureWidth * 0.5f, -gear1TextureHeight * 0.5f);
        gear1Drawable.draw(canvas);
        canvas.restore();

        //齿轮轴
        int axisTextureHeight = axisDrawable.getBounds().height();
        int axisTextureWidth = axisDrawable.getBounds().width();
        canvas.save();
        // The axis is centred horizontally and is drawn after the gears, so it covers their
        // middles.
        float axisOffsetX = (panelWidth - axisTextureWidth) * 0.5f;
        float axisOffsetY = panelHeight * 0.619f;
        canvas.translate(axisOffsetX, axisOffsetY);
        axisDrawable.draw(canvas);
        canvas.restore();
    }

    private void drawPanel(Canvas canvas) {
        if (panelDrawable == null || dotDrawable == null) {
            return;
        }
        // The panel is drawn over the gears, then the dot is centred on the panel.
        panelDrawable.draw(canvas);
        int dotTextureWidth = dotDrawable.getBounds().width();
        int dotTextureHeight = dotDrawable.getBounds().height();

        canvas.save();
        canvas.translate((panelWidth - dotTextureWidth) * 0.5f, (panelHeight - dotTextureHeight) * 0.5f);
        dotDrawable.draw(canvas);
        canvas.restore();
    }

    private void drawHands(Canvas canvas) {
        if (hourPointerDrawable == null || minutePointerDrawable == null || secondPointerDrawable == null
                || coverDrawable == null) {
            return;
        }
        //画时的指针
        //指针纹理
        int hourPointerTextureWidth = hourPointerDrawable.getBounds().width();
        int hourPointerTextureHeight = hourPointerDrawable.getBounds().height();
        canvas.save();
        // The hour texture starts at the pivot and points right at 0 degrees, and -90 turns it to
        // 12 o'clock. For example 3:30 gives 90 - 90 + 15 = 15 degrees, just below 3 o'clock.
        canvas.translate(panelWidth * 0.5f, panelHeight * 0.5f);
        canvas.rotate((hours * 30) + (-90f) + (minutes * 0.5f));
        // Centres the texture's height on the pivot line.
        canvas.translate(0, -hourPointerTextureHeight * 0.5f);
        hourPointerDrawable.draw(canvas);
        canvas.restore();

        //画分的指针
        //指针纹理
        int minutePointerTextureHeight = minutePointerDrawable.getBounds().height();
        int minutePointerTextureWidth = minutePointerDrawable.getBounds().width();
        canvas.save();
        canvas.translate(panelWidth * 0.5f, panelHeight * 0.5f);
        // Shifting by the full width puts the texture's right edge on the pivot, so at 0 degrees
        // it points left and +90 turns it to 12. For example 15:00 gives 180, pointing at 3.
        // Seconds add up to 5.9 more degrees.
        canvas.rotate((minutes * 6) + 90f + (seconds * 0.1f));
        canvas.translate(-minutePointerTextureWidth, -minutePointerTextureHeight * 0.5f);
        minutePointerDrawable.draw(canvas);
        canvas.restore();

        //画秒的指针
        //指针纹理
        int secondPointerTextureWidth = secondPointerDrawable.getBounds().width();
        int secondPointerTextureHeight = secondPointerDrawable.getBounds().height();
        canvas.save();
        // The seconds hand turns about its own pivot below the panel centre, at 69.1% of the panel
        // height plus half its texture height.
        canvas.translate(panelWidth * 0.5f, (panelHeight * 0.691f) + (secondPointerTextureHeight * 0.5f));
        // Uses whole seconds only, so the hand jumps 6 degrees at each repeat; 15 s gives 0, the
        // texture's unrotated direction.
        canvas.rotate((seconds * 6) + (-90f));
        // 秒针的旋转中心位于纹理宽度的0.3615处
        canvas.translate(-secondPointerTextureWidth * 0.3615f, -secondPointerTextureHeight * 0.5f);
        secondPointerDrawable.draw(canvas);
        canvas.restore();

        int coverTextureHeight = coverDrawable.getBounds().height();
        int coverTexturetWidth = coverDrawable.getBounds().width();
        canvas.save();
        // The cover is centred on the panel and drawn last, so it lies over every hand.
        float coverOffsetX = (panelWidth - coverTexturetWidth) * 0.5f;
        float coverOffsetY = (panelHeight - coverTextureHeight) * 0.5f;
        canvas.translate(coverOffsetX, coverOffsetY);
        coverDrawable.draw(canvas);
        canvas.restore();
    }


}
