/*
 * A rating prompt card that grows from zero to 150 dp tall with an overshoot when attached, and
 * shrinks back to zero with an anticipate curve when dismissed. Construction inflates the layout
 * and wires all three buttons to one shared click listener. On the next pass of the message queue
 * it sets each label while fading its text colour. Either confirm button stores a rated flag, logs
 * an event and opens the store page for this package, while cancel only logs. Every button ends by
 * dismissing, and after the shrink the card hides itself and notifies the optional dismiss
 * listener.
 */
package com.pl.getaway.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pl.getaway.getaway.R;
import app.core.Analytics2;
import app.core.PreferenceUtil;
import app.core.DensityUtil;
import app.core.ToastUtil;

public class RateCard extends FrameLayout {
    private View.OnClickListener dismissListener;

    public RateCard(Context context) {
        super(context);
        initViews(context);
    }

    public RateCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public RateCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    Context context;
    /**
     * Each label is read from these arrays at position textIndex, and each array holds one entry,
     * so textIndex must stay 0.
     */
    int[] msgIds = {R.string.rate_request_msg,};
    int[] cancelIds = {R.string.rate_request_cancel,};
    int[] confirmIds = {R.string.rate_request_confirm,};
    int[] confirm2Ids = {R.string.rate_request_confirm2,};

    TextView messageView;
    Button cancelButton;
    Button confirmButton;
    Button confirmButton2;

    int textIndex = 0;


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Collapses the card first so that the posted animator below grows it from 0 to the target
        // height.
        setHeight(0);
        post(new Runnable() {
            @Override
            public void run() {
                // Target height in pixels; for example, 150 dp becomes 450 px at a screen density
                // of 3.
                int h = (int) DensityUtil.dpToPx(150.0f);
                // "height" is animated through setHeight(int)
                final ObjectAnimator objectAnimator = ObjectAnimator.ofInt(RateCard.this, "height", h);
                objectAnimator.setDuration(500);
                // OvershootInterpolator briefly passes 150 dp before settling back, giving a
                // bounce.
                objectAnimator.setInterpolator(new OvershootInterpolator());
                objectAnimator.setRepeatCount(0);
                objectAnimator.start();
            }
        });
    }

    /**
     * ObjectAnimator finds this setter through the property name "height" and calls it on each
     * frame. It edits the existing layout params in place and requests a new layout, so the view
     * must already have layout params from its parent.
     */
    public void setHeight(int h) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = h;
        requestLayout();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void initViews(Context context) {
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.card_share, this);
        messageView = (TextView) findViewById(R.id.share_msg);
        cancelButton = (Button) findViewById(R.id.share_cancel);
        confirmButton = (Button) findViewById(R.id.share_confirm);
        confirmButton2 = (Button) findViewById(R.id.share_confirm2);
        confirmButton2.setVisibility(VISIBLE);
        cancelButton.setOnClickListener(clickListener);
        confirmButton2.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
        // Posting runs the colour animations after construction has returned rather than inside
        // the constructor.
        messageView.post(new Runnable() {
            @Override
            public void run() {
                setAnimatedText(messageView, context.getString(msgIds[textIndex]), getResources().getColor(R.color.primary), RateCard.this.context.getResources().getColor(R.color.white));
                setAnimatedText(cancelButton, context.getString(cancelIds[textIndex]), getResources().getColor(R.color.primary), RateCard.this.context.getResources().getColor(R.color.white));
                setAnimatedText(confirmButton2, context.getString(confirm2Ids[textIndex]), getResources().getColor(R.color.primary), RateCard.this.context.getResources().getColor(R.color.white));
                // The confirm button fades the other way, from white to the emphasis colour,
                // unlike the other three views.
                setAnimatedText(confirmButton, context.getString(confirmIds[textIndex]), getResources().getColor(R.color.white), RateCard.this.context.getResources().getColor(R.color.text_color_import));
            }
        });
    }

    private View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both confirm ids fall into one branch, so the two confirm buttons behave
            // identically.
            switch (v.getId()) {
                case R.id.share_cancel:
                    Analytics2.onEvent("click_rate_next_time");
                    dismiss();
                    break;
                case R.id.share_confirm:
                case R.id.share_confirm2:
                    PreferenceUtil.putBoolean("main_tag_had_rated", true);
                    Analytics2.onEvent("click_rate_go_now");

                    // When no app handles the market URI, startActivity throws. The exception is
                    // caught to show a toast, and the card is dismissed either way.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.show(getContext().getString(R.string.no_market_detected));
                    }
                    dismiss();
                    break;
            }
        }
    };


    public final void dismiss() {
        post(new Runnable() {
            @Override
            public void run() {
                final ObjectAnimator objectAnimator = ObjectAnimator.ofInt(RateCard.this, "height", 0);
                objectAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // GONE removes the shrunken card from layout. The listener receives the
                        // card itself as the clicked view.
                        RateCard.this.setVisibility(GONE);
                        if (dismissListener != null)
                            dismissListener.onClick(RateCard.this);
                    }
                });
                objectAnimator.setDuration(500);
                objectAnimator.setInterpolator(new AnticipateInterpolator());
                objectAnimator.setRepeatCount(0);
                objectAnimator.start();
            }
        });
    }

    /**
     * Sets the text immediately, then animates textColor over 300 ms. ArgbEvaluator blends each
     * colour channel separately, so the colour fades smoothly instead of stepping through raw
     * integer values.
     */
    public static void setAnimatedText(TextView textView, String text, int from, int to) {
        textView.setText(text);
        final ObjectAnimator objectAnimator = ObjectAnimator.ofInt(textView, "textColor", from, to);
        objectAnimator.setEvaluator(new ArgbEvaluator());
        objectAnimator.setDuration(300);
        objectAnimator.setRepeatCount(0);
        objectAnimator.start();
    }

    /**
     * Only one listener is kept, so a later call replaces the earlier one, and null turns the
     * callback off.
     */
    public void setDisMissListener(OnClickListener listener) {
        dismissListener = listener;
    }
}
