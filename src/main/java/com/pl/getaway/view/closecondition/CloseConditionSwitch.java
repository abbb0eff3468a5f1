/*
 * A vertical layout with a SwitchCompat on top and a lock icon below, where a tap on the switch
 * becomes a toggle request rather than a direct flip. Touches on the non-clickable switch are
 * redirected to the nearest clickable view, which is normally this layout, whose click listener
 * runs onToggleRequest. That path applies the DelaySettingUtil checks, and when turning off while
 * locked (state 2) it first runs close-condition verification. Then it either flips the switch or
 * hands the target value to the toggle listener. Lock icon visibility and image follow targetKey,
 * lockVisible and state, and silentChecking suppresses the outer checked-change callback during
 * programmatic sets.
 */
package com.pl.getaway.view.closecondition;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.SwitchCompat;

import com.pl.getaway.closecondition.CloseConditionGuard;
import com.pl.getaway.closecondition.CloseConditionSettingActivity;
import com.pl.getaway.closecondition.CloseConditionVerifyDialog;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.user.deal.DealDialogHelper;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.view.DialogHost;

import app.core.SituationStatus;
import app.core.ConditionChecker2;
import app.core.DensityUtil;
import app.core.LockStateResources;
import app.core.AlarmHelper;
import app.core.StringFormatter;
import app.core.TagCloseConditionStore;
import app.core.ToastUtil;

/**
 * 通用关闭条件开关：一个SwitchCompat + 一个锁图标。
 * - 锁定状态下，点关闭执行验证；其他情况直接开关
 * - 支持长按解锁
 */
public class CloseConditionSwitch extends LinearLayout
{
	public SwitchCompat switchView;
	public ImageView lockIcon;
	@Nullable
	public String targetKey;
	public boolean lockVisible = true;

	/**
	 * Only setState writes this; setLocked and updateStateFromConfig store 1 or 2, so 0 remains
	 * only until one of them or setState runs.
	 */
	public int state = 0; // 0=未设置, 1=解锁, 2=锁定
	@Nullable
	public CompoundButton.OnCheckedChangeListener checkedChangeListener;
	@Nullable
	public View.OnClickListener lockClickListener;
	@Nullable
	public CharSequence lockSummary;
	/**
	 * Set only for the duration of a silent setCheckedSilently call so onSwitchCheckedChanged
	 * drops the callback that setChecked fires.
	 */
	public boolean silentChecking;
	/**
	 * When set, onToggleRequest passes the requested value here and leaves the switch unchanged;
	 * it is also required for the locked-off verification branch to run.
	 */
	@Nullable
	public ToggleRequestListener toggleRequestListener;

	public interface ToggleRequestListener
	{
		/**
		 * @param checkedToSet switch 希望切换到的目标状态；true=关到开，false=开到关
		 */
		void onToggleRequested(boolean checkedToSet);
	}

	public CloseConditionSwitch(@NonNull Context context)
	{
		super(context);
		init(context, null, 0);
	}

	public CloseConditionSwitch(@NonNull Context context, @Nullable AttributeSet attrs)
	{
		super(context, attrs);
		init(context, attrs, 0);
	}

	public CloseConditionSwitch(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init(context, attrs, defStyleAttr);
	}

