/*
 * Shows a card with the current user's avatar, nickname and id, their points and locked points, a
 * daily sign-in button, and a radar chart that opens the points market. initView inflates the
 * binding, wires the listeners, builds the chart and calls refresh. refresh runs again on each
 * host-activity resume and from the ToggleState handler; it reloads the user row, the sign-in
 * state and the radar data. The sign-in button's look and click listener are swapped through
 * updateSignInButton, so its behaviour depends on the last state set. Auto-lock flows go from a
 * picker or an edit dialog to a confirm dialog, and only the confirm step writes to PointsManager.
 */
package com.pl.getaway.component.fragment.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.AppCompatActivity;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.points.PointHistoryActivity;
import com.pl.getaway.component.Activity.points.TaskCenterActivity;
import com.pl.getaway.component.Activity.user.LoginActivity;
import com.pl.getaway.component.Activity.user.UserInfoActivity;
import com.pl.getaway.component.baseCard.AbsFrameLayoutCard;
import com.pl.getaway.component.fragment.simplemode.SimpleModeContainerActivity;
import com.pl.getaway.db.PointsHistorySaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.GuideUtil;
import com.pl.getaway.util.StringUtil;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.SimpleDialog;
import com.pl.getaway.view.WheelViewDialogUtil;
import com.squareup.picasso.Picasso;

import app.core.FeatureFlags;
import app.core.AppLog;
import app.core.CircleTransform;
import app.core.CollectionUtils;
import app.core.Analytics;
import app.core.VipManager;
import app.core.DensityUtil;
import app.core.Disposable;
import app.core.EmptyHolder;
import de.greenrobot.event.EventBus;
import app.core.Analytics2;
import app.core.GuideHelper;
import g.CurrentUser;
import app.core.LoadingDialog;
import app.core.AlarmHelper;
import app.core.PointsManager;
import app.core.PointsMarketFragment;
import app.core.Product;
import app.core.ReactiveObserver;
import app.core.RefreshEvent3;
import app.core.RxSchedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.core.SettingsRefresher;
import app.core.SignInGuideEvent;
import app.core.SpotlightShape;
import app.core.TargetBuilder;
import app.core.TimeUtil;
import app.core.ToastUtil;
import app.core.ToggleState;
import app.core.UserCardSimpleModeBinding;
import app.core.UserChangedEvent;
import app.core.WheelInputs;

import java.util.ArrayList;
import java.util.List;

public class UserCardSimpleMode extends AbsFrameLayoutCard {
    /**
     * Guards refreshSignInStatus against a second query while one is in flight; it is set just
     * before the query and cleared in onNext, onComplete, or the delayed runnable posted by
     * onError.
     */
    public boolean signingIn = false;
    /**
     * Start time of the last sign-in query; refreshSignInStatus skips any call within 1000 ms of
     * it in either direction, e.g. last check at 5000 means a call at 5800 is skipped and one at
     * 6000 runs.
     */
    public long lastSignInCheckTime = 0L;

    /**
     * Created lazily on the first sign-in tap and reused afterwards; context must be an Activity
     * for the cast.
     */
    public LoadingDialog signInDialog;

    /**
     * Assigned in initView, which every constructor calls, so each view access below relies on
     * initView having run first.
     */
    public UserCardSimpleModeBinding binding;

    public UserCardSimpleMode(Context context) {
        super(context);
        initView(context);
    }

