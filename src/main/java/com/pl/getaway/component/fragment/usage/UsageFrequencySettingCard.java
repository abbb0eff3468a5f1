/*
 * Settings card for choosing a statistics frequency from the millisecond values in the
 * statistics_frequency array resource. initView builds one label per value, refresh() maps the
 * stored preference back to an index, and showFrequencyDialog offers the labels as a single-choice
 * list, saves the pick and sends a refresh broadcast. selectedIndex is the state that refresh()
 * and the dialog share. A lifecycle listener runs refresh() again on each resume while the card is
 * attached.
 */
package com.pl.getaway.component.fragment.usage;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.SimpleDialog;
import com.pl.getaway.view.SwitchTextView;

import app.core.Analytics2;
import app.core.PreferenceUtil;

public class UsageFrequencySettingCard extends AbsSettingCard {
    public SwitchTextView frequencySwitch;
    public TextView frequencyStateText;
    public int selectedIndex;
    public String[] frequencyLabels;
    public int[] frequencyValues;

    public UsageFrequencySettingCard(Context context) {
        super(context);
        initView(context);

    }

    /**
     * Only onResume acts, so a value changed elsewhere is shown again when the activity resumes.
     */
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
        // Added after super on each attach and removed on detach, so the host BaseActivity stops
        // holding this card once it is off screen.
        super.onAttachedToWindow();
        ((BaseActivity) mContext).addLifecycleListener(lifecycleListener);
    }

    @Override
    public void onDetachedFromWindow() {
        ((BaseActivity) mContext).removeLifecycleListener(lifecycleListener);
        super.onDetachedFromWindow();
    }

    public void initView(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.card_statistics_frequency_setting, this);
        frequencySwitch = findViewById(R.id.statistics_frequency);
        frequencyStateText = findViewById(R.id.statistics_frequency_state);
        frequencySwitch.setOnClickListener(clickListener);
        // 获取频率数据
        frequencyValues = mContext.getResources().getIntArray(R.array.statistics_frequency);

        // Labels are built in step with the values, so frequencyLabels[i] always describes
        // frequencyValues[i]; refresh() and the dialog both rely on this.
        frequencyLabels = new String[frequencyValues.length];
        for(int i = 0; i < frequencyValues.length; i++) {
            // Integer division by 1000 drops any fraction: 3000 gives "3", but 1500 would read
            // "1".
            frequencyLabels[i] = mContext.getString(R.string.usage_frequency_seconds, String.valueOf(frequencyValues[i] / 1000L));
        }
        // refresh() has to come after both arrays exist, because it indexes them.
        refresh();
    }

    public OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.statistics_frequency: {
                    showFrequencyDialog();
                    break;
                }
            }
        }
    };

    @Override
    public void refresh() {
        // Stored in milliseconds, with 3000 as the default when nothing is set.
        int frequency = PreferenceUtil.getInt("main_tag_statistics_frequency", 3000);
        // Index 1 is the fallback when the stored value matches no entry, so the array needs at
        // least two items. If a value appears twice, the later index wins because the loop never
        // stops early. Example: with values {1000, 3000, 5000} and 3000 stored, selectedIndex ends
        // at 1, and a stored 2500 also lands on index 1.
        selectedIndex = 1;
        for (int i = 0; i < frequencyValues.length; i++) {
            if(frequency == frequencyValues[i]){
                selectedIndex = i;
            }
        }
        frequencyStateText.setText(frequencyLabels[selectedIndex]);
    }

    public UsageFrequencySettingCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UsageFrequencySettingCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void showFrequencyDialog() {
        SimpleDialog.Builder builder = new SimpleDialog.Builder() {
            @Override
            public void onBuildDone(Dialog dialog) {
                super.onBuildDone(dialog);
                // Makes the dialog full width while its height wraps the list.
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onPositiveActionClicked(DialogFragmentHelper dialogHelper) {
                super.onPositiveActionClicked(dialogHelper);
                // getSelectedIndex returns the builder's current choice, which indexes
                // frequencyValues directly because the items are frequencyLabels in the same
                // order.
                int p = getSelectedIndex();
                PreferenceUtil.putInt("main_tag_statistics_frequency", frequencyValues[p]);
                Analytics2.trackEvent("value_statistic_frequency", frequencyValues[p]+"");
                // After the save, the choice goes to analytics as text and a broadcast with this
                // action is sent; refresh() then derives selectedIndex and the label again from
                // the saved value.
                mContext.sendBroadcast(new Intent("getawayrefresh_punish_setting_broadcast"));
                refresh();
            }
        };
        // The list opens on selectedIndex as refresh() last set it, and cancelling leaves the
        // preference unchanged.
        builder.items(frequencyLabels, selectedIndex)
                .title(mContext.getString(R.string.stastics_setting_frequency))
                .positiveAction(mContext.getString(R.string.confirm))
                .negativeAction(mContext.getString(R.string.cancel));
        // Shown with no tag through the activity's support fragment manager, so the context must
        // be an AppCompatActivity.
        DialogFragmentHelper.newInstance(builder).show(((AppCompatActivity) mContext).getSupportFragmentManager(), null);
    }
}
