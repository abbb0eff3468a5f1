/*
 * Binds one ConfigurableSaver to a row built from item_group_normal. createItemView inflates the
 * row, createViewHolder wraps it, and bindViewHolder fills it in. bindViewHolder sets the text,
 * the radio state and the optional trailing icon, then installs tap and long-press handlers that
 * report this adapter's item to the listeners. For open-condition items the text is the name
 * followed by a description; for any other item it is the name alone. Every bind sets visibility,
 * text size and listeners in both branches, so a reused row does not keep state from an earlier
 * bind.
 */
package app.core;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.db.setting.OpenConditionListSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.StringUtil;

/**
 * 条件条目展示，开启条件会额外显示明细
 */

public class OpenConditionAdapter<T extends ConfigurableSaver> implements ItemBinder {
    public Context context;
    public T item;
    /**
     * Only controls whether the radio is visible. checked is applied either way.
     */
    public boolean hideCheck;
    public boolean checked;
    public GroupItemAdapter.ItemClickListener clickListener;
    /**
     * Fixed once from the item's runtime type when the adapter is constructed. bindViewHolder
     * reads this flag and does not check the type again.
     */
    public boolean isOpenCondition;
    public GroupItemAdapter.IconActionListener<T> iconListener;

    public OpenConditionAdapter(Context context, T item, boolean hideCheck, boolean checked, GroupItemAdapter.ItemClickListener clickListener) {
        // With no icon listener, bindIcon hides the icon and clears its handlers.
        this(context, item, hideCheck, checked, clickListener, null);
    }

    public OpenConditionAdapter(Context context, T item, boolean hideCheck, boolean checked, GroupItemAdapter.ItemClickListener clickListener, GroupItemAdapter.IconActionListener<T> iconListener) {
        this.context = context;
        this.item = item;
        this.hideCheck = hideCheck;
        this.checked = checked;
        this.clickListener = clickListener;
        this.iconListener = iconListener;
        isOpenCondition = item instanceof OpenConditionListSaver;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the same constant for every position.
        return 9;
    }

    public static View createItemView(ViewGroup parent) {
        // attachToRoot is false, so parent supplies only the layout params and the caller attaches
        // the view.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_normal, parent, false);
    }

    public static CardRecyclerAdapter.CardViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void bindViewHolder(CardRecyclerAdapter.CardViewHolder holder, final int position) {
        // The holder must come from createViewHolder; any other holder type makes this cast throw
        // ClassCastException.
        ViewHolder cHolder = (ViewHolder) holder;
        String name = item.getName();
        if (isOpenCondition) {
            // The card height is reset to wrap its content so the card grows to fit the name plus
            // the description lines below it.
            cHolder.cardView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // The leading newline puts the description on the line below the name.
            String openConditionDesc = "\n" + ((OpenConditionListSaver) item).generateDesc();
            if (item.getCreateId() == 1L && !VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.setting_open_condition)) {
                // 默认条件且非高级会员时，若条件与默认条件不同，则显示默认条件的描述
                OpenConditionListSaver defaultCondition = OpenConditionListSaver.generateDefaultSaver();
                if (!defaultCondition.isEquals(item)) {
                    // The suffix string lands on the first line right after the name. The item's
                    // own description is then replaced by the default's description.
                    openConditionDesc = GetAwayApplication.getInstance().getString(R.string.open_condition_name_suffix) + "\n" +defaultCondition.generateDesc();
                }
            }
            // The whole text is built as one span string. The name is passed separately together
            // with the primary text colour, a bold typeface and a 16 dp size in pixels.
            cHolder.descView.setText(StringUtil.buildColorAndSizeSpans(name + openConditionDesc, name, context.getResources().getColor(R.color.primary_text), Typeface.DEFAULT_BOLD, (int) DensityUtil.dpToPx(16)));
            // 10 dp is the base size for the description part. The else branch sets 16 dp again,
            // because a reused row may still have 10 dp from an earlier open-condition bind.
            cHolder.descView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        } else {
            cHolder.descView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            cHolder.descView.setText(name);
        }
        // Runs on every bind so that the icon's visibility and handlers match the current item.
        bindIcon(cHolder);

        if (hideCheck) {
            cHolder.selectedRadio.setVisibility(View.GONE);
        } else {
            cHolder.selectedRadio.setVisibility(View.VISIBLE);
        }
        // Applied even when the radio is hidden, so it shows the right state if hideCheck later
        // changes and the row is bound again.
        cHolder.selectedRadio.setChecked(checked);

        // set click events on item click
        cHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener!=null) {
                    clickListener.onClick(item);
                }
            }
        });

        // set long click events
        cHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (clickListener!=null) {
                    // The position passed to this bind call is reported along with the item.
                    clickListener.onLongClick(item, position);
                }
                // Returning true consumes the long press, so no normal click follows it.
                return true;
            }
        });
    }

    public final void bindIcon(final ViewHolder holder) {
        // The icon appears only when a listener exists and canShowIcon approves the item.
        final boolean showIcon = iconListener != null && iconListener.canShowIcon(item);
        holder.closeIcon.setVisibility(showIcon ? View.VISIBLE : View.GONE);
        if (!showIcon) {
            // Clearing the handlers keeps a reused row from firing icon actions for an earlier
            // item.
            holder.closeIcon.setOnClickListener(null);
            holder.closeIcon.setOnLongClickListener(null);
            return;
        }
        // The icon key from the listener is turned into a drawable id by LockStateResources.
        holder.closeIcon.setImageResource(LockStateResources.getDrawableRes(iconListener.getIconRes(item)));
        holder.closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iconListener.onItemClick(item);
            }
        });
        holder.closeIcon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The listener's result is passed through. A false result leaves the long press
                // unconsumed, so a click can still follow it.
                return iconListener.onItemLongClick(item);
            }
        });
    }

    @Override
    public T getItem() {
        return item;
    }

    /**
     * Looks up the four views once per row. Any id missing from the layout leaves its field null.
     */
    public static class ViewHolder extends CardRecyclerAdapter.CardViewHolder {
        public View cardView;
        public TextView descView;
        public AppCompatRadioButton selectedRadio;
        public AppCompatImageView closeIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            descView = itemView.findViewById(R.id.desc);
            cardView = itemView.findViewById(R.id.card_view);
            selectedRadio = itemView.findViewById(R.id.is_selected);
            closeIcon = itemView.findViewById(R.id.close_condition_iv);
        }
    }
}
