/*
 * Builds a settings page for simple mode from a list of cards shown in a RecyclerView, and can add
 * a lock item to the toolbar that guards editing behind a close condition. Close-condition control
 * is on only when the user has membership and the subclass returns a non-blank key from
 * getCloseConditionKey. In that case a single PageEditGate is created and handed to every
 * AbsSettingCard in cards. A blocked edit, or a tap on the lock item while locked, runs
 * verifyCloseCondition, and the verifying flag keeps a second verification from starting.
 * updateMenuVisibility refreshes the item's visibility and icon on resume, when the page becomes
 * visible and on RefreshFragmentEvent. Subclasses add their cards in onViewsReady, which runs
 * before the gate is injected and before ads are bound.
 */
package com.pl.getaway.component.fragment;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.leancloud.AVObject;

import com.pl.getaway.closecondition.CloseConditionSettingActivity;
import com.pl.getaway.closecondition.CloseConditionVerifyDialog;
import com.pl.getaway.closecondition.CloseConditionGuard;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.user.deal.DealDialogHelper;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import app.core.CardAdapter;
import com.pl.getaway.getaway.R;
import app.core.TimeUtil;
import com.pl.getaway.view.DialogHost;

import app.core.VipManager;
import app.core.ResultCallback3;
import app.core.BaseSimpleModeFragment;
import app.core.GuideHelper;
import app.core.ShowcaseSequence;
import app.core.IconUtil;
import app.core.DateFormatUtil;
import de.greenrobot.event.EventBus;
import app.core.AdHelper;
import g.CurrentUser;
import app.core.PreferenceUtil;
import app.core.CloseConditionMapper;
import app.core.LockStateResources;
import app.core.Refreshable;
import common.RefreshFragmentEvent;
import app.core.DensityUtil;
import app.core.SituationStatus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.wasabeef.recyclerview.animators.FadeInUpAnimator;
import com.pl.getaway.util.TimeRangeUtil;

/**
 * 简易模式下的通用设置页基类，加载 SettingCard 列表，
 * 并支持标题栏的管控菜单项。
 */
public class BaseSimpleModeSettingRecyclerFragment extends BaseSimpleModeFragment {
    /**
     * Inflated once and reused across view recreations, so the cards and adapter survive when the
     * fragment's view is destroyed and created again.
     */
    public View contentView;
    public RecyclerView recyclerView;
    public CardAdapter cardAdapter;
    /**
     * Subclasses fill this list; updateCloseConditionMenu gives the gate to the AbsSettingCard
     * entries, and showPomoGuide needs at least two entries.
     */
    public List<Refreshable> cards = new ArrayList<>();
    public boolean guideEnabled = true;

    /**
     * Created lazily by updateCloseConditionMenu; updateMenuVisibility treats null as the signal
     * to try building it.
     */
    @Nullable public MenuItem closeConditionMenuItem;
    /**
     * Cached the first time getCloseConditionGate runs while control is enabled, and never cleared
     * here, so every card gets the same instance.
     */
    @Nullable public AbsSettingCard.PageEditGate closeConditionGate;
    /**
     * True from the start of verifyCloseCondition until the result callback or onVerifyCancelled
     * runs; while true, further verification requests are ignored.
     */
    public boolean verifying;

    /**
     * Consumes the long press only when the dialog was actually shown, so the toolbar's default
     * long-press handling still runs otherwise.
     */
    private boolean onMenuLongClick(View v) {
        return tryShowDealDialog();
    }

    private void attachLongClickListener() {
        // Looks up the toolbar view for the menu item added with this same id; the view may not
        // exist until the toolbar has laid out the item, hence the null check and the posted call.
        View itemView = toolbar.findViewById(270537473);
        if (itemView == null) return;
        itemView.setOnLongClickListener(this::onMenuLongClick);
    }

    /** 子类可覆写：返回 true 时显示标题栏的管控菜单项 */
    public boolean supportsCloseCondition() {
        return true;
    }

    /** 管控条件对应的 key，为空时不启用管控 */
    @Nullable
    public String getCloseConditionKey() {
        return null;
    }

    /** 返回注入到各卡片的编辑守卫，未启用管控时返回 null */
    @Nullable
    public AbsSettingCard.PageEditGate getCloseConditionGate() {
        String key = getCloseConditionKey();
        // Returns null when there is no membership or the key is null or blank, for example a key
        // of "  " trims to empty, so the gate is off.
        if (!VipManager.getInstance().hasMembership() || key == null || key.trim().isEmpty()) return null;
        if (closeConditionGate == null) {
            // onBlocked starts verification, canLeave allows leaving only while unlocked, and the
            // key is read fresh on each call so a subclass can change it.
            closeConditionGate = new AbsSettingCard.PageEditGate() {
                @Override
                public void onBlocked() {
                    verifyCloseCondition();
                }

                @Override
                public boolean canLeave() {
                    return !isCloseConditionLocked();
                }

                @Override
                public String getCloseConditionTargetKey() {
                    return BaseSimpleModeSettingRecyclerFragment.this.getCloseConditionKey();
                }
            };
        }
        return closeConditionGate;
    }

