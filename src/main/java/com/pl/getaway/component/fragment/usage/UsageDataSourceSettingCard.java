/*
 * Settings card that picks which usage data source is the default and whether all sources are
 * shown. A click on either row sets userInitiated. The source row opens UsageQuery's picker and
 * stores the result, and the show-all row flips its switch, whose check-change listener saves the
 * flag and offers a restart. refresh() reads both preferences back into the views, and the source
 * key falls back to 3 in both places it is read.
 */
package com.pl.getaway.component.fragment.usage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.db.setting.SettingsSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.view.SwitchTextView;

import de.greenrobot.event.EventBus;
import app.core.ResultCallback3;
import app.core.RestartEvent;
import app.core.PreferenceUtil;
import app.core.UsageQuery;

public class UsageDataSourceSettingCard extends AbsSettingCard {
    public SwitchTextView dataSourceSwitch;
    public TextView dataSourceStateText;
    public SwitchTextView showAllSwitch;
    // Set once the user taps a setting, so that changes made by refresh() alone show no dialog
    public boolean userInitiated = false;

    public UsageDataSourceSettingCard(Context context) {
        super(context);
        initView(context);
    }

    public void initView(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.card_usage_data_source_setting, this);
        dataSourceSwitch = findViewById(R.id.usage_data_source);
        dataSourceStateText = findViewById(R.id.usage_data_source_state);
        showAllSwitch = findViewById(R.id.show_all_usage_data_source);
        dataSourceSwitch.setOnClickListener(clickListener);
        showAllSwitch.setOnClickListener(clickListener);
        // This listener, not the click handler, writes main_tag_show_all_usage_data_source. The
        // value is saved before the dialog opens, so it stays saved whichever button the user
        // picks.
        showAllSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                if (userInitiated) {
                    PreferenceUtil.putBoolean("main_tag_show_all_usage_data_source", isChecked);
                    DialogUtil.showSimpleDialog((AppCompatActivity) mContext, new DialogUtil.EmptyDialogCallback() {
                        @Override
                        public String getMessage() {
                            return GetAwayApplication.getInstance().getString(R.string.usage_data_source_restart_page);
                        }

                        @Override
                        public String getPositiveText() {
                            return GetAwayApplication.getInstance().getString(R.string.usage_data_source_restart_now);
                        }

                        @Override
                        public String getNegativeText() {
                            return GetAwayApplication.getInstance().getString(R.string.usage_data_source_restart_later);
                        }

                        // Only the negative action is overridden; it posts a RestartEvent on the
                        // default EventBus, and the positive action has no handling in this class.
                        @Override
                        public void onNegative() {
                            EventBus.getDefault().post(new RestartEvent());
                        }
                    });
                }
            }
        });
        refresh();
    }

    /**
     * Both rows share this listener, and it branches on the id of the clicked view.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            userInitiated = true;
            int i = v.getId();
            if (i == R.id.usage_data_source) {
                // Reads the stored default, or 3 when none is set, and passes it to the picker
                // along with the flag true.
                int defaultSource = PreferenceUtil.getInt("both_tag_default_usage_data_source", 3);
                UsageQuery.showSourceSelectDialog((BaseActivity) getContext(), defaultSource, true, new ResultCallback3<Integer>() {
                    @Override
                    public void onResult(Integer source) {
                        PreferenceUtil.putInt("both_tag_default_usage_data_source", source);
                        // After the pick is stored, the settings saver rebuilds its JSON of other
                        // settings, and refresh() updates the source name on screen.
                        SettingsSaver.getInstance().refreshOtherSettingSaverJson();
                        refresh();
                    }
                });

            } else if (i == R.id.show_all_usage_data_source) {
                // Inverts the switch by hand; any check-change callback this triggers finds
                // userInitiated already set to true.
                showAllSwitch.setChecked(!showAllSwitch.isChecked());
            }
        }
    };

    @Override
    public void refresh() {
        // The defaults here, false for show-all and 3 for the source, match the ones used when the
        // user edits these settings; UsageQuery.getSourceName turns the source number into the
        // text shown.
        showAllSwitch.setChecked(PreferenceUtil.getBoolean("main_tag_show_all_usage_data_source", false));
        dataSourceStateText.setText(UsageQuery.getSourceName(PreferenceUtil.getInt("both_tag_default_usage_data_source", 3)));
    }

    /**
     * XML inflation constructors; each calls super and then initView, like the one-argument
     * constructor.
     */
    public UsageDataSourceSettingCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UsageDataSourceSettingCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

}
