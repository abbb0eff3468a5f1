/*
 * Adds a small floating feedback button to the right edge of an activity's decor view; a tap opens
 * FeedbackActivity and a vertical drag moves it. Its top margin is clamped to the parent's height
 * and stored in a preference on each drag step, and attaching or refreshing reads that value back
 * after layout. attachTo reuses an already attached instance found by id, so each window holds at
 * most one.
 */
package com.pl.getaway.component.Activity.user.deal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pl.getaway.component.Activity.FeedbackActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;

import app.core.DensityUtil;
import app.core.PreferenceUtil;

public class FeedbackEntranceView extends FrameLayout {
    /**
     * Both sizes are computed once when the class loads; DEFAULT_TOP is the screen height minus
     * 180dp, used until a position has been saved.
     */
    public static final int ICON_SIZE = (int) DensityUtil.dpToPx(24.0F);
    public static final int DEFAULT_TOP = DensityUtil.getScreenHeight(GetAwayApplication.getInstance()) - (int) DensityUtil.dpToPx(180.0F);
    /**
     * Minimum finger travel before a touch counts as a drag instead of a tap.
     */
    public final int touchSlop;
    public float touchDownY;
    /**
     * Top margin when the finger went down; each move is applied relative to it, not to the
     * previous move.
     */
    public int startTop;
    public boolean isDragging;

    public FeedbackEntranceView(@NonNull Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        initLayout();
    }

    public static void attachTo(Activity activity) {
        // Does nothing for a null or finishing activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        FeedbackEntranceView existed = decor.findViewById(R.id.feedback_entrance);
        // An existing button is only moved back to the saved position, so repeated calls never add
        // a second one.
        if (existed != null) {
            existed.refreshPosition();
            return;
        }

        FeedbackEntranceView entrance = new FeedbackEntranceView(activity);
        entrance.setId(R.id.feedback_entrance);
        if (entrance.getParent() != null) {
            ((ViewGroup) entrance.getParent()).removeView(entrance);
        }
        // Only a FrameLayout decor can hold the button with these layout params, so other decor
        // types get no button.
        if (!(decor instanceof FrameLayout)) {
            return;
        }

        // A fixed 64 by 72 dp box pinned to the top-right, starting at the saved top margin.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) DensityUtil.dpToPx(64.0F), (int) DensityUtil.dpToPx(72.0F));
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        params.rightMargin = 0;
        params.topMargin = getSavedTop();
        ((FrameLayout) decor).addView(entrance, params);
        entrance.setVisibility(VISIBLE);
        // The position is applied again after layout, because the clamp in the first pass had no
        // measured height.
        entrance.refreshPosition();
    }

    public final void initLayout() {
        setClickable(true);
        setBackgroundResource(R.drawable.rect_rounded_feedback_entrance);
        // Elevation exists only from Lollipop on, so older devices draw the button without a
        // shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setElevation(DensityUtil.dpToPx(6.0F));
        }

        LinearLayout content = new LinearLayout(getContext());
        content.setGravity(Gravity.CENTER);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding((int) DensityUtil.dpToPx(8.0F), (int) DensityUtil.dpToPx(8.0F), 0, (int) DensityUtil.dpToPx(6.0F));

        ImageView iconView = new ImageView(getContext());
        iconView.setImageResource(R.drawable.ic_feedback_entrance);
        iconView.setColorFilter(getResources().getColor(R.color.white));
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(ICON_SIZE, ICON_SIZE);
        iconParams.bottomMargin = (int) DensityUtil.dpToPx(3.0F);
        content.addView(iconView, iconParams);

        TextView textView = new TextView(getContext());
        textView.setText(R.string.feedback_entrance_text);
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0F);
        textView.setGravity(Gravity.CENTER);
        textView.setIncludeFontPadding(false);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        content.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setOnClickListener(this::openFeedback);
    }

    private void openFeedback(View view) {
        Intent intent = new Intent(getContext(), FeedbackActivity.class);
        // When the context does not lead to an activity, NEW_TASK is added so the start can work
        // from a non-activity context.
        if (DensityUtil.findActivity(getContext()) == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        getContext().startActivity(intent);
    }

    public final void refreshPosition() {
        // 恢复上次保存的位置
        post(this::restoreSavedTop);
    }

    public final void moveTo(int top, boolean updateDefault) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Does nothing until the view has been added with FrameLayout params.
        if (!(params instanceof FrameLayout.LayoutParams)) {
            return;
        }
        FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) params;
        frameParams.gravity = Gravity.TOP | Gravity.RIGHT;
        frameParams.rightMargin = 0;
        frameParams.topMargin = clampTop(top);
        setLayoutParams(frameParams);
        // Drags pass true and store the clamped margin; restoring passes false, so reading a saved
        // value never writes it back.
        if (updateDefault) {
            PreferenceUtil.putInt("main_tag_feedback_entrance_view_top", frameParams.topMargin);
        }
    }

    private void restoreSavedTop() {
        moveTo(getSavedTop(), false);
    }

    private static int getSavedTop() {
        return PreferenceUtil.getInt("main_tag_feedback_entrance_view_top", DEFAULT_TOP);
    }

    private int getTopFromLayoutParams() {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Prefers the top margin that moveTo sets, falling back to getTop() for other params.
        if (params instanceof MarginLayoutParams) {
            return ((MarginLayoutParams) params).topMargin;
        }
        return getTop();
    }

    /**
     * Example: a parent 2000px high and a measured height of 200px give a maxTop of 1800, so -50
     * becomes 0 and 2100 becomes 1800; with no parent height yet, the screen height is used
     * instead.
     */
    public final int clampTop(int top) {
        int parentHeight = 0;
        if (getParent() instanceof View) {
            parentHeight = ((View) getParent()).getHeight();
        }
        if (parentHeight <= 0) {
            parentHeight = DensityUtil.getScreenHeight(getContext());
        }
        int maxTop = Math.max(0, parentHeight - getMeasuredHeight());
        return Math.max(0, Math.min(top, maxTop));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Returning true on down is what makes the later move and up events arrive here.
            case MotionEvent.ACTION_DOWN:
                touchDownY = event.getRawY();
                startTop = getTopFromLayoutParams();
                isDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float deltaY = event.getRawY() - touchDownY;
                // Once the slop is crossed the drag stays on, so small movements afterwards still
                // move the button.
                if (isDragging || Math.abs(deltaY) >= touchSlop) {
                    isDragging = true;
                    moveTo(startTop + (int) deltaY, true);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A drag ends with one last clamped move; otherwise the touch is treated as a
                // click and opens feedback.
                if (isDragging) {
                    moveTo(startTop + (int) (event.getRawY() - touchDownY), true);
                } else {
                    performClick();
                }
                isDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture keeps the last position reached and does not count as a
                // click.
                isDragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
