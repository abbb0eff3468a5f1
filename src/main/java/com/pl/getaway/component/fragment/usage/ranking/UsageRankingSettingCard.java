/*
 * A settings card that turns automatic upload of usage data to ranking rooms on or off, and lets
 * the user choose which rooms receive it. The main switch writes its state under
 * "auto_upload_ranking_switch", and the secondary diy switch is visible only while upload is on.
 * refresh() reads the stored flag back into the switch and the visibility. When no current user is
 * loaded, turning upload on by hand, or tapping the diy switch, shows a dialog that can open
 * LoginActivity. With a user loaded, the diy switch opens showDiySettingDialog, which saves the
 * room choices only on a valid confirm.
 */
package com.pl.getaway.component.fragment.usage.ranking;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import g.CurrentUser;
import app.core.PreferenceUtil;
import app.core.ToastUtil;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.user.LoginActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.GuideUtil;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.SimpleDialog;
import com.pl.getaway.view.SwitchTextView;

public class UsageRankingSettingCard extends AbsSettingCard {
    public SwitchTextView uploadSwitch;
    public SwitchTextView diySwitch;
    /**
     * Set to true by the first click on uploadSwitch and never reset in this class. The setChecked
     * call that refresh() makes during initView therefore skips the login prompt. Any change after
     * the user's first click is treated as user-initiated, including later refresh() calls.
     */
    public boolean userToggled;

