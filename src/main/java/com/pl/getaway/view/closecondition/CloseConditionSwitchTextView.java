/*
 * Wraps a CloseConditionSwitch in a settings row whose text, icons, sizes and margins come from
 * the SwitchTextView styleable attributes. Row taps and switch toggle requests pass through
 * close-condition checks before the caller sees them. Row clicks go through blockIfPunished and
 * then triggerClick on the switch. Toggle requests go through the page edit gate and, when turning
 * on, autoUnlockIfExpired, before reaching toggleRequestListener; bindToggleRequest can install
 * that listener to add the confirm and punishment dialogs. The shared targetKey decides whether
 * any of this applies, and refreshLockState recomputes the lock display whenever the key, lock
 * visibility or window focus changes.
 */
package com.pl.getaway.view.closecondition;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ImageViewCompat;

import com.pl.getaway.closecondition.CloseConditionSettingActivity;
import com.pl.getaway.closecondition.CloseConditionGuard;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.view.SwitchTextView;

import app.core.SituationStatus;
import app.core.CloseConditionMapper;
import app.core.ModifyCheckOptions;
import app.core.ConditionChecker2;
import app.core.Consumer4;
import app.core.DensityUtil;
import app.core.AlarmHelper;
import app.core.ResultCallback3;
import app.core.StringFormatter;
import app.core.TagCloseConditionStore;
import app.core.TimeUtil;
import app.core.ToastUtil;
import core.ViewHost;

/**
 * 通用的开关行控件。
 * <p>
 * 负责统一这些逻辑：
 * - 开关点击后的确认检查
 * - 惩罚生效中命中关闭条件时的双按钮确认
 * - 支持的关闭条件开关上的锁图标
 * - 点击后进入关闭条件设置页
 * - 窗口重新获得焦点时自动刷新
 */
public class CloseConditionSwitchTextView extends RelativeLayout implements ViewHost, ModifyCheckOptions {
    /**
     * Set to this view itself in initView, so setTopRowVisibility hides the whole control and the
     * row click listener is attached to the outer layout.
     */
    public RelativeLayout rootLayout;
    public LinearLayout textLayout;
    public AppCompatImageView imageView;
    public TextView descText;
    public TextView titleText;
    public TextView valueText;
    public ImageView hintIcon;
    public ImageView goIcon;
    /**
     * initView makes the switch non-clickable and forwards its checked changes to checkedListener
     * and its toggle requests to onToggleRequested.
     */
    public CloseConditionSwitch switchView;
    /**
     * Invoked by dispatchCheckedChanged for each checked change reported by the switch; null means
     * changes are ignored.
     */
    public CompoundButton.OnCheckedChangeListener checkedListener;
    @Nullable
    public CloseConditionSwitch.ToggleRequestListener toggleRequestListener;
    @Nullable
    public String targetKey;
    @Nullable
    public AbsSettingCard.PageEditGate pageEditGate;
    @Nullable
    public String hint;
    @Nullable
    public String queryWord;
    @Nullable
    public String defaultText;
    public boolean useHint;
    /**
     * Set only when the image attribute is present; otherwise the image view is hidden after
     * parsing.
     */
    public boolean hasImage;
    public boolean showGuide = true;
    public ImageView clickGuide;
    /**
     * Combined with key support in refreshLockState, so false hides the lock even for a supported
     * key.
     */
    public boolean lockIconVisible = true;

    public CloseConditionSwitchTextView(Context context) {
        this(context, null);
    }

