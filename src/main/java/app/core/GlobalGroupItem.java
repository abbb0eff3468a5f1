package app.core;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pl.getaway.getaway.R;

/**
 * Row of a configuration group whose first entry can be the global one. It shows the group's
 * name; the global row adds the global hint when the hint is to be shown, and a row that may not
 * create new groups is shown dimmed.
 */
public class GlobalGroupItem<T extends ConfigurableSaver> implements ItemBinder {
    public final Context context;
    public final T item;
    public final String globalHint;
    public final boolean isGlobal;
    public final boolean showFirstHint;
    public final boolean allowCreate;

    public GlobalGroupItem(Context context, T item, String globalHint, boolean isGlobal, boolean showFirstHint, boolean allowCreate) {
        this.context = context;
        this.item = item;
        this.globalHint = globalHint;
        this.isGlobal = isGlobal;
        this.showFirstHint = showFirstHint;
        this.allowCreate = allowCreate;
    }

    public T getBoundItem() {
        return item;
    }

    @Override
    public T getItem() {
        return item;
    }

    @Override
    public int getItemViewType(int position) {
        return 8;
    }

    @Override
    public void bindViewHolder(CardRecyclerAdapter.CardViewHolder holder, int position) {
        GlobalViewHolder globalHolder = (GlobalViewHolder) holder;
        String name = item.getName();
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(name)) {
            text.append("<font color=\"#666666\"><big>").append(TextUtils.htmlEncode(name)).append("</big></font>");
        }
        if (isGlobal && showFirstHint && !TextUtils.isEmpty(globalHint)) {
            text.append("<br/><small>").append(TextUtils.htmlEncode(globalHint)).append("</small>");
        }
        globalHolder.description.setText(Html.fromHtml(text.toString()));
        globalHolder.itemView.setAlpha(isGlobal || allowCreate ? 1f : 0.5f);
        if (globalHolder.selectedBox != null) {
            globalHolder.selectedBox.setVisibility(View.GONE);
        }
        if (globalHolder.conditionIcon != null) {
            globalHolder.conditionIcon.setVisibility(View.GONE);
        }
    }

    public static View createItemView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_normal, parent, false);
    }

    public static CardRecyclerAdapter.CardViewHolder createViewHolder(View itemView) {
        return new GlobalViewHolder(itemView);
    }

    /** Holder of the normal group row. */
    public static class GlobalViewHolder extends CardRecyclerAdapter.CardViewHolder {
        public final TextView description;
        public final View selectedBox;
        public final View conditionIcon;

        public GlobalViewHolder(View itemView) {
            super(itemView);
            description = itemView.findViewById(R.id.desc);
            selectedBox = itemView.findViewById(R.id.is_selected);
            conditionIcon = itemView.findViewById(R.id.close_condition_iv);
        }
    }
}