    public UsageRankingSettingCard(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Inflates the card layout into this view and wires both switches. refresh() must come last,
     * because it relies on uploadSwitch and diySwitch already being found and listened to.
     */
    public void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.card_usage_ranking_setting, this);
        diySwitch = findViewById(R.id.usage_room_upload_setting_diy);
        uploadSwitch = findViewById(R.id.usage_room_upload_setting);
        uploadSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This runs on every check change, including those made by refresh(). In that case
                // it simply writes back the value that refresh() just read.
                PreferenceUtil.putBoolean("auto_upload_ranking_switch", isChecked);
                // The diy switch is shown here only after a user-initiated turn-on. When refresh()
                // sets the switch on while userToggled is still false, this else branch hides
                // diySwitch and refresh() shows it again afterwards.
                if (userToggled && isChecked) {
                    diySwitch.setVisibility(VISIBLE);
                    // The prompt only suggests logging in. The switch and the stored flag stay on
                    // even if the user cancels.
                    if (CurrentUser.loadCurrentUser() == null) {
                        // 弹出提示
                        DialogUtil.showSimpleDialog((AppCompatActivity) context, new DialogUtil.EmptyDialogCallback() {
                            @Override
                            public String getPositiveText() {
                                return context.getString(R.string.login_card_confirm);
                            }

                            @Override
                            public String getNegativeText() {
                                return context.getString(R.string.cancel);
                            }

                            @Override
                            public void onPositive() {
                                Intent intent = new Intent(UsageRankingSettingCard.this.context, LoginActivity.class);
                                UsageRankingSettingCard.this.context.startActivity(intent);
                            }

                            @Override
                            public String getMessage() {
                                return GetAwayApplication.getInstance().getString(R.string.usage_ranking_need_login);
                            }
                        });
                    }
                } else {
                    diySwitch.setVisibility(GONE);
                }
            }
        });
        // The click handler flips the checked state itself. It sets userToggled first, so the
        // change listener treats the flip as a user action.
        uploadSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                userToggled = true;
                uploadSwitch.setChecked(!uploadSwitch.isChecked());
            }
        });
        diySwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a logged-in user, the prompt is shown and the return below keeps the
                // room dialog from opening.
                if (CurrentUser.loadCurrentUser() == null) {
                    // 弹出提示
                    DialogUtil.showSimpleDialog((AppCompatActivity) context, new DialogUtil.EmptyDialogCallback() {
                        @Override
                        public String getPositiveText() {
                            return context.getString(R.string.login_card_confirm);
                        }

                        @Override
                        public String getNegativeText() {
                            return context.getString(R.string.cancel);
                        }

                        @Override
                        public void onPositive() {
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                        }

                        @Override
                        public String getMessage() {
                            return GetAwayApplication.getInstance().getString(R.string.usage_ranking_need_login);
                        }
                    });
                    return;
                }
                // The host context must be a BaseActivity here, because the dialog is shown
                // through its support fragment manager.
                showDiySettingDialog((BaseActivity) context);
            }
        });
        refresh();
    }

    public UsageRankingSettingCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UsageRankingSettingCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    /**
     * Builds a SimpleDialog from dialog_setting_daily_usage_range_upload with confirm and cancel
     * actions, and shows it through DialogFragmentHelper. The method is static, so any
     * BaseActivity can open it without a card instance.
     */
    public static void showDiySettingDialog(BaseActivity activity) {
        Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            public LinearLayout globalLayout, othersLayout, pomoLayout, monitorLayout, sleepLayout;
            public CheckBox globalCb, othersCb;
            public TextView uploadTitle;
            public View hintButton;
            public TextView pomoTitle, monitorTitle, sleepTitle;

            @Override
            public void onBuildDone(final Dialog dialog) {
                // Makes the dialog full width and removes the content margin, so the row layouts
                // span the whole dialog.
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.contentMargin(0);
                globalLayout = dialog.findViewById(R.id.global_layout);
                othersLayout = dialog.findViewById(R.id.others_layout);
                pomoLayout = dialog.findViewById(R.id.pomo_layout);
                monitorLayout = dialog.findViewById(R.id.monitor_layout);
                sleepLayout = dialog.findViewById(R.id.sleep_layout);
                globalCb = dialog.findViewById(R.id.global_cb);
                othersCb = dialog.findViewById(R.id.others_cb);
                uploadTitle = dialog.findViewById(R.id.upload_title);
                hintButton = dialog.findViewById(R.id.hint_button);
                pomoTitle = dialog.findViewById(R.id.title_pomo);
                monitorTitle = dialog.findViewById(R.id.title_monitor);
                sleepTitle = dialog.findViewById(R.id.title_sleep);
                hintButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GuideUtil.showGuideDialogWithTitle(activity, GetAwayApplication.getInstance().getString(R.string.usage_ranking_auto_upload_title), GetAwayApplication.getInstance().getString(R.string.usage_ranking_auto_upload_desc));
                    }
                });
                // Both room checkboxes default to checked when nothing has been saved yet.
                globalCb.setChecked(PreferenceUtil.getBoolean("auto_upload_ranking_global", true));
                othersCb.setChecked(PreferenceUtil.getBoolean("auto_upload_ranking_others", true));
                // Tapping anywhere on a row toggles its checkbox.
                globalLayout.setOnClickListener(v -> toggleGlobal(v));
                othersLayout.setOnClickListener(v -> toggleOthers(v));
            }

            private void toggleGlobal(View v) {
                globalCb.setChecked(!globalCb.isChecked());
            }

            private void toggleOthers(View v) {
                othersCb.setChecked(!othersCb.isChecked());
            }

            @Override
            public void onPositiveActionClicked(DialogFragmentHelper dialogFragmentHelper) {
                boolean global = globalCb.isChecked();
                boolean others = othersCb.isChecked();
                // For example, if global=false and others=false, a toast is shown and the method
                // returns before super. Nothing is written and the base positive handler does not
                // run.
                if (!others && !global) {
                    ToastUtil.show(R.string.usage_ranking_setting_card_select_at_least_one_room);
                    return;
                }
                PreferenceUtil.putBoolean("auto_upload_ranking_global", global);
                PreferenceUtil.putBoolean("auto_upload_ranking_others", others);
                // The pomo, punish and sleep flags are forced to true on every valid confirm,
                // whatever the dialog shows.
                PreferenceUtil.putBoolean("auto_upload_ranking_pomo", true);
                PreferenceUtil.putBoolean("auto_upload_ranking_punish", true);
                PreferenceUtil.putBoolean("auto_upload_ranking_sleep", true);
                // The base positive handler is called only after a valid selection has been
                // stored.
                super.onPositiveActionClicked(dialogFragmentHelper);
            }
        };
        builder.contentView(R.layout.dialog_setting_daily_usage_range_upload).positiveAction(activity.getString(R.string.confirm)).negativeAction(activity.getString(R.string.cancel));
        DialogFragmentHelper.newInstance(builder).show(activity.getSupportFragmentManager(), null);
    }

    @Override
    public void refresh() {
        // Upload defaults to off until the user enables it.
        boolean checked = PreferenceUtil.getBoolean("auto_upload_ranking_switch", false);
        uploadSwitch.setChecked(checked);
        // Visibility is set after setChecked because the change listener may have just hidden
        // diySwitch. This branch restores the correct state.
        if (checked) {
            diySwitch.setVisibility(VISIBLE);
        } else {
            diySwitch.setVisibility(GONE);
        }
    }
}
