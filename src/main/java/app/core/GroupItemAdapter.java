/*
 * Binds one configurable group to a card row. The row shows the group's name and its apps' labels
 * as HTML text, plus a radio selector and an optional condition icon. bindViewHolder builds the
 * text from item.getName and item.convertToList, and then bindConditionIcon asks the
 * IconActionListener whether to show an icon and which one. Taps and long presses on the row and
 * on the icon are forwarded with the bound item. hideSelector and selected are read only while
 * binding, so changes to them show on the next bind.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;

import java.util.List;

// 每个卡片显示的应用列表
public class GroupItemAdapter<T extends ConfigurableSaver> implements ItemBinder {
    public Context context;
    public T item;
    public ItemClickListener clickListener;
    public IconActionListener<T> conditionListener;
    public boolean hideSelector;
    /**
     * setSelected only stores this value; the radio button changes on the next bind.
     */
    public boolean selected;

    /**
     * onLongClick also receives the position that was captured when the row was bound.
     */
    public interface ItemClickListener<T extends ConfigurableSaver> {
        void onClick(T currentElement);

        void onLongClick(T currentElement, int position);
    }

    /**
     * canShowIcon decides whether the icon is visible, and getIconRes gives a value that is mapped
     * through LockStateResources. The click handlers receive the bound item.
     */
    public interface IconActionListener<T extends ConfigurableSaver> {
        boolean canShowIcon(T currentElement);

        void onItemClick(T currentElement);

        boolean onItemLongClick(T currentElement);

        int getIconRes(T currentElement);
    }

    public GroupItemAdapter(Context context, T item, boolean hideSelector, boolean selected, ItemClickListener clickListener) {
        this(context, item, hideSelector, selected, clickListener, null);
    }

    /**
     * A null conditionListener keeps the icon hidden.
     */
    public GroupItemAdapter(Context context, T item, boolean hideSelector, boolean selected, ItemClickListener clickListener, IconActionListener<T> conditionListener) {
        this.context = context;
        this.item = item;
        this.hideSelector = hideSelector;
        this.selected = selected;
        this.clickListener = clickListener;
        this.conditionListener = conditionListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Always 2 whatever the position, so every row from this binder shares one view type.
        return 2;
    }

    public static class GroupViewHolder extends CardRecyclerAdapter.CardViewHolder {
        public TextView description;
        public AppCompatRadioButton selectedBox;
        public AppCompatImageView conditionIcon;

        public GroupViewHolder(View view) {
            super(view);
            description = view.findViewById(R.id.desc);
            selectedBox = view.findViewById(R.id.is_selected);
            conditionIcon = view.findViewById(R.id.close_condition_iv);
        }
    }

    public static CardRecyclerAdapter.CardViewHolder createViewHolder(View itemView) {
        return new GroupViewHolder(itemView);
    }

    public static View createItemView(ViewGroup parent) {
        // attachToRoot is false because the list attaches the row itself. The parent is still
        // passed so that layout params come from it.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_normal, parent, false);
    }

    @Override
    public void bindViewHolder(final CardRecyclerAdapter.CardViewHolder holder, final int position) {
        final GroupViewHolder groupViewHolder = (GroupViewHolder) holder;

        // Example: a group named "Games" whose two packages are labelled A and B becomes "Games:
        // (A、B)" after the trailing separator is removed.
        List<String> packageNameList = item.convertToList();
        String typeName = item.getName();
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(typeName)) {
            stringBuilder.append("<font color=\"#666666\"><big>" + typeName + ": </big></font>");
        }
        if (!CollectionUtils.isEmpty(packageNameList)) {
            stringBuilder.append("(");
            for (String str : packageNameList) {
                // A package that is not installed throws NameNotFoundException and is left out;
                // the loop goes on with the rest.
                try {
                    String name = AppInfoUtil.getAppLabelOrThrow(context, str);
                    stringBuilder.append(name);
                    stringBuilder.append(context.getString(R.string.group_normal_item_separator));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // Deletes the last "、" in the built text, which strips the separator appended after
            // the final label when the separator resource is that character.
            int lastIndex = stringBuilder.lastIndexOf("、");
            if (lastIndex >= 0 && lastIndex < stringBuilder.length()) {
                stringBuilder.deleteCharAt(lastIndex);
            }
            stringBuilder.append(")");
        } else {
            // Compares getTypeName, not getName. With no packages, the monitor black list group
            // reads as covering all apps, and any other group shows the empty-list text.
            if (item.getTypeName().equals(GetAwayApplication.getInstance().getString(R.string.title_monitor_black_list))) {
                stringBuilder.append(context.getString(R.string.all_app_normal_monitor));
            } else {
                stringBuilder.append(context.getString(R.string.empty_list_group_item_content));
            }
        }
        groupViewHolder.description.setText(Html.fromHtml(stringBuilder.toString()));
        bindConditionIcon(groupViewHolder);
        // Visibility is set in both branches because held views are reused for other rows.
        if (hideSelector) {
            groupViewHolder.selectedBox.setVisibility(View.GONE);
        } else {
            groupViewHolder.selectedBox.setVisibility(View.VISIBLE);
        }
        groupViewHolder.selectedBox.setChecked(selected);
        groupViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null)
                    clickListener.onClick(item);
            }
        });
        groupViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Always returns true, even with no listener, so the long press is consumed and no
                // click follows it.
                if (clickListener != null)
                    clickListener.onLongClick(item, position);
                return true;
            }
        });
    }

    public final void bindConditionIcon(final GroupViewHolder groupViewHolder) {
        boolean show = conditionListener != null && conditionListener.canShowIcon(item);
        groupViewHolder.conditionIcon.setVisibility(show ? View.VISIBLE : View.GONE);
        if (!show) {
            // Handlers are cleared when the icon is hidden, so a reused view does not keep
            // handlers for an earlier item.
            groupViewHolder.conditionIcon.setOnClickListener(null);
            groupViewHolder.conditionIcon.setOnLongClickListener(null);
            return;
        }
        int iconRes = conditionListener.getIconRes(item);
        groupViewHolder.conditionIcon.setImageResource(LockStateResources.getDrawableRes(iconRes));
        groupViewHolder.conditionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                conditionListener.onItemClick(item);
            }
        });
        groupViewHolder.conditionIcon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return conditionListener.onItemLongClick(item);
            }
        });
    }

    public T getBoundItem() {
        return item;
    }

    @Override
    public T getItem() {
        return item;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
