/*
 * An entry-only card that opens the history of filtered notices. It reuses the switch-card layout,
 * hides the switch, and turns the entry row into a plain link with a go icon.
 */
package com.pl.getaway.component.fragment.labs.filternotice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.component.fragment.simplemode.SimpleModeContainerActivity;
import com.pl.getaway.component.fragment.simplemode.SimpleModeContainerInMonitorActivity;
import com.pl.getaway.getaway.R;

import app.core.SwitchCardBinding;

public class FilteredNoticeCheckCard extends AbsSettingCard {
    public SwitchCardBinding binding;
    public boolean pending = false;

    public FilteredNoticeCheckCard(Context context) {
        this(context, null);
    }

    public FilteredNoticeCheckCard(Context context, PageEditGate settings) {
        super(context, settings);
        initView(context);
        refresh();
    }

    public final void initView(Context context) {
        binding = SwitchCardBinding.inflate(LayoutInflater.from(context), this, true);
        // The layout's standalone switch and the entry row's own switch are both hidden, leaving
        // only the labelled row.
        binding.switchView.setVisibility(View.GONE);
        binding.entryView.setText(R.string.check_filtered_notice);
        binding.entryView.setUseHint(false);
        binding.entryView.setGoIconVisible(true);
        binding.entryView.setSwitchVisible(false);
        binding.entryView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // createIntent fills in the title and fragment class for the container. The next
                // line then redirects the intent to SimpleModeContainerInMonitorActivity while
                // keeping those extras.
                Intent openNoticeIntent = SimpleModeContainerActivity.createIntent(FilteredNoticeCheckCard.this.context, FilteredNoticeCheckCard.this.context.getString(R.string.check_filtered_notice), FilteredNoticesHistoryFragment.class);
                openNoticeIntent.setComponent(new ComponentName(FilteredNoticeCheckCard.this.context, SimpleModeContainerInMonitorActivity.class));
                FilteredNoticeCheckCard.this.context.startActivity(openNoticeIntent);
            }
        });
    }

    /**
     * Empty because the card has no stored state to reload.
     */
    @Override
    public void refresh() {

    }

}
