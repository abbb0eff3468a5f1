/*
 * Settings card that lets a situation follow the global strict-punishment setting or use its own
 * custom config. followGlobal is the one switch. A null config at construction means follow
 * global, the mode dialog flips the switch, and refresh() shows or hides the custom sub-cards to
 * match. The working config lives on the BaseSituationHandler, which the sub-cards also receive.
 * Custom mode is gated by a privilege check; without it, a purchase dialog appears instead.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pl.getaway.component.Activity.antiuninstall.PunishStrickMoreSettingInJobFrag;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.Activity.vip.VipDialogHelper.VipFunction;
import com.pl.getaway.component.baseCard.AbsFrameLayoutCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.BaseSituationHandler;
import com.pl.getaway.situation.PunishStrickMoreSettingInJobConfig;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.view.SwitchTextView;

import java.util.ArrayList;
import java.util.List;

public class PunishStrictMoreSettingCard extends AbsFrameLayoutCard {
    /**
     * True means no per-situation config is used; refresh(), the dialog and getSelectedConfig()
     * all read it.
     */
    public boolean followGlobal;
    public final BaseSituationHandler situationHandler;
    public SwitchTextView modeSwitch;
    public TextView modeName;
    public TextView outOfDateHint;
    public LinearLayout customContainer;
    /**
     * Filled once in initViews; refresh() updates these only in custom mode.
     */
    public final List<Refreshable> cards = new ArrayList<>();

    public PunishStrictMoreSettingCard(Context context,
                                       BaseSituationHandler situationHandler,
                                       @Nullable PunishStrickMoreSettingInJobConfig punishStrickMoreSettingInJobConfig) {
        super(context);
        this.situationHandler = situationHandler;
        // Must be set before initViews, whose closing refresh() reads it.
        this.followGlobal = punishStrickMoreSettingInJobConfig == null;
        // The handler gets copyConfig's result rather than the caller's object, unless cloning
        // fails and the same object comes back.
        situationHandler.setPunishStrickMoreSettingInJobConfig(copyConfig(punishStrickMoreSettingInJobConfig));
        initViews(context);
    }

    @Nullable
    public PunishStrickMoreSettingInJobConfig getSelectedConfig() {
        if (followGlobal) {
            return null;
        }
        PunishStrickMoreSettingInJobConfig config = situationHandler.getPunishStrickMoreSettingInJobConfig();
        if (config == null) {
            config = situationHandler.ensurePunishStrickMoreSettingInJobConfig();
        }
        return copyConfig(config);
    }

    @Nullable
    public final PunishStrickMoreSettingInJobConfig copyConfig(@Nullable PunishStrickMoreSettingInJobConfig config) {
        if (config == null) {
            return null;
        }
        // If clone() throws, the original instance is returned, so the caller then shares that
        // object.
        try {
            return config.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return config;
        }
    }

    public final void initViews(Context context) {
        // attachToRoot true puts the inflated layout inside this card, which the findViewById
        // calls below depend on.
        LayoutInflater.from(context).inflate(R.layout.card_punish_strick_more_job_config_setting, this, true);

        modeSwitch = findViewById(R.id.punish_strick_more_job_config_mode);
        modeName = findViewById(R.id.punish_strick_more_job_config_mode_name);
        outOfDateHint = findViewById(R.id.punish_strick_more_job_config_out_of_date_hint);
        customContainer = findViewById(R.id.punish_strick_more_job_config_custom_container);

        modeSwitch.setOnClickListener(this::onModeClick);

        // The sub-cards are given the same situationHandler that this card reads and writes.
        PunishStrickMoreSettingInJobFrag.addCardsTo(cards, context, null, situationHandler);
        for (Refreshable card : cards) {
            // Each sub-card view spans the container width, with height sized to its content.
            customContainer.addView(card.getView(), new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));
        }

        // Runs only after all views are found and cards added, since refresh() uses them.
        refresh();
    }

    private void onModeClick(View view) {
        // mContext must be a BaseActivity; any other context fails this cast with
        // ClassCastException.
        showModeDialog((BaseActivity) mContext);
    }

    public boolean isFollowGlobal() {
        return followGlobal;
    }

    public final void showModeDialog(final BaseActivity context) {
        DialogUtil.SingleChoiceCallback singleChoiceCallback = new DialogUtil.SingleChoiceCallback() {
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
                return context.getString(R.string.punish_strick_more_job_config_mode);
            }

            @Override
            public CharSequence[] getItems() {
                // Item 0 is follow global and item 1 is custom; getSelectedIndex and
                // validateSelection rely on this order.
                return new CharSequence[]{
                        context.getString(R.string.situation_select_punish_type_follow_global),
                        context.getString(R.string.punish_strick_setting_card_custom)
                };
            }

            @Override
            public int getSelectedIndex() {
                return followGlobal ? 0 : 1;
            }

            @Override
            public void onItemChecked(int index, boolean isChecked) {
            }

            @Override
            public boolean validateSelection(int selectedIndex) {
                // Picking custom without the punish_view_job_strike privilege opens the purchase
                // dialog and returns false, leaving followGlobal unchanged.
                if (selectedIndex != 0 && !VipManager.getInstance().canUsePrivilege(VipFunction.punish_view_job_strike)) {
                    VipDialogHelper.showPurchaseDialog(context, VipDialogHelper.VipEntryType.TYPE_GET_VIP, VipDialogHelper.VipFunction.punish_view_job_strike);
                    return false;
                }
                followGlobal = selectedIndex == 0;
                // Switching to custom makes sure the handler has a config before refresh() lets
                // the sub-cards read it.
                if (!followGlobal && situationHandler.getPunishStrickMoreSettingInJobConfig() == null) {
                    situationHandler.ensurePunishStrickMoreSettingInJobConfig();
                }
                PunishStrictMoreSettingCard.this.refresh();
                return true;
            }
        };
        DialogUtil.showSingleChoiceDialog(context, singleChoiceCallback);
    }

    @Override
    public void refresh() {
        modeName.setText(followGlobal
                ? mContext.getString(R.string.situation_select_punish_type_follow_global)
                : mContext.getString(R.string.punish_strick_setting_card_custom));
        // Shown only when custom mode is on but the privilege check fails. For example,
        // followGlobal false with no privilege gives VISIBLE, and follow-global mode always gives
        // GONE.
        outOfDateHint.setVisibility(!followGlobal && !VipManager.getInstance().canUsePrivilege(VipFunction.punish_view_job_strike)
                ? View.VISIBLE
                : View.GONE);
        customContainer.setVisibility(followGlobal ? View.GONE : View.VISIBLE);
        // Repeats the ensure step so the sub-cards never refresh without a config, even when
        // followGlobal, a public field, was changed elsewhere.
        if (!followGlobal && situationHandler.getPunishStrickMoreSettingInJobConfig() == null) {
            situationHandler.ensurePunishStrickMoreSettingInJobConfig();
        }
        if (!followGlobal) {
            for (Refreshable card : cards) {
                card.refresh();
            }
        }
    }
}
