/*
 * Settings card with three switches that choose whether pressing recent tasks, home or a long back
 * press closes the screen. The constructor stores the click listener and situation handler, then
 * builds the views and calls refresh. refresh fills the switches from the job's punish config, or
 * from the global one if the job has none. A user click sets userChanging and asks for
 * confirmation. The checked-change listeners write to the job config only when userChanging is
 * set. For recent tasks and home, they also send the user to the device admin setup if it is not
 * active.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;

import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.component.fragment.punishview.PunishStrickSettingCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.BaseSituationHandler;
import com.pl.getaway.situation.PunishStrickMoreSettingInJobConfig;
import com.pl.getaway.util.SettingGuideHelper;
import com.pl.getaway.view.SwitchTextView;

public class CloseScreenSettingCard extends AbsSettingCard {
    public SwitchTextView recentTaskSwitch;
    public SwitchTextView homeSwitch;
    public SwitchTextView longBackSwitch;
    public final View.OnClickListener clickListener;
    public boolean userChanging = false;
    public final BaseSituationHandler situationHandler;
    public CloseScreenSettingCardBinding binding;

    /**
     * Writes the new state into the job's own config, which ensurePunishSetting creates if needed,
     * and never into the global fallback. Turning it on without device admin shows a toast and
     * opens the admin guide. Any failure while opening the guide is only printed.
     */
    private void onRecentTaskChecked(CompoundButton compoundButton, boolean isChecked) {
        if (userChanging) {
            ensurePunishSetting().setCloseScreenInRecentTask(isChecked);
        }
        // Only user-driven checks trigger the prompt, so refresh calling setChecked during setup
        // never opens the settings guide.
        if (userChanging && isChecked && !AppState.isDeviceAdminActive(context)) {
            ToastUtil.show(R.string.anti_uninstall_toast);
            try {
                SettingGuideHelper.openSettingFromView(CloseScreenSettingCard.this, SettingGuideHelper.getManagerGuide());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same flow as the recent-task handler, but stores the home-button setting.
     */
    private void onHomeChecked(CompoundButton compoundButton, boolean isChecked) {
        if (userChanging) {
            ensurePunishSetting().setCloseScreenInHome(isChecked);
        }
        if (userChanging && isChecked && !AppState.isDeviceAdminActive(context)) {
            ToastUtil.show(R.string.anti_uninstall_toast);
            try {
                SettingGuideHelper.openSettingFromView(CloseScreenSettingCard.this, SettingGuideHelper.getManagerGuide());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Stores the long-back setting with no device-admin check, unlike the other two switches.
     */
    private void onLongBackChecked(CompoundButton compoundButton, boolean isChecked) {
        if (userChanging) {
            ensurePunishSetting().setAntiLongBack(isChecked);
        }
    }

    /**
     * Read path: the job's config if present, otherwise the global one, used only for display in
     * refresh.
     */
    public final PunishStrickMoreSettingInJobConfig getPunishSettingOrGlobal() {
        return situationHandler.getPunishStrickMoreSettingInJobConfigOrGlobal();
    }

    /**
     * Write path: always returns a job-level config, so user edits never land on the global
     * settings.
     */
    public final PunishStrickMoreSettingInJobConfig ensurePunishSetting() {
        return situationHandler.ensurePunishStrickMoreSettingInJobConfig();
    }

    /**
     * Sets userChanging before handing the switch to the confirmation helper, so the checked
     * listener that may follow persists the change. The context must be an AppCompatActivity or
     * the cast fails. Only the recent-task click logs an analytics event.
     */
    private void onSwitchClick(View view) {
        userChanging = true;
        switch (view.getId()) {
            case R.id.close_screen_when_press_recent_task:
                PunishStrickSettingCard.confirmSwitchChangeWithoutHint((AppCompatActivity) context, recentTaskSwitch);
                Analytics2.onEvent("click_close_screen_in_recent_tase");
                break;
            case R.id.close_screen_when_press_home:
                PunishStrickSettingCard.confirmSwitchChangeWithoutHint((AppCompatActivity) context, homeSwitch);
                break;
            case R.id.close_screen_when_press_long_back:
                PunishStrickSettingCard.confirmSwitchChangeWithoutHint((AppCompatActivity) context, longBackSwitch);
                break;
            default:
                break;
        }
    }

    /**
     * Attaches listeners before calling refresh, and userChanging is still false at that point.
     * The initial setChecked calls therefore run the listeners without saving anything.
     */
    public final void initView(Context context) {
        this.context = context;
        binding = CloseScreenSettingCardBinding.inflate(LayoutInflater.from(context), this, true);
        recentTaskSwitch = findViewById(R.id.close_screen_when_press_recent_task);
        homeSwitch = findViewById(R.id.close_screen_when_press_home);
        longBackSwitch = findViewById(R.id.close_screen_when_press_long_back);
        recentTaskSwitch.setOnCheckedChangeListener(this::onRecentTaskChecked);
        homeSwitch.setOnCheckedChangeListener(this::onHomeChecked);
        longBackSwitch.setOnCheckedChangeListener(this::onLongBackChecked);

        recentTaskSwitch.setOnClickListener(clickListener);
        homeSwitch.setOnClickListener(clickListener);
        longBackSwitch.setOnClickListener(clickListener);
        refresh();
    }

    @Override
    public void refresh() {
        PunishStrickMoreSettingInJobConfig punishSetting = getPunishSettingOrGlobal();
        recentTaskSwitch.setChecked(punishSetting.isCloseScreenInRecentTask());
        homeSwitch.setChecked(punishSetting.isCloseScreenInHome());
        // The long-back switch is shown only on Xiaomi devices below OS 11. It is still set from
        // the config when hidden, so its stored value is kept.
        boolean xiaomiCanSeparateControlBack = AppState.isXiaomi && !AppState.isOsVersion11Plus;
        longBackSwitch.setVisibility(xiaomiCanSeparateControlBack ? VISIBLE : GONE);
        longBackSwitch.setChecked(punishSetting.isAntiLongBack());
    }

    /**
     * clickListener and situationHandler must be set before initView, because initView attaches
     * the listener and refresh reads the handler.
     */
    public CloseScreenSettingCard(Context context, AbsSettingCard.CardListener attr, BaseSituationHandler situationHandler) {
        super(context, attr);
        this.clickListener = this::onSwitchClick;
        this.situationHandler = situationHandler;
        initView(context);
    }
}