    public CloseConditionSwitchTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CloseConditionSwitchTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // These constructors always pass 0 as defStyleRes.
        initView(context, attrs, defStyleAttr, 0);
    }

    /**
     * Inflates the layout, binds the children, then applies only the attributes actually set,
     * because getIndexCount and getIndex skip unset ones, so every other child keeps its layout
     * default. In the layout editor, fixed numbers replace the DensityUtil conversions.
     */
    public final void initView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        LayoutInflater.from(context).inflate(R.layout.view_close_condition_switch_text_view, this);
        this.rootLayout = this;
        this.textLayout = findViewById(R.id.text_layout);
        this.titleText = findViewById(R.id.text_title);
        this.descText = findViewById(R.id.text_desc);
        this.clickGuide = findViewById(R.id.click_guide);
        this.imageView = findViewById(R.id.image_);
        this.valueText = findViewById(R.id.text_);
        this.hintIcon = findViewById(R.id.hint_icon);
        this.goIcon = findViewById(R.id.go_icon);
        this.switchView = findViewById(R.id.switch_in_switch_text_view);
        // Attributes are matched below by raw styleable index, so reordering the styleable changes
        // which branch handles which attribute.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.pl.getaway.getaway.R.styleable.SwitchTextView, defStyleAttr, defStyleRes);

        String text = null;

        // Collected during the loop and applied afterward by setHintMargin; 0 leaves the margins
        // untouched.
        int infoRightMargin = 0;
        int count = typedArray.getIndexCount();
        for (int i = 0; i < count; ++i) {
            int attr = typedArray.getIndex(i);
            if (attr == 12) {
                // Becomes the hint icon's right margin, defaulting to 50dp in pixels; wrap-content
                // params are created if the icon has none.
                int padding = isInEditMode() ? 50 : typedArray.getDimensionPixelSize(attr, (int) DensityUtil.dpToPx(50.0F));
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) hintIcon.getLayoutParams();
                layoutParams = layoutParams == null ? new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT) : layoutParams;
                layoutParams.rightMargin = padding;
                hintIcon.setLayoutParams(layoutParams);
            } else if (attr == 11) {
                int hintIconId = typedArray.getResourceId(attr, R.drawable.ic_hint_icon);
                hintIcon.setImageResource(hintIconId);
            } else if (attr == 9) {
                int goIconId = typedArray.getResourceId(attr, R.drawable.ic_arrow_right);
                goIcon.setImageResource(goIconId);
            } else if (attr == 19) {
                useHint = typedArray.getBoolean(attr, false);
                hintIcon.setVisibility(useHint ? VISIBLE : GONE);
            } else if (attr == 17) {
                boolean useGo = typedArray.getBoolean(attr, false);
                goIcon.setVisibility(useGo ? VISIBLE : GONE);
            } else if (attr == 20) {
                boolean useSwitch = typedArray.getBoolean(attr, false);
                switchView.setVisibility(useSwitch ? VISIBLE : GONE);
            } else if (attr == 18) {
                showGuide = typedArray.getBoolean(attr, true);
            } else if (attr == 10) {
                hint = typedArray.getString(attr);
            } else if (attr == 6) {
                defaultText = typedArray.getString(attr);
            } else if (attr == 7) {
                // The dimension is read in pixels, converted to sp, truncated to int, then applied
                // as DIP; a converted value of 10.8 becomes size 10.
                descText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (isInEditMode() ? 10 : DensityUtil.pxToSp(typedArray.getDimension(attr, DensityUtil.dpToPx(10.0F)))));
            } else if (attr == 14) {
                // This branch also reads index 16 directly, so when that attribute is absent
                // queryWord becomes null here.
                infoRightMargin = typedArray.getDimensionPixelSize(attr, 0);
                queryWord = typedArray.getString(16);
            } else if (attr == 16) {
                queryWord = typedArray.getString(attr);
            } else if (attr == 2) {
                boolean checked = typedArray.getBoolean(attr, false);
                // The switch listeners are attached only after this loop, so this initial state
                // reaches neither dispatchCheckedChanged nor onToggleRequested.
                switchView.setCheckedSilently(checked, true);
            } else if (attr == 5) {
                text = typedArray.getString(attr);
                valueText.setText(text);
            } else if (attr == 1) {
                valueText.setTextColor(typedArray.getColor(attr, Color.BLACK));
            } else if (attr == 0) {
                // One dimension sets the same truncated size on both the value text and the title.
                valueText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (isInEditMode() ? 14 : DensityUtil.pxToSp(typedArray.getDimension(attr, DensityUtil.dpToPx(14.0F)))));
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (isInEditMode() ? 14 : DensityUtil.pxToSp(typedArray.getDimension(attr, DensityUtil.dpToPx(14.0F)))));
            } else if (attr == 3) {
                hasImage = true;
                int imageTextIconId = typedArray.getResourceId(attr, 0);
                imageView.setImageResource(imageTextIconId);
            } else if (attr == 4) {
                ImageViewCompat.setImageTintList(imageView, typedArray.getColorStateList(attr));
            } else if (attr == 13) {
                // Square image size, defaulting to 20dp; width and height are set together.
                int imageSize = typedArray.getDimensionPixelSize(attr, (int) (isInEditMode() ? 20 : DensityUtil.dpToPx(20.0F)));
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                layoutParams = layoutParams == null ? new RelativeLayout.LayoutParams(imageSize, imageSize) : layoutParams;
                layoutParams.width = imageSize;
                layoutParams.height = imageSize;
                imageView.setLayoutParams(layoutParams);
            } else if (attr == 15) {
                // The value becomes the right margin of the image view, defaulting to 20dp.
                int contentEndMargin = typedArray.getDimensionPixelSize(attr, (int) (isInEditMode() ? 20 : DensityUtil.dpToPx(20.0F)));
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                layoutParams = layoutParams == null ? new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT) : layoutParams;
                layoutParams.rightMargin = contentEndMargin;
                imageView.setLayoutParams(layoutParams);
            }
        }
        // Recycled once parsing is done, so the array must not be read after this line.
        typedArray.recycle();
        hintIcon.setOnClickListener(this::onHintIconClick);
        // text is null when the text attribute is absent, and setTitleAndDesc then shows an empty
        // title.
        if (!TextUtils.isEmpty(defaultText)) {
            setTitleAndDesc(text, defaultText);
        }
        if (!hasImage) {
            imageView.setVisibility(GONE);
        }
        setHintMargin(infoRightMargin);
        // Direct taps on the switch are disabled here; input arrives through the row click
        // listener, toggle requests and the lock click path.
        switchView.setSwitchClickable(false);
        switchView.setOnCheckedChangeListener((buttonView, isChecked) -> {
            dispatchCheckedChanged(buttonView, isChecked);
        });
        switchView.setOnToggleRequestListener(target -> {
            onToggleRequested(target);
        });
        rootLayout.setOnClickListener(this::onTopRowClick);
        // targetKey is still null during construction, so this takes the unsupported branch: lock
        // hidden, state 0, summary set to unset.
        refreshLockState();
    }

    private void onHintIconClick(View v) {
        notifyHintListener();
    }

    private void dispatchCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Read into a local once, so a null listener is simply skipped.
        CompoundButton.OnCheckedChangeListener listener = checkedListener;
        if (listener != null) {
            listener.onCheckedChanged(buttonView, isChecked);
        }
    }

    private void onTopRowClick(View view) {
        // When blockIfPunished has shown its dialog or toast, the click is consumed and the switch
        // is not triggered.
        if (blockIfPunished(view)) {
            return;
        }
        switchView.triggerClick();
    }

    /**
     * The same margin goes on both sides of textLayout and valueText, so 16px gives 16px left and
     * right on each; non-positive values change nothing.
     */
    private void setHintMargin(int infoRightMargin) {
        if (infoRightMargin > 0) {
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) textLayout.getLayoutParams();
            layoutParams = (layoutParams == null ? new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT) : layoutParams);
            layoutParams.leftMargin = infoRightMargin;
            layoutParams.rightMargin = infoRightMargin;
            textLayout.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams layoutParams2 = (LayoutParams) valueText.getLayoutParams();
            layoutParams2 = (layoutParams2 == null ? new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT) : layoutParams2);
            layoutParams2.leftMargin = infoRightMargin;
            layoutParams2.rightMargin = infoRightMargin;
            valueText.setLayoutParams(layoutParams2);
        }
    }

    public void setTopRowVisibility(boolean visible) {
        rootLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setText(@NonNull CharSequence text) {
        valueText.setText(text);
    }

    public void setText(@StringRes int text) {
        valueText.setText(text);
    }

    @NonNull
    public CharSequence getText() {
        return valueText.getText();
    }

    public void setHint(@Nullable String hint) {
        this.hint = hint;
    }

    public void setQueryWord(@Nullable String queryWord) {
        this.queryWord = queryWord;
    }

    public void setGoIconVisibility(boolean visible) {
        goIcon.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setUseHint(boolean useHint) {
        this.useHint = useHint;
        hintIcon.setVisibility(useHint ? VISIBLE : GONE);
    }

    /**
     * True only when the key is non-null, accepted by isValidKey, and CloseConditionMapper reports
     * state 2.
     */
    public boolean isSpecialCondition() {
        return targetKey != null
                && ConditionChecker2.isValidKey(targetKey)
                && CloseConditionMapper.getStateOf(targetKey) == 2;
    }

    /**
     * 惩罚生效中且当前条件不允许修改时拦截操作并提示，返回 true 表示已拦截。
     */
    public final boolean blockIfPunished(@Nullable View view) {
        // Blocks only when every guard holds: valid key, switch on, non-empty key, a non-null
        // config that forbids changes during punishment, and AlarmHelper monitoring; any failed
        // guard returns false so the caller continues.
        if (!ConditionChecker2.isValidKey(targetKey)) {
            return false;
        }
        if (!isChecked()) {
            return false;
        }
        if (TextUtils.isEmpty(targetKey)) {
            return false;
        }
        SituationStatus config = CloseConditionMapper.getConfig(targetKey);
        if (config == null || !config.getNotAllowModifyInPunish()) {
            return false;
        }
        if (!AlarmHelper.isMonitoring()) {
            return false;
        }
        // The activity is looked up from the given view or, if null, this view; the dialog needs
        // an AppCompatActivity, otherwise a toast carries the same message, and both paths return
        // true.
        Activity activity = DensityUtil.getActivity(view == null ? this : view);
        if (activity instanceof AppCompatActivity) {
            DialogUtil.showSimpleDialog((AppCompatActivity) activity, new DialogUtil.EmptyDialogCallback() {
                @Override
                public String getTitle() {
                    // The title resource is formatted with the target key.
                    return StringFormatter.format(CloseConditionSwitchTextView.this.getContext()
                            .getString(R.string.close_condition_enable_warning_title), targetKey);
                }

                @Override
                public String getMessage() {
                    return CloseConditionSwitchTextView.this.getContext()
                            .getString(R.string.close_condition_unlock_in_punish_not_allow);
                }

                @Override
                public String getPositiveText() {
                    return CloseConditionSwitchTextView.this.getContext()
                            .getString(R.string.close_condition_enter_setting_ack);
                }

                @Override
                public String getNeutralText() {
                    return CloseConditionSwitchTextView.this.getContext()
                            .getString(R.string.close_condition_check_close_condition_action);
                }

                @Override
                public void onCancel() {
                    // The dialog's cancel callback opens the setting page in check mode for this
                    // key.
                    CloseConditionSettingActivity.startForCheck((AppCompatActivity) activity, targetKey);
                }
            });
        } else {
            ToastUtil.show(R.string.close_condition_unlock_in_punish_not_allow);
        }
        return true;
    }

    public final void notifyHintListener() {
        // Sends the context, current value text, hint and queryWord to the static callback shared
        // with SwitchTextView; a null callback means nothing happens.
        if (!useHint || TextUtils.isEmpty(hint)) {
            return;
        }
        Consumer4<Context, String, String, String> callback = SwitchTextView.hintGuideCallback;
        if (callback != null) {
            callback.accept(getContext(), valueText.getText() == null ? null : valueText.getText().toString(), hint, queryWord);
        }
    }

    /**
     * 当前条件处于锁定状态时直接打开设置页，返回 true 表示已打开。
     */
    public final boolean openSettingIfLocked(@Nullable View view) {
        // Opens the setting page only for a valid, non-null key whose switch is on and whose
        // stored settings are in the locked state. A non-AppCompatActivity host returns false, so
        // onLockClick then runs the caller's listener.
        if (!ConditionChecker2.isValidKey(targetKey)) {
            return false;
        }
        if (!isChecked()) {
            return false;
        }
        if (targetKey == null) {
            return false;
        }
        SituationStatus config = TagCloseConditionStore.loadSettings(targetKey);
        if (!config.isStateLocked()) {
            return false;
        }
        Activity activity = DensityUtil.getActivity(view == null ? this : view);
        if (!(activity instanceof AppCompatActivity)) {
            return false;
        }
        CloseConditionSettingActivity.startWithAction((AppCompatActivity) activity, targetKey, 1);
        return true;
    }

    /**
     * Cases: invalid key returns the negation of DelaySettingUtil.checkModify(null); for a valid
     * key a true checkModify returns false, and an empty key or idle settings return true.
     * Relation mode 1 returns false; any other state shows the block dialog and still returns
     * true.
     */
    public final boolean canEnterSetting(@NonNull AppCompatActivity activity) {
        if (!ConditionChecker2.isValidKey(targetKey)) {
            return !DelaySettingUtil.checkModify(null);
        }
        if (DelaySettingUtil.checkModify(null)) {
            return false;
        }
        if (TextUtils.isEmpty(targetKey)) {
            return true;
        }
        SituationStatus config = TagCloseConditionStore.loadSettings(targetKey);
        if (config.isStateIdle()) {
            return true;
        }
        if (TagCloseConditionStore.getRelationMode(targetKey) == 1) {
            return false;
        }
        // The message joins the block text, a blank line, and the current setting described by
        // getStateSummary.
        String message = activity.getString(R.string.close_condition_enter_setting_block_msg)
                + "\n\n"
                + activity.getString(R.string.close_condition_current_setting, getStateSummary(config));
        DialogUtil.showSimpleDialog(activity, new DialogUtil.EmptyDialogCallback() {
            @Override
            public String getTitle() {
                return activity.getString(R.string.close_condition_enter_setting_block_title);
            }

            @Override
            public String getMessage() {
                return message;
            }

            @Override
            public String getPositiveText() {
                return activity.getString(R.string.close_condition_enter_setting_ack);
            }
        });
        return true;
    }

    @NonNull
    public final String getStateSummary(@NonNull SituationStatus config) {
        // Idle settings give the unset text; otherwise the type string picks a description, for
        // example "wait" with getWaitNeedStayOnPage true uses the keep-page text and
        // formatShortDuration(getWaitSeconds()). Unknown types fall back to the generic set text.
        if (config.isStateIdle()) {
            return getContext().getString(R.string.close_condition_summary_unset);
        }
        String desc;
        if ("random_password".equals(config.getType())) {
            desc = getContext().getString(R.string.close_condition_summary_random_password, config.getPasswordLength());
        } else if ("preset_password".equals(config.getType())) {
            desc = getContext().getString(R.string.close_condition_summary_preset_password);
        } else if ("wait".equals(config.getType())) {
            desc = getContext().getString(
                config.getWaitNeedStayOnPage()
                    ? R.string.close_condition_summary_wait_keep_page
                    : R.string.close_condition_summary_wait_background,
                TimeUtil.formatShortDuration(config.getWaitSeconds())
            );
        } else if ("points".equals(config.getType())) {
            desc = getContext().getString(R.string.close_condition_summary_points, config.getPointsCost());
        } else if ("time_range".equals(config.getType())) {
            desc = getContext().getString(R.string.close_condition_summary_time_range, config.getTimeStart(), config.getTimeEnd());
        } else if ("date_unlock".equals(config.getType())) {
            desc = getContext().getString(R.string.close_condition_summary_date_unlock, config.getDateUnlock());
        } else {
            desc = getContext().getString(R.string.close_condition_summary_set);
        }
        // Unlocked and locked states each append their suffix resource after one space; any other
        // state returns the bare description.
        if (config.isStateUnlocked()) {
            return desc + " " + getContext().getString(R.string.close_condition_summary_locked);
        }
        if (config.isStateLocked()) {
            return desc + " " + getContext().getString(R.string.close_condition_summary_unlocked);
        }
        return desc;
    }


    /**
     * Returns true when no gate is set or the gate allows leaving; otherwise it calls onBlocked
     * and returns false.
     */
    public final boolean checkPageEditGate() {
        AbsSettingCard.PageEditGate gate = pageEditGate;
        if (gate == null) {
            return true;
        }
        if (gate.canLeave()) {
            return true;
        }
        pageEditGate.onBlocked();
        return false;
    }

    public final void onToggleRequested(boolean target) {
        // A closed gate drops the request entirely, so neither the auto-unlock nor the listener
        // runs.
        if (!checkPageEditGate()) {
            return;
        }
        if (target) {
            // Runs only for turn-on requests and before the listener, so the listener's checks see
            // the stored state after any auto-unlock.
            autoUnlockIfExpired();
        }
        CloseConditionSwitch.ToggleRequestListener listener = toggleRequestListener;
        if (listener != null) {
            listener.onToggleRequested(target);
        }
    }

    @Nullable
    @Override
    public String getCloseConditionTargetKey() {
        return targetKey;
    }

    @Override
    public View asView() {
        return this;
    }

    @NonNull
    public CloseConditionSwitch getSwitchView() {
        return switchView;
    }

    @Override
    public boolean isChecked() {
        return switchView.isChecked();
    }

    @Override
    public void setChecked(boolean checked) {
        // Silent and not animated; setCheckedAnimated lets the caller choose the animation.
        switchView.setCheckedSilently(checked, false);
    }

    public void setCheckedAnimated(boolean checked, boolean animated) {
        switchView.setCheckedSilently(checked, animated);
    }

    @Override
    public void setOnCheckedChangeListener(@Nullable CompoundButton.OnCheckedChangeListener listener) {
        // Only stored here; the switch listener attached in initView forwards changes to it.
        checkedListener = listener;
    }

    public void setOnToggleRequestListener(@Nullable CloseConditionSwitch.ToggleRequestListener listener) {
        toggleRequestListener = listener;
    }

    /**
     * Null clears the switch's lock listener; otherwise the listener is wrapped so the
     * close-condition checks run first.
     */
    public void setOnLockClickListener(@Nullable View.OnClickListener listener) {
        if (listener == null) {
            switchView.setOnLockClickListener(null);
            return;
        }
        switchView.setOnLockClickListener(view -> onLockClick(listener, view));
    }

    /**
     * Order is gate, then blockIfPunished, then openSettingIfLocked; the caller's listener runs
     * only when none of them handled the click.
     */
    private void onLockClick(View.OnClickListener listener, View view) {
        if (!checkPageEditGate()) {
            return;
        }
        if (blockIfPunished(view)) {
            return;
        }
        if (openSettingIfLocked(view)) {
            return;
        }
        listener.onClick(view);
    }

    /**
     * Updates the field, pushes the key to the switch, and recomputes the lock, keeping all three
     * consistent.
     */
    public void setCloseConditionTargetKey(@Nullable String targetKey) {
        this.targetKey = targetKey;
        switchView.setCloseConditionTargetKey(targetKey);
        refreshLockState();
    }



    /**
     * The switch view itself is kept VISIBLE, overriding a GONE set by the attribute, and
     * visibility is delegated to setSwitchVisible.
     */
    public void setSwitchVisibility(boolean visible) {
        switchView.setVisibility(VISIBLE);
        switchView.setSwitchVisible(visible);
    }

    public void setLockIconVisible(boolean visible) {
        lockIconVisible = visible;
        refreshLockState();
    }

    public void setPageEditGate(@Nullable AbsSettingCard.PageEditGate gate) {
        pageEditGate = gate;
    }

    @Override
    public void showPlainText() {
        // Plain-text mode and title-and-description mode exclusively show valueText or textLayout.
        textLayout.setVisibility(GONE);
        valueText.setVisibility(VISIBLE);
    }

    @Override
    public void setTitleAndDesc(@Nullable CharSequence title, @Nullable CharSequence desc) {
        textLayout.setVisibility(VISIBLE);
        valueText.setVisibility(GONE);
        // Null title or description is shown as empty text.
        titleText.setText(title == null ? "" : title);
        descText.setText(desc == null ? "" : desc);
        descText.setVisibility(VISIBLE);
    }

    /**
     * 绑定通用的切换请求处理。
     *
     * @param activity 当前页面 Activity
     * @param beforeToggle 每次收到切换请求时先执行的逻辑
     * @param applyToggle 通过检查后执行切换
     * @param onCancel 关闭条件生效时传给确认对话框的回调
     */
    public void bindToggleRequest(
            @NonNull AppCompatActivity activity,
            @Nullable Runnable beforeToggle,
            @NonNull ResultCallback3<Boolean> applyToggle,
            @NonNull Runnable onCancel
    ) {
        // beforeToggle runs on every request, and then one of three outcomes follows. Switch on,
        // request off, and canEnterSetting true: checkModify(this) runs and applyToggle is
        // skipped. Switch off, request on, with a valid key whose condition is active: the
        // punishment dialog shows and applyToggle is skipped. Any other case calls applyToggle
        // with the target value.
        setOnToggleRequestListener(targetChecked -> {
            if (beforeToggle != null) {
                beforeToggle.run();
            }
            // canEnterSetting may already have shown its block dialog when it returns true, and
            // checkModify(this) still runs after it.
            if (!targetChecked && isChecked() && canEnterSetting(activity)) {
                DelaySettingUtil.checkModify(this);
                return;
            }
            // Evaluated on every request, after the turn-off branch has been ruled out.
            boolean punished = ConditionChecker2.isValidKey(targetKey)
                    && targetKey != null
                    && CloseConditionMapper.isConditionActive(targetKey);
            if (targetChecked && !isChecked() && punished) {
                // The dialog receives onCancel plus an action that opens the setting page for this
                // key.
                CloseConditionGuard.showPunishContinueDialog(activity, onCancel, () -> openSettingPage(activity));
                return;
            }
            applyToggle.onResult(targetChecked);
        });
    }

    private void openSettingPage(@NonNull AppCompatActivity activity) {
        // A null or empty key leaves the request with no page opened.
        if (!TextUtils.isEmpty(targetKey)) {
            CloseConditionSettingActivity.startWithAction(activity, targetKey, 1);
        }
    }

    public void refreshLockState() {
        // The lock is shown only for a supported key with lockIconVisible true. Unsupported keys
        // get state 0 and the unset summary. Supported keys take their state from
        // CloseConditionMapper and use getStateSummary only while the condition is active.
        boolean supported = targetKey != null && ConditionChecker2.isValidKey(targetKey);
        switchView.setLockVisible(supported && lockIconVisible);
        if (!supported) {
            switchView.setState(0);
            switchView.setLockSummary(getContext().getString(R.string.close_condition_summary_unset));
            return;
        }
        SituationStatus config = TagCloseConditionStore.loadSettings(targetKey);
        boolean conditionActive = CloseConditionMapper.isConditionActive(targetKey);
        int state = CloseConditionMapper.getStateOf(targetKey);
        switchView.setState(state);
        switchView.setLockSummary(conditionActive
                ? getStateSummary(config)
                : getContext().getString(R.string.close_condition_summary_unset));
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Refreshing on focus gain shows lock state saved elsewhere while this window lacked
        // focus.
        if (hasWindowFocus) {
            refreshLockState();
        }
    }

    /**
     * 条件可恢复且既未空闲也未解锁时，把保存的状态改为 2 并刷新显示。
     */
    public final void autoUnlockIfExpired() {
        // Requires a valid, non-null key and canRecover; idle or unlocked settings are left as
        // they are.
        if (targetKey == null || !ConditionChecker2.isValidKey(targetKey)) {
            return;
        }
        if (!CloseConditionMapper.canRecover(targetKey)) {
            return;
        }
        SituationStatus config = TagCloseConditionStore.loadSettings(targetKey);
        if (config.isStateIdle() || config.isStateUnlocked()) {
            return;
        }
        // The new state is saved before refreshLockState, which reloads the settings from the
        // store.
        TagCloseConditionStore.saveSettings(targetKey, config.withState(2));
        refreshLockState();
    }

}
