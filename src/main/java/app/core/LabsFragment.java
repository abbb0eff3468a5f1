/*
 * Builds a menu screen from cards: a divider, then items whose presence depends on AppConfig
 * flags. Each item opens a feature activity or a settings fragment hosted in
 * SimpleModeContainerActivity. Every item's listener is wrapped by addMenuItem, which shows a
 * dialog instead for new users on all but five items. While resumed, the fragment is registered on
 * EventBus; it opens the self-control settings when an OpenSelfControlEvent arrives and then
 * removes the sticky copy.
 */
package app.core;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.antiuninstall.AntiUninstallGuideActivity;
import com.pl.getaway.component.Activity.help.CommonProblemActivity;
import com.pl.getaway.component.Activity.user.deal.DealPaymentActivity;
import com.pl.getaway.component.baseCard.DividerCard;
import com.pl.getaway.component.fragment.labs.sharesettiing.ShareSettingsHistoryActivity;
import com.pl.getaway.component.fragment.me.MoreFunctionCardSimpleMode;
import com.pl.getaway.component.fragment.simplemode.SimpleModeContainerActivity;
import com.pl.getaway.component.paper.PreviewPaperActivity;
import com.pl.getaway.getaway.R;
import com.pl.getaway.muyu.MuYuActivity;
import com.pl.getaway.util.permission.EasyPermissions;
import com.pl.getaway.view.dialog.RoundDialog;
import com.pl.getaway.component.fragment.labs.opencondition.OpenConditionSettingFragment;

import de.greenrobot.event.EventBus;

/**
 * 实验功能
 */

public class LabsFragment extends BaseCardFragment {

    @Override
    public String getTitle() {
        // Requires an attached activity, since the string is read through getActivity().
        return getActivity().getString(R.string.labs_menu);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // With fullLabsMenu off this adds nothing to the base behavior, and the fragment's own
        // toolbar is left as it was.
        super.onHiddenChanged(hidden);
        // In full mode, showing the fragment sets the action bar title and the fragment's own
        // toolbar stays hidden.
        if (AppConfig.fullLabsMenu) {
            if (!hidden) {
                // The cast assumes the host is a BaseActivity; the support action bar can still be
                // null, hence the check.
                AppCompatActivity activity = (BaseActivity) getActivity();
                if (activity.getSupportActionBar() != null) {
                    activity.getSupportActionBar().setTitle(getTitle());
                }
            }
            toolbar.setVisibility(View.GONE);
        }
    }

    /**
     * Card order is display order. It runs from the divider through a full-mode group of
     * introduction, white noise, my deal, app category and usage room, then self-control and the
     * flag-gated tools, and ends with the unlock wallpaper, share settings, duplicate-app check
     * and MuYuActivity items. Self-control, the unlock wallpaper and MuYuActivity items appear
     * regardless of any flag.
     */
    @Override
    public void setupCards() {
        cards.add(new DividerCard(getActivity()));
        // Introduction, white noise and app category are shown only in full-menu mode, with no
        // flag of their own.
        if (AppConfig.fullLabsMenu) {
            // 功能介绍
            addMenuItem(R.string.introduction, R.drawable.ic_help_black, 16, getActivity().getResources().getColor(R.color.vip_location_bg_start),
                    false, "", "",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CommonProblemActivity.startWithQueries((BaseActivity)getActivity(), null);
                        }
                    });

