/*
 * Renders a setting card with a title, an optional guide icon and a lock icon whose look follows
 * the close-condition state that CloseConditionMapper reports for closeConditionKey. The icon is
 * redrawn by refreshIcon on attach, when window focus returns, on refresh(), after a cancelled
 * verification and after the deal dialog. Tapping the lock starts guarded verification through
 * CloseConditionGuard when the state is 2, and otherwise runs verifyCloseCondition, which can open
 * the settings screen. The verifying flag is shared between startVerification and its callbacks so
 * that only one verification runs at a time. getPageEditGate hands the same verification and lock
 * check to the owning settings page.
 */
package com.pl.getaway.component.baseCard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.ImageViewCompat;

import com.pl.getaway.closecondition.CloseConditionGuard;
import com.pl.getaway.closecondition.CloseConditionSettingActivity;
import com.pl.getaway.closecondition.CloseConditionVerifyDialog;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.user.deal.DealDialogHelper;
import com.pl.getaway.util.GuideUtil;
import com.pl.getaway.view.DialogHost;

import core.CloseConditionCardBinding;
import app.core.CloseConditionMapper;
import app.core.ResultCallback3;
import app.core.DensityUtil;
import app.core.GuideUtil2;
import app.core.LockStateResources;
import app.core.SituationStatus;

public class CloseConditionCard extends AbsFrameLayoutCard {
    /**
     * Read only inside bindContent when guide text is present, so a later change does not retint
     * the guide icon until bindContent runs again.
     */
    public int tintColor = Color.BLACK;
    @Nullable
    public final String closeConditionKey;
    public final CloseConditionCardBinding binding;
    /**
     * Set by startVerification and cleared by finishVerify or onVerifyCancelled; while it is true,
     * further taps do not start a second guard run.
     */
    public boolean verifying;
    @Nullable
    public AbsSettingCard.PageEditGate pageEditGate;

    public CloseConditionCard(Context context, String title, @Nullable String closeConditionKey) {
        this(context, title, null, closeConditionKey);
    }

    public CloseConditionCard(Context context, String title, @Nullable String guideText, @Nullable String closeConditionKey) {
        super(context);
        this.closeConditionKey = closeConditionKey;
        // Inflated with attachToRoot true, so the binding's views become children of this card.
        binding = CloseConditionCardBinding.inflate(LayoutInflater.from(mContext), this, true);
        // Runs after closeConditionKey is assigned, because bindContent reads the key to decide
        // whether the title row is shown.
        bindContent(title, guideText);
    }

    public void setText(@StringRes int text) {
        setText(getContext().getString(text));
    }

    public void setText(CharSequence text) {
        binding.tvTitle.setText(text);
    }

    public final void bindContent(@Nullable String title, @Nullable String guideText) {
        ViewGroup.LayoutParams lp = binding.vTopDivider.getLayoutParams();
        lp.height = DividerCard.DEFAULT_HEIGHT;
        // The title row is hidden only when both the title and the key are empty; with title ""
        // and a key it stays visible, because the lock icon lives in that row.
        binding.layoutTitle.setVisibility((TextUtils.isEmpty(title) && TextUtils.isEmpty(closeConditionKey)) ? View.GONE : View.VISIBLE);
        binding.tvTitle.setText(title);
        binding.iconClose.setOnClickListener(this::onCloseIconClick);
        binding.iconClose.setOnLongClickListener(this::onCloseIconLongClick);

        if (TextUtils.isEmpty(guideText)) {
            binding.iconGuide.setVisibility(View.GONE);
            // Clearing the listener stops a later call to bindContent without guide text from
            // keeping an old guide click.
            binding.getRoot().setOnClickListener(null);
        } else {
            binding.iconGuide.setVisibility(View.VISIBLE);
            binding.getRoot().setOnClickListener(v -> onGuideClick(title, guideText, v));
            binding.iconGuide.setImageDrawable(DensityUtil.tintDrawable(binding.iconGuide.getDrawable(), tintColor));
        }
        refreshIcon();
    }

    private void onCloseIconClick(View v) {
        // State 2 leads to the guarded verification flow; every other state goes through
        // verifyCloseCondition instead.
        if (isCloseConditionMet()) {
            startVerification();
        } else {
            verifyCloseCondition();
        }
    }

    private boolean onCloseIconLongClick(View v) {
        // The return value tells Android whether the long press was consumed, so it is false
        // whenever no dialog was shown.
        return showDealDialog();
    }

    private void onGuideClick(String title, String guideText, View v) {
        Activity activity = DensityUtil.findActivityFromView(v);
        if (activity != null) {
            // The found activity is cast to BaseActivity, so the card must be hosted by one;
            // without any activity the text is shown in a popup tip anchored on the guide icon
            // instead.
            GuideUtil.showGuideDialogWithTitle((BaseActivity) activity, title, guideText);
        } else {
            GuideUtil.showPopupTip(binding.iconGuide, title + "\n" + guideText);
        }
    }

