/*
 * A list card, built on FrameLayout, that shows situation handlers in a RecyclerView and opens a
 * popup menu when a row is tapped. A help button sits in the header. handleSituationAction checks
 * each menu choice against close conditions, punishment state, lock mode and delay-setting state.
 * Allowed choices go to dispatchAction: edit and clone reach the subclass through addWithCheck and
 * onSituationAction, delete goes through a confirm dialog that runs the adapter's action, and
 * scheduling opens reserve-setting sheets. The subclass's setupCustomViews must assign adapter
 * before initView uses it. While attached, the card is registered on EventBus and with the host
 * BaseActivity, and it refreshes on ActivityRoute events.
 */
package com.pl.getaway.component.baseCard;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.closecondition.CloseConditionGuard;
import com.pl.getaway.closecondition.CloseConditionVerifyDialog;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.permission.CheckPermissionWrapper;
import com.pl.getaway.component.Activity.user.deal.DealBreakChecker;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.GetAwayService;
import com.pl.getaway.component.fragment.pomodoro.PomodoroSituationSettingCard;
import com.pl.getaway.component.fragment.punish.app.AppMonitorSimpleModeSituationSettingCard;
import com.pl.getaway.component.fragment.setting.SelfControlGlobalPreventModifySettingCard;
import com.pl.getaway.component.fragment.simplemode.SimpleModeContainerActivity;
import com.pl.getaway.db.setting.ReserveSettingSaver;
import com.pl.getaway.db.setting.SettingsSaver;
import com.pl.getaway.floatguide.LearnToUseGuide;
import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.pomodoro.PomodoroSituationHandler;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.GuideUtil;
import com.pl.getaway.util.ReverseSettingUtil;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import android.widget.PopupWindow;
import com.pl.getaway.view.SimpleDialog;
import com.pl.getaway.view.dialog.RoundDialog;

import app.core.ActivityRoute;
import app.core.AdviceFragment;
import app.core.CloseConditionMapper;
import app.core.CloudSyncable;
import app.core.ConditionChecker2;
import app.core.VipManager;
import app.core.DensityUtil;
import de.greenrobot.event.EventBus;
import app.core.Analytics2;
import app.core.FlagHolder;
import app.core.ListDivider;
import app.core.LockStatus;
import app.core.AlarmHelper;
import app.core.NightModeHelper;
import app.core.PermissionChecker2;
import app.core.Predicate2;
import app.core.Refreshable;
import app.core.MeMenuEvent;
import app.core.ResultCallback3;
import app.core.RxSchedulers;
import app.core.Selectable;
import app.core.SituationCardAdapter;
import app.core.SituationHandler;
import app.core.SituationManager;
import app.core.SlideItemAnimator;
import app.core.SnackbarUtil;
import app.core.PreferenceUtil;
import app.core.ToastUtil;
import app.core.VersionUtil;

/**
 * Generic over the handler type T, so menu callbacks and the abstract checks receive the concrete
 * handler. The card is also the adapter's listener, and it registers itself with the activity as a
 * Selectable.
 */
