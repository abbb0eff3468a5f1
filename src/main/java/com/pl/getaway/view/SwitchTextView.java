/*
 * A settings row that shows either one line of text or a title with a description, next to an
 * optional switch, hint icon, arrow icon, video guide link, extra action label and bottom divider.
 * initAttributes inflates the layout, looks up the child views and applies the XML attributes,
 * then picks the text mode from whether a description was given. Both text modes re-anchor the
 * click guide icon through updateClickGuideLayout. Hint clicks, video guide clicks and the switch
 * guard go through static fields, so a callback set once with the static setters serves every row.
 * Switch changes reach the listener stored by setOnCheckedChangeListener, which the silent
 * setChecked detaches and restores.
 */
package com.pl.getaway.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.SwitchCompat;

import app.core.ConditionSwitch;
import app.core.Consumer4;
import app.core.Predicate2;
import core.ValueCallback2;
import core.ViewProvider;
import app.core.DensityUtil;

import com.pl.getaway.getaway.R;

public class SwitchTextView extends RelativeLayout implements ConditionSwitch, ViewProvider {
    /**
     * Shared by every instance; while null, clicks on the video guide do nothing.
     */
    public static ValueCallback2<Context, String> videoGuideCallback;
    /**
     * Receives the context, the row's one-line text, the hint and the query word; while null, hint
     * clicks do nothing.
     */
    public static Consumer4<Context, String, String, String> hintGuideCallback;
    /**
     * While null every toggle is allowed; otherwise performClick asks it whenever the switch is
     * visible.
     */
    @Nullable
    public static Predicate2<View, Boolean> switchToggleGuard;
    /**
     * Fallback icons, used when the hintIcon or goIcon attribute is present but resolves to no
     * resource.
     */
    public static final int hintIconRes = R.drawable.ic_hint_icon;
    public static final int goIconRes = R.drawable.ic_arrow_right;
    public LinearLayout textLayout;
    public LinearLayout bottomLayout;
    public TextView titleView;
    public TextView videoGuideView;
    public TextView descView;
    public TextView textView;
    public TextView extraActionView;
    public ImageView hintIcon;
    public ImageView goIcon;
    public ImageView clickGuideIcon;
    public SwitchCompat switchView;
    public View bottomDivider;
    public String desc;
    /**
     * Whether the hint icon should show; updateHintIconVisibility and setUseHint turn it into
     * VISIBLE or GONE.
     */
    public boolean useHint;
    /**
     * Kept so that the silent setChecked can reattach the same listener after muting the switch.
     */
    public CompoundButton.OnCheckedChangeListener checkedChangeListener;
    public String hint;
    public String queryWord;
    public GestureDetector gestureDetector;
    /**
     * Source of getCloseConditionTargetKey; a null gate yields a null key.
     */
    public CloseConditionProvider modifyGate;

