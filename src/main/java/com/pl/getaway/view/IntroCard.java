package com.pl.getaway.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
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

/**
 * Card that the main screen shows on top of its page (a hint, an offer, a pending change): a
 * message with a cancel and a confirm button. It grows in when attached and collapses when
 * dismissed, then tells the dismiss listener.
 */
public class IntroCard extends FrameLayout {
    public TextView messageView;
    public Button cancelButton;
    public Button confirmButton;
    public OnClickListener dismissListener;

    public IntroCard(Context context) {
        super(context);
        init();
    }

    public IntroCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IntroCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.card_share, this);
        messageView = findViewById(R.id.share_msg);
        cancelButton = findViewById(R.id.share_cancel);
        confirmButton = findViewById(R.id.share_confirm);
        findViewById(R.id.share_confirm2).setVisibility(GONE);
        cancelButton.setOnClickListener(v -> onCancel());
        confirmButton.setOnClickListener(v -> onConfirm());
        cancelButton.setText(R.string.cancel);
    }

    /**
     * Called by the confirm button; the card closes by default.
     */
    public void onConfirm() {
        dismiss();
    }

    /**
     * Called by the cancel button; the card closes by default.
     */
    public void onCancel() {
        dismiss();
    }

    public void setDisMissListener(OnClickListener listener) {
        dismissListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        show();
    }

    /**
     * Grows the card from nothing to its full height.
     */
    public void show() {
        setVisibility(VISIBLE);
        post(() -> {
            measure(MeasureSpec.makeMeasureSpec(((View) getParent()).getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            ObjectAnimator animator = ObjectAnimator.ofInt(this, "height", 0, getMeasuredHeight());
            animator.setDuration(500);
            animator.setInterpolator(new OvershootInterpolator());
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            });
            animator.start();
        });
    }

    /**
     * Collapses the card, hides it and then tells the dismiss listener (with the card as view).
     */
    public void dismiss() {
        post(() -> {
            ObjectAnimator animator = ObjectAnimator.ofInt(this, "height", getHeight(), 0);
            animator.setDuration(500);
            animator.setInterpolator(new AnticipateInterpolator());
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setVisibility(GONE);
                    if (dismissListener != null) {
                        dismissListener.onClick(IntroCard.this);
                    }
                }
            });
            animator.start();
        });
    }

    /**
     * Target of the height animations.
     */
    public void setHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = height;
            requestLayout();
        }
    }
}
