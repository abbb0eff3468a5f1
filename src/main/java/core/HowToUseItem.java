package core;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pl.getaway.getaway.R;
import com.pl.getaway.network.bean.HowToUseSrc;

import app.core.ItemAdapterDelegate;
import app.core.ViewHolderBase;

/**
 * Row of the how-to-use list: a guide's title and description. Guides already opened are dimmed,
 * and a tap hands the guide to the listener.
 */
public class HowToUseItem implements ItemAdapterDelegate {
    public final Context context;
    public final HowToUseSrc.Data data;
    public final OnGuideClickListener listener;

    /** Told which guide was tapped. */
    public interface OnGuideClickListener {
        void onGuideClick(HowToUseSrc.Data data);
    }

    public HowToUseItem(Context context, HowToUseSrc.Data data, OnGuideClickListener listener) {
        this.context = context;
        this.data = data;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return 2;
    }

    @Override
    public void bindViewHolder(ViewHolderBase.ViewHolder holder, int position) {
        GuideViewHolder viewHolder = (GuideViewHolder) holder;
        viewHolder.titleView.setText(data.title);
        if (TextUtils.isEmpty(data.desc)) {
            viewHolder.descView.setVisibility(View.GONE);
        } else {
            viewHolder.descView.setVisibility(View.VISIBLE);
            viewHolder.descView.setText(data.desc);
        }
        float alpha = data.hadClicked ? 0.3f : 1f;
        viewHolder.titleView.setAlpha(alpha);
        viewHolder.descView.setAlpha(alpha);
        viewHolder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onGuideClick(data);
            }
        });
    }

    public static View inflateView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_problem_normal, parent, false);
    }

    public static ViewHolderBase.ViewHolder createViewHolder(View itemView) {
        return new GuideViewHolder(itemView);
    }

    /** Holder of the title and description of one guide row. */
    public static class GuideViewHolder extends ViewHolderBase.ViewHolder {
        public final TextView titleView;
        public final TextView descView;

        public GuideViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            descView = itemView.findViewById(R.id.desc);
        }
    }
}