    /**
     * Set from the showHintDialog attribute, and true when that attribute is absent.
     */
    public boolean showHintDialog=true;
    public SwitchTextView(Context context) {
        this(context, null);
    }
    public SwitchTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, and defStyleRes is passed as 0.
     */
    public SwitchTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr, 0);
    }

    /**
     * True when no guard is installed; otherwise the guard's answer for the given view decides.
     */
    public static boolean isSwitchToggleAllowed(View view) {
        return switchToggleGuard == null || switchToggleGuard.apply(view);
    }

    private void onHintIconClick(View hintIconView) {
        onHintGuideClicked();
    }

    /**
     * Forwards the url to the shared callback along with this row's context.
     */
    private void notifyVideoGuide(String url, View view) {
        if (videoGuideCallback != null) {
            videoGuideCallback.accept(getContext(), url);
        }
    }

    public static void setOnHintGuideClick(Consumer4<Context, String, String, String> callback) {
        hintGuideCallback = callback;
    }

    public static void setOnVideoGuideClick(ValueCallback2<Context, String> callback) {
        videoGuideCallback = callback;
    }

    public static void setSwitchToggleGuard(@Nullable Predicate2<View, Boolean> guard) {
        switchToggleGuard = guard;
    }

    @Override
    public View asView() {
        return this;
    }

    public View getSwitchView() {
        return switchView;
    }

    /**
     * Called after every change that can move the text blocks: both text modes, the click guide
     * toggle and the extra action toggle.
     */
    public final void updateClickGuideLayout() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) clickGuideIcon.getLayoutParams();
        params.addRule(RelativeLayout.RIGHT_OF, 0);
        // Anchors the icon to whichever text block is visible: the one-line text in text-only
        // mode, otherwise the title-and-description layout.
        if (textView.getVisibility() == VISIBLE)
            params.addRule(RelativeLayout.RIGHT_OF, textView.getId());
        else
            params.addRule(RelativeLayout.RIGHT_OF, textLayout.getId());
        // Reassigning the params makes the view pick up the changed rule.
        clickGuideIcon.setLayoutParams(params);
    }

    /**
     * Runs from the constructor and creates every child view the fields point to, so the setters
     * rely on it having run first.
     */
    public final void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        LayoutInflater.from(context).inflate(R.layout.view_switch_text_view, this);
        textLayout = findViewById(R.id.text_layout);
        titleView = findViewById(R.id.text_title);
        descView = findViewById(R.id.text_desc);
        videoGuideView = findViewById(R.id.video_guide);
        extraActionView = findViewById(R.id.extra_action);
        clickGuideIcon = findViewById(R.id.click_guide);
        textView = findViewById(R.id.text_);
        hintIcon = findViewById(R.id.hint_icon);
        goIcon = findViewById(R.id.go_icon);
        switchView = findViewById(R.id.switch_in_switch_text_view);
        bottomDivider = findViewById(R.id.switch_bottom_divider);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SwitchTextView, defStyleAttr, defStyleRes);
        // getIndexCount covers only the attributes actually present, so absent ones keep the field
        // defaults and layout values rather than the fallbacks passed to the getters below.
        int count = array.getIndexCount();
        // These three are only collected in the loop and applied after it, once all attributes
        // have been read.
        String title = null;
        int descMarginTop = 0;
        int dividerExtentPadding = 0;
        for (int i = 0; i < count; i++) {
            int attr = array.getIndex(i);
            if (attr == R.styleable.SwitchTextView_hintIconMarginRight) {
                // In the layout editor preview the fallback is a raw 50 rather than 50 dp
                // converted through DensityUtil.
                int margin = array.getDimensionPixelSize(attr, (int) (isInEditMode() ? 50f : DensityUtil.dpToPx(50f)));
                RelativeLayout.LayoutParams layoutParams = (LayoutParams) hintIcon.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                layoutParams.rightMargin = margin;
                hintIcon.setLayoutParams(layoutParams);
            } else if (attr == R.styleable.SwitchTextView_hintIcon) {
                int hintIconResId = array.getResourceId(attr, hintIconRes);
                hintIcon.setImageResource(hintIconResId);
            } else if (attr == R.styleable.SwitchTextView_goIcon) {
                int goIconResId = array.getResourceId(attr, goIconRes);
                goIcon.setImageResource(goIconResId);
            } else if (attr == R.styleable.SwitchTextView_showHintIcon) {
                // The flag is stored before updating, so the icon's visibility follows it.
                useHint = array.getBoolean(attr, false);
                updateHintIconVisibility();
            } else if (attr == R.styleable.SwitchTextView_showGoIcon) {
                setGoIconVisible(array.getBoolean(attr, false));
            } else if (attr == R.styleable.SwitchTextView_showSwitch) {
                setSwitchVisible(array.getBoolean(attr, false));
            } else if (attr == R.styleable.SwitchTextView_showHintDialog) {
                showHintDialog = array.getBoolean(attr, true);
            } else if (attr == R.styleable.SwitchTextView_hint) {
                hint = array.getString(attr);
            } else if (attr == R.styleable.SwitchTextView_desc) {
                desc = array.getString(attr);
            } else if (attr == R.styleable.SwitchTextView_descTextSize) {
                // The dimension in pixels is converted to sp, cut to an int and applied as a dip
                // size; the preview uses a fixed 10.
                descView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (isInEditMode() ? 10f : DensityUtil.pxToSp(array.getDimension(attr, DensityUtil.dpToPx(10)))));
            } else if (attr == R.styleable.SwitchTextView_margin) {
                descMarginTop = array.getDimensionPixelSize(attr, 0);
            } else if (attr == R.styleable.SwitchTextView_dividerExtentPadding) {
                dividerExtentPadding = array.getDimensionPixelSize(attr, 0);
            } else if (attr == R.styleable.SwitchTextView_queryWord) {
                queryWord = array.getString(attr);
            } else if (attr == R.styleable.SwitchTextView_android_checked) {
                boolean checked = array.getBoolean(attr, false);
                switchView.setChecked(checked);
            } else if (attr == R.styleable.SwitchTextView_android_text) {
                // Kept for the mode choice below, where it becomes the title when a description is
                // set.
                title = array.getString(attr);
                textView.setText(title);
            } else if (attr == R.styleable.SwitchTextView_android_textColor) {
                int textColor = array.getColor(attr, Color.BLACK);
                textView.setTextColor(textColor);
                // One color styles both the one-line text and the title.
                setTextTitleColor(textColor);
            } else if (attr == R.styleable.SwitchTextView_android_textSize) {
                // The same converted size goes to the one-line text, the title and the extra
                // action, while the description takes its size from descTextSize; the preview uses
                // 14.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (isInEditMode() ? 14f : DensityUtil.pxToSp(array.getDimension(attr, DensityUtil.dpToPx(14)))));
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (isInEditMode() ? 14f : DensityUtil.pxToSp(array.getDimension(attr, DensityUtil.dpToPx(14)))));
                extraActionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (isInEditMode() ? 14f : DensityUtil.pxToSp(array.getDimension(attr, DensityUtil.dpToPx(14)))));
            }
        }
        // The typed array must not be read after recycling.
        array.recycle();
        hintIcon.setOnClickListener(this::onHintIconClick);

        // With text="Sound" and desc="Mute at night", both lines show and the one-line text is
        // hidden; with no desc, "Sound" shows alone on one line.
        if (!TextUtils.isEmpty(desc)) {
            showTitleAndDesc(title, desc);
        } else {
            showTextOnly();
        }
        // Applied even when the attributes are absent, so the description top margin and the
        // divider margins are set to 0 in that case.
        setDescMarginTop(descMarginTop);
        setDividerExtentPadding(dividerExtentPadding);
        // 禁用剪切
        setClipChildren(false);
        setClipToPadding(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector only observes events; its result is ignored, and normal dispatch always
        // follows.
        if (gestureDetector != null)
            gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Nullable
    @Override
    public String getCloseConditionTargetKey() {
        return modifyGate != null ? modifyGate.getCloseConditionTargetKey() : null;
    }

    /**
     * Returns the one-line text, even in title-and-description mode where that view is hidden.
     */
    public CharSequence getText() {
        return textView.getText();
    }

    public void setChecked(boolean checked, boolean silent) {
        if (silent) {
            // Detaching first stops this change from firing the listener. The field reattached
            // afterward is the one set through setOnCheckedChangeListener, so a listener put
            // straight on switchView is replaced.
            switchView.setOnCheckedChangeListener(null);
            switchView.setChecked(checked);
            switchView.setOnCheckedChangeListener(checkedChangeListener);
        } else {
            switchView.setChecked(checked);
        }
    }

    @Override
    public void showTextOnly() {
        textLayout.setVisibility(GONE);
        textView.setVisibility(VISIBLE);
        if (bottomLayout != null) bottomLayout.setVisibility(VISIBLE);
        updateClickGuideLayout();
    }

    @Override
    public boolean isChecked() {
        return switchView.isChecked();
    }

    /**
     * The title size goes to the title and the one-line text; the description size goes to the
     * description, the video guide and the extra action.
     */
    public void setTextSizes(int title, int desc) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, title);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, title);
        descView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, desc);
        videoGuideView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, desc);
        if (extraActionView != null) extraActionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, desc);
    }

    public void setTitleTextSize(int unit, float size) {
        // The cast drops any fraction, so a size of 14.5 is applied as 14.
        if (titleView != null) titleView.setTextSize(unit, (int) size);
    }

    public void setGoIconVisible(boolean visible) {
        goIcon.setVisibility(visible ? VISIBLE : GONE);
    }

    public void updateHintIconVisibility() {
        hintIcon.setVisibility(useHint ? VISIBLE : GONE);
    }

    @Override
    public void setTitleAndDesc(CharSequence title, CharSequence desc) {
        // Null values are passed through as null rather than turned into text.
        showTitleAndDesc(title == null ? null : title.toString(), desc == null ? null : desc.toString());
    }

    public final void onHintGuideClicked() {
        // Sends textView's text even in title-and-description mode; a null text is passed on as
        // null.
        if (hintGuideCallback != null)
            hintGuideCallback.accept(getContext(), textView.getText() == null ? null : textView.getText().toString(), hint, queryWord);

    }

    @Override
    public boolean performClick() {
        // The guard is asked only while the switch is visible; rows without a switch click
        // normally.
        if (switchView.getVisibility() == View.VISIBLE && !isSwitchToggleAllowed(this)) {
            // Returning true reports the click as handled, so no click listener runs.
            return true;
        }
        return super.performClick();
    }

    public void setSwitchVisible(boolean visible) {
        switchView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void showTitleAndDesc(String title, String desc) {
        // 隐藏textView
        textLayout.setVisibility(VISIBLE);
        textView.setVisibility(GONE);
        // bottomLayout is touched only when it has been assigned.
        if (bottomLayout != null) bottomLayout.setVisibility(GONE);
        // Title and description text are set only in this mode; showTextOnly leaves them as they
        // are.
        titleView.setText(title);
        descView.setText(desc);
        updateClickGuideLayout();
    }

    public void setBottomDividerVisibility(boolean visible) {
        bottomDivider.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setChecked(boolean yes) {
        switchView.setChecked(yes);
    }

    public void setClickGuide(boolean visible) {
        // Re-anchoring keeps the icon beside the visible text block.
        clickGuideIcon.setVisibility(visible ? VISIBLE : GONE);
        updateClickGuideLayout();
    }

    public void setDescMarginTop(int margin) {
        // The cast assumes descView lies in a LinearLayout; fresh wrap-content params are used
        // when it has none.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) descView.getLayoutParams();
        if (layoutParams == null)
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = margin;
        descView.setLayoutParams(layoutParams);
    }

    /**
     * Negative margins stretch the divider past both sides of the row: a padding of 16 gives left
     * and right margins of -16.
     */
    public void setDividerExtentPadding(int padding) {
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) bottomDivider.getLayoutParams();
        if (layoutParams == null)
            layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        layoutParams.leftMargin = -padding;
        layoutParams.rightMargin = -padding;
        bottomDivider.setLayoutParams(layoutParams);
    }

    public void setExtraActionOnClickListener(OnClickListener extraActionOnClickListener) {
        // The extra action setters skip their work when that view was not found.
        if (extraActionView != null)
            extraActionView.setOnClickListener(extraActionOnClickListener);
    }

    public void setExtraActionText(CharSequence extraActionText) {
        if (extraActionView != null)
            extraActionView.setText(extraActionText);
    }

    public void setExtraActionVisible(boolean visible) {
        if (extraActionView != null) {
            extraActionView.setVisibility(visible ? VISIBLE : GONE);
            // The extra action's visibility can move the text blocks, so the click guide is
            // re-anchored.
            updateClickGuideLayout();
        }
    }

    /**
     * Only stored; it is read when the hint is clicked.
     */
    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setHintInVisibility(boolean invisible) {
        // INVISIBLE keeps the icon's space, unlike GONE, and useHint is left unchanged.
        hintIcon.setVisibility(invisible ? INVISIBLE : VISIBLE);
    }

    public void setHintMargin(int margin) {
        // Same margin logic as the hintIconMarginRight attribute.
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) hintIcon.getLayoutParams();
        if (layoutParams == null)
            layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = margin;
        hintIcon.setLayoutParams(layoutParams);
    }

    public void setModifyGate(CloseConditionProvider provider) {
        this.modifyGate = provider;
    }

    @Override
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        // Set on the switch and stored, so the silent setChecked can restore it.
        switchView.setOnCheckedChangeListener(checkedChangeListener);
        this.checkedChangeListener = checkedChangeListener;
    }

    public void setQueryWord(String queryWord) {
        this.queryWord = queryWord;
    }

    public void setSwitchClickable(boolean clickable) {
        // Clickable and focusable change together.
        switchView.setClickable(clickable);
        switchView.setFocusable(clickable);
    }

    public void setSwitchViewHeight(int height) {
        switchView.getLayoutParams().height = height;
    }

    @Override
    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setTextDescColor(int color) {
        descView.setTextColor(color);
    }

    public void setTextLayoutTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTextTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setTitleText(CharSequence titleText) {
        if (titleView != null) titleView.setText(titleText);
    }

    /** The one-line text with the hint its hint icon shows. */
    public void setTextAndHint(CharSequence text, String hint) {
        setText(text);
        setHint(hint);
    }

    /** Back to the plain one-line row: the hint and its icon are cleared. */
    public void reset() {
        showTextOnly();
        setHint(null);
        setUseHint(false);
    }

    /** Shows a hint the way the hint icon of a row does, for a view that is no such row. */
    public static void show(View view, String hint) {
        // With no row to read from, the text and query word are sent as null.
        if (hintGuideCallback != null)
            hintGuideCallback.accept(view.getContext(), null, hint, null);
    }

    /**
     * Stores the flag and applies it at once, like updateHintIconVisibility.
     */
    public void setUseHint(boolean useHint) {
        this.useHint = useHint;
        hintIcon.setVisibility(useHint ? VISIBLE : GONE);
    }

    public void setVideoGuide(String url) {
        // An empty or null url hides the link; otherwise each click sends this url to the shared
        // callback.
        if (TextUtils.isEmpty(url)) {
            videoGuideView.setVisibility(GONE);
        } else {
            videoGuideView.setVisibility(VISIBLE);
            videoGuideView.setOnClickListener(view -> notifyVideoGuide(url, view));
        }
    }
    /**
     * Overload that takes a string resource id instead of text.
     */
    public void setText(@StringRes int text) {
        textView.setText(text);
    }
    /**
     * Supplies the key returned by getCloseConditionTargetKey when installed with setModifyGate.
     */
    public interface CloseConditionProvider {
        String getCloseConditionTargetKey();
    }
}