	public final void init(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
	{
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		// Children may draw outside this layout's bounds and padding.
		setClipChildren(false);
		setClipToPadding(false);

		// SwitchCompat 使用主题 context
		Context themedContext = new ContextThemeWrapper(context, R.style.AppThemeNewUi);
		switchView = new SwitchCompat(themedContext);
		LinearLayout.LayoutParams switchParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				(int) DensityUtil.dp2px(32)
		);
		switchView.setLayoutParams(switchParams);
		// The switch cannot take clicks or focus, so it changes only through performClick,
		// setChecked or a call to setSwitchClickable(true).
		switchView.setClickable(false);
		switchView.setFocusable(false);
		switchView.setFocusableInTouchMode(false);
		switchView.setLongClickable(false);
		switchView.setShowText(false);
		// 内部Switch的触摸转发给可点击的父视图
		switchView.setOnTouchListener((v, event) -> onSwitchTouch(v, event));
		switchView.setOnCheckedChangeListener((buttonView, isChecked) -> onSwitchCheckedChanged(buttonView, isChecked));
		addView(switchView);

		// 初始化锁图标

		lockIcon = new ImageView(context);
		LinearLayout.LayoutParams lockParams = new LinearLayout.LayoutParams((int) DensityUtil.dp2px(40), (int) DensityUtil.dp2px(28));
		lockParams.topMargin = (int) DensityUtil.dp2px(2);
		lockIcon.setLayoutParams(lockParams);
		lockIcon.setBackgroundResource(R.drawable.bg_new_ui_big_white_round_red_stroke_btn);
		lockIcon.setPadding(0, (int) DensityUtil.dp2px(7), 0, (int) DensityUtil.dp2px(7));
		lockIcon.setImageResource(R.drawable.ic_close_condition_unlock);
		lockIcon.setOnClickListener(v -> onLockClick(v));
		lockIcon.setOnLongClickListener(v -> onLockLongClick(v));
		addView(lockIcon);

		// 点击控件本身时处理开关请求
		setOnClickListener(v -> onRootClick(v));
	}

	private boolean onSwitchTouch(View v, MotionEvent event)
	{
		// 内部Switch不可点击时，自己显示按压态并把点击转发给可点击的视图
		if(switchView.isClickable() || !isEnabled())
			return false;
		switch(event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				// Consuming DOWN is what makes the later MOVE and UP events reach this listener.
				v.setPressed(true);
				return true;
			case MotionEvent.ACTION_MOVE:
				v.setPressed(isPointInside(v, event));
				return true;
			case MotionEvent.ACTION_UP:
				boolean inside = isPointInside(v, event);
				v.setPressed(false);
				// A release outside the switch, e.g. after sliding off it, only clears the pressed
				// state.
				if (inside)
				{
					View target = findClickableTarget();
					if (target != null)
						target.performClick();
				}
				return true;
			case MotionEvent.ACTION_CANCEL:
			default:
				v.setPressed(false);
				return true;
		}
	}

