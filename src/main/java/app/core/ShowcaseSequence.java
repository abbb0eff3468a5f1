package app.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A guide that points at views one after another: the screen is dimmed except for the current
 * view, with its text beside it. A tap moves to the next step (a step whose view is null shows
 * its text in the middle); the listener hears each tapped step. After the last step, or on
 * finish, the guide goes away.
 */
public class ShowcaseSequence {
    private final Activity activity;
    private final List<View> views;
    private final List<String> texts;
    private final List<RelativeLayout.LayoutParams> textParams;
    private OnStepListener listener;
    private Overlay overlay;
    private int position;

    public ShowcaseSequence(Activity activity, List<View> views, List<String> texts, List<RelativeLayout.LayoutParams> textParams) {
        this.activity = activity;
        this.views = views;
        this.texts = texts;
        this.textParams = textParams;
    }

    public void setOnStepListener(OnStepListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the first step.
     */
    public void show() {
        if (overlay != null || activity.isFinishing() || texts.isEmpty()) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        overlay = new Overlay(activity);
        overlay.setOnClickListener(v -> onTap());
        decor.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        position = 0;
        showStep();
    }

    /**
     * Takes the guide away; completed says whether it was seen to the end (kept for the callers'
     * bookkeeping).
     */
    public void finish(boolean completed) {
        if (overlay != null) {
            ViewGroup parent = (ViewGroup) overlay.getParent();
            if (parent != null) {
                parent.removeView(overlay);
            }
            overlay = null;
        }
    }

    private void onTap() {
        int tapped = position;
        if (listener != null) {
            listener.onStep(tapped < views.size() ? views.get(tapped) : null, tapped);
        }
        position++;
        if (position >= texts.size()) {
            finish(true);
        } else if (overlay != null) {
            showStep();
        }
    }

    private void showStep() {
        View target = position < views.size() ? views.get(position) : null;
        RelativeLayout.LayoutParams params = textParams != null && position < textParams.size() ? textParams.get(position) : null;
        overlay.setStep(target, texts.get(position), params);
    }

    /**
     * Hears each step of the guide as it is tapped.
     */
    public interface OnStepListener {
        void onStep(View view, int position);
    }

    /**
     * A step listener that names its method onItemClick.
     */
    public interface OnItemClickListener extends OnStepListener {
        void onItemClick(View view, int index);

        @Override
        default void onStep(View view, int position) {
            onItemClick(view, position);
        }
    }

    private static final class Overlay extends FrameLayout {
        private final Paint dim = new Paint();
        private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF hole = new RectF();
        private final TextView text;
        private boolean hasHole;

        Overlay(Context context) {
            super(context);
            setWillNotDraw(false);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            dim.setColor(0xB3000000);
            clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            text = new TextView(context);
            text.setTextColor(Color.WHITE);
            text.setTextSize(16);
            int pad = (int) DensityUtil.dpToPx(16);
            text.setPadding(pad, pad, pad, pad);
            addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        void setStep(View target, String message, RelativeLayout.LayoutParams params) {
            text.setText(message);
            LayoutParams lp = (LayoutParams) text.getLayoutParams();
            hasHole = target != null && target.isShown();
            if (hasHole) {
                int[] mine = new int[2];
                int[] theirs = new int[2];
                getLocationOnScreen(mine);
                target.getLocationOnScreen(theirs);
                float pad = DensityUtil.dpToPx(4);
                float left = theirs[0] - mine[0];
                float top = theirs[1] - mine[1];
                hole.set(left - pad, top - pad, left + target.getWidth() + pad, top + target.getHeight() + pad);
                boolean below = hole.centerY() < getResources().getDisplayMetrics().heightPixels / 2f;
                lp.gravity = Gravity.TOP;
                lp.topMargin = below ? (int) hole.bottom : 0;
                if (!below) {
                    lp.gravity = Gravity.BOTTOM;
                    lp.bottomMargin = getResources().getDisplayMetrics().heightPixels - (int) hole.top;
                }
            } else {
                lp.gravity = Gravity.CENTER;
                lp.topMargin = 0;
                lp.bottomMargin = 0;
            }
            if (params != null) {
                lp.leftMargin = params.leftMargin;
                lp.rightMargin = params.rightMargin;
            }
            text.setLayoutParams(lp);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), dim);
            if (hasHole) {
                float radius = DensityUtil.dpToPx(6);
                canvas.drawRoundRect(hole, radius, radius, clear);
            }
        }
    }
}
