/*
 * Shows a settings page as a RecyclerView of cards and adds a toolbar lock menu item driven by a
 * close-condition key that subclasses supply. onCreateView builds the view once, lets setupCards
 * fill the shared cards list, then updateMenuItem hands one lazily created PageEditGate to every
 * AbsSettingCard and creates the menu item. Tapping the item verifies and releases an active lock
 * or opens the close-condition setup; long-pressing it shows the lock dialog. updateMenuVisibility
 * and updateMenuItem call each other until the item exists, and the verifying flag keeps one
 * verification in flight at a time.
 */
package app.core;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.leancloud.AVObject;

import com.pl.getaway.closecondition.CloseConditionGuard;
import com.pl.getaway.closecondition.CloseConditionSettingActivity;
import com.pl.getaway.closecondition.CloseConditionVerifyDialog;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.user.deal.DealDialogHelper;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.TimeRangeUtil;
import com.pl.getaway.view.DialogHost;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import g.CurrentUser;

public class BaseCardFragment extends BaseSimpleModeFragment {
    private static final int MENU_ITEM_ID = 270537473;
    public CardAdapter adapter;
    /**
     * Same list instance the adapter receives in onCreateView, so cards added by setupCards appear
     * after notifyDataSetChanged without another setCards call.
     */
    public List<Refreshable> cards = new ArrayList<>();
    public RecyclerView recyclerView;
    public View rootView;
    @Nullable
    public MenuItem menuItem;
    @Nullable
    public AbsSettingCard.PageEditGate closeConditionGate;
    /**
     * True from the start of verifyAndClose until the verifier returns a result or the check is
     * cancelled; while true, further verifyAndClose calls do nothing.
     */
    public boolean verifying;
    public boolean firstShow = true;

    public boolean isSimpleMode() {
        return false;
    }

    public boolean isMenuEnabled() {
        return true;
    }

    public void setupCards() {
    }

    /**
     * Subclasses return the close-condition key here; a null or blank key keeps the lock menu
     * hidden and makes getPageEditGate return null.
     */
    @Nullable
    public String getCloseConditionKey() {
        return null;
    }

    /**
     * 返回引导所需的两个视图；默认返回 null 表示不显示引导。
     */
    public Pair<View, View> getGuideViews() {
        return null;
    }

    /**
     * Called after the guide overlay is confirmed.
     */
    public void setGuideDismissed(boolean dismissed) {
        // default: no-op, subclasses may override
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built once and kept across view recreation; later calls reuse rootView and
        // skip card setup.
        if (rootView == null) {
            rootView = createContentView(inflater, container);
            setupToolbar(rootView);
            recyclerView = rootView.findViewById(R.id.card_list);
            adapter = new CardAdapter(rootView.getContext(), false);
            adapter.setCards(cards);
            // 添加动画
            recyclerView.setItemAnimator(new FadeItemAnimator());
            recyclerView.setAdapter(adapter);

            // Runs after the adapter is bound to cards, and before updateMenuItem so the gate
            // reaches the cards setupCards adds.
            setupCards();
            updateMenuItem();
            AdHelper.bindAds(getContext(), adapter);
            adapter.notifyDataSetChanged();
        }
        // A reused rootView may still be attached to its old container; it is detached because a
        // view can have only one parent.
        if (rootView.getParent() != null)
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        // Registered on every onCreateView and unregistered in onDestroyView, so the pair stays
        // balanced across view recreation.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    public void onEventMainThread(ActivityRoute activityRoute) {
        if (activityRoute == null) {
            return;
        }

        Class<?> targetFragmentClass = activityRoute.target;
        // A route with no target applies to every fragment; otherwise only an instance of the
        // target class refreshes its menu.
        if (targetFragmentClass == null || targetFragmentClass.isInstance(this)) {
            updateMenuVisibility();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateMenuVisibility();
    }

    public final View createContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        if (isSimpleMode()) {
            View root = inflater.inflate(R.layout.fragment_common_setting_with_guide_simple_mode, container, false);
            CheckBox doNoShow = root.findViewById(R.id.guide_do_not_show);
            View guideLayout = root.findViewById(R.id.setting_guide_layout);
            // 拦截引导页的触摸事件，消费所有触摸事件防止穿透到下层滚动组件
            guideLayout.setOnTouchListener((v, event) -> true);
            AVObject lcUser = CurrentUser.loadCurrentUser();
            // The do-not-show box starts checked when the app was first installed more than 10
            // days ago, or the current account was created more than 10 days before today; an
            // account 12 days old pre-checks it even on a fresh install.
            doNoShow.setChecked(TimeRangeUtil.daysSinceFirstInstall() > 10 ||
                    (lcUser != null && lcUser.getCreatedAt() != null && TimeUtil.daysBetweenStrings(
                            TimeUtil.formatDate(lcUser.getCreatedAt().getTime()),
                            TimeUtil.formatDate(new Date(TimeUtil.now()).getTime())
                    ) > 10));
            root.findViewById(R.id.guide_confirm).setOnClickListener(v -> {
                guideLayout.setVisibility(View.GONE);
                boolean checked = doNoShow.isChecked();
                // Passes the inverse of the checkbox, so confirming with the box checked reports
                // false.
                setGuideDismissed(!checked);
                showGuideIfNeeded(); // 关闭引导页后立即检查是否显示新手引导
            });
            return root;
        }
        return inflater.inflate(R.layout.fragment_common_setting_simple_mode, container, false);
    }

