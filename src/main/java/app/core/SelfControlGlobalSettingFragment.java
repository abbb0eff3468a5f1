/*
 * Settings screen built from cards: the global prevent-modify card framed by dividers, followed by
 * an intro card that inflates its layout and has an empty refresh.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;

import com.pl.getaway.component.baseCard.AbsFrameLayoutCard;
import com.pl.getaway.component.baseCard.DividerCard;
import com.pl.getaway.component.fragment.setting.SelfControlGlobalPreventModifySettingCard;
import com.pl.getaway.getaway.R;

/**
 * 自控全局设定界面
 */
public class SelfControlGlobalSettingFragment extends BaseCardFragment {

    @Override
    public String getTitle() {
        return getString(R.string.self_control_global_prevent_modify_setting);
    }

    @Override
    public void setupCards() {
        cards.add(new DividerCard(getActivity()));
        cards.add(new SelfControlGlobalPreventModifySettingCard(getActivity()));
        cards.add(new DividerCard(getActivity()));
        cards.add(new CloseConditionIntroCard(getActivity()));
    }

    /**
     * 关闭条件说明 Card
     */
    public class CloseConditionIntroCard extends AbsFrameLayoutCard{

        /**
         * Non-static inner card, so each instance keeps a reference to the enclosing fragment; its
         * layout is inflated in the constructor.
         */
        public CloseConditionIntroCard(Context context) {
            super(context);
            initView(context);
        }
        public final void initView(Context context){
            this.context = context;
            // Inflates into the card itself, then calls refresh, which does nothing, so the card
            // is not updated after inflation.
            LayoutInflater.from(context).inflate(R.layout.card_close_condition_intro_setting, this);
            refresh();
        }

        @Override
        public void refresh() {
        }

    }
}
