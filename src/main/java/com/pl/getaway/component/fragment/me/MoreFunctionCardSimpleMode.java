/*
 * Builds a card that shows mode switches, setting rows and a four-column grid of function tiles,
 * and keeps them in step with stored preferences and close-condition state. initView inflates the
 * binding, wires the simple-mode and free-mode rows, builds the grid in the saved order, and ends
 * with refresh and showGuidesIfNeeded. refresh runs again on activity resume, on the
 * close-free-mode broadcast and on ToggleState events, redrawing the guide badges, the free-mode
 * row and the two lock switches. Entering or leaving simple or free mode first passes
 * close-condition checks under two switch keys, then changes the mode and posts a RestartEvent on
 * the default EventBus. The grid order lives in cardItems; the reorder bottom sheet edits a copy,
 * saves it as JSON, and loadSavedOrder sorts cardItems to match.
 */
package com.pl.getaway.component.fragment.me;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.pl.getaway.closecondition.CloseConditionGuard;
import com.pl.getaway.closecondition.CloseConditionSettingActivity;
import com.pl.getaway.closecondition.CloseConditionVerifyDialog;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.fastsetting.FastSettingActivity;
import com.pl.getaway.component.Activity.help.CommonProblemActivity;
import com.pl.getaway.component.Activity.points.LearnToUseActivity;
import com.pl.getaway.component.Activity.permission.CheckPermissionWrapper;
import com.pl.getaway.component.Activity.share.SelectToShareActivity;
import com.pl.getaway.component.Activity.share.ShareStepsActivity;
import com.pl.getaway.component.Activity.support.SupportAuthorActivity;
import com.pl.getaway.component.Activity.user.deal.DealPaymentActivity;
import com.pl.getaway.component.baseCard.AbsFrameLayoutCard;
import com.pl.getaway.component.fragment.help.ShareToFriendCard;
import com.pl.getaway.component.fragment.simplemode.SimpleModeContainerActivity;
import com.pl.getaway.db.PunishStatisticsSaver;
import com.pl.getaway.db.setting.SettingsSaver;
import com.pl.getaway.floatguide.LearnToUseGuide;
import com.pl.getaway.freemode.FreeModeIntroActivity;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.pl.getaway.view.SwitchTextView;
import com.pl.getaway.view.closecondition.CloseConditionSwitch;
import com.pl.getaway.view.dialog.RoundDialog;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import app.core.AboutFragment;
import app.core.AppCategoryFragment;
import app.core.AppConfig;
import app.core.FeatureFlags;
import app.core.AppLog;
import app.core.GuideFlags;
import app.core.BottomSheetListBinding;
import app.core.CloseCondition;
import app.core.CloseConditionMapper;
import app.core.CollectionUtils;
import app.core.VipManager;
import app.core.DensityUtil;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;
import de.greenrobot.event.EventBus;
import app.core.Analytics2;
import app.core.FunctionCardBinding;
import app.core.GuideEvent;
import app.core.GuideHelper;
import app.core.GuideIntroEvent;
import app.core.GuideUtil2;
import app.core.HandlerUtil;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMovementListener;
import app.core.LabsFragment;
import app.core.LeaderboardFragment;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemStateChangedListener;
import app.core.PermissionChecker2;
import com.pl.getaway.component.fragment.punish.PunishSettingFragment;
import com.pl.getaway.util.PunishStateUtil;
import app.core.PunishViewSettingFragment;
import app.core.ReceiverRegistrar;
import app.core.RestartEvent;
import app.core.SettingsTabFragment;
import app.core.PreferenceUtil;
import app.core.SpotlightShape;
import app.core.TagCloseConditionStore;
import app.core.TargetBuilder;
import app.core.ToastUtil;
import app.core.ToggleState;
import app.core.WhiteNoiseMenuFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreFunctionCardSimpleMode extends AbsFrameLayoutCard {

    /**
     * Inflated once in initView with attachToRoot true, so every row, switch and the grid are
     * children of this card; most methods below reach their views through it.
     */
    public FunctionCardBinding binding;
    /**
     * Created in buildFunctionList. refreshGuideStates calls notifyDataSetChanged on it, so
     * buildFunctionList has to run before the first refresh, which is the order initView uses.
     */
    public FunctionAdapter adapter;
    /**
     * Same object as binding.freeModeSwitch, kept as a field so bindLockSwitch and syncSwitchState
     * can take it directly.
     */
    public CloseConditionSwitch freeModeSwitch;
    /**
     * Same object as binding.simpleModeSwitch, synced under the simple-mode close-condition key.
     */
    public CloseConditionSwitch simpleModeSwitch;
    public boolean initialized = false;
    /**
     * Filled once by buildFunctionList and reordered in place by loadSavedOrder. The grid adapter
     * is given this same list, so a sort here shows once the adapter is notified.
     */
    public List<FunctionItem> cardItems = new ArrayList<>();

    /**
     * Added to the hosting BaseActivity on attach and removed on detach, so returning to the
     * screen redraws the badges and the free-mode row after changes made elsewhere.
     */
    public BaseActivity.LifecycleListener resumeListener = new BaseActivity.LifecycleListener() {
        @Override
        public void onResume() {
            refresh();
        }
    };

    /**
     * Redraws the card when the close-free-mode action arrives, so the free-mode row is rebuilt
     * from the stored flag while the card stays on screen.
     */
    public BroadcastReceiver closeFreeModeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter below matches only this action, so this check repeats it; any other
            // action leaves the card untouched.
            if (action.equals("getawayaction_close_free_mode_now")) {
                refresh();
            }
        }
    };

    /**
     * Matches the single action the receiver checks, and is registered together with it in
     * onAttachedToWindow.
     */
    public IntentFilter closeFreeModeFilter = new IntentFilter("getawayaction_close_free_mode_now");

    /**
     * Each constructor calls initView right after super, so a card built in code or inflated from
     * XML is fully wired before it is attached.
     */
    public MoreFunctionCardSimpleMode(Context context) {
        super(context);
        initView(context);
    }

    public MoreFunctionCardSimpleMode(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MoreFunctionCardSimpleMode(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Order matters here. The switches need the binding, buildFunctionList creates the adapter
     * that refresh notifies, and showGuidesIfNeeded comes last so its delayed guide finds the grid
     * filled. The context must be a BaseActivity, because click handlers and onAttachedToWindow
     * cast it to one.
     */
    public void initView(Context context) {
        this.context = context;
        binding = FunctionCardBinding.inflate(LayoutInflater.from(context), this, true);

        // 初始化开关引用
        freeModeSwitch = binding.freeModeSwitch;
        simpleModeSwitch = binding.simpleModeSwitch;
        // 绑定锁开关
        bindLockSwitch(freeModeSwitch, "close_condition:switch:more_function_simple_mode_free_mode", () -> requestFreeModeCloseCondition());
        bindLockSwitch(simpleModeSwitch, "close_condition:switch:more_function_simple_mode_simple_mode", () -> requestSimpleModeCloseCondition());

        // In simple mode the row is checked and its description offers a way back to normal mode;
        // the wording inside it depends on FeatureFlags.prefixKeys.
        if (GuideUtil2.isSimpleMode()) {
            binding.simpleModeItem.setChecked(true);
            binding.simpleModeSwitch.setChecked(true);
            binding.simpleModeItem.setVisibility(View.VISIBLE);
            binding.simpleModeItem.setTitleAndDesc(getResources().getString(R.string.simple_mode_name), context.getString(R.string.more_function_card_simple_mode_exit_normal_mode, FeatureFlags.prefixKeys ? context.getString(R.string.more_function_card_simple_mode_app_classification_deposit_network_blocking) : context.getString(R.string.more_function_card_simple_mode_flexible_customization)));
            binding.helpItem.setVisibility(View.GONE);
            binding.simpleModeRow.setVisibility(View.VISIBLE);
            binding.settingMenuItem.setVisibility(View.VISIBLE);
            // The ad row is hidden only for a member who is not a click-ad member; everyone else,
            // including non-members, sees it. refreshGuideStates may hide it again later.
            if (VipManager.getInstance().hasMembership() && !VipManager.getInstance().isClickAdMember()) {
                binding.adItem.setVisibility(View.GONE);
            } else {
                binding.adItem.setVisibility(View.VISIBLE);
            }
        } else {
            // Outside simple mode the row is unchecked and gets the normal-mode description; the
            // help row stays hidden in both branches.
            binding.helpItem.setVisibility(View.GONE);
            binding.simpleModeRow.setVisibility(View.VISIBLE);
            binding.simpleModeItem.setVisibility(View.VISIBLE);
            binding.simpleModeItem.setChecked(false);
            binding.simpleModeSwitch.setChecked(false);
            binding.simpleModeItem.setTitleAndDesc(getResources().getString(R.string.simple_mode_name), context.getString(R.string.more_function_card_simple_mode_normal_mode_desc));
            if (VipManager.getInstance().hasMembership() && !VipManager.getInstance().isClickAdMember()) {
                binding.adItem.setVisibility(View.GONE);
            } else {
                binding.adItem.setVisibility(View.VISIBLE);
            }
        }
        // When the debug-only flag is on in a non-debug build, the simple-mode row is hidden
        // whichever branch ran above.
        if (AppConfig.debugOnlyFlag && !FeatureFlags.debugBuild) {
            binding.simpleModeItem.setVisibility(View.GONE);
        }

        // function list
        buildFunctionList();

        // A tap toggles simple mode through dialogs; the mode changes only after
        // verifyCloseCondition lets the action run.
        binding.simpleModeItem.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (GuideUtil2.isSimpleMode()) {
                    LearnToUseGuide.completeCanGetKey("learn_to_use_simple_mode");
                    // Exit path: the positive button leads to confirmExitSimpleMode. The dialog
                    // cannot be cancelled, so the user has to pick one of its two buttons.
                    new RoundDialog.Builder(getSimpleModeDialogContext(MoreFunctionCardSimpleMode.this)).setIconResource(R.drawable.config_function_new_user).setTitleRes(R.string.more_function_card_simple_mode_prepare_rich_settings).setContentRes(R.string.more_function_card_simple_mode_complex_tips).setCancelable(false).setPositiveButton(R.string.more_function_card_simple_mode_exit_newbie_mode, () -> confirmExitSimpleMode()).setNegativeButton(R.string.more_function_card_simple_mode_not_exit, MoreFunctionCardSimpleMode::doNothing).showDialog();
                } else {
                    // Stored on the tap itself, before the dialog opens, so it stays true even if
                    // the user declines.
                    PreferenceUtil.putBoolean("main_tag_had_enter_simple_mode", true);
                    // The entry dialog's positive button goes through runIfNotRestricted, which
                    // blocks entry during punishment or while the reverse-setting or delay-setting
                    // preferences are set, before confirmEnterSimpleMode runs.
                    showEntryDialog((BaseActivity) getSimpleModeActivityContext(MoreFunctionCardSimpleMode.this), () -> confirmEnterSimpleMode());
                }
            }

            private void confirmEnterSimpleMode() {
                // Runs enterSimpleModeConfirmed only if the close-condition check for the
                // simple-mode switch lets it through; with no AppCompatActivity it runs at once.
                verifyCloseConditionFor(MoreFunctionCardSimpleMode.this, "close_condition:switch:more_function_simple_mode_simple_mode", () -> enterSimpleModeConfirmed());
            }

            // Switches to simple mode, marks the learn-to-use task as done, then posts
            // RestartEvent for subscribers elsewhere.
            private static void enterSimpleModeConfirmed() {
                FastSettingActivity.enterSimpleMode();
                LearnToUseGuide.completeCanGetKey("learn_to_use_simple_mode");
                EventBus.getDefault().post(new RestartEvent());
            }

            private void confirmExitSimpleMode() {
                verifyCloseConditionFor(MoreFunctionCardSimpleMode.this, "close_condition:switch:more_function_simple_mode_simple_mode", () -> exitSimpleModeConfirmed());
            }

            // Mirror of enterSimpleModeConfirmed for leaving simple mode, with its own
            // learn-to-use key and an analytics event.
            private static void exitSimpleModeConfirmed() {
                FastSettingActivity.exitSimpleMode();
                LearnToUseGuide.completeCanGetKey("learn_to_use_exit_simple_mode");
                Analytics2.trackEvent("value_simple_mode_config", "quite");
                EventBus.getDefault().post(new RestartEvent());
            }

        });

        // Sets up the free-mode row once here; the refresh at the end of initView runs it again.
        refreshFreeModeEntry();

        // setting menu
        binding.adItem.setTitleAndDesc(getResources().getString(R.string.support_author_click_ad_members), context.getString(R.string.more_function_card_simple_mode_ad_member_desc));
        binding.punishViewItem.setTitleAndDesc(getResources().getString(R.string.punish_view_setting_menu), context.getString(R.string.more_function_card_simple_mode_punish_view_setting_desc));
        binding.settingMenuItem.setTitleAndDesc(getResources().getString(R.string.setting_menu), context.getString(R.string.more_function_card_simple_mode_common_setting_desc));
        binding.helpItem.setTitleAndDesc(getResources().getString(R.string.introduction), context.getString(R.string.more_function_card_simple_mode_help_desc));
        binding.aboutItem.setTitleAndDesc(getResources().getString(R.string.about), context.getString(R.string.more_function_card_simple_mode_about_desc));

        binding.adItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the support screen, removes the ad guide flag, then redraws the badges so
                // the ad row loses its badge at once.
                SupportAuthorActivity.start((BaseActivity) getAdContext(MoreFunctionCardSimpleMode.this), true);
                GuideFlags.remove("open_ad_guide");
                refreshGuideStates();
            }
        });
        binding.helpItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting had_enter_intro before the redraw clears the help row's badge, because
                // refreshGuideStates derives that badge from this preference.
                PreferenceUtil.putBoolean("had_enter_intro", true);
                CommonProblemActivity.startWithQueries((BaseActivity) getGuideContext(MoreFunctionCardSimpleMode.this), null);
                refreshGuideStates();
            }
        });
        binding.punishViewItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Which fragment opens depends on simple mode; see openPunishViewSetting.
                openPunishViewSetting(getPunishSettingContext(MoreFunctionCardSimpleMode.this));
                refreshGuideStates();
            }
        });
        binding.settingMenuItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the settings tab; the redraw afterwards recomputes whether the settings
                // row still shows a guide badge.
                openSettingMenu(getCommonSettingContext(MoreFunctionCardSimpleMode.this));
                refreshGuideStates();
            }
        });
        binding.aboutItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the about fragment in the simple-mode container, titled from the card's
                // context.
                SimpleModeContainerActivity.startContainer(getAboutContext(MoreFunctionCardSimpleMode.this), getAboutTitleContext(MoreFunctionCardSimpleMode.this).getString(R.string.about), AboutFragment.class);
            }
        });
        // Opens the drag-to-reorder bottom sheet for the grid.
        binding.reorderButton.setOnClickListener(this::onReorderClicked);

        // refresh needs the adapter from buildFunctionList, which is why the grid is built earlier
        // in this method.
        refresh();
        showGuidesIfNeeded();
    }

    /**
     * Appends tiles in their default order, some gated by feature flags, then applies any saved
     * order and attaches the adapter. It never clears cardItems, so a second call would add
     * duplicate tiles.
     */
    public final void buildFunctionList() {
        if (!FeatureFlags.isGoogleEnglish()) {
            // Only the help tile uses the showGuide constructor; its badge shows until
            // had_enter_intro is stored true.
            this.cardItems.add(new FunctionItem(FUNCTION_ID_HELP, R.drawable.new_ui_me_more_function_help, context.getString(R.string.more_function_card_simple_mode_instructions), !PreferenceUtil.getBoolean("had_enter_intro", false), this::onInstructionsClicked));
        }

        if (FeatureFlags.enableAnalytics) {
            cardItems.add(new FunctionItem(FUNCTION_ID_WHITE_NOISE, R.drawable.new_ui_me_more_function_white_noise, context.getString(R.string.more_function_card_simple_mode_white_noise), this::onWhiteNoiseClicked));
        }

        if (FeatureFlags.enableStrictBlock || FeatureFlags.enableWhitelist) {
            cardItems.add(new FunctionItem(FUNCTION_ID_DEAL, R.drawable.new_ui_me_more_function_deal, context.getString(R.string.more_function_card_simple_mode_deposit), this::onDepositClicked));
        }
        // The app-category tile, like the lab, rate and share tiles below, is added with no flag
        // check.
        cardItems.add(new FunctionItem(FUNCTION_ID_APP_CATEGORY, R.drawable.new_ui_me_more_function_app_category, getContext().getString(R.string.app_category), this::onAppCategoryClicked));
        if (FeatureFlags.enableRanking && !FeatureFlags.isGoogleEnglish()) {
            cardItems.add(new FunctionItem(FUNCTION_ID_RANKE, R.drawable.new_ui_me_more_function_ranke, context.getString(R.string.more_function_card_simple_mode_leaderboard), this::onLeaderboardClicked));
        }

        cardItems.add(new FunctionItem(FUNCTION_ID_LAB, R.drawable.new_ui_me_more_function_lab, getResources().getString(R.string.labs_menu), new OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleModeContainerActivity.startContainer(getLabsContext(MoreFunctionCardSimpleMode.this), getResources().getString(R.string.labs_menu), LabsFragment.class);
            }
        }));

        cardItems.add(new FunctionItem(FUNCTION_ID_RATE, R.drawable.new_ui_me_more_function_rate, getResources().getString(R.string.rate_app_title), new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareToFriendCard.showRateDialog(getContext());
            }
        }));

        cardItems.add(new FunctionItem(FUNCTION_ID_SHARE, R.drawable.new_ui_me_more_function_share, getResources().getString(R.string.share_app_title), new OnClickListener() {
            @Override
            public void onClick(View v) {
                openShare(getShareContext(MoreFunctionCardSimpleMode.this));
            }
        }));

        // Must run after every tile is added and before the adapter is created, so the first
        // layout already uses the saved order.
        loadSavedOrder();

        // Four columns, laid out vertically; nested scrolling is off so the grid moves with the
        // scrolling page that holds the card.
        binding.functionList.setLayoutManager(new GridLayoutManager(context, 4, RecyclerView.VERTICAL, false));
        binding.functionList.setNestedScrollingEnabled(false);
        adapter = new FunctionAdapter(context, cardItems);
        binding.functionList.setAdapter(adapter);
        // Starts the main bar at 10 of 10 and the sub bar at 1.
        binding.progressMain.setMax(10);
        binding.progressMain.setProgress(10);
        binding.progressSub.setProgress(1);

    }

    @Nullable
    private AppCompatActivity getActivityCompat() {
        return DensityUtil.findActivityFromView(this) instanceof AppCompatActivity
                ? (AppCompatActivity) DensityUtil.findActivityFromView(this)
                : null;
    }

    /**
     * True when a close condition is enabled for the free-mode switch key. The value is read fresh
     * on each call and not cached.
     */
    public final boolean queryFreeModeCloseCondition() {
        return CloseConditionMapper.isCloseConditionEnabled("close_condition:switch:more_function_simple_mode_free_mode");
    }

    private void onWhiteNoiseClicked(View v) {
        openWhiteNoise(context);
    }

    /**
     * Starts the deposit payment screen from the intent that DealPaymentActivity.createIntent
     * builds with both flags false.
     */
    private void onDepositClicked(View v) {
        Intent intent = DealPaymentActivity.createIntent(context, false, false);
        context.startActivity(intent);
    }

    private void onAppCategoryClicked(View v) {
        openAppCategory(context);
    }

    private void onLeaderboardClicked(View v) {
        openLeaderboard(context);
    }

    /**
     * Starts the help screen from the card's context cast to BaseActivity. The FunctionItem
     * wrapper has already cleared the tile's badge before this runs.
     */
    private void onInstructionsClicked(View v) {
        PreferenceUtil.putBoolean("had_enter_intro", true);
        CommonProblemActivity.startWithQueries((BaseActivity) context, null);
    }

    private void onReorderClicked(View v) {
        showReorderDialog();
    }

    /**
     * Pairs with onDetachedFromWindow: the listener and the receiver are added on each attach and
     * removed on each detach, so a card that is attached again does not register twice.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ((BaseActivity) context).addLifecycleListener(resumeListener);
        ReceiverRegistrar.registerReceiver(context, closeFreeModeReceiver, closeFreeModeFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Removes both before calling super, so the activity stops calling back into a detached card.
     */
    @Override
    public void onDetachedFromWindow() {
        ((BaseActivity) context).removeLifecycleListener(resumeListener);
        context.unregisterReceiver(closeFreeModeReceiver);
        super.onDetachedFromWindow();
    }

    /**
     * EventBus handler for ToggleState on the main thread; a null event does nothing.
     */
    public void onEventMainThread(ToggleState toggleState) {
        if (toggleState != null)
            refresh();
    }

    /**
     * Redraws the badges first, then the free-mode row, which ends by syncing both lock switches
     * and the row heights.
     */
    @Override
    public void refresh() {
        refreshGuideStates();
        refreshFreeModeEntry();
    }

    // ===== Close Condition 相关 =====

    public final void bindLockSwitch(@Nullable CloseConditionSwitch sw, @NonNull String key, @Nullable Runnable openAction) {
        if (sw == null) return;
        sw.setSwitchClickable(false);
        sw.setSwitchVisible(true);
        sw.setOnClickListener(null);
        sw.setCloseConditionTargetKey(key);
        sw.setOnLockClickListener(v -> runLockClick(openAction, v));
    }

    /**
     * Tolerates a null runnable, so bindLockSwitch can pass an optional action.
     */
    public static void runLockClick(@Nullable Runnable runnable, View v) {
        if (runnable != null) {
            runnable.run();
        }
    }

    private void requestFreeModeCloseCondition() {
        requestCloseCondition("close_condition:switch:more_function_simple_mode_free_mode");
    }

    private void requestSimpleModeCloseCondition() {
        requestCloseCondition("close_condition:switch:more_function_simple_mode_simple_mode");
    }

    /**
     * Does nothing without an AppCompatActivity. Otherwise it hands the key, true and the shared
     * verifier to CloseConditionGuard, with a callback that opens the setting screen for the same
     * key.
     */
    public final void requestCloseCondition(@NonNull String key) {
        AppCompatActivity activity = getActivityCompat();
        if (activity == null) {
            return;
        }
        CloseConditionGuard.checkCloseConditionIfEnabled(
                activity,
                key,
                true,
                CloseConditionVerifyDialog.verifier(),
                () -> openCloseConditionSetting(activity, key)
        );
    }

    /**
     * Gate used before every mode change. Without an AppCompatActivity the action runs directly
     * with no check; otherwise CloseConditionGuard decides whether and when the action runs.
     */
    public final void verifyCloseCondition(@NonNull String key, @Nullable Runnable action) {
        AppCompatActivity activity = getActivityCompat();
        if (activity == null) {
            if (action != null) {
                action.run();
            }
            return;
        }
        CloseConditionGuard.checkCloseConditionForBoth(
                activity,
                key,
                CloseConditionVerifyDialog.verifier(),
                action);
    }

    /**
     * Launches the close-condition setting screen for the key with the fixed argument 1.
     */
    public static void openCloseConditionSetting(AppCompatActivity activity, String key) {
        CloseConditionSettingActivity.launch(activity, key, 1);
    }

    // ===== 自由模式入口 =====

    public final void refreshFreeModeEntry() {
        boolean isInFreeMode = PreferenceUtil.getBoolean("main_tag_is_in_free_mode", false);
        if (isInFreeMode) {
            binding.freeModeItem.setChecked(true);
            binding.freeModeSwitch.setChecked(true);
            binding.freeModeItem.setTitleAndDesc(getResources().getString(R.string.free_mode_name), context.getString(R.string.more_function_card_simple_mode_free_mode_desc));

            binding.freeModeItem.setOnClickListener(new OnClickListener() {
                // Opens the intro with false here, and with true from the entry branch below.
                private void openFreeModeIntro() {
                    FreeModeIntroActivity.start(getFreeModeIntroContext(MoreFunctionCardSimpleMode.this), false);
                }

                // If a close condition is set on the free-mode key, a warning dialog asks first.
                // Without one, free mode ends at once: the flag is cleared, analytics are sent and
                // RestartEvent is posted.
                private void exitFreeMode() {
                    if (isFreeModeEnabled(MoreFunctionCardSimpleMode.this)) {
                        AppCompatActivity activity = (AppCompatActivity) DensityUtil.findActivity(getFreeModeExitContext(MoreFunctionCardSimpleMode.this));
                        DialogUtil.showSimpleDialog(activity, new DialogUtil.EmptyDialogCallback() {
                            @Override
                            public String getPositiveText() {
                                return activity.getString(R.string.continue_logout);
                            }

                            @Override
                            public String getNegativeText() {
                                return activity.getString(R.string.modify);
                            }

                            @Override
                            public void onNeutral() {
                                // Opens the strengthened setting screen for the free-mode key
                                // instead of exiting.
                                CloseConditionSettingActivity.launchWithStrengthen(getCloseConditionContext(MoreFunctionCardSimpleMode.this), "close_condition:switch:more_function_simple_mode_free_mode", false);
                                super.onNeutral();
                            }

                            @Override
                            public String getTitle() {
                                return activity.getString(R.string.close_condition_enable_warning_title);
                            }

                            @Override
                            public void onNegative() {
                                // Leaves free mode: clears the flag and, if a close condition
                                // exists for the key, saves a copy of it with state 2, then tracks
                                // the event and posts RestartEvent.
                                PreferenceUtil.putBoolean("main_tag_is_in_free_mode", false);
                                CloseCondition closeCondition = CloseConditionMapper.getCloseCondition("close_condition:switch:more_function_simple_mode_free_mode");
                                if (closeCondition != null) {
                                    TagCloseConditionStore.saveSettings("close_condition:switch:more_function_simple_mode_free_mode", closeCondition.withState(2));
                                }
                                Analytics2.trackEvent("value_free_mode_config", "quite");
                                EventBus.getDefault().post(new RestartEvent());
                                super.onNegative();
                            }

                            @Override
                            public String getMessage() {
                                return activity.getString(R.string.close_condition_exit_warning_msg);
                            }
                        });
                    } else {
                        PreferenceUtil.putBoolean("main_tag_is_in_free_mode", false);
                        Analytics2.trackEvent("value_free_mode_config", "quite");
                        EventBus.getDefault().post(new RestartEvent());
                    }
                }

                @Override
                public void onClick(View v) {
                    // Builds the exit dialog: a looping, centered Lottie view sized 240 by 100 dp
                    // sits above a title, the content and the buttons. The dialog cannot be
                    // cancelled.
                    View alertView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_check_self_discipline_challenge_result, null);
                    LottieAnimationView animationView = alertView.findViewById(R.id.animationView);
                    ((FrameLayout.LayoutParams) animationView.getLayoutParams()).width = (int) DensityUtil.dpToPx(240);
                    ((FrameLayout.LayoutParams) animationView.getLayoutParams()).height = (int) DensityUtil.dpToPx(100);
                    ((FrameLayout.LayoutParams) animationView.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
                    animationView.loop(true);
                    animationView.playAnimation();
                    animationView.setAnimation("lottie/free_mode_exit.json");
                    RoundDialog.Builder builder = new RoundDialog.Builder(getFreeModeDialogContext(MoreFunctionCardSimpleMode.this)).setCustomView(alertView).setCustomViewAtTop().setContentTopMargin(-1)
                            .setTitle(getExploreDoneContext(MoreFunctionCardSimpleMode.this).getString(R.string.more_function_card_simple_mode_explore_done))
                            .setContent(getExitContentContext(MoreFunctionCardSimpleMode.this).getString(R.string.more_function_card_simple_mode_exit_content))
                            .setCancelable(false)
                            .setPositiveButtonText(getExitFreedomContext(MoreFunctionCardSimpleMode.this).getString(R.string.more_function_card_simple_mode_exit_freedom),
                                    this::exitFreeMode)
                            .setNeutralButton(getExitDialogContext(MoreFunctionCardSimpleMode.this).getString(R.string.more_function_card_simple_mode_not_exit),
                                    MoreFunctionCardSimpleMode::doNothing);
                    // The view-instructions button is added only when no close condition is set on
                    // the free-mode key.
                    if (!isFreeModeEnabled(MoreFunctionCardSimpleMode.this)) {
                        builder.setNegativeButtonText(getInstructionsContext(MoreFunctionCardSimpleMode.this).getString(R.string.more_function_card_simple_mode_view_instructions),
                                this::openFreeModeIntro);
                    }
                    builder.showDialog();
                }
            });

        } else {
            // The default is true, so with no stored value the entrance is shown.
            if (PreferenceUtil.getBoolean("main_tag_show_free_mode_entrance", true)) {
                binding.freeModeItem.setChecked(false);
                binding.freeModeSwitch.setChecked(false);
                binding.freeModeItem.setTitleAndDesc(getResources().getString(R.string.free_mode_name), context.getString(R.string.more_function_card_simple_mode_free_mode_entrance));
                binding.freeModeItem.setOnClickListener(new OnClickListener() {
                    private void openFreeModeIntro() {
                        FreeModeIntroActivity.start(getFreeModeEntryContext(MoreFunctionCardSimpleMode.this), true);
                    }

                    @Override
                    public void onClick(View v) {
                        // With a close condition on the free-mode key, the intro opens only after
                        // verification; otherwise it opens directly.
                        if (isFreeModeEnabled(MoreFunctionCardSimpleMode.this)) {
                            verifyCloseConditionFor(MoreFunctionCardSimpleMode.this, "close_condition:switch:more_function_simple_mode_free_mode", this::openFreeModeIntro);
                        } else {
                            FreeModeIntroActivity.start(getFreeModeEntranceContext(MoreFunctionCardSimpleMode.this), true);
                        }
                    }
                });
            } else {
                binding.freeModeItem.setVisibility(View.GONE);
            }
        }
        // Runs in every branch, so the switch states and row heights follow the latest
        // close-condition data.
        refreshCloseConditionSwitches();
    }

    // ===== Close Condition UI 状态同步 =====

    public final void refreshCloseConditionSwitches() {
        syncSwitchState(freeModeSwitch, "close_condition:switch:more_function_simple_mode_free_mode");
        syncSwitchState(simpleModeSwitch, "close_condition:switch:more_function_simple_mode_simple_mode");

        // 根据 Close Condition 状态调整入口行的高度
        updateSwitchHeight(binding.freeModeItem, freeModeSwitch, "close_condition:switch:more_function_simple_mode_free_mode");
        updateSwitchHeight(binding.simpleModeItem, simpleModeSwitch, "close_condition:switch:more_function_simple_mode_simple_mode");
    }

    /**
     * 根据 Close Condition 状态调整入口行（SwitchTextView）的高度：72dp 或 56dp。
     */
    public final void updateSwitchHeight(@Nullable SwitchTextView item, @Nullable CloseConditionSwitch sw, @NonNull String key) {
        if (item == null) return;
        // Example: at density 3, 72 dp is 216 px and 56 dp is 168 px. The layout params are
        // reassigned only when the height differs, which avoids an extra layout pass.
        boolean hasGuide = GuideUtil2.isCloseConditionSet(key);
        ViewGroup.LayoutParams lp = item.getLayoutParams();
        // Skips a row that has no layout params yet.
        if (lp == null) return;
        int targetHeight = (int) DensityUtil.dpToPx(hasGuide ? 72 : 56);
        if (lp.height != targetHeight) {
            lp.height = targetHeight;
            item.setLayoutParams(lp);
        }
    }

    /**
     * Copies the switch state mapped for the key onto the switch; a missing switch is ignored.
     */
    public final void syncSwitchState(@Nullable CloseConditionSwitch sw, @NonNull String key) {
        if (sw == null) return;
        sw.setState(CloseConditionMapper.getSwitchState(key));
    }

    // ========== 引导角标 ==========
    public void refreshGuideStates() {
        boolean punishViewDiy = GuideFlags.isActive("punish_view_diy");
        boolean punishStrike = GuideFlags.isActive("punish_strike_function");
        // The whitelist badge stays until had_enter_punish_white_list_group is stored true.
        boolean whiteListGuide = !PreferenceUtil.getBoolean("had_enter_punish_white_list_group", false);
        boolean selfControl = GuideFlags.isActive("self_control_function");
        // ad - 广告
        boolean openAdGuide = GuideFlags.isActive("open_ad_guide");
        // Set to 1 when a permission wrapper exists and checkAllPermissions returns true,
        // otherwise 0. In the first case the check-permission guide flag is also added if it is
        // not already active.
        int checkPermissionSize;
        CheckPermissionWrapper wrapper = PermissionChecker2.buildCheckWrapper(context);
        if (wrapper != null && wrapper.checkAllPermissions()) {
            if (!GuideFlags.isActive("check_permission_guide"))
                GuideFlags.add("check_permission_guide");
            checkPermissionSize = 1;
        } else {
            checkPermissionSize = 0;
        }
        // The settings row gets a badge when the self-control guide is active or
        // checkPermissionSize is 1.
        boolean openSettingMenuClickGuide = selfControl || checkPermissionSize != 0;
        binding.settingMenuItem.setClickGuide(openSettingMenuClickGuide);
        binding.punishViewItem.setClickGuide(punishViewDiy || punishStrike || whiteListGuide);
        binding.helpItem.setClickGuide(!PreferenceUtil.getBoolean("had_enter_intro", false));
        binding.adItem.setClickGuide(openAdGuide);
        // Hides the ad row when neither the China-only feature nor recording is enabled,
        // overriding the visibility set in initView.
        if (!FeatureFlags.isChinaOnlyFeatureEnabled() && !FeatureFlags.enableRecording) {
            binding.adItem.setVisibility(GONE);
        }
        adapter.notifyDataSetChanged();
    }

    // ========== 恢复顺序 ==========
    public final void loadSavedOrder() {
        String json = PreferenceUtil.getString("main_tag_more_function_list", "");
        List<FunctionItem> savedItems = new ArrayList<>();
        try {
            JSONObject savedList = new JSONObject(json);
            JSONArray savedArray = savedList.getJSONArray("function_list");
            for (int i = 0; i < savedArray.length(); i++) {
                JSONObject savedItem = savedArray.getJSONObject(i);
                savedItems.add(new FunctionItem(savedItem.getString("id"), savedItem.getBoolean("isEnabled")));
            }
        } catch (JSONException ignored) {
        }

        // With no saved entries there is nothing to sort by, so the default order stays.
        if (CollectionUtils.isEmpty(savedItems))
            return;

        // Collections.sort is stable, so tiles missing from the saved list keep their default
        // relative order at the end.
        Collections.sort(cardItems, new Comparator<FunctionItem>() {
            @Override
            public int compare(FunctionItem a, FunctionItem b) {
                return savedIndexOf(a) - savedIndexOf(b);
            }

            private int savedIndexOf(FunctionItem item) {
                for (int i = 0; i < savedItems.size(); i++) {
                    if (TextUtils.equals(item.id, savedItems.get(i).id))
                        return i;
                }
                // An unknown id gets 100, which places it after every saved position as long as
                // the saved list has fewer than 100 entries.
                return 100;
            }
        });
    }

    // ========== 显示引导 ==========
    public final void showGuidesIfNeeded() {
        if (FeatureFlags.isGoogleEnglish()) {
            return;
        }
        GuideEvent event = EventBus.getDefault().getStickyEvent(GuideEvent.class);
        if (event != null) {
            if (event.step >= 12 && event.step < 16) {
                return;
            }
        }

        if (!PreferenceUtil.getBoolean("had_enter_intro", false)) {
            HandlerUtil.postDelayed(this::showIntroGuide, 300);
        } else if (!PreferenceUtil.getBoolean("had_enter_learn_to_use", false)) {
            HandlerUtil.postDelayed(MoreFunctionCardSimpleMode::showLearnToUseGuide, 300);
        }
    }

    /**
     * 显示软件使用说明引导
     */
    private void showIntroGuide() {
        // Returns if the card is detached. The spotlight targets the grid's first child and
        // centers the arrow on it: with left 0 and right 246, the left margin is 123 px.
        if (getParent() == null)
            return;

        View introView = binding.functionList.getChildAt(0);
        String gotIt = context.getString(R.string.more_function_card_simple_mode_i_know);
        TargetBuilder.TargetOptions params = GuideHelper.defaultArrowParams();
        params.gravity = Gravity.TOP;
        params.bottomMargin = (int) DensityUtil.dpToPx(40);
        params.leftMargin = (introView.getLeft() + introView.getRight()) / 2;

        GuideHelper.showGuide(DensityUtil.findActivityFromView(this),
                introView,
                SpotlightShape.ShapeType.CIRCLE,
                context.getString(R.string.more_function_card_simple_mode_usage_instruction),
                gotIt,
                86,
                3,
                params,
                this::onIntroGuideDismissed);

    }

    /**
     * Marks the intro as seen, scrolls the parent list to the top and posts a sticky
     * GuideIntroEvent.
     */
    private void onIntroGuideDismissed(View v) {
        PreferenceUtil.putBoolean("had_enter_intro", true);
        ((RecyclerView) getParent()).scrollToPosition(0);
        EventBus.getDefault().postSticky(new GuideIntroEvent());
    }

    /**
     * Posts a sticky GuideIntroEvent without showing a spotlight; being sticky, it also reaches
     * subscribers that register later.
     */
    public static void showLearnToUseGuide() {
        EventBus.getDefault().postSticky(new GuideIntroEvent());
    }

    /**
     * Edits a copy of cardItems, so cancelling discards the changes and only confirm writes the
     * new order. Back and outside touches cannot dismiss the sheet, so one of its two buttons has
     * to close it.
     */
    public final void showReorderDialog() {
        BottomSheetDialog dialog = new BottomSheetDialog(context) {
            @Override
            public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
            }
        };
        BottomSheetListBinding dialogBinding = BottomSheetListBinding.inflate(LayoutInflater.from(context), null, false);
        SwipeMenuRecyclerView rv = dialogBinding.recyclerView;
        rv.setLayoutManager(new GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false));
        // A long press starts a drag; swiping is off here and also through getSwipeFlags returning
        // 0.
        rv.setLongPressDragEnabled(true);
        rv.setItemViewSwipeEnabled(false);
        rv.setNestedScrollingEnabled(true);
        List<FunctionItem> cards = new ArrayList<>(cardItems);
        DraggableFunctionAdapter draggableAdapter = new DraggableFunctionAdapter(context, cards);
        rv.setAdapter(draggableAdapter);
        rv.setOnItemMovementListener(new OnItemMovementListener() {
            @Override
            public int getDragFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Allows all four directions, because tiles move across four columns as well as
                // between rows.
                return ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            }

            @Override
            public int getSwipeFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                return 0;
            }
        });
        rv.setOnItemStateChangedListener(new OnItemStateChangedListener() {
            @Override
            public void onItemStateChanged(RecyclerView.ViewHolder viewHolder, int state) {
                // When a drag ends, a full rebind runs 500 ms later to redraw every tile after the
                // moves.
                if (state == ItemTouchHelper.ACTION_STATE_IDLE) {
                    rv.postDelayed(() -> refreshAdapter(draggableAdapter), 500);
                }
            }

            private static void refreshAdapter(DraggableFunctionAdapter adapter) {
                adapter.notifyDataSetChanged();
            }
        });
        rv.setOnItemMoveListener(new OnItemMoveListener() {
            @Override
            public boolean onItemMove(int fromPosition, int toPosition) {
                // Positions past the end of the copy are ignored but still reported as handled.
                if (fromPosition >= cards.size() || toPosition >= cards.size())
                    return true;
                // Moves the tile one slot at a time: going from 1 to 3 in [A, B, C, D] swaps 1
                // with 2, then 2 with 3, giving [A, C, D, B].
                if (fromPosition < toPosition) {
                    //向下拖拽
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(cards, i, i + 1);
                    }
                } else {
                    //向上拖拽
                    for (int j = fromPosition; j > toPosition; j--) {
                        // Upward drag: going from 3 to 1 in [A, B, C, D] swaps 3 with 2, then 2
                        // with 1, giving [A, D, B, C].
                        Collections.swap(cards, j, j - 1);
                    }
                }
                // Reports a single move so the dragged tile animates into its new slot.
                draggableAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onItemDismiss(int position) {
                AppLog.debug("onItemDismiss+" + position);
            }
        });

        // The sheet's parent view exists only after setContentView, so the background and the
        // BottomSheetBehavior lookup have to come after it.
        dialog.setContentView(dialogBinding.getRoot());
        ((View) dialogBinding.getRoot().getParent()).setBackgroundResource(R.drawable.bg_new_ui_bottom_whit_top_corner);
        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from((View) dialogBinding.getRoot().getParent());

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Expands the sheet fully when it shows, so every row of tiles is visible without dragging
        // the sheet up.
        dialog.setOnShowListener(dialog1 -> expandBottomSheet(bottomSheetBehavior, dialog1));

        dialogBinding.cancelView.setOnClickListener(v -> dismissDialog(dialog, v));
        // Confirm saves the edited copy; the cancel button above only dismisses.
        dialogBinding.confirmView.setOnClickListener(v -> saveFunctionList(cards, dialog, v));
        dialog.show();
    }

    /**
     * Writes the copy's order as a function_list array of id and isEnabled objects to preferences
     * and to SettingsSaver. It then re-sorts cardItems by reading that order back and rebinds the
     * grid. A JSONException skips the writes, and loadSavedOrder then applies the older saved
     * order.
     */
    private void saveFunctionList(List<FunctionItem> cards, BottomSheetDialog dialog, View v) {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            int index = 0;
            for (FunctionItem item : cards) {
                JSONObject jsonItem = new JSONObject();
                jsonItem.put("id", item.id);
                jsonItem.put("isEnabled", item.enabled);
                jsonArray.put(index++, jsonItem);
            }
            jsonObject.put("function_list", jsonArray);
            String json = jsonObject.toString();
            PreferenceUtil.putString("main_tag_more_function_list", json);
            SettingsSaver.getInstance().setMoreFunctionJson(json);
        } catch (JSONException ignored) {
        }
        // Reads back the preference just written, so cardItems ends up in the order the user
        // arranged in the copy.
        loadSavedOrder();
        adapter.updateItems(cardItems);
        dialog.dismiss();
    }

    // =======  函数的集合 ========= //

    public static Context getSimpleModeDialogContext(MoreFunctionCardSimpleMode moreFunctionCardSimpleMode) {
        // Each get...Context helper in this group returns the card's context field unchanged;
        // click handlers and dialogs take their context through them.
        return moreFunctionCardSimpleMode.context;
    }

    public static Context getSimpleModeActivityContext(MoreFunctionCardSimpleMode moreFunctionCardSimpleMode) {
        return moreFunctionCardSimpleMode.context;
    }

    public static Context getExitDialogContext(MoreFunctionCardSimpleMode moreFunctionCardSimpleMode) {
        return moreFunctionCardSimpleMode.context;
    }

    public static Context getExitFreedomContext(MoreFunctionCardSimpleMode moreFunctionCardSimpleMode) {
        return moreFunctionCardSimpleMode.context;
    }

    public static Context getExitContentContext(MoreFunctionCardSimpleMode moreFunctionCardSimpleMode) {
        return moreFunctionCardSimpleMode.context;
    }

    public static Context getExploreDoneContext(MoreFunctionCardSimpleMode moreFunctionCardSimpleMode) {
        return moreFunctionCardSimpleMode.context;
    }

    public static Context getFreeModeDialogContext(MoreFunctionCardSimpleMode moreFunctionCardSimpleMode) {
        return moreFunctionCardSimpleMode.context;
    }

    /**
     * Static form of queryFreeModeCloseCondition for use inside anonymous listeners.
     */
    public static boolean isFreeModeEnabled(MoreFunctionCardSimpleMode moreFunctionCardSimpleMode) {
        return moreFunctionCardSimpleMode.queryFreeModeCloseCondition();
    }

    public static Context getInstructionsContext(MoreFunctionCardSimpleMode moreFunctionCardSimpleMode) {
        return moreFunctionCardSimpleMode.context;
    }

    public static Context getFreeModeIntroContext(MoreFunctionCardSimpleMode moreFunctionCardSimpleMode) {
        return moreFunctionCardSimpleMode.context;
    }

    /**
     * Empty action passed as the runnable for buttons that need no work of their own.
     */
    public static void doNothing() {

    }

    /**
     * Shows the enter-simple-mode dialog; its positive button runs onDismiss only through
     * runIfNotRestricted.
     */
    public static void showNewUserDialog(BaseActivity activity, Runnable onDismiss) {
        String purishString = "";
        // More than 10 entries in the punish statistics since install add one extra line to the
        // content.
        if (CollectionUtils.size(PunishStatisticsSaver.getTotalDataSinceInstalled()) > 10) {
            purishString = activity.getString(R.string.open_condition_more_function_card_simple_mode_ps);
        }
        // Any membership replaces that line, because this assignment comes second.
        if (VipManager.getInstance().hasAnyMembership()) {
            purishString = activity.getString(R.string.more_function_card_simple_mode_svip_affected);
        }
        new RoundDialog.Builder(activity).setIconResource(R.drawable.config_function_new_user).setTitleRes(R.string.more_function_card_simple_mode_too_complex).setMessage(R.string.more_function_card_simple_mode_shield_settings).setContent(purishString).setCancelable(false).setPositiveButton(R.string.more_function_card_simple_mode_enter_newbie_mode, () -> runIfNotRestricted(onDismiss)).setNegativeButton(R.string.more_function_card_simple_mode_not_enter, MoreFunctionCardSimpleMode::doNothing).showDialog();
    }

    public static Context getFreeModeExitContext(MoreFunctionCardSimpleMode moreFunctionCardSimpleMode) {
        return moreFunctionCardSimpleMode.context;
    }

    public static Context getCloseConditionContext(MoreFunctionCardSimpleMode moreFunctionCardSimpleMode) {
        return moreFunctionCardSimpleMode.context;
    }

    /**
     * Delegates to showNewUserDialog unchanged.
     */
    public static void showEntryDialog(BaseActivity activity, Runnable onDismiss) {
        showNewUserDialog(activity, onDismiss);
    }

    public static Context getFreeModeEntranceContext(MoreFunctionCardSimpleMode moreFunctionCardSimpleMode) {
        return moreFunctionCardSimpleMode.context;
    }

    public static Context getFreeModeEntryContext(MoreFunctionCardSimpleMode moreFunctionCardSimpleMode) {
        return moreFunctionCardSimpleMode.context;
    }

    public static Context getLabsContext(MoreFunctionCardSimpleMode moreFunctionCardSimpleMode) {
        return moreFunctionCardSimpleMode.context;
    }

    public static Context getShareContext(MoreFunctionCardSimpleMode moreFunctionCardSimpleMode) {
        return moreFunctionCardSimpleMode.context;
    }

    /**
     * Static entry point to verifyCloseCondition for anonymous listeners and lambdas.
     */
    public static void verifyCloseConditionFor(MoreFunctionCardSimpleMode moreFunctionCardSimpleMode, String key, Runnable openAction) {
        moreFunctionCardSimpleMode.verifyCloseCondition(key, openAction);
    }

    public static Context getAdContext(MoreFunctionCardSimpleMode moreFunctionCardSimpleMode) {
        return moreFunctionCardSimpleMode.context;
    }

    public static Context getGuideContext(MoreFunctionCardSimpleMode moreFunctionCardSimpleMode) {
        return moreFunctionCardSimpleMode.context;
    }

    public static Context getPunishSettingContext(MoreFunctionCardSimpleMode moreFunctionCardSimpleMode) {
        return moreFunctionCardSimpleMode.context;
    }

    public static Context getCommonSettingContext(MoreFunctionCardSimpleMode moreFunctionCardSimpleMode) {
        return moreFunctionCardSimpleMode.context;
    }

    public static Context getAboutContext(MoreFunctionCardSimpleMode moreFunctionCardSimpleMode) {
        return moreFunctionCardSimpleMode.context;
    }

    public static Context getAboutTitleContext(MoreFunctionCardSimpleMode moreFunctionCardSimpleMode) {
        return moreFunctionCardSimpleMode.context;
    }

    public static void openAppCategory(Context context) {
        // Opens app categories in the simple-mode container, titled from the context's resources.
        SimpleModeContainerActivity.startContainer(context, context.getResources().getString(R.string.app_category), AppCategoryFragment.class);
    }

    public static void openSettingMenu(Context context) {
        SimpleModeContainerActivity.startContainer(context, context.getString(R.string.setting_menu), SettingsTabFragment.class);
    }

    public static void openPunishViewSetting(Context context) {
        // Simple mode gets PunishViewSettingFragment and normal mode gets PunishSettingFragment,
        // both under the same title.
        if (GuideUtil2.isSimpleMode()) {
            SimpleModeContainerActivity.startContainer(context, context.getString(R.string.punish_view_setting_menu), PunishViewSettingFragment.class);
        } else {
            SimpleModeContainerActivity.startContainer(context, context.getString(R.string.punish_view_setting_menu), PunishSettingFragment.class);
        }
    }

    public static void openShare(Context context) {
        // The step-by-step share screen is used only when background tasks are on, simple mode is
        // off and the build is not a Google build; every other case gets the select-to-share
        // screen.
        if (FeatureFlags.enableBackgroundTask && !GuideUtil2.isSimpleMode() && !FeatureFlags.googleBuild) {
            context.startActivity(new Intent(context, ShareStepsActivity.class));
        } else {
            context.startActivity(new Intent(context, SelectToShareActivity.class));
        }
    }

    public static void openLeaderboard(Context context) {
        // Opens the leaderboard fragment under the leaderboard-room title.
        SimpleModeContainerActivity.startContainer(context, context.getString(R.string.more_function_card_simple_mode_leaderboard_room), LeaderboardFragment.class);
    }

    /**
     * Opens the more-functions page: the me page of simple mode, with this card's function grid, in
     * its own container.
     */
    public static void openMoreFunctions(Context context) {
        SimpleModeContainerActivity.startContainer(context, context.getString(R.string.me_menu), MeSimpleModeFragment.class);
    }

    /**
     * Shows all the functions: the more-functions page, whose grid lists every function.
     */
    public static void expandMoreFunctions(Context context) {
        openMoreFunctions(context);
    }

    /**
     * Opens the function test: the learn-to-use tasks that try each function once.
     */
    public static void openFunctionTest(Context context) {
        LearnToUseActivity.start(context);
    }

    public static void openWhiteNoise(Context context) {
        // Opens the white-noise menu fragment in the simple-mode container.
        SimpleModeContainerActivity.startContainer(context, context.getString(R.string.more_function_card_simple_mode_white_noise), WhiteNoiseMenuFragment.class);
    }

    /**
     * Called from the reorder sheet's show listener; sets the captured behavior to expanded.
     */
    public static void expandBottomSheet(BottomSheetBehavior bottomSheetBehavior, DialogInterface dialogInterface) {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Cancel handler for the reorder sheet; the edited copy is dropped along with the dialog.
     */
    public static void dismissDialog(BottomSheetDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Checks in order. Active punishment shows one toast; failing that, a stored reverse-setting
     * start or a delay value above 0 shows another; only when neither holds does onDismiss run.
     * Example: not in punishment with delay 5, the second toast shows and nothing is entered.
     */
    public static void runIfNotRestricted(Runnable onDismiss) {
        if (PunishStateUtil.isInPunish()) {
            ToastUtil.show(R.string.detail_set_set_in_punish);
        } else if (PreferenceUtil.contains("both_tag_reverse_setting_start") || PreferenceUtil.getInt("both_tag_delay_setting_min", 0) > 0) {
            ToastUtil.show(R.string.more_function_card_simple_mode_cannot_use);
        } else {
            if (onDismiss != null) {
                onDismiss.run();
            }
        }
    }

    // =======  模型类 ========= //
    final static String FUNCTION_ID_HELP = "___function_id_help___";
    /**
     * These ids are written to the saved JSON and matched by loadSavedOrder, so changing one makes
     * its tile lose its saved place and sort to the end.
     */
    final static String FUNCTION_ID_WHITE_NOISE = "___function_id_white_noise___";
    final static String FUNCTION_ID_DEAL = "___function_id_deal___";
    final static String FUNCTION_ID_APP_CATEGORY = "___function_id_app_category___";
    final static String FUNCTION_ID_RANKE = "___function_id_ranke___";
    final static String FUNCTION_ID_LAB = "___function_id_lab___";
    final static String FUNCTION_ID_RATE = "___function_id_rate___";
    final static String FUNCTION_ID_SHARE = "___function_id_share___";
    /**
     * One grid tile: an id used to persist the order, an icon, a title, a click action, a badge
     * flag, and an enabled flag that drives the tint in the reorder sheet.
     */
    public static class FunctionItem {
        public String id;
        @DrawableRes
        public int iconRes;
        public String title;
        public boolean enabled = true;
        public boolean showGuide = false;
        public OnClickListener clickListener;

        /**
         * Id-and-enabled form, built from saved JSON in loadSavedOrder, where only the id is
         * compared.
         */
        public FunctionItem(String id, boolean enabled) {
            this.enabled = enabled;
            this.id = id;
        }

        public FunctionItem(String id, @DrawableRes int iconRes, String title, OnClickListener clickListener) {
            this.id = id;
            this.iconRes = iconRes;
            this.title = title;
            this.clickListener = clickListener;
        }

        /**
         * Wraps the click so the tile's badge flag is cleared before the real listener runs; the
         * badge disappears on the next bind, for example after refreshGuideStates notifies the
         * adapter.
         */
        public FunctionItem(String id, @DrawableRes int iconRes, String title, boolean showGuide, OnClickListener clickListener) {
            this.id = id;
            this.iconRes = iconRes;
            this.title = title;
            this.showGuide = showGuide;
            this.clickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // onclick后 取消提示
                    FunctionItem.this.showGuide = false;
                    if (clickListener != null)
                        clickListener.onClick(v);
                }
            };
        }
    }

    /**
     * Shared by the grid and the reorder sheet; both inflate item_me_more_fuction, which holds
     * these three views.
     */
    public static class FunctionViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public ImageView iconView;
        public View clickGuideView;

        public FunctionViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.more_function_tv);
            iconView = itemView.findViewById(R.id.more_function_iv);
            clickGuideView = itemView.findViewById(R.id.click_guide);
        }
    }

    /**
     * Plain grid adapter over the list it is given; each tile takes a quarter of the screen width
     * minus 32 dp.
     */
    public static class FunctionAdapter extends RecyclerView.Adapter<FunctionViewHolder>
            {
        public List<FunctionItem> items;
        public Context context;
        public int itemWidth;
        public float horizontalPadding;

        public FunctionAdapter(Context context, List<FunctionItem> items) {
            this.context = context;
            this.items = items;
            // Casts the context to Activity to read the screen width, so the card must live inside
            // an Activity.
            this.itemWidth = DensityUtil.getScreenWidth((Activity) context);
            this.horizontalPadding = DensityUtil.dpToPx(32);
        }

            @NonNull
            @Override
            public FunctionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                FunctionViewHolder holder = new FunctionViewHolder(LayoutInflater.from(context).inflate(R.layout.item_me_more_fuction, parent, false));

                ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                // Example: a 1080 px screen at density 3 gives 32 dp = 96 px, so each tile is
                // (1080 - 96) / 4 = 246 px wide.
                layoutParams.width = (int) ((itemWidth - horizontalPadding) / 4.0f);
                return holder;
            }

        @Override
        public void onBindViewHolder(@NonNull FunctionViewHolder holder, int position) {
            holder.iconView.setImageResource(items.get(position).iconRes);
            holder.titleView.setText(items.get(position).title);
            // Attaches the item's own listener, which for the help tile is the badge-clearing
            // wrapper.
            holder.itemView.setOnClickListener(items.get(position).clickListener);
            // The badge is visible only while showGuide is true.
            holder.clickGuideView.setVisibility(items.get(position).showGuide ? View.VISIBLE : View.GONE);
        }

        @Override
        public int getItemCount() {
            return CollectionUtils.size(items);
        }

        /**
         * Swaps in the list and rebinds every tile; saveFunctionList passes cardItems back in
         * after sorting it.
         */
        public void updateItems(List<FunctionItem> cardItems) {
            this.items = cardItems;
            notifyDataSetChanged();
        }
    }

    /**
     * Sheet adapter over the edited copy. onItemMove reorders that same list, so the positions
     * bound here match the swaps.
     */
    public static class DraggableFunctionAdapter extends SwipeMenuAdapter<FunctionViewHolder> {
        public Context context;
        public List<FunctionItem> items;

        public DraggableFunctionAdapter(Context context, List<FunctionItem> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public View onCreateContentView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(context).inflate(R.layout.item_me_more_fuction, parent, false);
        }

        @Override
        public FunctionViewHolder onCompatCreateViewHolder(View itemView, int viewType) {
            return new FunctionViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull FunctionViewHolder holder, int position) {
            holder.iconView.setImageResource(items.get(position).iconRes);
            holder.titleView.setText(items.get(position).title);
            // A disabled tile shows its icon tinted with the divider color and an enabled one
            // shows the plain resource; in both cases the icon set at the top of the method is
            // replaced.
            if (!items.get(position).enabled) {
                Drawable drawable = context.getResources().getDrawable(items.get(position).iconRes);
                drawable = DrawableCompat.wrap(drawable);
                DrawableCompat.setTint(drawable, ContextCompat.getColor(context, R.color.divider));
                holder.iconView.setImageDrawable(drawable);
            } else
                holder.iconView.setImageResource(items.get(position).iconRes);
        }

        @Override
        public int getItemCount() {
            return CollectionUtils.size(items);
        }
    }
}
