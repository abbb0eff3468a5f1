/*
 * Stores and edits "single break" deal settings for each target key, and shows them in a card.
 * There are four settings: whether breaking is allowed, a direct price, a refund interval and an
 * auto-reopen minute count, each kept in preferences under a hashed per-target key. Static helpers
 * read, default, copy, migrate and compare these values. The card shows them and collects edits
 * through a switch, a minute wheel and a two-spinner dialog, then writes them straight to
 * preferences or holds them as drafts until saveDraftValues. Each edit becomes a DealSnapshot,
 * which checkDraftBlocked and guardChange compare so that only loosening edits must pass the
 * punishment, delay and close-condition checks. Until setTargetKey supplies a non-empty key, the
 * card shows the empty-key fallbacks and hides the auto-reopen row.
 */
package com.pl.getaway.component.Activity.user.deal;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.pl.getaway.closecondition.CloseConditionGuard;
import com.pl.getaway.closecondition.CloseConditionVerifyDialog;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.component.fragment.punishview.PunishStrickSettingCard;
import com.pl.getaway.component.fragment.setting.SelfControlGlobalPreventModifySettingCard;
import com.pl.getaway.floatguide.LearnToUseGuide;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.view.BasePunishView;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.SimpleDialog;
import com.pl.getaway.view.SwitchTextView;
import com.pl.getaway.view.WheelViewDialogUtil;

import app.core.FeatureFlags;
import app.core.SituationStatus;
import app.core.CloseConditionMapper;
import app.core.DealSingleBreakSettingBinding;
import app.core.DensityUtil;
import app.core.HashUtil;
import app.core.AlarmHelper;
import app.core.PreferenceUtil;
import app.core.TagCloseConditionStore;
import app.core.TimeUtil;
import app.core.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The layout is inflated from every constructor, so the first refresh runs before any target or
 * mode flag has been set.
 */
public class DealSingleBreakSettingCard extends AbsSettingCard {
    /**
     * Shown for a price or auto-reopen value of 0, and parsePrice turns it back into 0; it is read
     * from the application resources once, when the class loads.
     */
    public static final String selectWhenPayText = GetAwayApplication.getInstance().getString(R.string.deal_setting_card_select_when_pay);
    /**
     * Target key for the current-lock feature; skip-punish-task keys whose tag is not unlocked
     * also read their price and interval from this key.
     */
    private static final String currentLockTagTarget = "both_tag_deal_single_break_current_lock";
    public DealSingleBreakSettingBinding binding;
    public String targetKey;
    /**
     * When true, guardChange sends loosening edits through checkCloseConditionForBoth before
     * applying them.
     */
    public boolean blockByCloseCondition;
    /**
     * In strengthen-only mode checkDraftBlocked refuses any edit that is weaker than
     * strengthenSnapshot.
     */
    public boolean strengthenOnly;
    /**
     * In draft mode the setters fill the draft fields below instead of preferences, the getCurrent
     * readers prefer non-null drafts, and saveDraftValues writes them out.
     */
    public boolean useDraftValues;
    /**
     * Null means no draft edit yet, so the stored value is read instead.
     */
    @Nullable
    public Boolean draftAllowBreakDeal;
    @Nullable
    public Integer draftDirectBreakDealPrice;
    @Nullable
    public Long draftRefundDealInterval;
    @Nullable
    public Integer draftAutoReopenRunningServiceMin;
    /**
     * Frozen copy of the shown values, taken when strengthen-only mode starts, when the draft mode
     * changes, or when the target changes with the mode on.
     */
    @Nullable
    public DealSnapshot strengthenSnapshot;
    /**
     * When non-empty, replaces the getFeatureLabel text in the switch title and in the
     * close-condition confirmation message.
     */
    public String featureNameOverride;
    /**
     * When true, loosening edits are refused while AlarmHelper reports monitoring.
     */
    public boolean checkInPunish;
    /**
     * Controls whether guardChange runs the tag-blocked test and DelaySettingUtil.checkModify.
     */
    public boolean shouldCheckGlobalModify = true;
    public TextView autoReopenDescView;
    public TextView refundIntervalDescView;
    public SwitchTextView allowBreakDealSwitch;
    public SwitchTextView autoReopenSwitch;
    public SwitchTextView refundIntervalSwitch;
    /**
     * Counts long presses while breaking is disallowed; the fifth opens the punishment unlock.
     */
    public int punishTapCount;

    /**
     * Each constructor inflates through initViews, which refreshes once with no target set.
     */
    public DealSingleBreakSettingCard(Context context) {
        super(context);
        initViews(context);
    }

    public DealSingleBreakSettingCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public DealSingleBreakSettingCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Hashing gives any target key a fixed-length suffix, so each target gets its own preference
     * prefix; the per-field key builders append their own ending to it.
     */
    public static String baseKey(String key) {
        return "both_tag_deal_single_break_" + HashUtil.sha1Hex(key);
    }

    public static String allowKey(String key) {
        return baseKey(key) + "_allow";
    }

    public static String priceKey(String key) {
        return baseKey(key) + "_price";
    }

    public static String intervalKey(String key) {
        return baseKey(key) + "_interval";
    }

    /**
     * Moves all four stored fields to the new key; the equality check stops removeAllKeys from
     * deleting values that were just copied onto the same key.
     */
    public static void migrateKey(@Nullable String oldKey, @Nullable String newKey) {
        if (TextUtils.isEmpty(oldKey) || TextUtils.isEmpty(newKey) || TextUtils.equals(oldKey, newKey)) {
            return;
        }
        copyKeys(oldKey, newKey);
        removeAllKeys(oldKey);
    }

    /**
     * Each field copy also mirrors absence: a field missing under oldKey is removed under newKey,
     * so the destination matches the source exactly.
     */
    public static void copyKeys(@Nullable String oldKey, @Nullable String newKey) {
        if (TextUtils.isEmpty(oldKey) || TextUtils.isEmpty(newKey) || TextUtils.equals(oldKey, newKey)) {
            return;
        }
        copyAllow(allowKey(oldKey), allowKey(newKey));
        copyIntValue(priceKey(oldKey), priceKey(newKey));
        copyInterval(intervalKey(oldKey), intervalKey(newKey));
        copyIntValue(autoReopenMinKey(oldKey), autoReopenMinKey(newKey));
    }

    /**
     * Removes only the four field keys; nothing else under the base prefix is touched.
     */
    public static void removeAllKeys(@Nullable String oldKey) {
        if (TextUtils.isEmpty(oldKey)) {
            return;
        }
        removeStoredKey(allowKey(oldKey));
        removeStoredKey(priceKey(oldKey));
        removeStoredKey(intervalKey(oldKey));
        removeStoredKey(autoReopenMinKey(oldKey));
    }

    /**
     * Returns true when the destination was written, or when a stale destination was removed
     * because the source is absent; returns false only when both are absent.
     */
    public static boolean copyAllow(@NonNull String fromKey, @NonNull String toKey) {
        if (!PreferenceUtil.contains(fromKey)) {
            return removeStoredKey(toKey);
        }
        // The default true is never used, because contains was checked just before.
        PreferenceUtil.putBoolean(toKey, PreferenceUtil.getBoolean(fromKey, true));
        return true;
    }