    public UserCardSimpleMode(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UserCardSimpleMode(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The chart, header, footer and vertex click handlers all lead to openPointsMarket; the vertex
     * index is ignored.
     */
    private void onChartClick(View v) {
        openPointsMarket();
    }

    private void onHeaderClick(View v) {
        openPointsMarket();
    }

    private void onFooterClick(View v) {
        openPointsMarket();
    }

    private void onChartVertexClick(int index) {
        openPointsMarket();
    }

    /**
     * Expects product to be a key of Product.PRODUCTS; the static form lets it be used as a method
     * reference when mapping Product.productKeys.
     */
    public static Bitmap getVertexIcon(String product) {
        return Product.PRODUCTS.get(product).getIcon();
    }

    public static String getVertexText(String product) {
        return Product.PRODUCTS.get(product).label;
    }

    /**
     * Returns a boxed Integer so the method reference fits the mapping that builds the vertex
     * colour list.
     */
    private Integer getVertexTextColor(String product) {
        return getResources().getColor(Product.PRODUCTS.get(product).colorRes);
    }

    private void onHistoryClick(View v) {
        context.startActivity(new Intent(context, PointHistoryActivity.class));
    }

    /**
     * Returning true consumes the long press, so the plain click handler (the wheel picker) does
     * not also run.
     */
    private boolean onAutoLockLongClick(View v) {
        showAutoLockDialog();
        return true;
    }

    private void onAutoLockClick(View v) {
        showAutoLockPicker();
    }

    private void onTaskCenterClick(View v) {
        TaskCenterActivity.start(context, -1, null, false);
    }

    /**
     * Runs whatever listener updateSignInButton last installed on the sign-in button, which may
     * start a sign-in or open the task center, then posts RefreshEvent3.
     */
    private void onGotoCheckClick(View v) {
        binding.signInButton.performClick();
        EventBus.getDefault().post(new RefreshEvent3());
    }

    /**
     * The fetched list itself is ignored; updateRadar redraws the chart from its own source.
     */
    private void onPointsListUpdate(List list) {
        PointsMarketFragment.updateRadar(binding.radarView, true);
    }

    /**
     * Both colour lists below hold six entries, one per layer set by setLayer(6), with the last
     * entry of each using R.color.trans; keep the list lengths and the layer count in step if
     * either changes.
     */
    public void initChart() {
        // All vertex lists follow Product.productKeys order, so the vertex index passed to
        // onChartVertexClick matches that order. Every key must be present in Product.PRODUCTS.
        List<Bitmap> iconBitmap = CollectionUtils.map(Product.productKeys, UserCardSimpleMode::getVertexIcon);
        binding.radarView.setVertexIconBitmap(iconBitmap);
        binding.radarView.setVertexText(CollectionUtils.map(Product.productKeys, UserCardSimpleMode::getVertexText));
        binding.radarView.setVertexTextColor(CollectionUtils.map(Product.productKeys, this::getVertexTextColor));

        binding.radarView.setMaxValue(12f);
        binding.radarView.setLayer(6);

        binding.radarView.setVertexTextSize(DensityUtil.dpToPx(8));
        binding.radarView.setVertexIconMargin(DensityUtil.dpToPx(0));
        binding.radarView.setVertexTextOffset(DensityUtil.dpToPx(8));
        binding.radarView.setVertexIconSize(DensityUtil.dpToPx(0));
        binding.radarView.setVertexLineColor(getResources().getColor(R.color.new_ui_setting_text_light_grey));

        binding.radarView.setLayerLineColor(CollectionUtils.asList(new Integer[]{getResources().getColor(R.color.new_ui_setting_text_light_grey),
                getResources().getColor(R.color.new_ui_setting_text_light_grey),
                getResources().getColor(R.color.new_ui_setting_text_light_grey), getResources().getColor(R.color.new_ui_setting_text_light_grey),
                getResources().getColor(R.color.new_ui_setting_text_light_grey), getResources().getColor(R.color.trans)}));
        binding.radarView.setLayerColor(CollectionUtils.asList(new Integer[]{Color.parseColor("#FF5E5B80"),
                Color.parseColor("#FF5E5B80"), Color.parseColor("#FF5E5B80"),
                Color.parseColor("#FF5E5B80"), Color.parseColor("#FF655E75"), getResources().getColor(R.color.trans)}));
        binding.radarView.setOnClickListener(UserCardSimpleMode.this::onChartClick);
        binding.marketHeader.setOnClickListener(UserCardSimpleMode.this::onHeaderClick);
        binding.marketFooter.setOnClickListener(UserCardSimpleMode.this::onFooterClick);

        binding.radarView.setVertexClickListener(UserCardSimpleMode.this::onChartVertexClick);
        // In this build variant the header entry is hidden, leaving the chart and footer as ways
        // into the market.
        if (FeatureFlags.isGoogleEnglish()){
            binding.marketHeader.setVisibility(View.GONE);
        }

    }

    /**
     * 获取UI
     */
    public void initView(Context context) {
        // Stored before inflation because the listeners, initChart and refresh below all read
        // context.
        this.context = context;
        // attachToRoot is true, so the inflated layout becomes this card's child.
        binding = UserCardSimpleModeBinding.inflate(LayoutInflater.from(context), this, true);

        // 初始化事件
        binding.signInButton.setOnClickListener(signInClickListener);
        binding.pointHistoryButton.setOnClickListener(UserCardSimpleMode.this::onHistoryClick);
        binding.autoLockButton.setOnLongClickListener(UserCardSimpleMode.this::onAutoLockLongClick);
        binding.autoLockButton.setOnClickListener(UserCardSimpleMode.this::onAutoLockClick);

        // Checks the login state at click time, so the same listener serves both states without
        // rewiring after a login or logout.
        View.OnClickListener logIn = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CurrentUser currentUser = CurrentUser.loadCurrentUser();
                if (currentUser != null) {
                    Intent intent = new Intent(context, UserInfoActivity.class);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
            }
        };
        binding.userInfoLayout.setOnClickListener(logIn);
        binding.avatarImage.setOnClickListener(logIn);

        // The chart is configured first so the radar has its vertices and layers before refresh
        // requests bundle data for it.
        initChart();
        refresh();
    }

    // BaseActivity 的生命周期管理 加上本对象，实现不同生命周期的回调
    public BaseActivity.LifecycleListener lifecycleListener = new BaseActivity.LifecycleListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onResume() {
            refresh();
        }

        @Override
        public void onPause() {

        }

        @Override
        public void onStop() {

        }

        @Override
        public void onDestroy() {

        }
    };