public abstract class BaseSituationSettingCard<T extends SituationHandler>
        extends FrameLayout implements Refreshable, Selectable, SituationCardAdapter.Listener<T> {
    public static final String CLASS_TAG = BaseSituationSettingCard.class.getName();
    public RecyclerView recyclerView;
    public SituationCardAdapter adapter;
    public ListDivider itemDecoration;
    public String cachedKey;
    public View hintButton;
    /**
     * Set by the first checkServiceStatus call that finds the service switch on, so the forced
     * permission recheck runs at most once for each card instance.
     */
    public boolean permissionChecked;
    public ViewGroup headerView;
    public int selectedIndex = -1;
    /**
     * Set back to true by every initView, and to false when the add button goes straight on to
     * creating a new item.
     */
    public boolean isEditable = true;
    /**
     * These four resource fields can be replaced in setupCustomViews, which runs before initView
     * inflates layoutRes and long before the help button reads the text ids.
     */
    public int layoutRes = R.layout.card_situation_setting;
    public int titleRes = R.string.situation_setting_pomo_title;
    public int hintRes = R.string.situation_setting_hint;
    public int guideRes = 0;
    public Context context;
    /**
     * Manager passed in by whoever creates the card and kept for subclasses.
     */
    public SituationManager<T> listener;

    /**
     * The context is stored before initView because initView inflates and builds its dialogs from
     * this field, not from getContext().
     */
    public BaseSituationSettingCard(Context context, SituationManager<T> listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        initView();
    }

    /**
     * Builds the whole view tree. Calling it again rebuilds the card, because any children already
     * inflated are removed first.
     */
    public void initView() {
        // Must come first. adapter is dereferenced a few lines below, and subclass field
        // initializers run too late to set it because this method runs from the superclass
        // constructor.
        setupCustomViews();
        isEditable = true;
        // On a rebuild the old layout is dropped so the inflate below does not add a second copy.
        if (getChildCount() != 0) {
            removeAllViews();
        }
        LayoutInflater.from(context).inflate(layoutRes, this);
        adapter.setContext(this.context);
        // Inflated without attaching and handed to the adapter as its header row, so the header
        // scrolls with the list instead of sitting fixed on the card.
        headerView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.card_situation_setting_header, this, false);
        recyclerView = (RecyclerView) findViewById(R.id.situation_list);
        // Rows start non-interactive. onAddButtonClick switches this on just before it asks for a
        // new item.
        adapter.setInteractive(false);
        adapter.setListener(this);
        // 分割
        itemDecoration = new ListDivider(context, 1);
        itemDecoration.setDrawable(context.getResources().getDrawable(R.drawable.situation_list_divider));
        // 动画
        recyclerView.setItemAnimator(new SlideItemAnimator());
        // Keeps up to eight recycled views of view type 1 in the pool.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(1, 8);
        adapter.setHeaderView(headerView);
        // The app-monitor simple-mode card gets no layout manager, divider or adapter from this
        // method; attaching them to the list is left to that subclass.
        if (!(this instanceof AppMonitorSimpleModeSituationSettingCard)) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            recyclerView.addItemDecoration(itemDecoration);
            recyclerView.setAdapter(adapter);
        }
        // 帮助按钮 tip
        hintButton = headerView.findViewById(R.id.hint_button);
        // Shows the guide with the card title, the card hint followed by the shared base hint, and
        // the guide text, then records that the help was seen.
        hintButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GuideUtil.showGuideDialogWithLinks(
                        (BaseActivity) DensityUtil.findActivityFromView(v),
                        getResources().getString(titleRes),
                        getResources().getString(hintRes) + getResources().getString(R.string.situation_setting_base_hint),
                        getResources().getString(guideRes)
                );
                // The key is GuideUtil.getTextAfterSlash of this button's id followed by the
                // concrete class's simple name, so each card class keeps its own seen-flag. The
                // add button uses the same key shape with its own id.
                PreferenceUtil.putBoolean(GuideUtil.getTextAfterSlash(v.getId()) + BaseSituationSettingCard.this.getClass().getSimpleName(), true);
            }
        });
        // Subclass hook, called once the list, header and help button all exist.
        onAfterInit();
    }

    public boolean isItemSelected(View view) {
        return adapter.isItemSelected(view);
    }

    /**
     * Subclass setup, called at the very start of initView. It must assign adapter and may change
     * the layout and text resource fields.
     */
    public abstract void setupCustomViews();

    public void onAfterInit() {
        // override me
    }

    /**
     * Five or more real rows count as over the free limit. With 4 rows an add goes ahead; with 5
     * the VIP privilege is checked.
     */
    public boolean isOverJobLimit() {
        return adapter.getRealDataCount() >= 5;
    }

    /**
     * Checks run in this order: the delay-setting check on the clicked view, the VIP row limit,
     * the punishment block, the first-use guide, and finally the request for a new item.
     */
    public void onAddButtonClick(View v) {
        if (!DelaySettingUtil.checkModifyByTarget(v)) return;
        if (isOverJobLimit()) {
            VipManager paymentManager = VipManager.getInstance();
            VipDialogHelper.VipFunction vip = VipDialogHelper.VipFunction.vip_job_unlimited;
            // Only users over the limit who lack the unlimited-job privilege are sent to the
            // purchase dialog. Anyone holding the privilege falls through.
            if (!paymentManager.canUsePrivilege(vip)) {
                VipDialogHelper.showPurchaseDialog(((BaseActivity) DensityUtil.findActivity(context)),
                        VipDialogHelper.VipEntryType.TYPE_GET_VIP, vip);
                return;
            }
        }
        // 惩罚时
        if (AlarmHelper.isCurrentTagDisabled()) {
            // No item can be added while the current tag is disabled by a punishment.
            ToastUtil.showToast(R.string.detail_set_edit_in_punish_not_allow_modify);
            return;
        }
        // The guide appears only the first time for each card class. The flag is written right
        // after the dialog is opened, not when it is closed.
        String key = GuideUtil.getTextAfterSlash(v.getId());
        if ((!PreferenceUtil.getBoolean(key + getClass().getSimpleName(), false))) {
            // The callback goes back through checkAndRunClick, which calls onAddButtonClick again.
            // Because the flag is already written by then, that second pass skips the guide and
            // reaches the else branch.
            GuideUtil.showGuideDialogWithCallback(
                    (BaseActivity) DensityUtil.findActivity(context),
                    getResources().getString(titleRes),
                    context.getString(hintRes) + getResources().getString(R.string.situation_setting_base_hint),
                    null,
                    () -> continueClickAfterAdvice(v)
            );
            PreferenceUtil.putBoolean(key + getClass().getSimpleName(), true);
        } else {
            // Rows become interactive, then the subclass is asked for a new item with position -1
            // and the flag true.
            isEditable = false;
            adapter.setInteractive(true);
            onSituationAction(-1, true);
            Analytics2.onEvent("click_detail_add");
        }
    }

    private void continueClickAfterAdvice(View v) {
        checkAndRunClick(v);
    }

    /**
     * Builds the row menu. It has edit, clone and delete by default, plus a fourth schedule entry
     * for non-Pomodoro handlers and for Pomodoro handlers that auto-start. In advice mode the
     * three-entry menu is always kept.
     */
    public void onItemMenuClick(View v, final int position, final T situation) {
        String[] menuItems = new String[]{
                context.getString(R.string.base_situation_setting_card_edit_spaces),
                context.getString(R.string.base_situation_setting_card_clone),
                context.getString(R.string.base_situation_setting_card_delete_spaces)};
        @DrawableRes
        int[] drawableResIds = new int[]{R.drawable.ic_edit,
                R.drawable.ic_clone,
                R.drawable.ic_delete};
        if (ConditionChecker2.isAdviceMode()) {
            // no op
        } else if (situation.isIsusing()) {
            // A handler in use gets schedule-close as its fourth entry. A stopped one, in the else
            // branch, gets schedule-open. Both use the same clock icon.
            if (!(situation instanceof PomodoroSituationHandler) || ((PomodoroSituationHandler) situation).isAutoStart()) {
                menuItems = new String[]{
                        context.getString(R.string.base_situation_setting_card_edit_spaces),
                        context.getString(R.string.base_situation_setting_card_clone),
                        context.getString(R.string.base_situation_setting_card_delete_spaces),
                        context.getString(R.string.base_situation_setting_card_schedule_close)};
                drawableResIds = new int[]{R.drawable.ic_edit,
                        R.drawable.ic_clone,
                        R.drawable.ic_delete,
                        R.drawable.ic_close_in_time};
            }
        } else {
            if (!(situation instanceof PomodoroSituationHandler) || ((PomodoroSituationHandler) situation).isAutoStart()) {
                menuItems = new String[]{
                        context.getString(R.string.base_situation_setting_card_edit_spaces),
                        context.getString(R.string.base_situation_setting_card_clone),
                        context.getString(R.string.base_situation_setting_card_delete_spaces),
                        context.getString(R.string.base_situation_setting_card_schedule_open)};
                drawableResIds = new int[]{R.drawable.ic_edit,
                        R.drawable.ic_clone,
                        R.drawable.ic_delete,
                        R.drawable.ic_close_in_time};
            }
        }
        // No id array is passed, so the popup reports each entry's index, 0 to 3. That index
        // becomes the menuId that handleSituationAction receives.
        PopupWindow menu = showPopupMenu(context, menuItems, drawableResIds, null,
                integer1 -> onMenuItemSelected(situation, position, integer1));
        // Drops the menu a quarter of the anchor's width to the right and half its height up. For
        // a 400×120 px row the offset is (100, -60).
        menu.showAsDropDown(v, v.getMeasuredWidth() / 4, -v.getMeasuredHeight() / 2);
    }

    /**
     * Passes the card itself as the view, so snackbars raised in handleSituationAction anchor to
     * the card, not to the tapped row.
     */
    private void onMenuItemSelected(final T situation, final int position, Integer id) {
        handleSituationAction(this, situation, position, id);
    }

    /**
     * Runs after close-condition verification succeeds. isRunning is passed as true because only
     * handlers in use reach that verification.
     */
    private void handleActionAfterCheck(View v, T situation, int position, int menuId) {
        dispatchAction(situation, position, menuId, true);
    }

    // menuId：0 编辑，1 克隆，2 删除，3 定时开启/关闭
    public void handleSituationAction(final View v, final T situation, final int position, final int menuId) {
        String cacheKey = getSituationKey(situation);
        boolean closeConditioned = CloseConditionMapper.isCloseConditioned(cacheKey);
        boolean isUsing;
        // A Pomodoro handler counts as in use only if it also auto-starts. Other handlers go by
        // isIsusing alone.
        if (situation instanceof PomodoroSituationHandler) {
            isUsing = ((PomodoroSituationHandler) situation).isAutoStart() && situation.isIsusing();
        } else {
            isUsing = situation.isIsusing();
        }
        // Scheduling a close on a running, close-conditioned handler needs verification first. On
        // success the action runs without any of the lock checks below.
        if (menuId == 3 && isUsing && closeConditioned) {
            CloseConditionGuard.checkCloseConditionForBoth((AppCompatActivity) context,
                    cacheKey, CloseConditionVerifyDialog.verifier(),
                    () -> handleActionAfterCheck(v, situation, position, menuId));
            return;
        } else if (!isPomodoroBlocked(position)) {
            boolean isInPunishState = AlarmHelper.isTagBlocked(cacheKey);
            // For a clone (menuId 1) the punishment lookup gets null instead of the situation key.
            boolean punishLimitTag = AlarmHelper.isPunishedByTagName(menuId == 1 ? null : cacheKey);
            boolean isModifiable = canModify(situation);
            int lockMode = LockStatus.getLockMode();
            // Under a close condition, modification is refused outright. Otherwise lock mode 1
            // checks with a key supplier, and mode 2 and every other mode call checkModify(null).
            boolean canModify = closeConditioned ? false :
                    lockMode == 1 ?
                            DelaySettingUtil.checkModifyWithOptions(
                                    null,
                                    () -> wrapModifyKey(cacheKey)) :
                            (lockMode == 2 ?
                                    DelaySettingUtil.checkModify(null) :
                                    DelaySettingUtil.checkModify(null));
            // Delay states 4 and 2 decide which neutral button the view-only dialog offers.
            // Neither applies under a close condition.
            final boolean startModifyNow = !closeConditioned && DelaySettingUtil.getDelayState() == 4;
            final boolean startNow = !closeConditioned && DelaySettingUtil.getDelayState() == 2;
            // 正在运行模式的话
            boolean isRunning = isUsing;
            // Editing a running handler that is punished or not modifiable opens an explanatory
            // dialog instead of going on. Its positive button still calls addWithCheck for the
            // row, and its neutral button may start or order the delay setting.
            if (isRunning && (isInPunishState || !canModify) && menuId == 0) {
                DialogUtil.showSimpleDialog((AppCompatActivity) context, new DialogUtil.EmptyDialogCallback() {
                    @Override
                    public String getPositiveText() {
                        return context.getString(R.string.check);
                    }

                    @Override
                    public String getNegativeText() {
                        return context.getString(R.string.cancel);
                    }

                    @Override
                    public String getNeutralText() {
                        // Returns empty text when no neutral action applies: when punished,
                        // close-conditioned, or in neither delay state.
                        if (isInPunishState || closeConditioned) return "";
                        else if (startModifyNow) {
                            return context.getString(R.string.delay_setting_start_to_modify_now);
                        } else if (startNow) {
                            return context.getString(R.string.delay_setting_now);
                        }
                        return "";
                    }

                    @Override
                    public void onNeutral() {
                        if (closeConditioned) return;
                        // Delay state 4 starts the locked delay now and opens the row at once.
                        // Delay state 2 only orders the delay setting, without opening anything.
                        if (startModifyNow) {
                            DelaySettingUtil.startDelayLocked();
                            ToastUtil.showToast(R.string.base_situation_toast_can_start_setting_now);
                            addWithCheck(position, false);// 直接编辑修改
                        } else if (startNow) {
                            DelaySettingUtil.orderDelaySetting();
                        }
                    }

                    @Override
                    public void onPositive() {
                        addWithCheck(position, false);// 直接编辑修改
                    }

                    @Override
                    public String getMessage() {
                        // Message priority: first a blocked-message resource from
                        // DelaySettingUtil, unless it is the strict one; then the punishment text;
                        // then the close-condition note; and last a delay-setting text. strict can
                        // only be true when the handler is neither punished nor close-conditioned,
                        // so a strict block always ends in the last branch.
                        int blocked = DelaySettingUtil.getBlockedMessageRes(cacheKey);
                        boolean strict = blocked == R.string.strict_modify_prohibition_blocked && !isInPunishState && !closeConditioned;
                        if (blocked != 0 && !strict) {
                            return context.getString(blocked);
                        } else if (isInPunishState) {
                            // punishLimitTag picks between the punishment texts for modification
                            // allowed and not allowed.
                            return punishLimitTag ?
                                    GetAwayApplication.getInstance().getString(R.string.base_situation_in_punish_allow_modify) :
                                    GetAwayApplication.getInstance().getString(R.string.base_situation_in_punish_not_allow_modify);
                        } else if (closeConditioned) {
                            return context.getString(R.string.base_situation_close_condition_view_only);
                        } else {
                            String content = context.getString(R.string.base_add_i_situation_delay_setting);
                            // With startModifyNow set, the can-modify suffix is added. Otherwise
                            // the view-only suffix is added only when strict is false, and
                            // appendStrictMessage adds the strict text.
                            if (startModifyNow)
                                content += context.getString(R.string.base_situation_delay_setting_can_modify);
                            else if (!strict) {
                                content += context.getString(R.string.base_situation_setting_card_lock_mode_view_only);
                            }
                            return DelaySettingUtil.appendStrictMessage(content, strict);
                        }
                    }
                });
                return;
            } else if (isRunning && isInPunishState && (!punishLimitTag || menuId != 0 && menuId != 1)) {
                if (menuId != 0 && menuId != 1) {
                    SnackbarUtil.show(v, R.string.detail_set_set_not_allow_in_punish);
                } else {
                    SnackbarUtil.show(v, R.string.detail_set_edit_in_punish_not_allow_modify);
                }
                return;
            } else if (isRunning && isModifiable && (canModify && (menuId == 0 || menuId == 2 || menuId == 3)
                    || !canModify && menuId == 3 && !PreferenceUtil.getBoolean("close_reserve_disable_setting", false))) {
                // Reached for a running, modifiable handler in two cases: edit, delete or
                // schedule-close while modification is allowed, or schedule-close while it is
                // locked and close_reserve_disable_setting is off. The hint names the action: 0 is
                // edit, 2 is delete, and anything else is schedule-close.
                String hint = menuId == 0 ? context.getString(R.string.base_situation_setting_card_edit)
                        : (menuId == 2 ?
                        context.getString(R.string.base_situation_setting_card_delete) :
                        context.getString(R.string.base_situation_setting_card_schedule_close));
                // canHandleNow only picks the wording, task active or starting soon. Both
                // confirmations end in dispatchAction with the same arguments.
                if (situation.canHandleNow()) {
                    DelaySettingUtil.showWaitOneMinDialog((BaseActivity) context,
                            context.getString(R.string.base_situation_setting_card_task_active_wait_1_minute),
                            hint, () -> applyActionAfterConfirm(situation, position, menuId, isRunning));
                } else {
                    DelaySettingUtil.showWaitOneMinDialog((BaseActivity) context,
                            context.getString(R.string.base_situation_setting_card_task_starts_soon_wait_1_minute),
                            hint, () -> applyActionAfterWait(situation, position, menuId, isRunning));
                }
                return;
            } else if (isRunning && !canModify && menuId == 2) {
                // Deleting a running handler while modification is locked goes only through
                // checkModifyWithOptions with the delete key. This path never dispatches the
                // delete itself.
                DelaySettingUtil.checkModifyWithOptions(
                        v,
                        () -> wrapDeleteKey(cacheKey));
                return;
            }
        }
        // Reached when no branch above returned. A handler that is not in use always ends here
        // with isUsing false, so menuId 3 opens the auto-open sheet.
        dispatchAction(situation, position, menuId, isUsing);
    }

    /**
     * Subclass test, used as isModifiable above. It only matters for handlers that are running.
     */
    public abstract boolean canModify(T situation);

    private void applyActionAfterConfirm(T situation, int position, int menuId, boolean isRunning) {
        dispatchAction(situation, position, menuId, isRunning);
    }

    private void applyActionAfterWait(T situation, int position, int menuId, boolean isRunning) {
        dispatchAction(situation, position, menuId, isRunning);
    }

    /**
     * Performs a menu action once it has been allowed. For menuId 3, isRunning chooses between
     * scheduling an auto-open (false) and an auto-close (true).
     */
    public void dispatchAction(final T data, final int position, final int menuId, boolean isRunning) {
        // 获取key
        String key = getSituationKey(data);
        // Clone, schedule and any other id must pass checkCloseConditionKey first. Edit (0) and
        // delete (2) skip it.
        if (menuId != 0
                && menuId != 2
                && !DelaySettingUtil.checkCloseConditionKey(this, key)) return;
        switch (menuId) {
            case 0:
                addWithCheck(position, false);
                break;
            case 1:
                // Cloning has the same limit as adding: five or more rows without the unlimited
                // privilege opens the purchase dialog.
                if (isOverJobLimit()) {
                    VipManager paymentManager = VipManager.getInstance();
                    VipDialogHelper.VipFunction vip = VipDialogHelper.VipFunction.vip_job_unlimited;
                    if (!paymentManager.canUsePrivilege(vip)) {
                        VipDialogHelper.showPurchaseDialog(((BaseActivity) DensityUtil.findActivity(context)),
                                VipDialogHelper.VipEntryType.TYPE_GET_VIP, vip);
                        return;
                    }
                }
                LearnToUseGuide.completeCanGetKey("learn_to_use_clone_task");
                // Passes true, the same flag the add button uses; a plain edit passes false.
                addWithCheck(position, true);
                break;
            case 2:
                // This card is passed as the handler view for the adapter's delete action.
                showDeleteConfirm(position, this);
                break;
            // 定时开启或关闭
            case 3:
                if (!isRunning) {
                    // Loads the pending reserve for this saver's class name and id with flag true,
                    // the same flag scheduleAutoOpen uses when it schedules.
                    ReserveSettingSaver saver = ReserveSettingSaver.loadScheduledDbReserveSetting(data.getHandlerSaver().getClass().getName(), data.getHandlerSaver().getId(), true);
                    // The predicate lets the sheet accept a time only when canAutoClose holds for
                    // the handler, whatever time was picked. The chosen time then goes to
                    // scheduleAutoOpen.
                    ReverseSettingUtil.showReserveBottomSheet((BaseActivity) context, "db", saver, false, null, "00:00", new Predicate2<Long, Boolean>() {
                        @Override
                        public Boolean apply(Long aLong) {
                            if (canAutoClose(data)) {
                                return true;
                            }
                            return false;
                        }
                    }, millis -> scheduleAutoOpen(saver, key, data, millis));
                } else {
                    // For a running handler, the pending auto-close reserve (flag false) is loaded
                    // instead.
                    ReserveSettingSaver saver = ReserveSettingSaver.loadScheduledDbReserveSetting(data.getHandlerSaver().getClass().getName(), data.getHandlerSaver().getId(), false);
                    // When close_reserve_disable_setting is on and no auto-close exists yet,
                    // setting one is refused. If the only-when-can-not-modify preference is also
                    // on, it is refused only while modification is locked.
                    if (PreferenceUtil.getBoolean("close_reserve_disable_setting", false) && saver == null) {
                        if (!PreferenceUtil.getBoolean("close_reserve_disable_setting_only_when_can_not_modify", false)) {
                            ToastUtil.showToastText(context.getString(R.string.already_set_can_not_set_auto_close));
                            return;
                        }
                        if (!DelaySettingUtil.checkModifyWithOptions(
                                null,
                                () -> wrapAutoCloseModifyKey(key))) {
                            ToastUtil.showToastText(context.getString(R.string.already_set_can_not_set_auto_close_when_can_not_modify));
                            return;
                        }
                    }
                    // 显示选项
                    ReverseSettingUtil.showReserveOptionDialog((BaseActivity) context, "db", saver, false, true,
                            new Predicate2<Long, Boolean>() {
                                // Handles the auto-close time. null deletes the existing reserve
                                // and sends a notify. A time earlier than the saved one is refused
                                // while the tag is blocked, and also follows the same two
                                // preference rules as above. Any other time replaces the reserve.
                                @Override
                                public Boolean apply(Long aLong) {
                                    if (aLong != null) {
                                        // Only moving an existing close earlier is restricted.
                                        // With a saved close at 5000 ms, a pick of 4000 is
                                        // checked, while 6000 goes straight through.
                                        if (saver != null && aLong < saver.getMillis()) {
                                            if (AlarmHelper.isTagBlocked(key)) {
                                                ToastUtil.showToast(R.string.base_situation_toast_auto_close_not_earlier);
                                                // 不允许自动关闭任务提前的时候
                                                return false;
                                            } else if (PreferenceUtil.getBoolean("close_reserve_disable_setting", false)) {
                                                final int checktip = R.string.base_situation_auto_close_earlier;
                                                if (!PreferenceUtil.getBoolean("close_reserve_disable_setting_only_when_can_not_modify", false)) {
                                                    ToastUtil.showToastText(context.getString(R.string.already_set_can_not_set_auto_close) + context.getString(checktip));
                                                    return false;
                                                }
                                                if (!DelaySettingUtil.checkModifyWithOptions(
                                                        null,
                                                        () -> wrapAutoCloseModifyKey(key))) {
                                                    ToastUtil.showToastText(context.getString(R.string.already_set_can_not_set_auto_close_when_can_not_modify) + context.getString(checktip));
                                                    return false;
                                                }
                                            }
                                        }
                                        CloudSyncable r = data.getHandlerSaver();
                                        // The old reserve is deleted before the new one is
                                        // scheduled with flag false.
                                        ReserveSettingSaver.deleteReserveSetting(saver);
                                        ReserveSettingSaver.scheduleDbReserveSetting(r.getClass().getName(), r.getId(), false, aLong.longValue());
                                    } else {
                                        ReserveSettingSaver.deleteReserveSetting(saver);
                                        ReserveSettingSaver.sendScheduleReserveSettingNotify();
                                    }
                                    // Refreshes so the row shows the changed reserve.
                                    refresh();
                                    return true;
                                }
                            }, new Predicate2<Long, Boolean>() {
                                // Second callback: clears any pending open reserve (flag true) and
                                // schedules one at the picked time. It returns null and does not
                                // refresh.
                                @Override
                                public Boolean apply(Long aLong) {
                                    if (aLong != null) {
                                        CloudSyncable r = data.getHandlerSaver();
                                        ReserveSettingSaver.deleteScheduleDbReserveSetting(r.getClass().getName(), r.getId(), true, true);
                                        ReserveSettingSaver.scheduleDbReserveSetting(r.getClass().getName(), r.getId(), true, aLong.longValue());
                                    }
                                    return null;
                                }
                            });
                    LearnToUseGuide.completeCanGetKey("learn_to_use_auto_close_job");
                }
                break;
        }
    }

    /**
     * Subclass hook that opens the item. It is called with -1 and true from the add button, with a
     * row and true for a clone, and with a row and false for an edit.
     */
    public void onSituationAction(int position, boolean toEditIs) {
        // override me
    }

    private void runAddAction(int position, boolean toEditIs) {
        onSituationAction(position, toEditIs);
    }

    /**
     * When locked advice and advice mode are both on, the advice dialog comes first and its
     * edit-myself button runs the action. Otherwise the action runs at once.
     */
    public void addWithCheck(final int position, final boolean toEdit) {
        if (ConditionChecker2.isLockedAdviceOn() && ConditionChecker2.isAdviceMode()) {
            showAdSettingsDialog(() -> runAddAction(position, toEdit), context);
        } else {
            onSituationAction(position, toEdit);
        }
    }

    /**
     * Two-button dialog explaining why a task cannot run. Only the positive button reaches the
     * listener.
     */
    public void showLockedDialog(String message, final View.OnClickListener clickListener) {
        DialogUtil.showSimpleDialog(((AppCompatActivity) context), new DialogUtil.EmptyDialogCallback() {
            @Override
            public String getTitle() {
                return context.getString(R.string.base_situation_setting_card_task_cannot_execute_automatically);
            }

            @Override
            public String getPositiveText() {
                return context.getString(R.string.base_situation_setting_card_enable_function);
            }

            @Override
            public String getNegativeText() {
                return context.getString(R.string.base_situation_setting_card_keep_disabled);
            }

            @Override
            public void onPositive() {
                // Passes null, so any listener given here must not use its view argument.
                clickListener.onClick(null);
            }

            @Override
            public String getMessage() {
                return message;
            }
        });
    }

    /**
     * Offers three ways on: the neutral button posts a MeMenuEvent, the positive button opens the
     * advice screen, and the negative button runs the caller's action.
     */
    public static void showAdSettingsDialog(final Runnable runnable, final Context context) {
        new RoundDialog.Builder(context)
                .setIcon(R.drawable.config_function_new_user)
                .setTitle(context.getString(R.string.base_situation_setting_card_recommended_settings))
                .setTitleTypeface(Typeface.DEFAULT_BOLD)
                .setMessage(context.getString(R.string.base_situation_setting_card_setup_in_3_minutes))
                .setNeutralButton(context.getString(R.string.base_situation_setting_card_familiar_with_settings),
                        () -> postSettingEvent())
                .setCancelable(true)
                .setPositiveButton(context.getString(R.string.setting_advice_title),
                        () -> openAdvice(context))
                .setNegativeButton(context.getString(R.string.base_situation_setting_card_edit_myself),
                        runnable)
                .show();
    }

    /**
     * Variant with resource icons. Passing null ids makes each entry report its own index.
     */
    public static PopupWindow showPopupMenu(Context context, String[] menuItems, @DrawableRes int[] drawables, @IdRes int[] ids, ResultCallback3<Integer> callback) {
        return createPopupMenu(context, menuItems, null, drawables, ids, callback);
    }

    /**
     * Builds an unshown vertical popup of rows with optional icons and thin dividers. Bitmap icons
     * take precedence over resource icons, and with neither the icon is hidden. Any array given
     * must be at least as long as menuItems. Each tap reports ids[pos], or pos when ids is null,
     * and then dismisses the popup.
     */
    public static PopupWindow createPopupMenu(Context context, String[] menuItems, Bitmap[] drawables, @DrawableRes int[] drawables1, @IdRes int[] ids, ResultCallback3<Integer> callback) {
        final LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        final PopupWindow popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and touchable outside, so a touch outside the menu closes it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        boolean is_supported = VersionUtil.isDarkStyleSupported(Build.VERSION.SDK_INT, NightModeHelper.isNightModeEnabled());
        Drawable bg = context.getResources().getDrawable(R.drawable.bg_situation_menu);
        if (is_supported) {
            // mutate() gives this popup its own drawable state, so the dark tint does not change
            // the shared resource used elsewhere.
            bg = bg.mutate();
            bg.setTint(0xFF292929);
        }
        popupWindow.setBackgroundDrawable(bg);
        int divideNums = menuItems.length;
        root.removeAllViews();
        float titleMaxWidth = 0;
        TextPaint paint = new TextPaint();
        // Each label is measured at 16dp, and the widest plus 4dp becomes the fixed width of every
        // label, so the rows line up. For labels of 80 and 120 px with 4dp equal to 8 px, every
        // label is 128 px wide.
        paint.setTextSize(DensityUtil.dpToPx(16f));
        for (String i : menuItems) {
            float fitlen = paint.measureText(i);
            if (fitlen > titleMaxWidth) titleMaxWidth = fitlen;
        }
        titleMaxWidth += DensityUtil.dpToPx(4f);
        for (int pos = 0; pos < menuItems.length; pos++) {
            String menuItem = menuItems[pos];
            View inflate = LayoutInflater.from(context).inflate(R.layout.item_pop_menu_situation, root, false);
            TextView body = inflate.findViewById(R.id.menu_body);
            ImageView icon = inflate.findViewById(R.id.menu_icon);
            body.setText(menuItem);
            if (is_supported) {
                body.setTextColor(0xFFF2F2F2);
                body.setForceDarkAllowed(false);
            }
            if (drawables != null) {
                icon.setImageBitmap(drawables[pos]);
            } else if (drawables1 != null) {
                icon.setImageResource(drawables1[pos]);
            } else {
                icon.setVisibility(View.GONE);
            }
            // 暗色模式的动态图标设置
            if (is_supported && drawables == null && drawables1 != null) {
                // Only the four built-in menu icons are tinted light in dark style. Any other
                // resource icon keeps its own colors.
                int id = drawables1[pos];
                if (id == R.drawable.ic_edit
                        || id == R.drawable.ic_clone
                        || id == R.drawable.ic_delete
                        || id == R.drawable.ic_close_in_time
                ) {
                    icon.setImageTintList(ColorStateList.valueOf(0xFFF2F2F2));
                    icon.setForceDarkAllowed(false);
                }
            }
            body.getLayoutParams().width = (int) titleMaxWidth;
            // The id is fixed per row here, so the click listener reports the id for its own row,
            // not the loop's last value.
            final int finalI = ids == null ? pos : ids[pos];
            inflate.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onResult(finalI);
                    // The callback runs before the dismiss, while the popup is still showing.
                    popupWindow.dismiss();
                }
            });
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) DensityUtil.dpToPx(40f));
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            root.addView(inflate, layoutParams);
            // Dividers go only between rows, so n items get n-1 dividers.
            if (pos < divideNums - 1) {
                // 分割线
                View divide = new View(context);
                divide.setBackgroundResource(R.color.divider);
                if (is_supported) {
                    divide.setBackgroundColor(0xFF555555);
                    divide.setForceDarkAllowed(false);
                }
                // A 62dp by 0.5dp line, centred under the row.
                LinearLayout.LayoutParams div_params = new LinearLayout.LayoutParams((int) DensityUtil.dpToPx(62f), (int) DensityUtil.dpToPx(0.5f));
                div_params.gravity = Gravity.CENTER_HORIZONTAL;
                root.addView(divide, div_params);
            }
        }
        // Measures the content with unspecified bounds. Showing the popup is left to the caller.
        root.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Elevation is set on the content root, and only on Lollipop and later.
            root.setElevation(DensityUtil.dpToPx(4f));
        }
        return popupWindow;
    }

    /**
     * Subclass test, used by the auto-open sheet's predicate in dispatchAction.
     */
    public abstract boolean canAutoClose(T situation);

    /**
     * On a Pomodoro card, returns true when the row's handler exists but is not both auto-starting
     * and in use. Other cards and null rows give false.
     */
    public final boolean isPomodoroBlocked(int pos) {
        if (this instanceof PomodoroSituationSettingCard) {
            PomodoroSituationHandler item = (PomodoroSituationHandler) adapter.getItem(pos);
            if (item != null && !(item.isAutoStart() && item.isIsusing())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks before a task is enabled in lock mode. Confirming checks the switch. Any dismissal
     * without confirming sets flag.value to false.
     */
    public static void showEnableConfirmDialog(final AppCompatActivity activity, final CompoundButton switchView, final FlagHolder flag) {
        DialogUtil.showSimpleDialog(activity, new DialogUtil.EmptyDialogCallback() {
            // Held in the anonymous callback, so each dialog tracks only its own answer.
            private boolean confirmed = false;

            @Override
            public String getTitle() {
                return activity.getString(R.string.base_situation_setting_card_enable_this_task);
            }

            @Override
            public String getPositiveText() {
                return activity.getString(R.string.confirm);
            }

            @Override
            public String getNegativeText() {
                return activity.getString(R.string.cancel);
            }

            @Override
            public void onPositive() {
                confirmed = true;
                switchView.setChecked(true);
            }

            @Override
            public String getMessage() {
                return activity.getString(R.string.base_situation_setting_card_in_lock_mode_warning);
            }

            @Override
            public void onDismiss() {
                if (!confirmed) {
                    flag.value = false;
                }
            }
        });
    }

    public void showDeleteConfirm(int pos, View handler) {
        // The adapter supplies the delete action. If it returns null, no dialog is shown.
        Runnable deleteAction = adapter.createLongClickAction(pos, handler);
        if (deleteAction == null) return;
        Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            public void onNegativeActionClicked(DialogFragmentHelper iDialog) {
                super.onNegativeActionClicked(iDialog);
            }

            // The delete runs only from the positive button, after the dialog's own positive
            // handling.
            @Override
            public void onPositiveActionClicked(DialogFragmentHelper iDialog) {
                super.onPositiveActionClicked(iDialog);
                deleteAction.run();
            }

            @Override
            public void onBuildDone(Dialog dialog) {
                // Makes the dialog full width.
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };
        builder.positiveAction(context.getString(R.string.confirm))
                .negativeAction(context.getString(R.string.cancel))
                .title(context.getString(R.string.detail_set_delete_title));
        DialogFragmentHelper.newInstance(builder).show(((AppCompatActivity) context).getSupportFragmentManager(), null);
    }

    /**
     * Empty hook for subclasses.
     */
    public void onItemRemoved(int pos) {
    }

    /**
     * A tap on a row opens its menu.
     */
    @Override
    public void onItemClick(View view, int position, T situation) {
        onItemMenuClick(view, position, situation);
    }

    /**
     * The adapters report a switch change through either name; both go to onItemToggle.
     */
    @Override
    public boolean onItemCheckChanged(T situation, int pos, View checkBox, boolean isChecked) {
        return onItemToggle(situation, pos, checkBox, isChecked);
    }

    /**
     * Ignored here.
     */
    @Override
    public void onCountChanged(int count) {
    }

    /**
     * Long presses do nothing in this base card.
     */
    @Override
    public void onItemLongClick(View view) {
    }

    /**
     * Default returns false. Subclasses override it to handle the switch.
     */
    @Override
    public boolean onItemToggle(T situation, int pos, View handler, boolean isCloseOrOpen) {
        return false;
    }

    public void onFooterClick(View view) {
        // no op
    }

    /**
     * The card reports itself as not selectable, though it still registers as a Selectable.
     */
    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Decides "running" from close-condition type 1 for the situation's key, not from the
     * handler's own in-use flag.
     */
    public boolean isRunning(@NonNull T situation) {
        boolean isRun = CloseConditionMapper.getCloseConditionType(getSituationKey(situation)) == 1;
        return isRun;
    }

    /**
     * Returns null by default. Subclasses supply the key that all the close-condition, punishment
     * and reserve checks above rely on.
     */
    @Nullable
    public String getSituationKey(@NonNull T situation) {
        return null;
    }

    /**
     * Registers with EventBus and with the host activity's selectables, so getContext() must be a
     * BaseActivity. onDetachedFromWindow undoes both.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 注册eventbus
        EventBus.getDefault().register(this);
        ((BaseActivity) getContext()).addSelectable(this);
    }

    /**
     * Removes both registrations made in onAttachedToWindow before the view is detached.
     */
    @Override
    public void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        ((BaseActivity) getContext()).removeSelectable(this);
        super.onDetachedFromWindow();
    }

    /**
     * A null target refreshes every attached card. Otherwise only cards that are instances of the
     * target class refresh.
     */
    public void onEventMainThread(ActivityRoute event) {
        if (null != event
                && (event.target == null
                || event.target.isInstance(this))) {
            refresh();
        }
    }

    /**
     * Refreshing is left entirely to the adapter.
     */
    @Override
    public void refresh() {
        adapter.refreshAndDisable();
    }

    /**
     * Advice gate in front of the add button. Because it is the guide dialog's callback, the
     * advice dialog may also appear before the second onAddButtonClick pass.
     */
    public void checkAndRunClick(View v) {
        if (ConditionChecker2.isLockedAdviceOn() && ConditionChecker2.isAdviceMode()) {
            showAdSettingsDialog(() -> continueDetailClick(v), context);
        } else {
            onAddButtonClick(v);
        }
    }

    private void continueDetailClick(View v) {
        onAddButtonClick(v);
    }

    /**
     * The MeMenuEvent is posted to EventBus's default bus.
     */
    public static void postSettingEvent() {
        EventBus.getDefault().post(new MeMenuEvent());
    }

    /**
     * Opens AdviceFragment inside the simple-mode container, titled with the advice string.
     */
    public static void openAdvice(Context context) {
        SimpleModeContainerActivity.startContainer(context, context.getString(R.string.setting_advice_title), AdviceFragment.class);
    }

    /**
     * Replaces whatever the header's container holds with this single view.
     */
    public void setHeaderView(View view) {
        ViewGroup container = headerView.findViewById(R.id.head_container);
        container.removeAllViews();
        container.addView(view);
    }

    /**
     * Shows or hides the hint text and the help button together.
     */
    public void setHintShow(boolean isShow) {
        View menu_hint_layout = headerView.findViewById(R.id.menu_hint);
        View hint_button = headerView.findViewById(R.id.hint_button);
        menu_hint_layout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        hint_button.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @CallSuper
    public void checkServiceStatus() {
        if ((!PreferenceUtil.getBoolean("both_tag_is_run_service", true))) {
            showLockedDialog(context.getString(R.string.base_situation_setting_card_main_switch_off_explanation),
                    new OnClickListener() {
                        // While isDealBreakActive is true and isDelayOrReverseSetting is false,
                        // only a warning is shown and the switch stays off.
                        @Override
                        public void onClick(View v) {
                            if ((SelfControlGlobalPreventModifySettingCard.isDealBreakActive()) && !DealBreakChecker.isDelayOrReverseSetting()) {
                                DialogUtil.showSimpleDialogFromActivity((BaseActivity) context,
                                        new DialogUtil.EmptyDialogCallback() {
                                            @Override
                                            public String getPositiveText() {
                                                return context.getString(R.string.confirm_known);
                                            }

                                            @Override
                                            public String getMessage() {
                                                return context.getString(R.string.base_situation_setting_card_deposit_active_warning);
                                            }
                                        });
                                return;
                            }
                            // The preference and SettingsSaver are both set, so both records of
                            // the switch agree before the refresh broadcast.
                            PreferenceUtil.putBoolean("both_tag_is_run_service", true);
                            SettingsSaver.getInstance().setServiceRun(true);
                            GetAwayService.sendRefreshRunningBroadcast();
                        }
                    });
        } else if (!permissionChecked) {
            // Set before the check, so a null wrapper or a failed condition still counts as
            // checked.
            permissionChecked = true;
            CheckPermissionWrapper wrapper = PermissionChecker2.buildCheckWrapper(context);
            if (wrapper != null && wrapper.isCheckTimeout() && wrapper.isAllGranted()) {
                PermissionChecker2.checkPermissionWithForce(context, true)
                        .subscribeOn(RxSchedulers.io())
                        .subscribe();
            }
        }
    }

    /**
     * Each of these four returns its key unchanged, so every modify check receives the raw
     * situation key.
     */
    public static String wrapModifyKey(String key) {
        return key;
    }

    public static String wrapDeleteKey(String key) {
        return key;
    }

    public static String wrapAutoCloseModifyKey(String key) {
        return key;
    }

    public static String wrapAutoOpenModifyKey(String key) {
        return key;
    }

    /**
     * Applies the time picked in the auto-open sheet. Only a pending open reserve moved later is
     * restricted. That move is refused while the tag is blocked. Under
     * close_reserve_enable_setting it is refused too, unless the only-when-can-not-modify
     * preference is on and modification is allowed. With a saved open at 1000 ms, a pick of 2000
     * is checked, while 500 passes.
     */
    private void scheduleAutoOpen(ReserveSettingSaver saver, String key, T data, Long millis) {
        if (saver != null && saver.getToState() && millis > saver.getMillis()) {
            if (AlarmHelper.isTagBlocked(key)) {
                ToastUtil.showToast(R.string.base_situation_toast_auto_open_not_later);
                return;
            } else if (PreferenceUtil.getBoolean("close_reserve_enable_setting", false)) {
                final int checktip = R.string.base_situation_auto_open_later;
                if (!PreferenceUtil.getBoolean("close_reserve_enable_setting_only_when_can_not_modify", false)) {
                    ToastUtil.showToastText(context.getString(R.string.already_set_can_not_set_auto_open) + context.getString(checktip));
                    return;
                }
                if (!DelaySettingUtil.checkModifyWithOptions(
                        null,
                        () -> wrapAutoOpenModifyKey(key))) {
                    ToastUtil.showToastText(context.getString(R.string.already_set_can_not_set_auto_open_when_can_not_modify) + context.getString(checktip));
                    return;
                }
            }
        }
        // Clears any pending open reserve before scheduling the new one. It then refreshes and
        // marks the auto-open guide step as done.
        CloudSyncable r = data.getHandlerSaver();
        ReserveSettingSaver.deleteScheduleDbReserveSetting(r.getClass().getName(), r.getId(), true, true);
        ReserveSettingSaver.scheduleDbReserveSetting(r.getClass().getName(), r.getId(), true, millis.longValue());
        refresh();
        LearnToUseGuide.completeCanGetKey("learn_to_use_auto_open_job");
    }

}
