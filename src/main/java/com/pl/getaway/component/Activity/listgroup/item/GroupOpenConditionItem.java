/*
 * Displays an open-condition entry as a selectable row. When the item is an
 * OpenConditionListSaver, the row shows a styled name followed by a generated description;
 * otherwise it shows the plain name. bindViewHolder makes that choice, hands the optional action
 * icon to bindIcon, which is driven by a ConditionListener, and wires row taps to an ItemListener.
 * Both listener types come from GroupNormalItem, and like it this row inflates item_group_normal
 * and uses the item itself as its key. Listeners are read through the static getters when a tap
 * happens.
 */
package com.pl.getaway.component.Activity.listgroup.item;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.pl.getaway.component.Activity.listgroup.BaseListGroupAdapter;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.setting.OpenConditionListSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.StringUtil;

import app.core.ConfigurableSaver;
import app.core.GroupItem;
import app.core.IconUtil;
import app.core.SettingManager;
import app.core.DensityUtil;

public class GroupOpenConditionItem<T extends ConfigurableSaver> implements GroupItem {
    public T item;
    /**
     * Set once in the constructor, so the text layout chosen for this instance never changes.
     */
    public boolean isSaverItem;
    public boolean hideSelector;
    public boolean selected;
    public GroupNormalItem.ItemListener listener;
    public Context context;
    public GroupNormalItem.ConditionListener<T> conditionListener;

    public GroupOpenConditionItem(Context context, T item, boolean hideSelector, boolean selected, GroupNormalItem.ItemListener listener) {
        this(context, item, hideSelector, selected, listener, null);
    }

    public GroupOpenConditionItem(Context context, T item, boolean hideSelector, boolean selected, GroupNormalItem.ItemListener listener, GroupNormalItem.ConditionListener<T> conditionListener) {
        this.context = context;
        this.item = item;
        this.hideSelector = hideSelector;
        this.selected = selected;
        this.listener = listener;
        this.conditionListener = conditionListener;
        isSaverItem = item instanceof OpenConditionListSaver;
    }

    @Override
    public void bindViewHolder(BaseListGroupAdapter.GroupViewHolder holder, int viewHolderPosition) {
        NormalViewHolder realHolder = (NormalViewHolder) holder;
        String name = item.getName();
        if (isSaverItem) {
            // Saver rows make the card wrap its content so the multi-line description can fit; the
            // other branch leaves the height unchanged.
            realHolder.cardView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            String desc = ((OpenConditionListSaver) item).generateDesc();
            // The leading newline puts the description on the line below the name.
            desc = "\n" + desc;
            // 未开通该功能时，内置条件若被修改则显示默认条件的描述
            if (item.getCreateId() == 1 && !SettingManager.getInstance().hasVipFeature(VipDialogHelper.VipFunction.setting_open_condition)) {
                // Reached only for the item with create id 1 when the setting_open_condition VIP
                // feature is missing; a default saver is rebuilt so that a modified built-in item
                // can be compared against it.
                OpenConditionListSaver saver = OpenConditionListSaver.generateDefaultSaver();
                // If they differ, the text becomes the suffix placed directly after the name, then
                // the default description on the next line; with name N, suffix S and default
                // description D, the row reads "NS\nD". An unchanged item keeps its own
                // description.
                if (!saver.isEquals(item))
                    desc = GetAwayApplication.getInstance().getString(R.string.open_condition_name_suffix) + "\n" + saver.generateDesc();
            }
            // The name is passed as the substring to style, together with the primary_text color,
            // a bold typeface and 16dp converted to pixels; the rest of the text uses the 10dip
            // size set just below.
            CharSequence styledDesc = StringUtil.buildColorAndSizeSpans(name + desc, name, context.getResources().getColor(R.color.primary_text), Typeface.DEFAULT_BOLD, (int) DensityUtil.dpToPx(16));
            realHolder.nameView.setText(styledDesc);
            realHolder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);

        } else {
            // Each branch sets its own text size, so a size set by the other branch does not carry
            // over to a reused view.
            realHolder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            realHolder.nameView.setText(name);
        }
        bindIcon(realHolder);
        // The radio's visibility and checked state are written on every bind.
        if (hideSelector) {
            realHolder.selectedRadio.setVisibility(View.GONE);
        } else {
            realHolder.selectedRadio.setVisibility(View.VISIBLE);
        }
        realHolder.selectedRadio.setChecked(selected);
        realHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener(GroupOpenConditionItem.this) != null)
                    getListener(GroupOpenConditionItem.this).onClick(getItem(GroupOpenConditionItem.this));
            }
        });
        realHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long press is always consumed and reports the position captured at bind
                // time.
                if (getListener(GroupOpenConditionItem.this) != null)
                    getListener(GroupOpenConditionItem.this).onLongClick(getItem(GroupOpenConditionItem.this), viewHolderPosition);
                return true;
            }
        });
    }

    public final void bindIcon(NormalViewHolder realHolder) {
        // The icon appears only with a ConditionListener that returns true for this item;
        // otherwise its handlers are cleared.
        boolean showIcon = this.conditionListener != null && this.conditionListener.isIconVisible(item);
        realHolder.iconView.setVisibility(showIcon ? View.VISIBLE : View.GONE);
        if (!showIcon) {
            realHolder.iconView.setOnClickListener(null);
            realHolder.iconView.setOnLongClickListener(null);
            return;
        }
        realHolder.iconView.setImageResource(IconUtil.getIconResId(conditionListener.getIconRes(item)));
        realHolder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These handlers are set only after showIcon has confirmed a listener, so no null
                // check is made here.
                getConditionListener(GroupOpenConditionItem.this).onClick(item);
            }
        });
        realHolder.iconView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The listener's result decides whether the long press is consumed.
                return getConditionListener(GroupOpenConditionItem.this).onLongClick(item);
            }
        });
    }

    @Override
    public int getItemViewType(int dataPosition) {
        // The type is fixed; GroupNormalItem inflates the same layout but returns 2.
        return 9;
    }

    @Override
    public T getKey() {
        return item;
    }

    public static View createView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_normal, parent, false);
    }

    public static BaseListGroupAdapter.GroupViewHolder createViewHolder(View itemView) {
        return new NormalViewHolder(itemView);
    }

    public static class NormalViewHolder extends BaseListGroupAdapter.GroupViewHolder {
        public AppCompatRadioButton selectedRadio;
        public TextView nameView;
        public AppCompatImageView iconView;
        public View cardView;

        public NormalViewHolder(View itemView) {
            super(itemView);
            // The desc view holds both the name and the description, and card_view is kept so that
            // saver rows can change its height.
            nameView = itemView.findViewById(R.id.desc);
            cardView = itemView.findViewById(R.id.card_view);
            selectedRadio = itemView.findViewById(R.id.is_selected);
            iconView = itemView.findViewById(R.id.close_condition_iv);
        }
    }

    public static GroupNormalItem.ItemListener getListener(GroupOpenConditionItem item) {
        return item.listener;
    }

    public static ConfigurableSaver getItem(GroupOpenConditionItem item) {
        return item.item;
    }

    public static GroupNormalItem.ConditionListener getConditionListener(GroupOpenConditionItem item) {
        return item.conditionListener;
    }
}
