/*
 * Adapts a PomodoroPlan to a grid of tiles: type 0 is the add entry, type 1 a work item, and items
 * whose isRest is true are rest items. The tile at selectedIndex gets the highlighted background,
 * and when showTime is on each work or rest tile shows a clock range computed from the start time
 * plus the minutes of all earlier items. The mutation helpers change the plan's list, reset the
 * selection, reapply the default-name rule and rebind everything. Clicks and long clicks go to the
 * ItemActionListener when one was given.
 */
package com.pl.getaway.component.Activity.pomodoro;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.StringUtil;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;
import app.core.DensityUtil;
import java.util.List;

public class PomodoroItemAdapter extends SwipeMenuAdapter<PomodoroItemAdapter.ItemViewHolder> {
    /**
     * May be null, in which case tiles get no click handlers.
     */
    public ItemActionListener listener;
    public PomodoroPlan pomodoroList;
    /**
     * -1 means no tile is highlighted.
     */
    public int selectedIndex = -1;
    /**
     * Set only by applyDefaultNames; when true, work and rest tiles show the default strings
     * instead of each item's name.
     */
    public boolean useDefaultNames = true;
    public boolean showTime = false;
    /**
     * Start of the plan, read only while showTime is true.
     */
    public int startHour;
    public int startMinute;
    /**
     * Paddings are converted from dp to pixels once, in the constructor.
     */
    public int addPadding;
    public int topPadding;
    public int bottomPadding;

