/*
 * Makes a view hold a centred text line that pulses between 40% and full opacity. readAttributes
 * builds the ReplaceNameTextView child from XML attributes. Attaching to a window starts the pulse
 * and detaching stops it, with the start and stop steps posted to the view's message queue. The
 * AlphaAnimation is created lazily: the first start schedules createFadeAnimation, which starts
 * the animation only if running is still true when it runs.
 */
package com.pl.getaway.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pl.getaway.getaway.R;

import app.core.DensityUtil;

/**
 * 闪烁显示提示文字的视图.
 */
public class TipSplashView extends LinearLayout {

    public static final int DEFAULT_TEXT_COLOR = Color.parseColor("#ffffff");
    public String text;
    public int textColor = DEFAULT_TEXT_COLOR;
    public int textSize = 16;
    /**
     * Length of one fade direction. Because the animation reverses, a full dim-and-brighten cycle
     * takes twice this long.
     */
    public int splashInterval = 800;//ms
    /**
     * Checked when the animation is built, so a stop issued before a pending build prevents that
     * build from starting the animation.
     */
    public boolean running = true;
    public TextView textView;
    public Context context;
    public Animation fadeAnimation;

    public TipSplashView(Context context) {
        this(context, null);
    }

    public TipSplashView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @TargetApi(11)
    public TipSplashView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs, defStyle, 0);
    }

    /**
     * Before any animation exists, this only schedules the build, and the build starts the
     * animation itself.
     */
    private void startFade() {
        if (fadeAnimation != null)
            textView.startAnimation(fadeAnimation);
        else
            scheduleFade();
    }

    private void cancelFade() {
        if (fadeAnimation != null)
            fadeAnimation.cancel();
    }

    /**
     * Posting defers the build to the UI thread after pending work. setSplashInterval also uses it
     * so a new duration takes effect.
     */
    public final void scheduleFade() {
        this.post(new Runnable() {
            @Override
            public void run() {
                createFadeAnimation();
            }
        });
    }

    /**
     * Cancels any earlier animation so only one pulse drives the text at a time.
     */
    private void createFadeAnimation() {
        if (fadeAnimation != null)
            fadeAnimation.cancel();
        fadeAnimation = new AlphaAnimation(0.4f, 1f);
        fadeAnimation.setRepeatMode(Animation.REVERSE);
        fadeAnimation.setRepeatCount(Animation.INFINITE);
        fadeAnimation.setDuration(splashInterval);
        fadeAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        textView.setAnimation(fadeAnimation);
        if (running)
            textView.startAnimation(fadeAnimation);
    }

    /**
     * Sets the flag at once but starts the animation later on the queue, so a stopSplash called
     * right after still wins.
     */
    public final void startSplash() {
        running = true;
        this.post(new Runnable() {
            @Override
            public void run() {
                startFade();
            }
        });
    }

    public final void stopSplash() {
        running = false;
        this.post(new Runnable() {
            @Override
            public void run() {
                cancelFade();
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        startSplash();
    }

    @Override
    public void onDetachedFromWindow() {
        stopSplash();
        super.onDetachedFromWindow();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Reads only the attributes present in XML, each by its styleable index; missing ones keep the
     * field defaults. The text size dimension goes through pxToDp and is truncated to an int,
     * except in the layout editor, which uses 10. It is then passed to setTextSize(float), which
     * reads it as sp.
     */
    public final void readAttributes(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {

        this.context = context;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TipSplashView,
                defStyle, defStyleRes);

        int attrCount = a.getIndexCount();
        for (int i = 0; i < attrCount; i++) {
            int attrId = a.getIndex(i);
            switch (attrId) {
                case 3:
                    splashInterval = a.getInt(attrId, 800);
                    break;
                case 2:
                    text = a.getString(attrId);
                    break;
                case 1:
                    textColor = a.getColor(attrId, DEFAULT_TEXT_COLOR);
                    break;
                case 0:
                    float size = 10;
                    if (!isInEditMode())
                        size = DensityUtil.pxToDp(a.getDimension(attrId, DensityUtil.dpToPx(10)));
                    textSize = (int) size;
                    break;
            }
        }

        // The text child is added here, so it exists from construction on and the setters can use
        // it.
        textView = new ReplaceNameTextView(context);
        textView.setTextColor(textColor);
        textView.setTextSize(textSize);
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        params.gravity = Gravity.CENTER;
        addView(textView, params);

        a.recycle();
    }
    /**
     * Unlike the attribute path, this sets the size in dip units.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
    }

    public void setSplashInterval(int splashInterval) {
        this.splashInterval = splashInterval;
        scheduleFade();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        textView.setTextColor(textColor);
    }
}