            // 白噪音
            addMenuItem(R.string.white_noise_menu, R.drawable.menu_white_noise, 16, getActivity().getResources().getColor(R.color.vip_super_like_bg_start), false, "", "", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MoreFunctionCardSimpleMode.openWhiteNoise(getContext());
                }
            });
            // 我的打卡
            if (AppConfig.dealEnabled || AppConfig.dealPaymentEnabled) {
                addMenuItem(R.string.my_deal, R.drawable.deal_now_ic, 16, getActivity().getResources().getColor(R.color.vip_badge_bg_end),
                        false, "", "",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = DealPaymentActivity.createIntent(getActivity(), false, false);
                                getActivity().startActivity(intent);
                            }
                        });
            }
            // app分类
            addMenuItem(R.string.app_category, R.drawable.app_category_icon, 16, getActivity().getResources().getColor(R.color.vip_boost_bg_start),
                    true, getString(R.string.app_category_hint), "",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MoreFunctionCardSimpleMode.openAppCategory(getActivity());
                        }
                    });
            // 用时场景
            if (AppConfig.usageRoomEnabled) {
                // Clicking the usage-room item calls openLeaderboard.
                addMenuItem(R.string.usage_room_intro_title, R.drawable.usage_range, 16, getActivity().getResources().getColor(R.color.vip_location_bg_start),
                        false, "", "",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                MoreFunctionCardSimpleMode.openLeaderboard(getActivity());
                            }
                        });
            }
        }
        // 自律
        addMenuItem(R.string.self_control_title, R.drawable.menu_edit, 16, getActivity().getResources().getColor(R.color.vip_undo_bg_end),
                false, getString(R.string.labs_fragment_self_control_hint), "",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Self-control settings are hosted in SimpleModeContainerActivity;
                        // onEventMainThread opens the same screen with the same arguments.
                        SimpleModeContainerActivity.startContainer(getActivity(), getActivity().getString(R.string.self_control_title), SelfControlSettingFragment.class);
                    }
                });
        // 进入条件
        if (AppConfig.openConditionEnabled) {
            // This item and both anti-uninstall items use title size 14; all others use 16.
            addMenuItem(R.string.open_condition_title, R.drawable.icon_open_condition, 14, getActivity().getResources().getColor(R.color.vip_boost_bg_end),
                    true, getString(R.string.open_condition_hint), getString(R.string.query_word_open_condition),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SimpleModeContainerActivity.startContainer(getActivity(), getActivity().getString(R.string.open_condition_title), OpenConditionSettingFragment.class);
                        }
                    });
        }

        // 防卸载
        if (AppConfig.antiUninstallEnabled) {
            // One flag gates two items: the guide activity and the page-uninstall settings
            // fragment.
            addMenuItem(R.string.anti_uninstall_title, R.drawable.icon_anti_uninstall, 14, getActivity().getResources().getColor(R.color.colorAccent),
                    false, getString(R.string.labs_fragment_uninstall_hint), getString(R.string.labs_fragment_uninstall_text),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getActivity(), AntiUninstallGuideActivity.class);
                            getActivity().startActivity(intent);
                        }
                    });

            addMenuItem(R.string.page_uninstall_title, R.drawable.icon_page_uninstall, 14, getActivity().getResources().getColor(R.color.usage_blue),
                    true, getString(R.string.labs_fragment_page_uninstall_hint), getActivity().getString(R.string.page_uninstall_title),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SimpleModeContainerActivity.startContainer(getActivity(), getActivity().getString(R.string.page_uninstall_title), UninstallPageFragment.class);
                        }
                    });
        }
        // 通知过滤
        if (AppConfig.filterNoticeEnabled) {
            // Each flag-gated settings screen from here on opens the same way, as a fragment class
            // inside SimpleModeContainerActivity titled with its menu label.
            addMenuItem(R.string.filter_notice_title, R.drawable.icon_filter_notice, 16, getActivity().getResources().getColor(R.color.vip_badge_bg_end),
                    true, getString(R.string.labs_fragment_filter_notice_hint), getActivity().getString(R.string.filter_notice_title), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SimpleModeContainerActivity.startContainer(getActivity(), getActivity().getString(R.string.filter_notice_title), FilterNoticeFragment.class);
                        }
                    });
        }
        // VPN
        if (AppConfig.vpnEnabled) {
            addMenuItem(R.string.vpn_title, R.drawable.icon_vpn_setting, 16, getActivity().getResources().getColor(R.color.new_ui_accent_color),
                    true, getString(R.string.labs_fragment_vpn_hint), getActivity().getString(R.string.vpn_title), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SimpleModeContainerActivity.startContainer(getActivity(), getActivity().getString(R.string.vpn_title), VpnSettingsFragment.class);
                        }
                    });
        }
        // 浏览器禁用
        if (AppConfig.browserGuardianEnabled) {
            addMenuItem(R.string.browser_guardian_title, R.drawable.ic_browser, 16, getActivity().getResources().getColor(R.color.vip_super_like_bg_start),
                    true, getString(R.string.browser_guardian_labs_hint), getString(R.string.browser_guardian_title), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SimpleModeContainerActivity.startContainer(getActivity(), getString(R.string.browser_guardian_title), BrowserGuardianFragment.class);
                        }
                    });
        }
        // 解锁壁纸
        addMenuItem(R.string.unlock_time_wallpaper, R.drawable.vip_timer, 16, getActivity().getResources().getColor(R.color.usage_yellow),
                false, getString(R.string.labs_fragment_unlock_wallpaper_hint), "",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The storage permission is requested only before Android 10 and only when
                        // missing; the click then stops, so opening the preview needs another tap
                        // after granting.
                        if (!PermissionUtil.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) && !AppState.isAndroid10OrLater) {
                            EasyPermissions.requestPermissionsWithAppTip(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE
                            }, 10);
                            return;
                        }
                        // Defaults this preference to true only when it has never been written, so
                        // an earlier false set elsewhere is kept.
                        if (!PreferenceUtil.contains("monitor_tag_paper_show_sys_unlock_time"))
                            PreferenceUtil.putBoolean("monitor_tag_paper_show_sys_unlock_time", true);
                        // Reached directly on Android 10 and later, where the storage check is
                        // skipped.
                        Intent intent = new Intent(getActivity(), PreviewPaperActivity.class);
                        getActivity().startActivity(intent);
                    }
                });

        // 分享设置
        if (AppConfig.shareSettingsEnabled) {
            // Share settings open the history activity directly rather than a container fragment.
            addMenuItem(R.string.share_settings, R.drawable.vip_setting, 16, getActivity().getResources().getColor(R.color.usage_blue),
                    true, getString(R.string.labs_fragment_share_settings_hint), "",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getActivity(), ShareSettingsHistoryActivity.class);
                            getActivity().startActivity(intent);
                        }
                    });
        }

        // 双开助手
        if (AppConfig.doubleAppCheckEnabled) {
            addMenuItem(R.string.check_double_app, R.drawable.icon_double_app, 16, getActivity().getResources().getColor(R.color.usage_purple),
                    true, getString(R.string.labs_fragment_check_double_app_hint), getString(R.string.check_double_app), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SimpleModeContainerActivity.startContainer(getActivity(), getActivity().getString(R.string.check_double_app), DoubleAppCheckFragment.class);
                        }
                    });
        }

        // 电子木鱼
        addMenuItem(R.string.qiao_mu_yu, R.drawable.muyu, 16, getActivity().getResources().getColor(R.color.common_grey_01),
                false, getString(R.string.labs_fragment_electronic_wooden_fish), "",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MuYuActivity.startMuYu(getActivity());
                    }
                });
    }

    /**
     * Arguments pass straight to MenuItemCard in the same order, except that the card gets a
     * wrapping listener rather than onClickListener, so every click first goes through the
     * new-user check.
     */
    public final void addMenuItem(@StringRes int menuTitleRes, @DrawableRes int iconRes, int titleTextSize,
                             @ColorInt int iconColor, boolean showNewIcon, String hintText,
                             String featureKey, View.OnClickListener onClickListener) {
        cards.add(new MenuItemCard(getActivity(), menuTitleRes, iconRes, titleTextSize, iconColor, showNewIcon, hintText, featureKey,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 新用户只能使用部分功能
                        if (ConditionChecker2.isNewUser() && menuTitleRes != R.string.qiao_mu_yu && menuTitleRes != R.string.unlock_time_wallpaper
                                && menuTitleRes != R.string.open_condition_title && menuTitleRes != R.string.self_control_title
                                && menuTitleRes != R.string.check_double_app) {
                            showNewUserDialog(getActivity());
                            return;
                        }
                        // Reached for users who are not new, and for the five allowed titles.
                        onClickListener.onClick(view);
                    }
                }));
    }

    /**
     * Static so it can be shown from any activity, not only this fragment's host; the dialog is
     * cancelable.
     */
    public static void showNewUserDialog(Activity activity) {
        new RoundDialog.Builder(activity)
                .setIconResource(R.drawable.config_function_new_user)
                .setTitle(activity.getString(R.string.labs_fragment_not_for_new_title))
                .setMessage(activity.getString(R.string.labs_fragment_not_for_new_subtitle))
                .setContent(activity.getString(R.string.labs_fragment_not_for_new_content))
                .setCancelable(true)
                .setPositiveButton(activity.getString(R.string.labs_fragment_not_for_new_positive), () -> onDialogConfirmed())
                .showDialog();
    }

    public static void onDialogConfirmed() {

    }

    /**
     * EventBus invokes this by naming convention on the main thread while the fragment is
     * registered; removing the sticky copy afterwards stops the same event from being handled
     * again.
     */
    public void onEventMainThread(OpenSelfControlEvent openAnnotationEvent) {
        if (openAnnotationEvent != null) {
            SimpleModeContainerActivity.startContainer(getActivity(), getActivity().getString(R.string.self_control_title), SelfControlSettingFragment.class);
            EventBus.getDefault().removeStickyEvent(OpenSelfControlEvent.class);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Registration lasts only from onResume to onPause, so events posted while paused are not
        // handled here.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unregistering first guarantees register is never called on an already registered
        // subscriber.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        EventBus.getDefault().register(this);
    }
}
