package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.databinding.CardDividerBinding;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.GuideUtil;

/**
 * Section header row of a CardRecyclerAdapter list: a title, plus a tappable guide marker that
 * shows the hint when the hint is non-empty.
 */
public class GroupHeaderItem implements ItemBinder {
    public final Context context;
    public final String title;
    public final String hint;

    public GroupHeaderItem(Context context, String title, String hint) {
        this.context = context;
        this.title = title;
        this.hint = hint;
    }

    @Override
    public void bindViewHolder(CardRecyclerAdapter.CardViewHolder holder, int position) {
        HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
        headerHolder.binding.titleText.setText(title);
        // Holders are reused, so a row without a hint also drops the previous row's tap.
        if (TextUtils.isEmpty(hint)) {
            headerHolder.binding.guideView.setVisibility(View.GONE);
            headerHolder.itemView.setOnClickListener(null);
        } else {
            headerHolder.binding.guideView.setVisibility(View.VISIBLE);
            headerHolder.itemView.setOnClickListener(v -> openGuide(v));
        }
    }

    private void openGuide(View view) {
        BaseActivity activity = DensityUtil.findActivityFromView(view);
        if (activity != null) {
            GuideUtil.showGuideDialogWithTitle(activity, title, hint);
        } else {
            GuideUtil.showPopupTip(view, title + "\n" + hint);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public Object getItem() {
        return title;
    }

    public static View createItemView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_indicator, parent, false);
    }

    public static CardRecyclerAdapter.CardViewHolder createViewHolder(View itemView) {
        return new HeaderViewHolder(itemView);
    }

    /** Holder of the header row's divider layout. */
    public static class HeaderViewHolder extends CardRecyclerAdapter.CardViewHolder {
        public final CardDividerBinding binding;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            binding = CardDividerBinding.bind(itemView.findViewById(R.id.divider_layout));
        }
    }
}