    public final void refreshIcon() {
        boolean show = !TextUtils.isEmpty(closeConditionKey) && GuideUtil2.isEnabled();
        binding.iconClose.setVisibility(show ? View.VISIBLE : View.GONE);
        // Returns before looking up the state, so a hidden icon never triggers a
        // CloseConditionMapper lookup.
        if (!show) return;
        int state = getCloseConditionState();
        binding.iconClose.setImageResource(LockStateResources.getIconRes(state));
        ImageViewCompat.setImageTintList(binding.iconClose, getResources().getColorStateList(LockStateResources.getTintRes(state)));
    }

    private int getCloseConditionState() {
        // Reports 0 whenever the icon is hidden, so isCloseConditionMet is false in that case.
        if (TextUtils.isEmpty(closeConditionKey) || !GuideUtil2.isEnabled()) return 0;
        return CloseConditionMapper.getState(closeConditionKey);
    }

    // state 2: editing is locked until the close condition is verified
    public final boolean isCloseConditionMet() {
        return getCloseConditionState() == 2;
    }

    public final void verifyCloseCondition() {
        AppCompatActivity activityCompat = getActivityCompat();
        if (activityCompat == null || TextUtils.isEmpty(closeConditionKey)) return;
        CloseConditionGuard.checkCloseConditionIfEnabled(activityCompat, closeConditionKey, true,
                CloseConditionVerifyDialog.verifier(), () -> openCloseConditionSetting(activityCompat));
    }

    public final void startVerification() {
        if (verifying) return;
        AppCompatActivity activityCompat = getActivityCompat();
        if (activityCompat == null || TextUtils.isEmpty(closeConditionKey)) return;
        // The flag is set before the guard is called, so a tap arriving while the guard is still
        // running returns at the check above.
        verifying = true;
        CloseConditionGuard.checkCloseConditionForBoth(activityCompat, closeConditionKey,
                this::showVerifyDialog,
                this::onVerifyCancelled);
    }

    /**
     * Adapter handed to the guard: it shows the verification dialog and passes the outcome back
     * through finishVerify.
     */
    private void showVerifyDialog(AppCompatActivity activity, String closeConditionKey,
                                  SituationStatus situationStatus, ResultCallback3<Boolean> whenFinish) {
        CloseConditionVerifyDialog.verify(activity, closeConditionKey, situationStatus,
                passed -> finishVerify(whenFinish, passed));
    }

    private void finishVerify(ResultCallback3<Boolean> whenFinish, Boolean passed) {
        // The flag is cleared before the callback runs, so the callback itself may start a new
        // verification.
        verifying = false;
        whenFinish.onResult(passed);
    }

    private void onVerifyCancelled() {
        verifying = false;
        // The cancel path also redraws the icon, since the state may have changed while the guard
        // was running.
        refreshIcon();
    }

    private void openCloseConditionSetting(AppCompatActivity activityCompat) {
        CloseConditionSettingActivity.launch(activityCompat, closeConditionKey, 1);
    }

    @Nullable
    private AppCompatActivity getActivityCompat() {
        Activity activity = DensityUtil.findActivityFromView(this);
        // Returns null for activities that are not AppCompatActivity, which turns both
        // verification methods into no-ops.
        if (activity instanceof AppCompatActivity) {
            return (AppCompatActivity) activity;
        }
        return null;
    }

    public final boolean showDealDialog() {
        if (!isCloseConditionMet() || TextUtils.isEmpty(closeConditionKey)) return false;
        Activity activity = DensityUtil.findActivityFromView(this);
        // The host activity must implement DialogHost; otherwise the long press is left
        // unconsumed.
        if (!(activity instanceof DialogHost)) return false;
        // refreshIcon is passed as the completion, so the icon is redrawn after the dialog
        // finishes.
        DealDialogHelper.showCloseConditionDialog(activity, (DialogHost) activity, closeConditionKey, this::refreshIcon);
        return true;
    }

    @Nullable
    public AbsSettingCard.PageEditGate getPageEditGate() {
        // Without a key, or when GuideUtil2 is disabled, the page receives no gate; the cached
        // gate is kept as it is.
        if (TextUtils.isEmpty(closeConditionKey) || !GuideUtil2.isEnabled()) {
            return null;
        }
        if (pageEditGate == null) {
            pageEditGate = new AbsSettingCard.PageEditGate() {
                @Override
                public void onBlocked() {
                    startVerification();
                }

                @Override
                public boolean canLeave() {
                    // Leaving is refused only while the state is 2.
                    return !isCloseConditionMet();
                }

                @Override
                public String getCloseConditionTargetKey() {
                    return closeConditionKey;
                }
            };
        }
        return pageEditGate;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        refreshIcon();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Redraws when focus comes back, so state changes made in another window, such as the
        // settings screen, show up.
        if (hasWindowFocus) {
            refreshIcon();
        }
    }

    @Override
    public void refresh() {
        refreshIcon();
    }
}