	private void onSwitchCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		if(silentChecking)
			return;
		if(checkedChangeListener != null)
			checkedChangeListener.onCheckedChanged(buttonView, isChecked);
	}

	private void onLockClick(View v)
	{
		// The warning check runs only when a key is set and the found activity is an
		// AppCompatActivity; if it returns true, the click stops there.
		BaseActivity baseActivity = DensityUtil.findBaseActivity(this);
		if(targetKey != null && baseActivity instanceof AppCompatActivity &&
				CloseConditionGuard.showEnableWarning(baseActivity, targetKey))
			return;

		if(lockClickListener != null)
			lockClickListener.onClick(v);
		else if(lockSummary != null && lockSummary.length() > 0)
		{
			ToastUtil.show(lockSummary.toString());
		}
	}

	/**
	 * Returning false leaves the long press unhandled, so releasing the finger then counts as an
	 * ordinary click on the icon.
	 */
	private boolean onLockLongClick(View v)
	{
		return handleLockedToggle();
	}

	private void onRootClick(View v)
	{
		onToggleRequest();
	}

	@Nullable
	public final View findClickableTarget()
	{
		// While this layout keeps the listener from init and is enabled, the result is the layout
		// itself, so a tap on the switch ends in onRootClick.
		if(hasOnClickListeners() && isEnabled())
			return this;
		ViewParent parent = getParent();
		while(parent instanceof View)
		{
			View candidate = (View) parent;
			if(candidate.hasOnClickListeners() && candidate.isEnabled())
				return candidate;
			parent = candidate.getParent();
		}
		return null;
	}

	/**
	 * The event coordinates are taken as local to target, with inclusive edges: for a view 100
	 * wide, x = 100 is inside and x = -1 is not.
	 */
	public final boolean isPointInside(@NonNull View target, @NonNull MotionEvent event)
	{
		return event.getX() >= 0 &&
				event.getX() <= target.getWidth() &&
				event.getY() >= 0 &&
				event.getY() <= target.getHeight();
	}

	public final void onToggleRequest()
	{
		if(!DelaySettingUtil.checkStrictBlock(this))
			return;
		// For example, a switch that is currently on gives targetChecked = false, which is the
		// only direction that can need verification.
		boolean targetChecked = !switchView.isChecked();
		// 锁定状态下关闭时需要先通过关闭条件验证
		if(!targetChecked && toggleRequestListener != null && state == 2 && ConditionChecker2.hasCloseCondition(targetKey))
		{
			BaseActivity baseActivity = DensityUtil.findBaseActivity(this);
			Context context = baseActivity;
			// Without a key or an AppCompatActivity, the verification branch is skipped and the
			// normal checks below apply.
			if(targetKey != null && baseActivity instanceof AppCompatActivity)
			{
				SituationStatus settings = TagCloseConditionStore.loadSettings(targetKey);
				// 惩罚期间不允许修改时直接拦截
				if(settings.getNotAllowModifyInPunish() &&
						settings.getState() == 2 &&
						AlarmHelper.isMonitoring())
				{
					DialogUtil.showSimpleDialog(baseActivity, new DialogUtil.EmptyDialogCallback()
					{
						@Override
						public void onCancel()
						{
							// The cast holds because baseActivity was already checked to be an
							// AppCompatActivity.
							CloseConditionSettingActivity.start((AppCompatActivity) context, targetKey);
						}

						@Override
						public String getPositiveText()
						{
							return getContext().getString(R.string.close_condition_enter_setting_ack);
						}

						@Override
						public String getNeutralText()
						{
							return getContext().getString(R.string.close_condition_check_close_condition_action);
						}

						@Override
						public String getTitle()
						{
							return StringFormatter.format(getContext().getString(R.string.close_condition_enable_warning_title), targetKey);
						}

						@Override
						public String getMessage()
						{
							return getContext().getString(R.string.close_condition_unlock_in_punish_not_allow);
						}
					});
					return;
				}

				// On success the condition is saved passed (state 1), the switch is unlocked and then
				// asked to turn off; the return below keeps the normal toggle path from also running.
				CloseConditionGuard.checkCloseConditionIfEnabled(baseActivity, targetKey, true, CloseConditionVerifyDialog.verifier(), () -> {
					onVerifyPassed();
				});
				return;
			}
		}
		if(!DelaySettingUtil.checkCloseCondition(this, targetKey))
			return;
		// Without a listener, performClick on the switch flips its checked state and fires
		// checkedChangeListener; with one, the listener decides what to change.
		if(toggleRequestListener == null)
			switchView.performClick();
		else
			toggleRequestListener.onToggleRequested(targetChecked);
	}

	/**
	 * 关闭条件验证通过后的回调
	 */
	private void onVerifyPassed()
	{
		setLocked(false);
		// Unlocking comes first, so the icon shows state 1 even if the key check then blocks the
		// off request.
		if(DelaySettingUtil.checkCloseConditionKey(this, targetKey))
			toggleRequestListener.onToggleRequested(false);
	}

	/**
	 * 设置开关状态
	 */
	public void setChecked(boolean checked)
	{
		// The default path is not silent, so checkedChangeListener fires if the value actually
		// changes.
		setCheckedSilently(checked, false);
	}

	public boolean isChecked()
	{
		return switchView.isChecked();
	}

	/**
	 * 设置关闭条件的目标 key
	 */
	public void setCloseConditionTargetKey(@Nullable String targetKey)
	{
		this.targetKey = targetKey;
		updateLockVisibility();
	}

	/**
	 * 设置锁说明文字（点击锁图标时提示）
	 */
	public void setLockSummary(@Nullable CharSequence summary)
	{
		this.lockSummary = summary;
	}

	/**
	 * 控制锁图标可见性
	 */
	public void setLockVisible(boolean visible)
	{
		lockVisible = visible;
		updateLockVisibility();
	}

	/**
	 * 是否处于锁定状态（state 2）
	 */
	public boolean isLocked()
	{
		return state == 2;
	}

	/**
	 * 设置锁定状态
	 */
	public void setLocked(boolean locked)
	{
		setState(locked ? 2 : 1);
	}

	/**
	 * 设置开关状态改变的 listener
	 */
	public void setOnCheckedChangeListener(@Nullable CompoundButton.OnCheckedChangeListener listener)
	{
		this.checkedChangeListener = listener;
	}

	/**
	 * 设置锁图标点击回调（未设置 listener 时，直接提示 lockSummary）
	 */
	public void setOnLockClickListener(@Nullable View.OnClickListener listener)
	{
		this.lockClickListener = listener;
	}

	public void setOnToggleRequestListener(@Nullable ToggleRequestListener listener)
	{
		this.toggleRequestListener = listener;
	}

	public void setState(int state)
	{
		this.state = state;
		lockIcon.setImageResource(LockStateResources.getIconRes(state));
		// Any int is passed to LockStateResources, so its mapping decides the icon and tint for 0,
		// 1, 2 or other values.
		lockIcon.setImageTintList(getResources().getColorStateList(LockStateResources.getTintRes(state)));
		updateLockVisibility();
	}

	public final boolean handleLockedToggle()
	{
		// Each early false leaves the long press unhandled: there is no close condition, the
		// switch is not locked, the key is empty, relation mode is 0, or the activity is not a
		// DialogHost.
		if(!ConditionChecker2.hasCloseCondition(targetKey))
			return false;
		if(state != 2 || TextUtils.isEmpty(targetKey))
			return false;
		if(TagCloseConditionStore.getRelationMode(targetKey) == 0)
			return false;

		Activity activity = DensityUtil.findActivity(this);
		if(!(activity instanceof DialogHost))
			return false;
		// The dialog's callback reloads the saved state so the icon matches whatever the dialog
		// stored.
		DealDialogHelper.showCloseConditionDialog(activity, (DialogHost) activity, targetKey, this::updateStateFromConfig);
		return true;
	}

	private void updateStateFromConfig()
	{
		// Any saved state other than 2, including 0, shows as unlocked.
		setState(TagCloseConditionStore.loadSettings(targetKey).getState() == 2 ? 2 : 1);
	}

	public final void updateLockVisibility()
	{
		// Both conditions are needed: for example, lockVisible = true but no close condition for
		// targetKey hides the icon.
		lockIcon.setVisibility(lockVisible && ConditionChecker2.hasCloseCondition(targetKey) ? VISIBLE : GONE);
	}

	public void setCheckedSilently(boolean checked, boolean silent)
	{
		if(!silent)
		{
			switchView.setChecked(checked);
			return;
		}
		// The flag is reset right after setChecked, so only the callback fired synchronously by
		// this call is suppressed.
		silentChecking = true;
		switchView.setChecked(checked);
		silentChecking = false;
	}

	public void setSwitchClickable(boolean clickable)
	{
		// Making the switch clickable lets onSwitchTouch pass touches through, so the switch
		// toggles itself and skips onToggleRequest and its checks.
		switchView.setClickable(clickable);
		switchView.setFocusable(clickable);
		switchView.setFocusableInTouchMode(clickable);
	}

	public void setSwitchVisible(boolean visible)
	{
		switchView.setVisibility(visible ? VISIBLE : GONE);
	}

	public void triggerClick()
	{
		// This goes through the layout's own click listener, so it takes the same guarded path as
		// a user tap.
		performClick();
	}
}
