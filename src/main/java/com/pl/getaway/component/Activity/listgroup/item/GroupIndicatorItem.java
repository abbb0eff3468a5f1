/*
 * Renders a section header that always shows a title and, only when a subtitle is present, shows a
 * guide marker and opens a guide dialog on tap. bindViewHolder switches between these two states
 * on every bind. createView and createViewHolder supply the layout and the holder whose binding
 * that method expects.
 */
package com.pl.getaway.component.Activity.listgroup.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.listgroup.BaseListGroupAdapter;
import com.pl.getaway.databinding.CardDividerBinding;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.GuideUtil;

import app.core.GroupItem;
import g.ListItemUtil;
import app.core.DensityUtil;

public class GroupIndicatorItem implements GroupItem {
    public String title;
    public String subtitle;
    public Context context;

    public GroupIndicatorItem(Context context, String title, String subtitle) {
        this.context = context;
        this.title = title;
        this.subtitle = subtitle;
    }

    @Override
    public void bindViewHolder(BaseListGroupAdapter.GroupViewHolder holder, int position) {
        IndicatorViewHolder indicatorViewHolder = (IndicatorViewHolder) holder;
        indicatorViewHolder.binding.titleText.setText(title);
        // An empty or null subtitle hides the guide marker and clears the click handler, so a
        // header rebound without a subtitle does not keep the dialog from an earlier bind.
        if (TextUtils.isEmpty(subtitle)) {
            indicatorViewHolder.binding.guideView.setVisibility(View.GONE);
            indicatorViewHolder.binding.getRoot().setOnClickListener(null);
        } else {
            indicatorViewHolder.binding.guideView.setVisibility(View.VISIBLE);
            indicatorViewHolder.binding.getRoot().setOnClickListener(view -> openGuide(view));
        }
    }


    private void openGuide(View view) {
        // The activity found from the view is cast to BaseActivity; if the row is hosted by any
        // other activity type, the cast throws ClassCastException.
        BaseActivity context = (BaseActivity) DensityUtil.getActivity(view);
        GuideUtil.showGuideDialogWithTitle(context, title, subtitle);
    }

    @Override
    public int getItemViewType(int dataPosition) {
        // The header type is fixed and does not depend on the position.
        return 1;
    }

    @Override
    public Object getKey() {
        return ListItemUtil.getDefaultKey(this);
    }

    public static View createView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_indicator, parent, false);
    }

    public static BaseListGroupAdapter.GroupViewHolder createViewHolder(View itemView) {
        return new IndicatorViewHolder(itemView);
    }


    public static class IndicatorViewHolder extends BaseListGroupAdapter.GroupViewHolder {
        public CardDividerBinding binding;

        public IndicatorViewHolder(View itemView) {
            super(itemView);
            // The binding is attached to the divider_layout child, so item_group_indicator must
            // define that id.
            binding = CardDividerBinding.bind(itemView.findViewById(R.id.divider_layout));
        }
    }
}