    @Override
    public void onAttachedToWindow() {
        // context must be a BaseActivity or the cast throws ClassCastException; registration is
        // paired with removal in onDetachedFromWindow.
        super.onAttachedToWindow();
        ((BaseActivity) context).addLifecycleListener(lifecycleListener);
    }

    @Override
    public void onDetachedFromWindow() {
        ((BaseActivity) context).removeLifecycleListener(lifecycleListener);
        super.onDetachedFromWindow();
    }

    /**
     * The null checks guard the binding's views; the sticky EmptyHolder is removed afterwards so
     * it is not delivered again.
     */
    public void onEventMainThread(EmptyHolder emptyHolder) {
        if (binding.pointsText != null)
            refreshPointsText();
        if (binding.signInLabel != null)
            refreshSignInStatus();
        EventBus.getDefault().removeStickyEvent(EmptyHolder.class);
    }

    public void refreshPointsText() {
        int currentPoints = PointsManager.getPoints();
        binding.pointsText.setText("" + currentPoints);
    }

    /**
     * The sticky event is removed first so the guide is not shown again; the guide spotlights the
     * points text with a circle, and its action button runs onGotoCheckClick.
     */
    public void onEventMainThread(SignInGuideEvent event) {
        EventBus.getDefault().removeStickyEvent(SignInGuideEvent.class);
        TargetBuilder.TargetOptions options = GuideHelper.defaultArrowParams();
        options.gravity = Gravity.BOTTOM;
        GuideHelper.showGuide(DensityUtil.findActivityFromView(UserCardSimpleMode.this),
                binding.signInPointsText, SpotlightShape.ShapeType.CIRCLE,
                context.getString(R.string.learn_to_use_app) + context.getString(R.string.app_name_short) + context.getString(R.string.learn_to_use_app_suffix),
                context.getString(R.string.goto_check), 56, 5, options, UserCardSimpleMode.this::onGotoCheckClick);
    }