    // 为所有 SettingCard 注入同一个 PageEditGate（未锁定时 canEdit=true 不影响原有交互），并按需创建管控菜单项
    public final void updateCloseConditionMenu() {
        // Resolving the gate first caches it even when there is no toolbar yet, so a later call
        // only has to add the menu item.
        AbsSettingCard.PageEditGate gate = getCloseConditionGate();
        if (toolbar == null) return;
        // With no gate, for example after membership ends, any existing item is hidden and the
        // cards keep whatever gate they were given earlier.
        if (gate == null) {
            if (closeConditionMenuItem != null) {
                closeConditionMenuItem.setVisible(false);
            }
            return;
        }
        // The gate is injected before the supportsCloseCondition check, so editing stays guarded
        // even on pages that show no lock item.
        for (Refreshable card : cards) {
            if (card instanceof AbsSettingCard) {
                ((AbsSettingCard) card).setPageEditGate(gate);
            }
        }
        // 子类关闭时不显示锁菜单
        if (!supportsCloseCondition()) return;
        // Added only once; later calls reuse the item and only refresh its state.
        if (closeConditionMenuItem == null) {
            MenuItem item = toolbar.getMenu().add(0, 270537473, 0, R.string.close_condition_title);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            item.setOnMenuItemClickListener(this::onCloseConditionMenuClick);
            closeConditionMenuItem = item;
        }
        updateMenuVisibility();
        postAttachLongClickListener();
    }

    /**
     * Needs a DialogHost activity, a non-blank key and a locked state. When the dialog finishes, the
     * menu icon is refreshed.
     */
    public final boolean tryShowDealDialog() {
        // All three conditions must hold; for example, an unlocked page returns false and the long
        // press is not consumed.
        AppCompatActivity activity = getAppCompatActivity();
        String closeKey = getCloseConditionKey();
        if (activity instanceof DialogHost
                && closeKey != null && !closeKey.trim().isEmpty()
                && isCloseConditionLocked()) {
            // updateMenuVisibility runs when the dialog finishes, so the lock icon reflects the
            // new state.
            DealDialogHelper.showCloseConditionDialog(activity, (DialogHost) activity, closeKey, this::updateMenuVisibility);
            return true;
        }
        return false;
    }

    public final void postAttachLongClickListener() {
        if (toolbar != null && closeConditionMenuItem != null) {
            // Posting waits until the toolbar has created the item's view, which
            // attachLongClickListener needs to find.
            toolbar.post(this::attachLongClickListener);
        }
    }

    @Nullable
    public final AppCompatActivity getAppCompatActivity() {
        // Returns null when the fragment is detached or its host is not an AppCompatActivity; each
        // caller returns early on null.
        return getActivity() instanceof AppCompatActivity ? (AppCompatActivity) getActivity() : null;
    }

    /** 返回菜单图标对应的管控状态值，未启用管控时返回 0 */
    public final int getCloseConditionIconRes() {
        String closeKey = getCloseConditionKey();
        // Returns 0 when control is off; otherwise CloseConditionMapper's state for the key picks
        // the icon resource.
        if (!VipManager.getInstance().hasMembership() || closeKey == null || closeKey.trim().isEmpty()) return 0;
        return LockStateResources.getIconRes(CloseConditionMapper.getState(closeKey));
    }

    public final void showCloseConditionVerify() {
        AppCompatActivity activity = getAppCompatActivity();
        String targetKey = getCloseConditionKey();
        // Does nothing without a host activity or a non-blank key.
        if (activity == null || targetKey == null || targetKey.trim().isEmpty()) return;
        // Passes CloseConditionVerifyDialog::verify as the verification step and, as the final
        // action, opens the settings screen for this key.
        CloseConditionGuard.checkCloseConditionIfEnabled(
                activity,
                targetKey,
                true,
                CloseConditionVerifyDialog::verify,
                () -> openCloseConditionSetting(activity, targetKey));
    }

    public static void openCloseConditionSetting(AppCompatActivity activity, String targetKey) {
        CloseConditionSettingActivity.launch(activity, targetKey, 1);
    }

