/*
 * A RecyclerView adapter that shows apps as icon-and-name cells and forwards clicks, long clicks
 * and per-item selected and excluded state to an AppActionListener. setAppList and setListener
 * must both be called before any cell is bound, because onBindViewHolder dereferences the list and
 * the listener directly, while getItemCount goes through CollectionUtils.size. Each bind rebuilds
 * the click handlers and the two overlays from the listener, so changing the listener's state and
 * notifying the adapter refreshes them.
 */
package com.pl.getaway.component.Activity.fastsetting;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.component.Activity.monitorlist.ApplicationInfoWrap;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.StringUtil;

import app.core.FeatureFlags;
import app.core.AppInfoUtil;
import app.core.CollectionUtils;

import java.util.List;

public class FastSettingAppListAdapter extends RecyclerView.Adapter {
    public List<ApplicationInfoWrap> appList;
    public Context context;
    public AppActionListener listener;

    public FastSettingAppListAdapter(Context content) {
        this.context = content;
    }

    public void setAppList(List<ApplicationInfoWrap> appList) {
        this.appList = appList;
    }

    public void setListener(AppActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.size(appList);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppViewHolder viewHolder = (AppViewHolder) holder;
        // A position at or past the list end gets the empty placeholder icon and a hidden selected
        // overlay, and its handlers later receive a null item.
        if (position >= appList.size()) {
            viewHolder.icon.setImageResource(R.drawable.ic_selection_empty);
            viewHolder.selectedLayout.setVisibility(View.GONE);
        } else {
            // Get the image associated with this item
            String route = appList.get(position).applicationInfo.packageName;
            Drawable img = AppInfoUtil.getAppIcon(context, route);
            String nameText = AppInfoUtil.getAppLabel(GetAwayApplication.getInstance(), route);
            viewHolder.name.setText(nameText);
            // 设置字体大小
            if (!FeatureFlags.isGoogleEnglish()) {
                // Names that StringUtil.isAlphanumeric accepts count half their length: a
                // 20-character accepted name counts 10 and gets 8dip, while a 20-character other
                // name counts 20 and gets 6dip.
                boolean isEnglishAndNum = StringUtil.isAlphanumeric(nameText);
                int len = isEnglishAndNum ? nameText.length() / 2 : nameText.length();
                if (len <= 8) {
                    viewHolder.name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                } else if (len <= 16) {
                    viewHolder.name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
                } else {
                    viewHolder.name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 6);
                }
            } else {
                // Here the raw length is used with wider bounds: 24 or less gives 10dip, 25 to 36
                // gives 8dip, anything longer gives 6dip.
                if (nameText.length() <= 24) {
                    viewHolder.name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                } else if (nameText.length() <= 36) {
                    viewHolder.name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
                } else {
                    viewHolder.name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 6);
                }
            }
            // A null icon leaves whatever drawable the recycled holder showed before.
            if (img != null)
                viewHolder.icon.setImageDrawable(img);
        }
        final int pos = position;
        // The item is captured once at bind time and is null past the list end, so listener
        // methods must accept a null item.
        final ApplicationInfoWrap item = pos >= appList.size() ? null : appList.get(pos);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(pos, item);
            }
        });

        viewHolder.itemView.setOnLongClickListener(v -> {
            listener.onItemLongClick(v, pos, item);
            // Returning true consumes the long press, so the click listener does not also fire for
            // it.
            return true;
        });

        // Both overlays and the message are set on every bind because holders are recycled; the
        // listener defaults hide both overlays and pass null text, which shows as empty.
        viewHolder.selectedLayout.setVisibility(listener.isSelected(pos, item) ? View.VISIBLE : View.GONE);
        viewHolder.excludeLayout.setVisibility(listener.isExcluded(pos, item) ? View.VISIBLE : View.GONE);
        viewHolder.excludeMessage.setText(listener.getExcludeMessage(pos, item));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating without a parent drops the root's XML layout params, so the RecyclerView's
        // layout manager supplies default ones.
        View view = LayoutInflater.from(context).inflate(R.layout.item_selected_app_list_in_fast_setting, null);
        return new AppViewHolder(view);
    }

    /**
     * Only onItemClick is required: a list without long clicks, selection or exclusions keeps the
     * defaults.
     */
    public interface AppActionListener {
        void onItemClick(int position, ApplicationInfoWrap applicationInfo);

        default void onItemLongClick(View v, int position, ApplicationInfoWrap applicationInfo) {
        }

        default boolean isSelected(int position, ApplicationInfoWrap item) {
            return false;
        }

        default boolean isExcluded(int position, ApplicationInfoWrap item) {
            return false;
        }

        default String getExcludeMessage(int position, ApplicationInfoWrap item) {
            return null;
        }
    }

    /**
     * Caches one cell's views; its itemView field shadows the base class field of the same name
     * and holds the same view.
     */
    public class AppViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView name;
        public View itemView;
        public View selectedLayout;
        public View excludeLayout;
        public TextView excludeMessage;


        public AppViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            icon = itemView.findViewById(R.id.app_icon);
            name = itemView.findViewById(R.id.app_name);
            selectedLayout = itemView.findViewById(R.id.selected_layout);
            excludeLayout = itemView.findViewById(R.id.exclude_layout);
            excludeMessage = itemView.findViewById(R.id.exclude_msg);
        }
    }
}