    /**
     * Re-enables the three views that signInClickListener disabled and installs the given
     * listener, so a null listener leaves taps with no effect. Digits in pointButtonText are
     * coloured with the theme colour by buildNumberSpans, and the label is hidden when it is null
     * or empty.
     */
    public final void updateSignInButton(boolean active, @ColorInt int textColor, String pointButtonText, String label, OnClickListener onClickListener) {
        binding.signInButton.setOnClickListener(onClickListener);
        binding.signInLabel.setEnabled(true);
        binding.signInButton.setEnabled(true);
        binding.signInPointsText.setEnabled(true);
        String pointsString = pointButtonText;
        CharSequence spannableString = StringUtil.buildNumberSpans(pointsString, getResources().getColor(R.color.new_ui_theme_color), Typeface.DEFAULT);
        binding.signInPointsText.setText(spannableString);
        binding.signInPointsText.setTextColor(textColor);
        binding.signInLabel.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
        binding.signInLabel.setText(label);
    }

    /**
     * The button is disabled and its listener dropped before the request, so repeated taps cannot
     * start parallel sign-ins. On failure, refresh rebuilds the button from the queried state; on
     * success, the button goes to the signed-in state and the task center opens. The analytics
     * event fires as soon as the request starts, not when it finishes.
     */
    public OnClickListener signInClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            binding.signInButton.setEnabled(false);
            binding.signInButton.setOnClickListener(null);
            binding.signInLabel.setEnabled(false);
            binding.signInPointsText.setEnabled(false);
            if (signInDialog == null) {
                signInDialog = new LoadingDialog((Activity) context);
            }
            signInDialog.show(context.getString(R.string.sign_in_progress));
            PointsManager.trySignIn(context, UserCardSimpleMode.this, new PointsManager.SignInCallback() {
                @Override
                public void onSignInFailed() {
                    signInDialog.dismiss();
                    refresh();
                }

                @Override
                public void onSignInSucceeded(int pointsGot) {
                    signInDialog.dismiss();
                    setSignedInState();
                    TaskCenterActivity.start(context, -1, null, true);
                }
            });
            Analytics2.onEvent("click_sign_in");
        }
    };
    /**
     * Installed by setSignedInState, so after signing in the same button opens the task center.
     */
    public OnClickListener taskCenterClickListener = UserCardSimpleMode.this::onTaskCenterClick;

    /**
     * Edit dialog for the auto-lock limit. onBuildDone fills autoLockEdit with the current limit,
     * and a valid entry leads to showAutoLockConfirmDialog, where the new value is stored only on
     * confirm.
     */
    public final void showAutoLockDialog() {
        Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            public EditText autoLockEdit;
            @Override
            public void onNeutralActionClicked(DialogFragmentHelper helper) {
                GuideUtil.showGuideDialogWithTitle((BaseActivity)context, context.getString(R.string.auto_lock_points)
                        ,context.getString(R.string.auto_lock_points_hint));
            }

            @Override
            public void onPositiveActionClicked(DialogFragmentHelper helper) {
                int newValue;
                try {
                    // Empty or non-numeric input becomes -1, the same as typing -1; only values
                    // below -1 are rejected as invalid.
                    newValue = Integer.parseInt(autoLockEdit.getText().toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    newValue = -1;
                }
                if (newValue < -1) {
                    ToastUtil.showText(context.getString(R.string.input_invalid));
                    return;
                }
                // 小于老值，允许操作
                if (PointsManager.getMaxUnlockedPoints() != -1 &&
                        (newValue > PointsManager.getMaxUnlockedPoints() || newValue == -1)
                        && !DelaySettingUtil.checkModify(UserCardSimpleMode.this)) {
                    // Reached when a limit is set (not -1), the input raises it or sets -1, and
                    // checkModify refuses; e.g. with a limit of 50, an input of 30 passes straight
                    // through, while 80 stops here unless checkModify allows it.
                    ToastUtil.showText(context.getString(R.string.only_reduce_not_increase));
                    return;
                }
                // 惩罚中不允许修改设置
                if (AlarmHelper.isCurrentTagBlocked()) {
                    ToastUtil.showRes(R.string.detail_set_set_in_punish);
                    return;
                }
                // The value is only passed on here; it is stored later, when the confirm dialog's
                // positive action runs.
                showAutoLockConfirmDialog(newValue);
                super.onPositiveActionClicked(helper);
            }

            @Override
            public void onBuildDone(Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                autoLockEdit = (EditText) dialog.findViewById(R.id.auto_lock_edit);
                // The cursor is moved to the end of the prefilled value so typing appends to it.
                autoLockEdit.setText("" + PointsManager.getMaxUnlockedPoints());
                autoLockEdit.setSelection(autoLockEdit.getText().length());
                super.onBuildDone(dialog);
            }
        };
        builder.title(context.getString(R.string.auto_lock_points_title))
                .contentView(R.layout.dialog_auto_lock_points)
                .positiveAction(context.getString(R.string.confirm))
                .negativeAction(context.getString(R.string.cancel))
                .neutralAction(context.getString(R.string.user_card_simple_mode_explanation));
        DialogUtil.showDialogAsync((BaseActivity) context, builder);
    }

    @Override
    public void refresh() {

        //根据当前是否为登录状态，刷新用户UI
        CurrentUser currentUser = CurrentUser.loadCurrentUser();
        // Logged out: show the login prompt and the default avatar. userIdText visibility is only
        // set to visible in the logged-in branch.
        if (currentUser == null) {
            binding.nickNameText.setText(context.getString(R.string.click_to_login));
            binding.userIdText.setText(context.getString(R.string.register_get_100_points));
            Picasso.get().load(R.drawable.default_avatar_icon).transform(new CircleTransform()).into(binding.avatarImage);
        } else {
            String avatarUrl = currentUser.getAvatarUrl();
            if (TextUtils.isEmpty(avatarUrl)) {
                Picasso.get().load(R.drawable.default_avatar_icon).transform(new CircleTransform()).into(binding.avatarImage);
            } else {
                // The same default avatar serves as placeholder and error image, so a failed
                // download still shows a round default.
                Picasso.get().load(avatarUrl).placeholder(R.drawable.default_avatar_icon).error(R.drawable.default_avatar_icon).transform(new CircleTransform()).into(binding.avatarImage);
            }
            //显示登录账号id
            binding.userIdText.setVisibility(VISIBLE);
            String nickName = currentUser.getNickName();
            if (TextUtils.isEmpty(nickName))
                nickName = context.getString(R.string.click_to_set_nickname);
            binding.nickNameText.setText(nickName);
            binding.userIdText.setText(currentUser.getObjectId());
        }
        //刷新签到
        refreshSignInStatus();

        // Bundles are fetched on every refresh; the callback redraws the radar and ignores the
        // list it receives.
        PointsMarketFragment.fetchBundles().subscribe(RxSchedulers.fromConsumer((UserCardSimpleMode.this::onPointsListUpdate)));
    }

    /**
     * Maps a multiple of 5 to its zero-based wheel index, e.g. 5 gives 0 and 25 gives 4; integer
     * division truncates, so 27 also gives 4, and a value below 5 gives -1 or 0.
     */
    public static Integer toWheelIndex(Integer value) {
        return value / 5 - 1;
    }

    /**
     * With at least 5 points, the wheel offers multiples of 5 up to the balance, e.g. 23 points
     * gives 5, 10, 15 and 20, since 23 / 5 = 4 options. Below 5 points, a message dialog is shown
     * instead.
     */
    public final void showAutoLockPicker() {
        int currentAvailablePoints = PointsManager.getPoints();
        if (currentAvailablePoints >= 5) {
            ArrayList<String> values = new ArrayList<>(currentAvailablePoints);
            for (int i = 0; i < currentAvailablePoints / 5; ++i)
                values.add("" + (i + 1) * 5);
            WheelViewDialogUtil.showWheelListFull((BaseActivity) context,
                    values,
                    0,
                    context.getString(R.string.lock_how_many_points),
                    getContext().getString(R.string.lock_points_hint),
                    context.getString(R.string.set_auto_lock_points),
                    this::reopenAutoLockDialog,
                    // 1->0
                    WheelInputs.range(5, currentAvailablePoints, UserCardSimpleMode::toWheelIndex),
                    new WheelViewDialogUtil.WheelSelectCallback() {
                        @Override
                        public void onWheelSelected(int selectIndex, String content) {
                        }

                        @Override
                        public void onWheelConfirmed(int selectIndex, String content) {
                            // Reverses toWheelIndex, e.g. index 3 gives (3 + 1) * 5 = 20 points to
                            // lock.
                            showLockConfirmDialog((selectIndex + 1) * 5);
                        }

                        @Override
                        public void onWheelScrolled(int finalIndex, String content) {
                        }

                        @Override
                        public void onCancel() {
                        }

                    });
        } else {
            // The cancel callback opens the auto-lock edit dialog, so leaving this message still
            // leads to the limit setting.
            DialogUtil.showSimpleDialog((AppCompatActivity) context, new DialogUtil.EmptyDialogCallback() {
                @Override
                public void onCancel() {
                    showAutoLockDialog();
                }

                @Override
                public String getPositiveText() {
                    return context.getString(R.string.confirm);
                }

                @Override
                public String getNeutralText() {
                    return context.getString(R.string.set_auto_lock_points);
                }

                @Override
                public String getMessage() {
                    return context.getString(R.string.lock_points_failed);
                }
            });
        }
    }

    private void reopenAutoLockDialog() {
        showAutoLockDialog();
    }

    /**
     * Shows the amount to lock in red and the remaining balance in green, e.g. 23 points and a
     * lock of 20 shows 3 remaining. Newlines in the formatted string are turned into <br /> before
     * Html.fromHtml, because HTML parsing would otherwise collapse them.
     */
    public final void showLockConfirmDialog(int needLockPoints) {
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            public void onPositiveActionClicked(DialogFragmentHelper helper) {
                super.onPositiveActionClicked(helper);
                // Points are locked only on the positive action; the balance text is refreshed
                // right after.
                PointsManager.lockPoints(needLockPoints);
                refreshPointsText();
            }

            @Override
            public void onBuildDone(Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                super.onBuildDone(dialog);
            }
        };
        int remainPoint = PointsManager.getPoints();
        builder.message(Html.fromHtml(context.getString(R.string.lock_points_msg,
                "<font color=\"#FF0000\"><b>" + needLockPoints + "</b></font>",
                "<font color=\"#279B5E\"><b>" + (remainPoint - needLockPoints) + "</b></font>").replace("\n", "<br />")))
                .title(context.getString(R.string.lock_points))
                .positiveAction(context.getString(R.string.confirm))
                .negativeAction(context.getString(R.string.cancel));
        // Any Throwable while showing the fragment is logged and swallowed, so the dialog simply
        // does not appear.
        try {
            DialogFragmentHelper.newInstance(builder)
                    .show(((AppCompatActivity) context).getSupportFragmentManager(), null);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public final void showAutoLockConfirmDialog(int points) {
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            public void onPositiveActionClicked(DialogFragmentHelper helper) {
                super.onPositiveActionClicked(helper);
                // The limit is stored only here, after the user confirms the value chosen in
                // showAutoLockDialog.
                PointsManager.setMaxUnlockedPoints(points);
                PointsManager.addPoints(0);
                refreshPointsText();
            }

            @Override
            public void onBuildDone(Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                super.onBuildDone(dialog);
            }
        };
        // The newline-to-<br /> replacement is applied to the formatted string before HTML
        // parsing, as in showLockConfirmDialog.
        builder.message(Html.fromHtml(context.getString(R.string.auto_lock_points_msg,
                        "<font color=\"#FF0000\"><b>" + points + "</b></font>").replace("\n", "<br />")))
                .title(context.getString(R.string.auto_lock_points))
                .positiveAction(context.getString(R.string.confirm))
                .negativeAction(context.getString(R.string.cancel));
        try {
            DialogFragmentHelper.newInstance(builder)
                    .show(((AppCompatActivity) context).getSupportFragmentManager(), null);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Locked points are updated on every call, even when the throttle below returns early.
     * Otherwise the button is put into the pending state with no listener, the points text is
     * refreshed, and the first result of the query is handled on the main thread.
     */
    public void refreshSignInStatus() {
        binding.lockedPointsText.setText(PointsManager.getLockedPoints() + "");

        long currentTime = TimeUtil.now();
        if (signingIn || (Math.abs(currentTime - lastSignInCheckTime) < 1000)) return;
        //每秒检测一次
        lastSignInCheckTime = currentTime;
        signingIn = true;
        showSignInPending();
        refreshPointsText();
        PointsHistorySaver.hadSignedInToday().observeOn(AndroidSchedulers.mainThread()).take(1L).subscribe(RxSchedulers.wrapObserver(new ReactiveObserver<PointsHistorySaver.SignedInResult>() {
            @Override
            public void onNext(PointsHistorySaver.SignedInResult result) {
                AppLog.debug("SignInWrapper=" + result);
                // A serverTime of -1 carries no time, so VipManager is updated only when one is
                // given.
                if (result.serverTime != -1)
                    VipManager.getInstance().onTimeChanged(result.serverTime);
                if (result.signedIn) {
                    setSignedInState();
                } else {
                    binding.signInLabel.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The offered reward depends on the continuous-day count in the
                            // result; showSignedInPoints then installs the sign-in listener so a
                            // tap claims it.
                            int reward = PointsManager.getSignInReward(result.continuousDays);
                            showSignedInPoints(reward);
                        }
                    }, 10);
                }
                signingIn = false;
            }

            @Override
            public void onError(Throwable e) {
                // On failure the button goes to the net-error state, which re-installs the sign-in
                // listener so the user can retry; signingIn is cleared only inside this runnable.
                binding.signInLabel.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showText(context.getString(R.string.get_sign_in_info_failed));
                        showSignInNetError();
                        signingIn = false;
                    }
                }, 10);
            }

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onComplete() {
                signingIn = false;
            }
        }));
    }

    /**
     * Puts the formatted reward amount on the button and installs signInClickListener, so a tap
     * starts a sign-in.
     */
    public void showSignedInPoints(int signedInPoints) {
        updateSignInButton(true, context.getResources().getColor(R.color.new_ui_setting_text_primary_text),
                String.format(context.getString(R.string.user_card_simple_mode_sign_in_points_format), signedInPoints), context.getString(R.string.already_signed_in_new_ui), signInClickListener);
    }

    /**
     * Grey text and a null listener, so taps do nothing while the query is pending.
     */
    public void showSignInPending() {
        updateSignInButton(false, context.getResources().getColor(R.color.text_color_grey),
                context.getString(R.string.already_signed_in_new_ui), context.getString(R.string.sign_in_get_new_ui), null);
    }

    /**
     * The null label hides signInLabel, and the listener becomes the task center opener.
     */
    public final void setSignedInState() {
        updateSignInButton(false, context.getResources().getColor(R.color.new_ui_setting_text_primary_text),
                context.getString(R.string.already_signed_in_new_ui), null, taskCenterClickListener);
    }

    /**
     * Shows the network-error text while keeping signInClickListener installed, so a tap retries
     * the sign-in directly.
     */
    public void showSignInNetError() {
        updateSignInButton(true, context.getResources().getColor(R.color.new_ui_setting_text_primary_text),
                context.getString(R.string.sign_in_net_error_new_ui), context.getString(R.string.already_signed_in_new_ui), signInClickListener);
    }

    public final void openPointsMarket() {
        SimpleModeContainerActivity.startContainer(context, context.getString(R.string.points_market), PointsMarketFragment.class);
    }

    /**
     * A null event is ignored. Otherwise the card refreshes; when no user is logged in, local
     * analytics data is cleared, and when logged in with an enabled, visible state, settings are
     * refreshed. The sticky event is then removed and UserChangedEvent is posted.
     */
    public void onEventMainThread(ToggleState toggleState) {
        if (toggleState != null) {
            refresh();
            if (null == CurrentUser.loadCurrentUser())
                Analytics.clearLocalDataOnLogout();
            else if (toggleState.enabled && toggleState.visible)
                SettingsRefresher.refresh(context, false, true);
            EventBus.getDefault().removeStickyEvent(ToggleState.class);
            EventBus.getDefault().post(new UserChangedEvent());
        }
    }
}