    public void showGuideIfNeeded() {

        // The guide shows until this preference tag is true; the same tag string is passed to
        // showShowcaseSequence below, so keep the two equal.
        final boolean shouldShow = !PreferenceUtil.getBoolean(
                "guide_tag_getaway_pomo_setting", false);
        // Needs at least two cards and both guide views; if any is missing the guide is skipped
        // without notice.
        if (!shouldShow || cards.size() < 2) return;
        Pair<View, View> guideViews = getGuideViews();
        if (guideViews == null || guideViews.first == null || guideViews.second == null) return;
        // Runs after a 100 ms delay, and any error while showing the sequence is only printed.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    List<View> viewList = new ArrayList<>(2);
                    viewList.add(guideViews.first);
                    viewList.add(guideViews.second);
                    List<String> titles = new ArrayList<>(2);
                    titles.add(getString(R.string.show_case_pomo_intro));
                    titles.add(getString(R.string.show_case_pomo_setting));
                    GuideHelper.showShowcaseSequence(
                            (BaseActivity) getActivity(),
                            viewList, titles, "guide_tag_getaway_pomo_setting",
                            new GuideCallback.StepClickListener() {
                                @Override
                                public void onStepClick(View view, int pos) {
                                    // Tapping step 0 or 1 clicks the matching guide view, so a
                                    // guide step acts like a tap on that view.
                                    if (pos == 0) guideViews.first.performClick();
                                    else if (pos == 1) guideViews.second.performClick();
                                }
                            }, false);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }, 100);
    }

    public final boolean isCloseConditionActive() {
        String key = getCloseConditionKey();
        // Locked only when the feature is enabled, the key is non-blank and the mapper reports it
        // locked; any failed check means not locked.
        return ConditionChecker2.isEnabled()
                && key != null
                && !key.trim().isEmpty()
                && CloseConditionMapper.isLocked(key);
    }

    private void onVerifyCancelled() {
        verifying = false;
        updateMenuVisibility();
    }

    private boolean onMenuItemClick(MenuItem item) {
        // A locked page goes through verification to release it; an unlocked one opens the setup
        // flow instead.
        if (isCloseConditionActive()) {
            verifyAndClose();
        } else {
            openCloseConditionDialog();
        }
        return true;
    }

    public final void updateMenuItem() {
        AbsSettingCard.PageEditGate pageEditGate = getPageEditGate();
        if (toolbar == null) {
            return;
        }
        // Without a gate (feature off or no key) the menu item is hidden and the cards' gates are
        // left as they were.
        if (pageEditGate == null) {
            if (menuItem != null) {
                menuItem.setVisible(false);
            }
            return;
        }
        for (Refreshable card : cards) {
            if (card instanceof AbsSettingCard) {
                ((AbsSettingCard) card).setPageEditGate(pageEditGate);
            }
        }
        if (!isMenuEnabled()) {
            return;
        }
        // The item is added once and reused; because updateMenuVisibility is reached only after
        // menuItem is set, its call back into this method cannot repeat.
        if (menuItem == null) {
            Menu menu = toolbar.getMenu();
            menuItem = menu.add(0, MENU_ITEM_ID, 0, R.string.close_condition_title);
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menuItem.setOnMenuItemClickListener(this::onMenuItemClick);
        }
        updateMenuVisibility();
        scheduleLongClickAttach();
    }

    public final void updateMenuVisibility() {
        // Until the item exists this delegates to updateMenuItem; if that returns early (no
        // toolbar, no gate, menu disabled) menuItem stays null and nothing else happens.
        if (menuItem == null) {
            updateMenuItem();
            return;
        }
        boolean visible = ConditionChecker2.isEnabled()
                && isMenuEnabled()
                && getCloseConditionKey() != null
                && !getCloseConditionKey().trim().isEmpty();
        menuItem.setVisible(visible);
        if (!visible) {
            return;
        }
        // The icon follows the current lock state, so callbacks that may change the lock call
        // updateMenuVisibility to refresh it.
        menuItem.setIcon(LockStateResources.getIcon(getCloseConditionIconRes()));
        scheduleLongClickAttach();
    }

    public final int getCloseConditionIconRes() {
        String key = getCloseConditionKey();
        if (!ConditionChecker2.isEnabled() || key == null || key.trim().isEmpty()) {
            // 0 stands for no lock state because the feature is off or no key is set.
            return 0;
        }
        return CloseConditionMapper.getLockState(key);
    }

    public final void scheduleLongClickAttach() {
        if (toolbar == null || menuItem == null) {
            return;
        }
        // Posted so the lookup of the item's view runs after the toolbar handles the current
        // changes; if the view is still missing, no listener is attached.
        toolbar.post(this::attachLongClickListener);
    }

    @Override
    public float getToolbarElevation() {
        return DensityUtil.dpToPx(2f);
    }

    private void attachLongClickListener() {
        View menuView = toolbar.findViewById(MENU_ITEM_ID);
        if (menuView == null) {
            return;
        }
        // 菜单项长按：查看/编辑挂锁
        menuView.setOnLongClickListener(this::handleLongClick);
    }

    private boolean handleLongClick(View v) {
        return showDealDialogIfNeeded();
    }

    public final boolean showDealDialogIfNeeded() {
        AppCompatActivity activity = getAppCompatActivity();
        String key = getCloseConditionKey();
        // Returning false leaves the long press unconsumed when there is no dialog host, no key or
        // no active lock.
        if (!(activity instanceof DialogHost) || key == null || key.trim().isEmpty()) {
            return false;
        }
        if (!isCloseConditionActive()) {
            // 如果未开启挂锁（没有挂锁状态），不显示对话框
            return false;
        }
        // The callback refreshes the menu icon when the dialog reports back, since the lock state
        // may have changed.
        DealDialogHelper.showCloseConditionDialog(activity, (DialogHost) activity, key, new Callback2() {
            @Override
            public void call() {
                updateMenuVisibility();
            }
        });
        return true;
    }

    public final void openCloseConditionDialog() {
        AppCompatActivity activity = getAppCompatActivity();
        String key = getCloseConditionKey();
        if (activity == null || key == null || key.trim().isEmpty()) {
            return;
        }
        // When the condition check passes, the setting screen opens with the key as its reason.
        CloseConditionGuard.checkCloseConditionIfEnabled(
                activity,
                key,
                true,
                CloseConditionVerifyDialog::verify,
                () -> openCloseConditionSetting(activity, key)
        );
    }

    public static void openCloseConditionSetting(AppCompatActivity activity, String reason) {
        CloseConditionSettingActivity.launch(activity, reason, 1);
    }

    public final void verifyAndClose() {
        if (verifying) {
            return;
        }
        AppCompatActivity activity = getAppCompatActivity();
        String key = getCloseConditionKey();
        if (activity == null || key == null || key.trim().isEmpty()) {
            return;
        }
        // Set before the check starts; cleared by onVerifyCancelled or by the verifier result in
        // verifyCloseCondition.
        verifying = true;
        CloseConditionGuard.checkCloseConditionForBoth(
                activity,
                key,
                (act, reason, config, callback) -> verifyCloseCondition(act, reason, config, callback),
                this::onVerifyCancelled
        );
    }

    private void verifyCloseCondition(AppCompatActivity activity, String reason, SituationStatus config, ResultCallback3<Boolean> callback) {
        CloseConditionVerifyDialog.verify(activity, reason, config, new ResultCallback3<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                // Cleared before forwarding, so the callback can start another verification.
                verifying = false;
                callback.onResult(result);
            }
        });
    }

    @Nullable
    public final AppCompatActivity getAppCompatActivity() {
        return getActivity() instanceof AppCompatActivity ? (AppCompatActivity) getActivity() : null;
    }

    public void refreshCloseCondition() {
        updateMenuVisibility();
    }

    @Nullable
    public AbsSettingCard.PageEditGate getPageEditGate() {
        String key = getCloseConditionKey();
        if (!ConditionChecker2.isEnabled() || key == null || key.trim().isEmpty()) {
            return null;
        }
        // Built once and kept; canLeave reads the lock state at call time, so the same gate stays
        // correct as the lock changes, and a blocked edit starts verifyAndClose.
        if (closeConditionGate == null) {
            closeConditionGate = new AbsSettingCard.PageEditGate() {
                @Override
                public void onBlocked() {
                    verifyAndClose();
                }

                @Override
                public boolean canLeave() {
                    return !isCloseConditionActive();
                }

                @Override
                public String getCloseConditionTargetKey() {
                    return BaseCardFragment.this.getCloseConditionKey();
                }
            };
        }
        return closeConditionGate;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 当 Fragment 变为可见时，检查是否需要显示新手引导
        if (isVisibleToUser && !isSimpleMode()) {
            showGuideIfNeeded();
        }
        if (isVisibleToUser) {
            updateMenuVisibility();
        }
    }

    @Override
    public void onRefreshAds() {
        super.onRefreshAds();
        // Ads are rebound only once the view exists, since adapter is created together with it.
        if (rootView != null) {
            AdHelper.bindAds(rootView.getContext(), adapter);
        }
    }
}