    /**
     * Shared by the price and the auto-reopen minutes, since both are stored as ints.
     */
    public static boolean copyIntValue(@NonNull String fromKey, @NonNull String toKey) {
        if (!PreferenceUtil.contains(fromKey)) {
            return removeStoredKey(toKey);
        }
        PreferenceUtil.putInt(toKey, PreferenceUtil.getInt(fromKey, 0));
        return true;
    }

    /**
     * Refund intervals are stored as longs in milliseconds, so they need their own copy.
     */
    public static boolean copyInterval(@NonNull String fromKey, @NonNull String toKey) {
        if (!PreferenceUtil.contains(fromKey)) {
            return removeStoredKey(toKey);
        }
        PreferenceUtil.putLong(toKey, PreferenceUtil.getLong(fromKey, 0L));
        return true;
    }

    /**
     * Returns whether anything was removed; the copy helpers pass this result on.
     */
    public static boolean removeStoredKey(@NonNull String key) {
        if (!PreferenceUtil.contains(key)) {
            return false;
        }
        PreferenceUtil.remove(key);
        return true;
    }

    /**
     * Writes to preferences directly, whatever draft mode a card is in.
     */
    public static void setAllowForKey(String key, boolean allow) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        PreferenceUtil.putBoolean(allowKey(key), allow);
    }

    public static void setRefundIntervalForKey(String key, long intervalMs) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        PreferenceUtil.putLong(intervalKey(key), intervalMs);
    }

    /**
     * Stores a default only where a field is absent, so existing choices are kept. isAllowForKey
     * calls this on every read, which means reading can also write.
     */
    public static void initDefaults(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (!PreferenceUtil.contains(priceKey(key))) {
            // New targets inherit the global direct price, or 0 when that is unset too.
            int defaultPrice = PreferenceUtil.getInt("both_tag_direct_break_deal_price", 0);
            PreferenceUtil.putInt(priceKey(key), defaultPrice);
        }
        if (!PreferenceUtil.contains(intervalKey(key))) {
            long defaultInterval = DealBreakFragment.getRefundInterval();
            PreferenceUtil.putLong(intervalKey(key), defaultInterval);
        }
        // 允许解锁：沿用旧开关；没有旧开关时默认允许。
        if (!PreferenceUtil.contains(allowKey(key))) {
            // Only a set legacy disable flag writes false; otherwise the allow key stays absent
            // and reads as true.
            if (PreferenceUtil.getBoolean("both_tag_disable_deal", false)) {
                PreferenceUtil.putBoolean(allowKey(key), false);
            }
        }
    }

    /**
     * A stored value outside the allowed minute set comes back as 0 through
     * normalizeAutoReopenMin.
     */
    public static int getAutoReopenMinForKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return 0;
        }
        int value = PreferenceUtil.getInt(autoReopenMinKey(key), 0);
        return normalizeAutoReopenMin(value);
    }

    /**
     * Auto-reopen minutes stored for the phone-control switch target.
     */
    public static int getPhoneControlAutoReopenRunningServiceMin() {
        return getAutoReopenMinForKey("close_condition:switch:both_tag_is_run_service");
    }

    public static String autoReopenMinKey(String key) {
        return baseKey(key) + "_auto_reopen_running_service_min";
    }

    /**
     * Allowed values are 1 to 60 one by one, then 90 to 1440 in steps of 30; anything else,
     * including 0 and negatives, becomes 0. For example 45 stays 45, 75 becomes 0, 120 stays 120,
     * and 61 to 89 all become 0.
     */
    public static int normalizeAutoReopenMin(int value) {
        if (value <= 0) {
            return 0;
        }
        if (value <= 60) {
            return value;
        }
        return value >= 90 && value <= 1440 && value % 30 == 0 ? value : 0;
    }

    /**
     * Follows the buildAutoReopenOptions layout: index 0 is 0, indexes 1 to 60 are minutes, and
     * from index 61 each step adds 30 starting at 90. Index 61 gives 90, index 106 gives 1440, and
     * index 107 would give 1470, which normalization turns into 0.
     */
    public static int wheelIndexToMinutes(int index) {
        if (index <= 0) {
            return 0;
        }
        if (index <= 60) {
            return index;
        }
        return normalizeAutoReopenMin(60 + (index - 60) * 30);
    }

    /**
     * The reverse mapping: 90 gives 61, 1440 gives 106, and a value that does not normalize, such
     * as 75, gives index 0.
     */
    public static int minutesToWheelIndex(int minutes) {
        int normalized = normalizeAutoReopenMin(minutes);
        if (normalized == 0) {
            return 0;
        }
        if (normalized <= 60) {
            return normalized;
        }
        return 60 + (normalized - 60) / 30;
    }

    public static boolean isAllowForKey(String key) {
        // 空 key 直接放行。
        if (TextUtils.isEmpty(key)) {
            return true;
        }
        // Stores the target's defaults first, so a fresh target reads the inherited values; an
        // absent allow key then reads as true.
        initDefaults(key);
        return PreferenceUtil.getBoolean(allowKey(key), true);
    }

    /**
     * With needUnlocked true the unlocked-state test is skipped, which is how the card reads its
     * own values. With false, ordinary targets give 0 unless their close condition is unlocked.
     */
    public static int getPriceForKey(String key, boolean needUnlocked) {
        if (TextUtils.isEmpty(key)) {
            return 0;
        }
        // A missing price reads 0 before any key-specific rule applies.
        if (!PreferenceUtil.contains(priceKey(key))) {
            return 0;
        }
        // The four fixed feature keys always return their stored price.
        if (TextUtils.equals("close_condition:switch:both_tag_is_run_service", key)
                || TextUtils.equals("both_tag_deal_single_break_global_anti_modify", key)
                || TextUtils.equals("close_condition:page:self_control_setting", key)
                || TextUtils.equals(currentLockTagTarget, key)) {
            return PreferenceUtil.getInt(priceKey(key), 0);
        }
        // Other keys need a close-condition config; a null config falls through to the special
        // cases below.
        SituationStatus config = CloseConditionMapper.getConfig(key);
        if (config != null && (needUnlocked || config.isStateUnlocked())) {
            return PreferenceUtil.getInt(priceKey(key), 0);
        }
        if (TextUtils.equals(key, DealDialogHelper.skipPunishTaskKey("close_condition:switch:both_tag_pomodoro_show_fast_start"))) {
            return PreferenceUtil.getInt(priceKey(key), 0);
        }
        // skipPunishTaskTarget 前缀：透传底层 tag 状态，否则按 currentLock fallback。
        if (key.startsWith("break_deal_scope_skip_current_punish_task:")) {
            // Stripping the prefix lets the underlying tag's state decide. If that tag is not
            // unlocked, the current-lock target's price is returned instead of 0.
            String tagKey = DealDialogHelper.stripSkipPunishTaskPrefix(key);
            SituationStatus tagConfig = CloseConditionMapper.getConfig(tagKey);
            if (tagConfig != null && (needUnlocked || tagConfig.isStateUnlocked())) {
                return PreferenceUtil.getInt(priceKey(key), 0);
            }
            return PreferenceUtil.getInt(priceKey(currentLockTagTarget), 0);
        }
        // Any other key reads as price 0.
        return 0;
    }

    /**
     * Follows the same rules as getPriceForKey with different fallbacks. An empty key or an
     * unmatched key gives 604800000 ms (7 × 86400000, one week), while a key with no stored
     * interval gives 0.
     */
    public static long getRefundIntervalForKey(String key, boolean needUnlocked) {
        if (TextUtils.isEmpty(key)) {
            return 604800000L;
        }
        if (!PreferenceUtil.contains(intervalKey(key))) {
            return 0;
        }
        if (TextUtils.equals("close_condition:switch:both_tag_is_run_service", key)
                || TextUtils.equals("both_tag_deal_single_break_global_anti_modify", key)
                || TextUtils.equals("close_condition:page:self_control_setting", key)
                || TextUtils.equals(currentLockTagTarget, key)) {
            return PreferenceUtil.getLong(intervalKey(key), 604800000L);
        }
        SituationStatus config = CloseConditionMapper.getConfig(key);
        if (config != null && (needUnlocked || config.isStateUnlocked())) {
            return PreferenceUtil.getLong(intervalKey(key), 604800000L);
        }
        if (TextUtils.equals(key, DealDialogHelper.skipPunishTaskKey("close_condition:switch:both_tag_pomodoro_show_fast_start"))) {
            return PreferenceUtil.getLong(intervalKey(key), 604800000L);
        }
        // skipPunishTaskTarget 前缀：透传底层 tag 状态，否则按 currentLock fallback。
        if (key.startsWith("break_deal_scope_skip_current_punish_task:")) {
            String tagKey = DealDialogHelper.stripSkipPunishTaskPrefix(key);
            SituationStatus tagConfig = CloseConditionMapper.getConfig(tagKey);
            if (tagConfig != null && (needUnlocked || tagConfig.isStateUnlocked())) {
                return PreferenceUtil.getLong(intervalKey(key), 604800000L);
            }
            return PreferenceUtil.getLong(intervalKey(currentLockTagTarget), 604800000L);
        }
        // Keys that match no rule get the one-week value.
        return 604800000L;
    }

    /**
     * The order matters. Defaults have to be stored before `refresh` reads them, and drafts from
     * the previous target have to be gone before the strengthen-only snapshot and the display.
     */
    public void setTargetKey(String targetKey) {
        this.targetKey = targetKey;
        // Long-press counting toward the punishment unlock starts again for each new target.
        resetPunishCount();
        clearDrafts();
        initCurrentDefaults();
        updateFeatureText();
        refresh();
    }

    public void setBlockByCloseCondition(boolean blockByCloseCondition) {
        this.blockByCloseCondition = blockByCloseCondition;
    }

    /**
     * Changing the mode throws away any drafts. In strengthen-only mode it also re-freezes the
     * snapshot from the values now shown, then redraws.
     */
    public void setUseDraftValues(boolean useDraftValues) {
        this.useDraftValues = useDraftValues;
        clearDrafts();
        if (strengthenOnly) {
            snapshotDraft();
        }
        refresh();
    }

    /**
     * Turning the mode on freezes the shown values at once; turning it off drops the snapshot so
     * checkDraftBlocked stops comparing. Nothing is redrawn here.
     */
    public void setStrengthenOnly(boolean strengthenOnly) {
        this.strengthenOnly = strengthenOnly;
        if (strengthenOnly) {
            snapshotDraft();
        } else {
            strengthenSnapshot = null;
        }
    }

    public void setCheckInPunish(boolean checkInPunish) {
        this.checkInPunish = checkInPunish;
    }

    public void setShouldCheckGlobalModify(boolean shouldCheckGlobalModify) {
        this.shouldCheckGlobalModify = shouldCheckGlobalModify;
    }

    /**
     * Redraws the switch label at once; with an empty target updateFeatureText leaves the label as
     * it is.
     */
    public void setFeatureNameOverride(String featureNameOverride) {
        this.featureNameOverride = featureNameOverride;
        updateFeatureText();
    }

    /**
     * Does nothing outside draft mode or without a target. Otherwise it writes every shown value,
     * so an untouched field is stored as the reader's value, which for an absent key is that
     * reader's fallback.
     */
    public void saveDraftValues() {
        if (!useDraftValues || TextUtils.isEmpty(targetKey)) {
            return;
        }
        PreferenceUtil.putBoolean(allowKey(targetKey), getCurrentAllowBreakDeal());
        PreferenceUtil.putInt(priceKey(targetKey), getCurrentDirectBreakDealPrice());
        PreferenceUtil.putLong(intervalKey(targetKey), getCurrentRefundDealInterval());
        // The auto-reopen value goes through getCurrentAutoReopenRunningServiceMin, so it is
        // stored capped at 10 while global anti-modify is active.
        if (hasTargetKey()) {
            PreferenceUtil.putInt(autoReopenMinKey(targetKey), getCurrentAutoReopenRunningServiceMin());
        }
    }

    /**
     * Returns true as soon as any of the four fixed features allows breaking; because
     * isAllowForKey writes defaults, this also seeds defaults for the features it checks.
     */
    public static boolean anyFeatureAllowed() {
        for (String key : getAllFeatureKeys()) {
            if (isAllowForKey(key)) {
                return true;
            }
        }
        return false;
    }

    public static String[] getDealPriceStringArray() {
        // The alternative price list is used only when the build flag is off and the
        // use_20_deal_price preference is true.
        if (FeatureFlags.googleBuild || !PreferenceUtil.getBoolean("use_20_deal_price", false)) {
            return GetAwayApplication.getInstance().getResources().getStringArray(R.array.deal_price);
        } else {
            return GetAwayApplication.getInstance().getResources().getStringArray(R.array.deal_price_20);
        }
    }

    public static String[] getDealPriceFreeRefundStringArray() {
        // Uses the same test as getDealPriceStringArray, so the two arrays stay index-aligned for
        // getInterestFreeDays.
        if (FeatureFlags.googleBuild || !PreferenceUtil.getBoolean("use_20_deal_price", false)) {
            return GetAwayApplication.getInstance().getResources().getStringArray(R.array.deal_refund_duration);
        } else {
            return GetAwayApplication.getInstance().getResources().getStringArray(R.array.deal_refund_duration_20);
        }
    }

    private static List<String> getAllFeatureKeys() {
        return Arrays.asList(
                "close_condition:switch:both_tag_is_run_service",
                "both_tag_deal_single_break_global_anti_modify",
                "close_condition:page:self_control_setting",
                currentLockTagTarget
        );
    }

    /**
     * In draft mode only the draft changes. None of these setters redraw, so callers refresh
     * afterwards.
     */
    public final void setAllowBreakDeal(boolean allow) {
        if (useDraftValues) {
            draftAllowBreakDeal = allow;
            return;
        }
        PreferenceUtil.putBoolean(allowKey(targetKey), allow);
    }

    /**
     * Same draft-or-store split as setAllowBreakDeal, for the price.
     */
    public final void setDirectBreakDealPrice(int price) {
        if (useDraftValues) {
            draftDirectBreakDealPrice = price;
            return;
        }
        PreferenceUtil.putInt(priceKey(targetKey), price);
    }

    /**
     * Same draft-or-store split, for the refund interval in milliseconds.
     */
    public final void setRefundDealInterval(long intervalMs) {
        if (useDraftValues) {
            draftRefundDealInterval = intervalMs;
            return;
        }
        PreferenceUtil.putLong(intervalKey(targetKey), intervalMs);
    }

    /**
     * Captures the values the card shows, drafts included; the DealSnapshot constructor normalizes
     * the minutes.
     */
    @NonNull
    public DealSnapshot getCurrentSnapshot() {
        return new DealSnapshot(
                getCurrentAllowBreakDeal(),
                getCurrentDirectBreakDealPrice(),
                getCurrentRefundDealInterval(),
                getCurrentAutoReopenRunningServiceMin()
        );
    }

    public void snapshotDraft() {
        strengthenSnapshot = getCurrentSnapshot();
    }

    /**
     * With every draft null, the getters fall back to the stored values.
     */
    public final void clearDrafts() {
        draftAllowBreakDeal = null;
        draftDirectBreakDealPrice = null;
        draftRefundDealInterval = null;
        draftAutoReopenRunningServiceMin = null;
    }

    /**
     * Defaults are stored before the snapshot, so strengthen-only mode compares against the same
     * values that refresh will show.
     */
    public final void initCurrentDefaults() {
        initDefaults(targetKey);
        if (strengthenOnly) {
            snapshotDraft();
        }
    }

    /**
     * Every value is read through the draft-aware getters. With no target, the first refresh from
     * initViews shows allowed, select when pay and one week, because the empty-key readers return
     * true, 0 and 604800000; the auto-reopen row is hidden.
     */
    @Override
    public void refresh() {
        boolean allowBreakDeal = getCurrentAllowBreakDeal();
        allowBreakDealSwitch.setChecked(allowBreakDeal, true);
        // A partial long-press count is dropped, because punishment unlocking applies only while
        // breaking is disallowed.
        if (allowBreakDeal) {
            resetPunishCount();
        }
        refundIntervalDescView.setText(getCurrentRefundDealIntervalDesc());
        binding.priceDescView.setText(getCurrentDirectBreakDealPriceDesc());
        boolean hasTargetKey = hasTargetKey();
        autoReopenSwitch.setVisibility(hasTargetKey ? VISIBLE : GONE);
        if (hasTargetKey) {
            autoReopenSwitch.setText(getRestoreDurationTitle());
            autoReopenSwitch.setHint(getContext().getString(R.string.deal_unlock_restore_preset_hint));
            autoReopenDescView.setText(getCurrentAutoReopenRunningServiceMinDesc());
        }
    }

    public void initViews(Context context) {
        this.context = context;
        // The binding is attached to this card, so the findViewById lookups below find their views
        // inside it; refresh comes last because it writes to all of them.
        binding = DealSingleBreakSettingBinding.inflate(LayoutInflater.from(context), this, true);
        
        allowBreakDealSwitch = findViewById(R.id.allow_break_deal);
        autoReopenSwitch = findViewById(R.id.auto_reopen_running_service_min);
        refundIntervalSwitch = findViewById(R.id.refund_deal_interval);
        autoReopenDescView = findViewById(R.id.auto_reopen_running_service_min_desc);
        refundIntervalDescView = findViewById(R.id.refund_deal_interval_desc);

        allowBreakDealSwitch.setUseHint(true);
        allowBreakDealSwitch.setHint(context.getString(R.string.deal_single_break_allow_hint));
        
        // The checked-change listener handles the edit itself; the click listener separately calls
        // PunishStrickSettingCard on the same switch.
        allowBreakDealSwitch.setOnCheckedChangeListener(this::onAllowCheckedChanged);
        autoReopenSwitch.setOnClickListener(this::onAutoReopenClick);
        allowBreakDealSwitch.setOnClickListener(this::onAllowClick);
        allowBreakDealSwitch.setOnLongClickListener(this::onAllowLongClick);
        binding.priceLayout.setOnClickListener(this::onPriceClick);
        refundIntervalSwitch.setOnClickListener(this::onRefundIntervalClick);

        refresh();
    }

    public final boolean hasTargetKey() {
        return !TextUtils.isEmpty(targetKey);
    }

    /**
     * Drafts count only in draft mode; a leftover draft is ignored once the mode is off.
     */
    private boolean getCurrentAllowBreakDeal() {
        if (useDraftValues && draftAllowBreakDeal != null) {
            return draftAllowBreakDeal;
        }
        return isAllowForKey(targetKey);
    }

    /**
     * Reads with needUnlocked true, so the card shows the stored price even while the close
     * condition is not unlocked.
     */
    private int getCurrentDirectBreakDealPrice() {
        if (useDraftValues && draftDirectBreakDealPrice != null) {
            return draftDirectBreakDealPrice;
        }
        return getPriceForKey(targetKey, true);
    }

    private long getCurrentRefundDealInterval() {
        if (useDraftValues && draftRefundDealInterval != null) {
            return draftRefundDealInterval;
        }
        return getRefundIntervalForKey(targetKey, true);
    }

    /**
     * While global anti-modify is active, values above 10 read as 10, matching the shortened wheel
     * list.
     */
    private int getCurrentAutoReopenRunningServiceMin() {
        int value;
        if (useDraftValues && draftAutoReopenRunningServiceMin != null) {
            value = draftAutoReopenRunningServiceMin;
        } else {
            value = getAutoReopenMinForKey(targetKey);
        }
        if (isGlobalAntiModify() && value > 10) {
            return 10;
        }
        return value;
    }

    private String getCurrentRefundDealIntervalDesc() {
        return formatRefundInterval(getCurrentRefundDealInterval());
    }

    private String getCurrentDirectBreakDealPriceDesc() {
        return formatDirectPrice(getCurrentDirectBreakDealPrice());
    }

    private String getCurrentAutoReopenRunningServiceMinDesc() {
        return formatAutoReopenMin(getCurrentAutoReopenRunningServiceMin());
    }

    public final void updateFeatureText() {
        if (TextUtils.isEmpty(targetKey)) {
            return;
        }
        String featureName = getDisplayFeatureName();
        allowBreakDealSwitch.setText(getContext().getString(R.string.deal_single_break_allow_format, featureName));
    }

    private String getDisplayFeatureName() {
        return TextUtils.isEmpty(featureNameOverride) ? getFeatureLabel(targetKey) : featureNameOverride;
    }

    /**
     * Any key other than the four fixed features gets the cancel-close-condition label.
     */
    public final String getFeatureLabel(String key) {
        if (TextUtils.equals("close_condition:switch:both_tag_is_run_service", key)) {
            return getContext().getString(R.string.open_switch_hint_card_phone_control_switch);
        }
        if (TextUtils.equals("both_tag_deal_single_break_global_anti_modify", key)) {
            return getContext().getString(R.string.deal_single_break_feature_global_anti_modify);
        }
        if (TextUtils.equals("close_condition:page:self_control_setting", key)) {
            return getContext().getString(R.string.deal_single_break_feature_app_launch_password);
        }
        if (TextUtils.equals(currentLockTagTarget, key)) {
            return getContext().getString(R.string.deal_single_break_feature_current_lock);
        }
        return getContext().getString(R.string.deal_single_break_feature_cancel_close_condition);
    }

    /**
     * Returns true only when after loosens at least one field compared with the shown values. An
     * edit that only tightens counts as unchanged, so guardChange and the punish check let it
     * through at once.
     */
    public final boolean isChanged(@NonNull DealSnapshot after) {
        return !isNotWeaker(getCurrentSnapshot(), after);
    }

    /**
     * Needs both the global anti-modify target and an active deal break in that card; while true,
     * auto-reopen is limited to 10 minutes.
     */
    public final boolean isGlobalAntiModify() {
        return TextUtils.equals("both_tag_deal_single_break_global_anti_modify", targetKey)
                && SelfControlGlobalPreventModifySettingCard.isDealBreakActive();
    }

    private void onAllowCheckedChanged(CompoundButton button, boolean allow) {
        // Only the allow flag differs from the shown values.
        DealSnapshot desired = new DealSnapshot(
                allow,
                getCurrentDirectBreakDealPrice(),
                getCurrentRefundDealInterval(),
                getCurrentAutoReopenRunningServiceMin()
        );
        // A refused edit sets the switch back to the shown value.
        if (checkDraftBlocked(desired)) {
            allowBreakDealSwitch.setChecked(getCurrentAllowBreakDeal(), true);
            return;
        }
        // A loosening edit flips the switch back first and re-applies it only through
        // applyAllowSwitch once guardChange passes; a tightening edit goes straight to
        // confirmAndSet.
        if (isChanged(desired)) {
            allowBreakDealSwitch.setChecked(!allow, true);
            guardChange(button, desired, () -> applyAllowSwitch(allow, button));
        } else {
            confirmAndSet(button, allow);
        }
    }

    private boolean onAllowLongClick(View v) {
        // With breaking allowed or no target, the press is not consumed and the count is cleared.
        if (TextUtils.isEmpty(targetKey) || getCurrentAllowBreakDeal()) {
            resetPunishCount();
            return false;
        }
        // Outside a BaseActivity the press is consumed without being counted.
        if (!(DensityUtil.findActivity(context) instanceof BaseActivity)) {
            return true;
        }
        // The first four long presses each show the disabled toast. The fifth resets the count and
        // opens the punishment unlock, which refreshes the card when done.
        punishTapCount++;
        if (punishTapCount >= 5) {
            resetPunishCount();
            BasePunishView.showUnlockByPunish(context, (BaseActivity) DensityUtil.findActivity(context), targetKey, this::refresh);
        } else {
            ToastUtil.show(R.string.disable_deal_now);
        }
        return true;
    }

    private void onAutoReopenClick(View v) {
        if (!hasTargetKey()) {
            return;
        }
        // The wheel starts at the index of the current minutes. Under global anti-modify the list
        // stops at 10, and there the index still equals the minutes.
        ArrayList<String> options = buildAutoReopenOptions();
        int currentIndex = minutesToWheelIndex(getCurrentAutoReopenRunningServiceMin());
        WheelViewDialogUtil.showWheelList((BaseActivity) context, options, currentIndex,
                getContext().getString(getRestoreDurationTitle()), new WheelViewDialogUtil.WheelSelectCallback() {
                    @Override
                    public void onWheelSelected(int position, String item) {
                    }

                    @Override
                    public void onWheelConfirmed(int position, String item) {
                        // For example, index 62 gives 120 minutes and index 0 gives 0 (select when
                        // pay).
                        int minutes = wheelIndexToMinutes(position);
                        DealSnapshot desired = new DealSnapshot(
                                getCurrentAllowBreakDeal(),
                                getCurrentDirectBreakDealPrice(),
                                getCurrentRefundDealInterval(),
                                minutes
                        );
                        // A refused edit ends here and nothing changes.
                        if (checkDraftBlocked(desired)) {
                            return;
                        }
                        // The minutes are stored and the card redrawn only after the guard lets
                        // the edit through.
                        confirmChange(autoReopenSwitch, desired, () -> applyAutoReopenMin(minutes));
                    }

                    @Override
                    public void onWheelScrolled(int position, String item) {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    private void onAllowClick(View v) {
        // Runs on every click of the allow switch, in addition to the checked-change listener.
        PunishStrickSettingCard.confirmSwitchChangeWithoutHint((AppCompatActivity) context, allowBreakDealSwitch);
    }

    private void onPriceClick(View view) {
        showSettingDialog();
    }

    private void onRefundIntervalClick(View v) {
        // Marks the forbidden-length learning step done, then opens the same dialog as the price
        // row.
        LearnToUseGuide.completeCanGetKey("learn_to_use_set_forbidden_length");
        showSettingDialog();
    }

    private void applyAllowSwitch(boolean finalAllow, CompoundButton button) {
        // Checks again the switch that onAllowCheckedChanged flipped back, then moves on to
        // confirmation.
        allowBreakDealSwitch.setChecked(finalAllow, true);
        confirmAndSet(button, finalAllow);
    }

    public final void confirmAndSet(CompoundButton button, boolean allow) {
        // Enabling is applied at once; disabling first shows a confirmation dialog.
        if (!allow) {
            DialogUtil.showSimpleDialog((AppCompatActivity) context, new DialogUtil.EmptyDialogCallback() {
                boolean positive = false;
                @Override
                public String getPositiveText() {
                    return context.getString(R.string.confirm);
                }

                @Override
                public String getNegativeText() {
                    return context.getString(R.string.cancel);
                }

                @Override
                public String getTitle() {
                    return context.getString(R.string.attention_title);
                }

                @Override
                public void onNegative() {
                    // Records that the value was applied, so onDismiss leaves the switch alone.
                    positive = true;
                    setAllowBreakDeal(allow);
                }

                @Override
                public String getMessage() {
                    return getContext().getString(R.string.deal_setting_card_unlock_deposit_emergency);
                }

                @Override
                public void onDismiss() {
                    // A dismissal without onNegative firing puts the switch back to checked,
                    // matching the unchanged stored value.
                    if (!positive) {
                        allowBreakDealSwitch.setChecked(true);
                    }
                }
            });
        } else {
            setAllowBreakDeal(allow);
        }
    }

    public final void confirmChange(View anchor, @NonNull DealSnapshot desired, Runnable onConfirm) {
        // Thin wrapper over guardChange, used by the wheel and the price dialog.
        guardChange(anchor, desired, onConfirm);
    }

    public final void guardChange(View anchor, @NonNull DealSnapshot desired, Runnable onConfirm) {
        // Tightening edits run at once, with no checks.
        if (!isChanged(desired)) {
            runIfNotNull(onConfirm);
            return;
        }
        // A loosening edit stops with a toast when the target's tag is blocked, or stops when
        // DelaySettingUtil.checkModify returns false.
        if (isShouldCheckGlobalModify()) {
            if (AlarmHelper.isTagBlocked(targetKey)) {
                ToastUtil.show(R.string.detail_set_edit_in_punish_not_allow_modify);
                return;
            }
            if (!DelaySettingUtil.checkModify(anchor)) {
                return;
            }
        }
        // Edits that pass then go through the close-condition check, or run directly when that
        // check is off.
        if (blockByCloseCondition) {
            checkCloseConditionForBoth(onConfirm);
        } else {
            runIfNotNull(onConfirm);
        }
    }

    public static void runIfNotNull(Runnable runnable) {
        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * 修改前的警告
     */
    private void checkCloseConditionForBoth(Runnable onConfirm) {
        // Without a target there is no close condition to consult, so the edit proceeds.
        if (TextUtils.isEmpty(targetKey)) {
            runIfNotNull(onConfirm);
            return;
        }
        // With relation mode 0 the edit proceeds without any prompt.
        if (TagCloseConditionStore.getRelationMode(targetKey) == 0) {
            runIfNotNull(onConfirm);
            return;
        }
        SituationStatus config = TagCloseConditionStore.loadSettings(targetKey);
        // Idle and locked states also let the edit through with no prompt.
        if (config.isStateIdle() || config.isStateLocked()) {
            runIfNotNull(onConfirm);
            return;
        }
        // Any other state that is not unlocked goes straight to verification, and the edit runs
        // only from its callback.
        if (!config.isStateUnlocked()) {
            CloseConditionGuard.checkCloseConditionForBoth((AppCompatActivity) DensityUtil.findActivity(context), targetKey, CloseConditionVerifyDialog.verifier(), () -> {
                runIfNotNull(onConfirm);
            });
            return;
        }
        // In the unlocked state a confirmation naming the feature comes first, and its onNegative
        // handler starts the verification.
        DialogUtil.showSimpleDialog((AppCompatActivity) DensityUtil.findActivity(context), new DialogUtil.EmptyDialogCallback() {
            @Override
            public String getPositiveText() {
                return context.getString(R.string.confirm);
            }

            @Override
            public String getNegativeText() {
                return context.getString(R.string.cancel);
            }

            @Override
            public String getTitle() {
                return context.getString(R.string.attention_title);
            }

            @Override
            public void onNegative() {
                CloseConditionGuard.checkCloseConditionForBoth((AppCompatActivity) DensityUtil.findActivity(context), targetKey, CloseConditionVerifyDialog.verifier(), () -> {
                    runIfNotNull(onConfirm);
                });
                // The base onNegative still runs after verification has been started.
                super.onNegative();
            }

            @Override
            public String getMessage() {
                return getContext().getString(R.string.deal_single_break_close_condition_confirm, getDisplayFeatureName());
            }
        });
    }

    public final void resetPunishCount() {
        punishTapCount = 0;
    }

    /**
     * Runs the in-punish rule first, then the strengthen-only rule. Strengthen-only compares
     * against the frozen snapshot, not the shown values, so a series of draft edits cannot step
     * below the starting point. Example: with a snapshot price of 50, a desired price of 30 is
     * refused with a toast and 80 passes.
     */
    public final boolean checkDraftBlocked(@NonNull DealSnapshot desired) {
        if (checkInPunish && isChanged(desired) && AlarmHelper.isMonitoring()) {
            ToastUtil.show(R.string.detail_set_set_in_punish);
            return true;
        }
        // With the mode off, or no snapshot taken, nothing else can block.
        if (!strengthenOnly || strengthenSnapshot == null) {
            return false;
        }
        if (isNotWeaker(strengthenSnapshot, desired)) {
            return false;
        }
        ToastUtil.show(R.string.close_condition_strengthen_only_blocked);
        return true;
    }

    private void applyAutoReopenMin(int minutes) {
        // Draft mode and the global anti-modify cap are handled inside saveAutoReopenMin.
        saveAutoReopenMin(minutes);
        refresh();
    }

    public final void showSettingDialog() {
        if (!(DensityUtil.findActivity(context) instanceof AppCompatActivity)) {
            return;
        }
        // The price list gets select when pay inserted at index 0, so price positions are one
        // higher than in the raw array.
        ArrayList<String> priceOptions = new ArrayList<>(Arrays.asList(getDealPriceStringArray()));
        priceOptions.add(0, selectWhenPayText);

        ArrayList<String> refundOptions = buildRefundOptions();

        int currentPrice = getCurrentDirectBreakDealPrice();
        // Options read as "￥" plus the number, so the current price is found by its text; a price
        // of 0 or one not in the list falls back to index 0, select when pay.
        int currentPriceIndex = priceOptions.indexOf("￥" + currentPrice);
        int priceIndex = currentPriceIndex < 0 ? 0 : currentPriceIndex;
        // For example, a two-week interval gives index 3, 0 gives 1, and the forbidden value gives
        // 0.
        int refundIndex = refundIntervalToWheelIndex(getCurrentRefundDealInterval());

        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            private Spinner priceSpinner;
            private Spinner refundSpinner;

            @Override
            public void onBuildDone(Dialog dialog) {
                super.onBuildDone(dialog);
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.contentMargin(0);
                priceSpinner = dialog.findViewById(R.id.deal_single_break_price_spinner);
                refundSpinner = dialog.findViewById(R.id.deal_single_break_refund_spinner);

                ArrayAdapter<String> priceAdapter = new ArrayAdapter<>(context, R.layout.item_open_condition_spinner, priceOptions);
                priceAdapter.setDropDownViewResource(R.layout.item_open_condition_spinner_drop_down);
                priceSpinner.setAdapter(priceAdapter);

                ArrayAdapter<String> refundAdapter = new ArrayAdapter<>(context, R.layout.item_open_condition_spinner, refundOptions);
                refundAdapter.setDropDownViewResource(R.layout.item_open_condition_spinner_drop_down);
                refundSpinner.setAdapter(refundAdapter);

                // Any selection change in either spinner redraws the preview from both current
                // selections.
                Runnable previewRunnable = () -> previewSelection(dialog, priceOptions);
                AdapterView.OnItemSelectedListener selectionListener = new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        previewRunnable.run();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                };
                priceSpinner.setOnItemSelectedListener(selectionListener);
                refundSpinner.setOnItemSelectedListener(selectionListener);

                priceSpinner.setSelection(priceIndex);
                // The refund index is clamped, because a stored interval of 40 weeks or more, or
                // below the forbidden value, would point outside the 41-entry list.
                refundSpinner.setSelection(Math.max(0, Math.min(refundIndex, refundOptions.size() - 1)));
                // The preview is drawn once directly after the initial selections are set.
                previewRunnable.run();
            }

            @Override
            public void onPositiveActionClicked(DialogFragmentHelper dialog) {
                // Positions map back through the same lists: the price through parsePrice, the
                // refund interval through weekIndexToInterval.
                int selectedPrice = parsePrice(priceOptions.get(priceSpinner.getSelectedItemPosition()));
                long selectedInterval = weekIndexToInterval(refundSpinner.getSelectedItemPosition());
                DealSnapshot desired = new DealSnapshot(
                        getCurrentAllowBreakDeal(),
                        selectedPrice,
                        selectedInterval,
                        getCurrentAutoReopenRunningServiceMin()
                );
                // A refused edit returns before the base positive handling runs.
                if (checkDraftBlocked(desired)) {
                    return;
                }
                // The deposit confirmation and the apply step run only after guardChange passes;
                // the base handler runs next whatever the guard decides.
                confirmChange(binding.priceLayout, desired, () -> confirmDeposit(selectedPrice, selectedInterval));
                super.onPositiveActionClicked(dialog);
            }

            private void previewSelection(Dialog dialog, ArrayList<String> priceOptions) {
                int priceIndex = priceSpinner.getSelectedItemPosition();
                int refundIndex = refundSpinner.getSelectedItemPosition();
                int previewPrice = parsePrice(priceOptions.get(priceIndex));
                long previewInterval = weekIndexToInterval(refundIndex);
                showPreview(dialog, previewPrice, previewInterval);
            }
        };
        builder.title(getContext().getString(R.string.deal_single_break_setting_dialog_title))
                .positiveAction(getContext().getString(R.string.confirm))
                .negativeAction(getContext().getString(R.string.cancel))
                .contentView(R.layout.dialog_deal_single_break_setting);
        DialogUtil.showDialogAsync((AppCompatActivity) DensityUtil.findActivity(context), builder);
    }

    public final void showPreview(Dialog dialog, int price, long intervalMs) {
        View previewView = dialog.findViewById(R.id.deal_single_break_setting_preview);
        TextView selectWhenPayPreviewView = dialog.findViewById(R.id.deal_single_break_select_when_pay_preview);
        // Price 0 hides the figures and shows the select-when-pay text for this interval instead.
        if (price <= 0) {
            previewView.setVisibility(GONE);
            selectWhenPayPreviewView.setVisibility(VISIBLE);
            selectWhenPayPreviewView.setText(getPreviewText(intervalMs));
            return;
        }
        previewView.setVisibility(VISIBLE);
        selectWhenPayPreviewView.setVisibility(GONE);
        int freeRefundDays = getInterestFreeDays(price);
        // Whole days are passed on: a two-week interval gives 14, and the forbidden value gives
        // -7.
        int days = (int) (intervalMs / 86400000L);
        double redeemable = DepositPaymentConfirmationDialog.calcRefundAmount(price, days, freeRefundDays);
        TextView freePeriodView = dialog.findViewById(R.id.deal_single_break_interest_free);
        TextView redeemableView = dialog.findViewById(R.id.deal_single_break_max_redeemable);
        TextView lossView = dialog.findViewById(R.id.deal_single_break_potential_loss);
        freePeriodView.setText(getContext().getString(R.string.deal_single_break_setting_value_format,
                getContext().getString(R.string.deal_single_break_setting_interest_free_period),
                getContext().getString(R.string.deposit_confirmation_days_value, freeRefundDays)));
        redeemableView.setText(getContext().getString(R.string.deal_single_break_setting_value_format,
                getContext().getString(R.string.deal_single_break_setting_max_redeemable),
                getContext().getString(R.string.deposit_confirmation_redeemable_amount_value, DepositPaymentConfirmationDialog.formatAmount(redeemable))));
        // The potential loss is the price minus the amount calcRefundAmount returns.
        double loss = price - redeemable;
        lossView.setText(getContext().getString(R.string.deal_single_break_setting_value_format,
                getContext().getString(R.string.deal_single_break_setting_potential_loss),
                getContext().getString(R.string.deal_single_break_setting_loss_amount, DepositPaymentConfirmationDialog.formatAmount(loss))));
    }

    /**
     * Index 0 is select when pay, then 1 to 60 minutes, then 90 to 1440 in 30-minute steps (46
     * entries at indexes 61 to 106), matching wheelIndexToMinutes. Under global anti-modify only
     * indexes 0 to 10 are built.
     */
    public final ArrayList<String> buildAutoReopenOptions() {
        ArrayList<String> options = new ArrayList<>();
        options.add(selectWhenPayText);
        for (int i = 1; i <= 60; i++) {
            if (isGlobalAntiModify() && i > 10) {
                break;
            }
            options.add(formatAutoReopenMin(i));
        }
        if (isGlobalAntiModify()) {
            return options;
        }
        for (int i = 90; i <= 24 * 60; i += 30) {
            options.add(formatAutoReopenMin(i));
        }
        return options;
    }

    /**
     * Returns a string resource id; the phone-control target gets its own title.
     */
    private int getRestoreDurationTitle() {
        return TextUtils.equals("close_condition:switch:both_tag_is_run_service", targetKey)
                ? R.string.deal_single_break_auto_reopen_running_service_min
                : R.string.deal_unlock_restore_preset_title;
    }

    /**
     * 0 shows as select when pay; other minute counts go through the TimeUtil hour-minute format.
     */
    public final String formatAutoReopenMin(int minutes) {
        if (minutes == 0) {
            return selectWhenPayText;
        }
        return TimeUtil.formatHourMinuteShort(minutes);
    }

    public final ArrayList<String> buildRefundOptions() {
        // Index 0 is forbidden redemption and index 1 is immediate, then 1 to 39 weeks at indexes
        // 2 to 40, matching weekIndexToInterval.
        ArrayList<String> refundOptions = new ArrayList<>();
        refundOptions.add(getContext().getString(R.string.deal_setting_card_forbidden_redemption));
        refundOptions.add(getContext().getString(R.string.deal_setting_card_immediate_redemption));
        for (int i = 1; i < 40; i++) {
            refundOptions.add(i + getContext().getString(R.string.unit_week));
        }
        return refundOptions;
    }

    /**
     * The forbidden value is minus one week in milliseconds, which is also what
     * weekIndexToInterval gives for index 0. Other values show as whole weeks, rounded down: 10
     * days shows 1 week and 6 days shows 0 weeks.
     */
    public final String formatRefundInterval(long intervalMs) {
        if (intervalMs == -604800000L) {
            return getContext().getString(R.string.deal_setting_card_forbidden_redemption);
        }
        if (intervalMs == 0) {
            return getContext().getString(R.string.deal_setting_card_immediate_redemption);
        }
        long days = intervalMs / 86400000L;
        long weeks = days / 7;
        return weeks + getContext().getString(R.string.unit_week);
    }

    /**
     * Only prices in the current price list show as amounts; 0 or a price missing from the list
     * shows select when pay.
     */
    public final String formatDirectPrice(int price) {
        ArrayList<String> priceOptions = new ArrayList<>(Arrays.asList(getDealPriceStringArray()));
        if (priceOptions.contains("￥" + price)) {
            return "￥" + price;
        }
        return selectWhenPayText;
    }

    /**
     * Looks through the price list for the first price that the refund formula would return in
     * full after this many days, and names it in the preview. A negative interval, or no such
     * price, gives the no-loss message.
     */
    public final String getPreviewText(long intervalMs) {
        if (intervalMs < 0) {
            return getContext().getString(R.string.deal_single_break_setting_select_when_pay_no_loss_amount);
        }
        int days = (int) (intervalMs / 86400000L);
        String[] priceOptions = getDealPriceStringArray();
        for (String priceString : priceOptions) {
            int price = parsePrice(priceString);
            int freeDays = getInterestFreeDays(price);
            double refundAmount = DepositPaymentConfirmationDialog.calcRefundAmount(price, days, freeDays);
            // The small tolerance absorbs floating-point error in calcRefundAmount.
            if (Math.abs(refundAmount - price) < 0.0001) {
                return getContext().getString(R.string.deal_single_break_setting_select_when_pay_preview, formatRefundInterval(intervalMs), priceString);
            }
        }
        return getContext().getString(R.string.deal_single_break_setting_select_when_pay_no_loss_amount);
    }

    /**
     * The price and free-refund arrays run in parallel, so the price's index picks its entry. That
     * entry is stripped to digits and dots, read as weeks and truncated to days; for example, a
     * stripped "1.5" gives 10 days. Unlisted prices or entries that fail to parse give 0.
     */
    public final int getInterestFreeDays(int price) {
        String[] priceStrings = getDealPriceStringArray();
        String[] refundStrings = getDealPriceFreeRefundStringArray();
        int index = Arrays.asList(priceStrings).indexOf("￥" + price);
        if (index < 0 || index >= refundStrings.length) {
            return 0;
        }
        String freeRefundWeeks = refundStrings[index].replaceAll("[^0-9.]", "");
        double weeks;
        try {
            weeks = Double.parseDouble(freeRefundWeeks);
        } catch (NumberFormatException e) {
            return 0;
        }
        return (int) (weeks * 7);
    }

    /**
     * Select when pay, and any text that does not parse once the currency sign is removed, give 0.
     */
    public final int parsePrice(String priceString) {
        if (TextUtils.equals(selectWhenPayText, priceString)) {
            return 0;
        }
        String priceValue = priceString.replace("￥", "");
        try {
            return Integer.parseInt(priceValue);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Reverses weekIndexToInterval for whole weeks: the forbidden value gives 0, 0 gives 1, and 3
     * weeks gives 4; part weeks round down.
     */
    public final int refundIntervalToWheelIndex(long intervalMs) {
        if (intervalMs == -604800000L) {
            return 0;
        }
        long days = intervalMs / 86400000L;
        long weeks = days / 7;
        return (int) (weeks + 1);
    }

    /**
     * Index 0 gives minus one week, the forbidden value; index 1 gives 0; index 3 gives two weeks,
     * 1209600000 ms.
     */
    public final long weekIndexToInterval(int index) {
        int weeks = index - 1;
        // Multiplying the int by the long constant first keeps the product in long arithmetic.
        return weeks * 86400000L * 7L;
    }

    public final boolean isShouldCheckGlobalModify() {
        return shouldCheckGlobalModify;
    }

    private void applyPriceAndInterval(int price, long intervalMs) {
        // Both setters respect draft mode; the refresh then shows the new values.
        setDirectBreakDealPrice(price);
        setRefundDealInterval(intervalMs);
        refresh();
    }

    public final void confirmDeposit(int price, long intervalMs) {
        Runnable runnable = () -> applyPriceAndInterval(price, intervalMs);
        // A price of 0 applies at once. A positive price first shows the deposit payment
        // confirmation, with whole days and interest-free days, and hands it the apply step.
        if (price <= 0) {
            runnable.run();
            return;
        }
        DepositPaymentConfirmationDialog.showSingleBreakDialog(
                context,
                price,
                (int) (intervalMs / 86400000L),
                getInterestFreeDays(price),
                runnable);
    }

    public final void saveAutoReopenMin(int minutes) {
        // Normalization comes first, so an off-wheel value such as 75 is stored as 0; the cap of
        // 10 applies after that.
        int value = normalizeAutoReopenMin(minutes);
        if (isGlobalAntiModify() && value > 10) {
            value = 10;
        }
        // Draft mode keeps the value even with no target, while a direct write needs one.
        if (useDraftValues) {
            draftAutoReopenRunningServiceMin = value;
            return;
        }
        if (!hasTargetKey()) {
            return;
        }
        PreferenceUtil.putInt(autoReopenMinKey(targetKey), value);
    }

    public static boolean isKeyAllowed(String key) {
        return isAllowForKey(key);
    }

    /**
     * True when after is at least as strict as before in all four fields; one looser field makes
     * it false. A higher price counts as stricter.
     */
    public static boolean isNotWeaker(@NonNull DealSnapshot before, @NonNull DealSnapshot after) {
        return isAllowNotWeaker(before.allowBreakDeal, after.allowBreakDeal)
                && after.directBreakDealPrice >= before.directBreakDealPrice
                && isIntervalNotWeaker(before.refundDealInterval, after.refundDealInterval)
                && isMinNotWeaker(before.autoReopenRunningServiceMin, after.autoReopenRunningServiceMin);
    }

    public static boolean isAllowNotWeaker(boolean before, boolean after) {
        // Only a change from disallowed to allowed counts as looser.
        return !after || before;
    }

    /**
     * Forbidden redemption is the strictest interval: moving to it always passes, and moving away
     * from it always fails. Otherwise a longer interval is stricter: one week to two weeks passes,
     * and one week to 0 fails.
     */
    public static boolean isIntervalNotWeaker(long before, long after) {
        if (after == -604800000L) {
            return true;
        }
        if (before == -604800000L) {
            return false;
        }
        return after >= before;
    }

    /**
     * Both values are normalized first, and 0 ranks as the loosest value. From 0 any value passes,
     * while going from a non-zero value to 0 fails; otherwise fewer minutes is stricter. Example:
     * 30 to 20 passes and 30 to 45 fails.
     */
    public static boolean isMinNotWeaker(int before, int after) {
        before = normalizeAutoReopenMin(before);
        after = normalizeAutoReopenMin(after);
        if (before == 0) {
            return true;
        }
        if (after == 0) {
            return false;
        }
        return after <= before;
    }

    /**
     * Holds the four editable fields as one unchangeable value; the minutes are normalized on
     * construction, so snapshots built with 75 and with 0 minutes are equal.
     */
    public static final class DealSnapshot {
        public final boolean allowBreakDeal;
        public final int directBreakDealPrice;
        public final long refundDealInterval;
        public final int autoReopenRunningServiceMin;

        public DealSnapshot(boolean allowBreakDeal, int directBreakDealPrice, long refundDealInterval, int autoReopenRunningServiceMin) {
            this.allowBreakDeal = allowBreakDeal;
            this.directBreakDealPrice = directBreakDealPrice;
            this.refundDealInterval = refundDealInterval;
            this.autoReopenRunningServiceMin = normalizeAutoReopenMin(autoReopenRunningServiceMin);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof DealSnapshot)) return false;
            DealSnapshot dealSnapshot = (DealSnapshot) o;
            return allowBreakDeal == dealSnapshot.allowBreakDeal
                    && directBreakDealPrice == dealSnapshot.directBreakDealPrice
                    && refundDealInterval == dealSnapshot.refundDealInterval
                    && autoReopenRunningServiceMin == dealSnapshot.autoReopenRunningServiceMin;
        }

        @Override
        public int hashCode() {
            int result = allowBreakDeal ? 1 : 0;
            result = 31 * result + directBreakDealPrice;
            // Folds the long's high and low halves together, the same way Long.hashCode does.
            result = 31 * result + (int)(refundDealInterval ^ (refundDealInterval >>> 32));
            result = 31 * result + autoReopenRunningServiceMin;
            return result;
        }
    }
}