    public PomodoroItemAdapter(PomodoroPlan pomodoroList, ItemActionListener listener) {
        this.addPadding = (int) DensityUtil.dpToPx(4.0f);
        this.topPadding = (int) DensityUtil.dpToPx(12.0f);
        this.bottomPadding = (int) DensityUtil.dpToPx(4.0f);
        this.pomodoroList = pomodoroList;
        this.listener = listener;
        // applyDefaultNames reads the plan, so the constructor needs a non-null plan even though
        // getItemCount tolerates null.
        applyDefaultNames();
    }


    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pomo_add, parent, false);
    }

    /**
     * Unlike setSelectedIndex, this also rebinds so the highlight moves at once.
     */
    public void selectItem(int position) {
        setSelectedIndex(position);
        notifyDataSetChanged();
    }

    public void clearSelection() {
        this.selectedIndex = -1;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        PomodoroPlan pomodoroPlan = this.pomodoroList;
        return pomodoroPlan == null ? 0 : pomodoroPlan.getPomos().size();
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        final PomodoroPlan.PomoItem item = this.pomodoroList.getPomos().get(position);
        if (this.selectedIndex == position) {
            holder.itemView.setBackgroundResource(R.drawable.tf_rect_rounded_light_shape);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.tf_rect_rounded_light);
        }
        // type 0 is the "add" entry
        if (item.getType() == 0) {
            // When times are shown, the add tile keeps an empty time line instead of hiding it.
            if (this.showTime) {
                holder.timeView.setVisibility(View.VISIBLE);
                holder.timeView.setText("");
            } else {
                holder.timeView.setVisibility(View.GONE);
            }
            // The add icon is wrapped and tinted with the accent color, and gets the smaller
            // addPadding.
            Drawable drawable = DrawableCompat.wrap(holder.iconView.getResources().getDrawable(R.drawable.ic_selection_add));
            DrawableCompat.setTint(drawable, holder.iconView.getResources().getColor(R.color.new_ui_accent_color));
            holder.iconView.setImageDrawable(drawable);
            holder.iconView.setPadding(0, addPadding, 0, addPadding);
            holder.lengthView.setVisibility(View.GONE);
            holder.nameView.setVisibility(View.GONE);
            if (this.listener != null) {
                // Listeners capture the position at bind time; every mutation here ends in a full
                // rebind, which replaces them.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        PomodoroItemAdapter.this.listener.onAddClick(v, position);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        PomodoroItemAdapter.this.listener.onAddLongClick(v, position);
                        return true;
                    }
                });
            }
        } else if (item.getType() == 1) {
            if (this.showTime) {
                // Start in minutes plus all earlier items, e.g. start 8:30 is 510, earlier items
                // of 25 and 5 give 540, and a 25-minute item ends at 564, shown as hour 9 minute 0
                // to hour 9 minute 24. The end is the item's last minute, hence the -1.
                int minTime = (this.startHour * 60) + this.startMinute;
                for (int i = 0; i < position; i++) {
                    minTime += this.pomodoroList.getPomos().get(i).getTimeMin();
                }
                int endTime = (minTime + item.getTimeMin()) - 1;
                holder.timeView.setVisibility(View.VISIBLE);
                // Hours wrap with % 24: start 23:50 and 20 minutes gives 1430 to 1449, shown as
                // 23:50 to 0:09.
                holder.timeView.setText(StringUtil.formatTwoParts((minTime / 60) % 24, minTime % 60) + "-" + StringUtil.formatTwoParts((endTime / 60) % 24, endTime % 60));
            } else {
                holder.timeView.setVisibility(View.GONE);
            }
            holder.lengthView.setVisibility(View.VISIBLE);
            holder.nameView.setVisibility(View.VISIBLE);
            // Work and rest tiles use topPadding and bottomPadding rather than the add tile's
            // padding.
            holder.iconView.setImageResource(R.drawable.ic_pomo_work);
            holder.iconView.setPadding(0, topPadding, 0, bottomPadding);
            holder.lengthView.setText(item.getTimeMin() + holder.itemView.getContext().getString(R.string.unite_min));
            if (this.useDefaultNames) {
                holder.nameView.setText(holder.itemView.getContext().getString(R.string.default_work_pomo_name));
            } else {
                holder.nameView.setText(item.getName());
            }
            if (this.listener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        PomodoroItemAdapter.this.listener.onWorkClick(v, position, item);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        PomodoroItemAdapter.this.listener.onWorkLongClick(v, position, item);
                        return true;
                    }
                });
            }
        } else if (item.isRest()) {
            if (this.showTime) {
                int minTime2 = (this.startHour * 60) + this.startMinute;
                for (int i2 = 0; i2 < position; i2++) {
                    minTime2 += this.pomodoroList.getPomos().get(i2).getTimeMin();
                }
                int endTime2 = (minTime2 + item.getTimeMin()) - 1;
                holder.timeView.setVisibility(View.VISIBLE);
                holder.timeView.setText(StringUtil.formatTwoParts((minTime2 / 60) % 24, minTime2 % 60) + "-" + StringUtil.formatTwoParts((endTime2 / 60) % 24, endTime2 % 60));
            } else {
                holder.timeView.setVisibility(View.GONE);
            }
            holder.lengthView.setVisibility(View.VISIBLE);
            holder.nameView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(R.drawable.ic_pomo_rest);
            holder.iconView.setPadding(0, topPadding, 0, bottomPadding);
            holder.lengthView.setText(item.getTimeMin() + holder.itemView.getContext().getString(R.string.unite_min));
            if (this.useDefaultNames) {
                holder.nameView.setText(holder.itemView.getContext().getString(R.string.default_rest_pomo_name));
            } else {
                holder.nameView.setText(item.getName());
            }
            if (this.listener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PomodoroItemAdapter.this.listener.onRestClick(v, position, item);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        PomodoroItemAdapter.this.listener.onRestLongClick(v, position, item);
                        return true;
                    }
                });
            }
        }
    }

    @Override
    public ItemViewHolder onCompatCreateViewHolder(View view, int viewType) {
        return new ItemViewHolder(view);
    }


    /**
     * Holds the four views of one tile, looked up once so binding does not search the layout
     * again.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView lengthView;
        public View itemView;
        public TextView nameView;
        public TextView timeView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            iconView = (ImageView) itemView.findViewById(R.id.pomo_icon);
            nameView = (TextView) this.itemView.findViewById(R.id.pomo_name);
            lengthView = (TextView) this.itemView.findViewById(R.id.pomo_length);
            timeView = (TextView) this.itemView.findViewById(R.id.pomo_time);
        }
    }

    // when the plan uses the default names, reset every item to the default work/rest name
    public void applyDefaultNames() {
        // isAllSameName decides the rule; when false, stored names are left as they are and tiles
        // show them.
        boolean flag = this.pomodoroList.isAllSameName();
        this.useDefaultNames = flag;
        if (flag) {
            for (PomodoroPlan.PomoItem item : this.pomodoroList.getPomos()) {
                if (item.isRest()) {
                    item.setName(GetAwayApplication.getInstance().getString(R.string.default_rest_pomo_name));
                } else {
                    item.setName(GetAwayApplication.getInstance().getString(R.string.default_work_pomo_name));
                }
            }
        }
    }

    /**
     * Only stores the index; callers rebind themselves.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Puts the item at index; an index outside the list, or the trailing add entry's place, adds it
     * at the end (before the add entry).
     */
    public void insertItem(int index, PomodoroPlan.PomoItem item) {
        List<PomodoroPlan.PomoItem> pomos = pomodoroList.getPomos();
        // The checks short-circuit, so get(index) runs only for a valid index. With [W, R, add],
        // index 1 inserts before R, while index 2 (the add entry) and index 5 both go to addPomo.
        if (index < 0 || index >= pomos.size() || pomos.get(index).getType() == 0) {
            pomodoroList.addPomo(item);
        } else {
            pomos.add(index, item);
        }
        // Positions shift after an insert, so any highlight is cleared.
        selectedIndex = -1;
        applyDefaultNames();
        notifyDataSetChanged();
    }

    /**
     * Removes the item at index; an index outside the list, or the add entry, removes nothing.
     */
    public void removeItem(int index) {
        List<PomodoroPlan.PomoItem> pomos = pomodoroList.getPomos();
        // An add entry or out-of-range index leaves the list unchanged, yet the selection is still
        // cleared and the grid rebound.
        if (index >= 0 && index < pomos.size() && pomos.get(index).getType() != 0) {
            pomos.remove(index);
        }
        selectedIndex = -1;
        notifyDataSetChanged();
    }

    /**
     * Adds one round of a loop: a work item of workMin, then a rest item of restMin. A length of 0
     * leaves that half out, so a round can be work only or rest only.
     */
    public void addLoopItems(int workMin, int restMin) {
        if (workMin > 0) {
            // New items get empty names and type 1 or 2; applyDefaultNames below may fill in the
            // default strings. Calling with (0, 0) adds nothing but still rebinds.
            pomodoroList.addPomo(new PomodoroPlan.PomoItem("", 1, workMin));
        }
        if (restMin > 0) {
            pomodoroList.addPomo(new PomodoroPlan.PomoItem("", 2, restMin));
        }
        selectedIndex = -1;
        applyDefaultNames();
        notifyDataSetChanged();
    }

    public void setShowTime(boolean flag) {
        this.showTime = flag;
        notifyDataSetChanged();
    }

    /**
     * Setting a start time also turns time display on; setShowTime(false) hides it again.
     */
    public void setStartTime(int hour, int minute) {
        this.startHour = hour;
        this.startMinute = minute;
        this.showTime = true;
        notifyDataSetChanged();
    }


    /**
     * Receives the position captured at bind time; work and rest callbacks also get the item
     * itself.
     */
    public interface ItemActionListener {
        void onAddClick(View view, int position);

        void onAddLongClick(View view, int position);

        void onRestClick(View view, int position, PomodoroPlan.PomoItem item);

        void onRestLongClick(View view, int position, PomodoroPlan.PomoItem item);

        void onWorkClick(View view, int position, PomodoroPlan.PomoItem item);

        void onWorkLongClick(View view, int position, PomodoroPlan.PomoItem item);
    }
}
