/*
 * Displays a saved configuration as a row with three parts: an HTML line holding the item's name
 * and the labels of its apps, an optional selection radio, and an optional action icon.
 * bindViewHolder builds the text, sets up the radio, and hands the icon to bindIcon, which depends
 * only on the optional ConditionListener. Taps on the row go to the ItemListener and taps on the
 * icon go to the ConditionListener. Both listeners are read through the static getters when the
 * tap happens. The item itself serves as the row key, and setSelected only updates the flag, which
 * shows on the next bind.
 */
package com.pl.getaway.component.Activity.listgroup.item;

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

import com.pl.getaway.component.Activity.listgroup.BaseListGroupAdapter;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;

import app.core.AppInfoUtil;
import app.core.ConfigurableSaver;
import app.core.GroupItem;
import app.core.IconUtil;
import app.core.CollectionUtils;

import java.util.List;

public class GroupNormalItem<T extends ConfigurableSaver> implements GroupItem {
    public T item;
    public boolean hideSelector;
    public boolean selected;
    public ItemListener listener;
    public Context context;
    /**
     * This is optional; with null the icon stays hidden, and the five-argument constructor passes
     * null.
     */
    public ConditionListener<T> conditionListener;

    public GroupNormalItem(Context context, T item, boolean hideSelector, boolean selected, ItemListener listener) {
        this(context, item, hideSelector, selected, listener, null);
    }

    public GroupNormalItem(Context context, T item, boolean hideSelector, boolean selected, ItemListener listener, ConditionListener<T> conditionListener) {
        this.context = context;
        this.item = item;
        this.hideSelector = hideSelector;
        this.selected = selected;
        this.listener = listener;
        this.conditionListener = conditionListener;
    }

    @Override
    public void bindViewHolder(BaseListGroupAdapter.GroupViewHolder holder, int viewHolderPosition) {
        NormalViewHolder realHolder = (NormalViewHolder) holder;
        List<String> apps = item.convertToList();
        String name = item.getName();
        // The HTML is built in order: a grey, enlarged "name: " prefix when the name is non-empty,
        // then either a bracketed list of app labels or a fallback message.
        StringBuilder str = new StringBuilder();
        if (!TextUtils.isEmpty(name))
            str.append("<font color=\"#666666\"><big>" + name + ": </big></font>");
        if (!CollectionUtils.isEmpty(apps)) {
            str.append("(");
            for (String packageName : apps) {
                try {
                    String appName = AppInfoUtil.getAppLabelOrThrow(context, packageName);
                    str.append(appName);
                    str.append(context.getString(R.string.group_normal_item_separator));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // 去掉最后一个分隔符
            int i = str.lastIndexOf("、");
            // lastIndexOf returns -1 when no '、' is present, for example when every label lookup
            // failed, and the guard then skips the deletion. With labels A and B and '、' as the
            // separator, "(A、B、" becomes "(A、B", and the closing bracket gives "(A、B)".
            if (i >= 0 && i < str.length()) {
                str.deleteCharAt(i);
            }
            str.append(")");
        } else {
            // With no apps, an item whose type name equals the title_monitor_black_list string
            // shows the all-apps message; any other type shows the empty-group message.
            if (item.getTypeName().equals(GetAwayApplication.getInstance().getString(R.string.title_monitor_black_list))) {
                // 全应用监控
                str.append(context.getString(R.string.all_app_normal_monitor));
            } else {
                str.append(context.getString(R.string.empty_list_group_item_content));
            }
        }

        realHolder.descView.setText(Html.fromHtml(str.toString()));
        bindIcon(realHolder);
        // Visibility is set in both branches and the checked state is written every time, so
        // values left by an earlier bind do not persist.
        if (hideSelector) {
            realHolder.selectedRadio.setVisibility(View.GONE);
        } else {
            realHolder.selectedRadio.setVisibility(View.VISIBLE);
        }
        realHolder.selectedRadio.setChecked(selected);
        realHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener(GroupNormalItem.this) != null)
                    getListener(GroupNormalItem.this).onClick(getItem(GroupNormalItem.this));
            }
        });
        realHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long press is consumed even without a listener, so no further long-click
                // handling follows.
                if (getListener(GroupNormalItem.this) != null)
                    getListener(GroupNormalItem.this).onLongClick(getItem(GroupNormalItem.this), viewHolderPosition);
                return true;
            }
        });
    }

    public final void bindIcon(NormalViewHolder realHolder) {
        // The icon shows only when a ConditionListener exists and returns true for this item.
        boolean showIcon = this.conditionListener != null && this.conditionListener.isIconVisible(item);
        realHolder.iconView.setVisibility(showIcon ? View.VISIBLE : View.GONE);
        if (!showIcon) {
            // The handlers are cleared while the icon is hidden so that an earlier bind's icon
            // actions do not stay attached to this view.
            realHolder.iconView.setOnClickListener(null);
            realHolder.iconView.setOnLongClickListener(null);
            return;
        }
        // The listener returns a value that IconUtil maps to a drawable resource id; it is called
        // only when the icon is visible.
        realHolder.iconView.setImageResource(IconUtil.getIconResId(conditionListener.getIconRes(item)));
        realHolder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no null check here because these handlers are set only after showIcon
                // has confirmed that a listener exists.
                getConditionListener(GroupNormalItem.this).onClick(GroupNormalItem.this.item);
            }
        });
        realHolder.iconView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The listener's boolean becomes the long-click result and so decides whether the
                // event is consumed.
                return getConditionListener(GroupNormalItem.this).onLongClick(GroupNormalItem.this.item);
            }
        });
    }

    @Override
    public int getItemViewType(int dataPosition) {
        // The type is the same for every position.
        return 2;
    }

    @Override
    public T getKey() {
        // The configuration object is the key, so two rows have equal keys exactly when their
        // items are equal by the item's own equals.
        return item;
    }

    public void setSelected(boolean selected) {
        // This only stores the flag; the radio shows the new value on the next bindViewHolder.
        this.selected = selected;
    }

    public static View createView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_normal, parent, false);
    }

    public static BaseListGroupAdapter.GroupViewHolder createViewHolder(View itemView) {
        return new NormalViewHolder(itemView);
    }

    public static class NormalViewHolder extends BaseListGroupAdapter.GroupViewHolder {
        public AppCompatRadioButton selectedRadio;
        public TextView descView;
        public AppCompatImageView iconView;

        public NormalViewHolder(View itemView) {
            super(itemView);
            descView = itemView.findViewById(R.id.desc);
            selectedRadio = itemView.findViewById(R.id.is_selected);
            iconView = itemView.findViewById(R.id.close_condition_iv);
        }
    }

    public interface ItemListener<T extends ConfigurableSaver> {
        void onClick(T item);

        void onLongClick(T item, int position);
    }

    public static ItemListener getListener(GroupNormalItem item) {
        return item.listener;
    }

    public static ConfigurableSaver getItem(GroupNormalItem item) {
        return item.item;
    }

    public static ConditionListener getConditionListener(GroupNormalItem item) {
        return item.conditionListener;
    }

    /**
     * Decides, per item, whether the icon shows and which icon it is, and handles taps on it;
     * getIconRes is called only after isIconVisible has returned true.
     */
    public interface ConditionListener<T extends ConfigurableSaver> {
        boolean isIconVisible(T t);

        int getIconRes(T t);

        void onClick(T t);

        boolean onLongClick(T t);
    }
}
