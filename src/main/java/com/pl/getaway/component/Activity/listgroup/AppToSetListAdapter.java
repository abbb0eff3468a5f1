/*
 * Shows a list of installed-app entries, each row with the app's icon, label, a user or system
 * tag, and a per-app count formatted together with groupName. Entries arrive through setItems and
 * the AppSetCallback through setCallback; the callback supplies each row's count and receives row
 * taps as positions.
 */
package com.pl.getaway.component.Activity.listgroup;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.component.Activity.monitorlist.AppListAdapter;
import com.pl.getaway.component.fragment.appcategory.AppCategoryHelper;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.StringUtil;

import app.core.AppInfoUtil;

import java.util.List;

public class AppToSetListAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<AppListAdapter.AppEntry> items;
    public AppSetCallback callback;
    public String groupName;

    public AppToSetListAdapter(Context context, String groupName) {
        this.context = context;
        this.groupName = groupName;
    }

    /**
     * Only stores the list and does not call notifyDataSetChanged, so rows reflect the new list
     * only once the adapter is notified elsewhere or the view lays out again.
     */
    public void setItems(List<AppListAdapter.AppEntry> items) {
        this.items = items;
    }

    public void setCallback(AppSetCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder base, final int position) {
        AppViewHolder viewHolder = (AppViewHolder) base;
        Drawable icon = AppInfoUtil.getAppIcon(context, items.get(position).info.packageName);
        // The icon and its long-press handler are set only when a drawable was found. A long press
        // is always consumed by returning true, but shows the category bubble only for packages
        // AppCategoryHelper reports as category-prefixed.
        if (icon != null) {
            viewHolder.iconView.setImageDrawable(icon);
            viewHolder.iconView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (AppCategoryHelper.isCategoryPrefixed(items.get(position).info.packageName)) {
                        AppCategoryHelper.showCategoryBubble(context, items.get(position).info.packageName, view, null);
                    }
                    return true;
                }
            });
        }
        viewHolder.nameView.setText(AppInfoUtil.getAppLabel(context, items.get(position).info.packageName));
        // Without a callback the count shown is 0; the formatted string carries the count and the
        // group name, and StringUtil.buildNumberSpans receives it with the text_color_import color
        // and the default typeface.
        int count = callback != null ? callback.countOf(items.get(position)) : 0;
        viewHolder.rightDescView.setText(
                StringUtil.buildNumberSpans(
                        context.getString(R.string.app_to_set_list_belong_to, count, groupName),
                        context.getResources().getColor(R.color.text_color_import),
                        Typeface.DEFAULT));
        // The click hands back the position captured at bind time, not the entry itself.
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null)
                    callback.onActionClick(position);
            }
        });
        // FLAG_SYSTEM is one bit, so the masked value is 0 for user apps and positive when the bit
        // is set, which selects the system_app label.
        if ((items.get(position).info.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
            viewHolder.describeView.setText(R.string.user_app);
        } else {
            viewHolder.describeView.setText(R.string.system_app);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_app_list, null);
        return new AppViewHolder(rootView);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * onActionClick receives the tapped row's position; countOf supplies the number shown in each
     * row.
     */
    public interface AppSetCallback {
        void onActionClick(int pos);

        int countOf(AppListAdapter.AppEntry entry);
    }

    public class AppViewHolder extends RecyclerView.ViewHolder
    {
        public View rootView;
        public TextView nameView, describeView, rightDescView;
        public CheckBox checkBox;
        public ImageView iconView;
        public AppViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            nameView = (TextView) rootView.findViewById(R.id.app_name);
            iconView = (ImageView) rootView.findViewById(R.id.app_icon);
            describeView = (TextView) rootView.findViewById(R.id.app_name_describe);
            checkBox = (CheckBox) rootView.findViewById(R.id.app_check);
            rightDescView = (TextView) rootView.findViewById(R.id.right_desc);
            // The shared item_app_list layout has a checkbox and a right-side text; this list
            // hides the checkbox and shows the count text for every row.
            checkBox.setVisibility(View.GONE);
            rightDescView.setVisibility(View.VISIBLE);
        }
    }
}
