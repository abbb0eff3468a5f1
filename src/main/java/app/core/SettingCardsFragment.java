/*
 * Fills the settings screen's card list in a fixed top-to-bottom order: an introduction card
 * first, then each settings card preceded by a divider, most of them titled from a string
 * resource. setupCards appends to the inherited cards list and reads no state other than the two
 * guide checks.
 */
package app.core;

import com.pl.getaway.component.baseCard.DividerCard;
import com.pl.getaway.component.fragment.punish.FloatViewSettingCard;
import com.pl.getaway.component.fragment.setting.ConfigFunctionSettingCard;
import com.pl.getaway.component.fragment.setting.ForceDarkModeSettingCard;
import com.pl.getaway.component.fragment.setting.FunctionRelateSettingCard;
import com.pl.getaway.component.fragment.setting.NormalSettingCard;
import com.pl.getaway.component.fragment.setting.NoticeSettingCard;
import com.pl.getaway.component.fragment.setting.PermissionSettingCard;
import com.pl.getaway.component.fragment.setting.ScreenStateSettingCard;
import com.pl.getaway.component.fragment.setting.SettingIntroduceCard;
import com.pl.getaway.getaway.R;

public class SettingCardsFragment extends BaseCardFragment {

    @Override
    public void setupCards() {
        // 介绍卡片
        cards.add(new SettingIntroduceCard(getActivity()));
        // 开关设置卡片
        cards.add(new DividerCard(getActivity(), getString(R.string.setting_normal_fragment_function_switch)));
        cards.add(new NormalSettingCard(getActivity()));
        // The configuration card appears while either guide check is unfinished; for example, a
        // finished guide with unfinished configuration still shows it. Its divider carries no
        // title.
        if((!GuideUtil2.isGuideFinished()) || (!GuideUtil2.isConfigFinished())) {
            cards.add(new DividerCard(getActivity()));
            cards.add(new ConfigFunctionSettingCard(getActivity()));
        }
        // 通知设置卡片
        cards.add(new DividerCard(getActivity(), getString(R.string.setting_normal_fragment_notification_setting)));
        cards.add(new NoticeSettingCard(getActivity()));
        // 悬浮窗设置
        cards.add(new DividerCard(getActivity(), getString(R.string.setting_normal_fragment_float_view_setting)));
        cards.add(new FloatViewSettingCard(getActivity()));
        // 权限设置
        cards.add(new DividerCard(getActivity(), getString(R.string.setting_normal_fragment_permission_setting)));
        cards.add(new PermissionSettingCard(getActivity()));
        // 运行设置
        cards.add(new DividerCard(getActivity(), getString(R.string.setting_normal_fragment_running_setting)));
        cards.add(new ScreenStateSettingCard(getActivity()));
        // 暗黑模式
        cards.add(new DividerCard(getActivity(), getString(R.string.setting_normal_fragment_dark_mode)));
        cards.add(new ForceDarkModeSettingCard(getActivity()));
        // 功能相关设置
        cards.add(new DividerCard(getActivity()));
        cards.add(new FunctionRelateSettingCard(getActivity()));
    }
}