    private boolean onCloseConditionMenuClick(MenuItem item) {
        // Locked pages start verification, while unlocked pages go to the verify-then-settings
        // flow; the click is always consumed.
        if (isCloseConditionLocked()) {
            verifyCloseCondition();
        } else {
            showCloseConditionVerify();
        }
        return true;
    }

    public final void verifyCloseCondition() {
        // Prevents stacked dialogs when several blocked edits or taps arrive while one
        // verification is still open.
        if (verifying) return;
        AppCompatActivity activity = getAppCompatActivity();
        String targetKey = getCloseConditionKey();
        if (activity == null || targetKey == null || targetKey.trim().isEmpty()) return;
        // Set before the guard is called so that any request arriving during the flow is rejected
        // at the check above.
        verifying = true;
        CloseConditionGuard.checkCloseConditionBeforeRun(
                activity,
                targetKey,
                this::handleVerifyResult,
                this::onVerifyCancelled);
    }

    /**
     * Clears verifying before forwarding the result, so the next blocked edit can start a new
     * verification.
     */
    private void handleVerifyResult(AppCompatActivity activity, String targetKey, SituationStatus info, ResultCallback3<Boolean> callback) {
        CloseConditionVerifyDialog.verify(activity, targetKey, info, new ResultCallback3<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                verifying = false;
                callback.onResult(result);
            }
        });
    }

    private void onVerifyCancelled() {
        // Cancelling also refreshes the menu so the icon matches the unchanged lock state.
        verifying = false;
        updateMenuVisibility();
    }

    public final boolean isCloseConditionLocked() {
        String key = getCloseConditionKey();
        // Short-circuits, so CloseConditionMapper is queried only for a non-blank key of a member.
        return VipManager.getInstance().hasMembership() && key != null && !key.trim().isEmpty() && CloseConditionMapper.isLocked(key);
    }

    /** 子类可覆写：返回 true 时使用带引导层的布局 */
    public boolean hasGuideLayout() {
        return false;
    }

    /** 子类可覆写：点击引导层的确认按钮时回调，参数为是否继续显示引导 */
    public void onCloseConditionChanged(boolean enabled) {
    }

    @Override
    public float getItemSpacing() {
        // Two density-independent pixels between cards, converted to pixels by DensityUtil.
        return DensityUtil.dp(2);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Building only once keeps the cards, adapter and gate intact when the view is recreated.
        if (contentView == null) {
            contentView = createContentView(inflater, container);
            // A tab of another page, or a page in a screen with its own action bar, has the
            // host's toolbar; a page on its own shows its title, back button and menu in its own.
            AppCompatActivity host = getAppCompatActivity();
            if (getParentFragment() != null || (host != null && host.getSupportActionBar() != null)) {
                showToolbar = false;
            }
            if (showToolbar) {
                setupToolbar(contentView);
            }
            // Hands the built layout to the base class as this page's root view.
            setRootView(contentView);

            recyclerView = contentView.findViewById(R.id.card_list);

            cardAdapter = new CardAdapter(contentView.getContext(), false);
            cardAdapter.setCards(cards);

            FadeInUpAnimator animator = new FadeInUpAnimator();
            recyclerView.setItemAnimator(animator);
            recyclerView.setAdapter(cardAdapter);

            // Subclasses add cards here first, so the next call can inject the gate into them;
            // cards added after this point do not get the gate from this pass.
            onViewsReady();
            updateCloseConditionMenu();

            // Ads are bound and the adapter is refreshed only after the subclass has filled cards.
            AdHelper.bindAds(getContext(), cardAdapter);
            cardAdapter.notifyDataSetChanged();
        }
        // The reused view may still sit in its previous container, and Android throws
        // IllegalStateException when a view that already has a parent is added again.
        if (((ViewGroup) contentView.getParent()) != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        // Registered on each view creation and unregistered in onDestroyView, so registrations
        // stay paired.
        EventBus.getDefault().register(this);
        return contentView;
    }

    public final View createContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        // With a guide, the layout adds an overlay holding a "do not show" checkbox and a confirm
        // button over the card list.
        if (hasGuideLayout()) {
            View view = inflater.inflate(R.layout.fragment_common_setting_with_guide_simple_mode, container, false);
            CheckBox guideDoNotShow = view.findViewById(R.id.guide_do_not_show);
            View guideConfirm = view.findViewById(R.id.guide_confirm);
            final View guideLayout = view.findViewById(R.id.setting_guide_layout);

            // 拦截触摸事件，防止穿透
            guideLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            // 使用超过 10 天时默认勾选
            AVObject currentRecord = CurrentUser.loadCurrentUser();
            // The count must be strictly greater than 10, and either install age or account age is
            // enough; for example, an account created 12 days ago makes this true even on a fresh
            // install.
            guideDoNotShow.setChecked(TimeRangeUtil.daysSinceFirstInstall() > 10 || (currentRecord != null && currentRecord.getCreatedAt() != null &&
                    DateFormatUtil.daysBetween(DateFormatUtil.toDay(currentRecord.getCreatedAt().getTime()), DateFormatUtil.toDay(new Date(DateFormatUtil.now()).getTime())) > 10));

            guideConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming hides the overlay, reports whether the guide should keep showing
                    // (the opposite of the checkbox), and then tries the pomo guide.
                    guideLayout.setVisibility(View.GONE);
                    boolean doNotShow = guideDoNotShow.isChecked();
                    onCloseConditionChanged(!doNotShow);
                    showPomoGuide();
                }
            });

            return view;
        } else {
            return inflater.inflate(R.layout.fragment_common_setting_simple_mode, container, false);
        }
    }

    /**
     * 获取用于pomo引导的两个view引用。null表示不显示引导。
     * 子类重写以启用引导。
     */
    public Pair<View, View> getGuideViews() {
        return null;
    }

    public void showPomoGuide() {
        // Skipped once the preference flag is set, or when there are fewer than two cards.
        if (PreferenceUtil.getBoolean("guide_tag_getaway_pomo_setting", false) || cards.size() < 2)
            return;

        final Pair<View, View> guideViews = getGuideViews();
        // Subclasses opt in by returning both views; a missing view skips the guide.
        if (guideViews == null || guideViews.first == null || guideViews.second == null) {
            return;
        }

        // Runs 100 ms later on the RecyclerView's queue; anything thrown inside, including the
        // BaseActivity cast, is caught and printed instead of crashing.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    List<View> views = new ArrayList<>(2);
                    views.add(guideViews.first);
                    views.add(guideViews.second);
                    List<String> guides = new ArrayList<>(2);
                    guides.add(getString(R.string.show_case_pomo_intro));
                    guides.add(getString(R.string.show_case_pomo_setting));
                    GuideHelper.showShowcaseSequence((BaseActivity) getActivity(), views, guides, "guide_tag_getaway_pomo_setting", new ShowcaseSequence.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // Tapping a showcase step forwards a click to the view it highlights:
                            // step 0 to the first view, step 1 to the second.
                            if (position == 0) {
                                guideViews.first.performClick();
                            } else if (position == 1) {
                                guideViews.second.performClick();
                            }
                        }
                    }, false);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }, 100);
    }

    /**
     * 子类视图初始化完成时调用，可在此添加卡片等。
     * 注意：此方法在广告绑定和 notifyDataSetChanged() 之前调用。
     */
    public void onViewsReady() {
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    public void onEventMainThread(RefreshFragmentEvent event) {
        // A null targetClass addresses every page; otherwise only instances of that class refresh.
        if (event != null && (event.targetClass == null || event.targetClass.isInstance(this))) {
            updateMenuVisibility();
        }
    }

    /**
     * Cards are not rebuilt here; only the lock menu item's state is refreshed.
     */
    public void refreshCards() {
        updateMenuVisibility();
    }

    public final void updateMenuVisibility() {
        // With no item yet, this tries to create it; updateCloseConditionMenu calls back here only
        // after the item exists, so the recursion ends.
        if (closeConditionMenuItem == null) {
            updateCloseConditionMenu();
            return;
        }
        // Uses the same conditions as getCloseConditionGate plus supportsCloseCondition, so a page
        // that opts out keeps the item hidden.
        boolean visible = VipManager.getInstance().hasMembership() && supportsCloseCondition() && getCloseConditionKey() != null && !getCloseConditionKey().trim().isEmpty();
        closeConditionMenuItem.setVisible(visible);
        if (!visible) return;
        // The icon is refreshed only while visible, and the long-click listener is reattached
        // because the item's view may have been recreated.
        closeConditionMenuItem.setIcon(IconUtil.get(getCloseConditionIconRes()));
        postAttachLongClickListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateMenuVisibility();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Pages with a guide layout show the pomo guide after confirming the overlay instead of on
        // becoming visible.
        if (isVisibleToUser && !hasGuideLayout()) {
            showPomoGuide();
        }
        if (isVisibleToUser) {
            updateMenuVisibility();
        }
    }

    @Override
    public void onRefreshAds() {
        super.onRefreshAds();
        if (contentView != null) {
            // Ads are rebound only once the view exists, since the adapter is created together
            // with it.
            AdHelper.bindAds(contentView.getContext(), cardAdapter);
        }
    }
}
