/*
 * Lists apps as RecyclerView rows, each showing an icon, a label, a user-or-system tag and a
 * right-hand line saying how many of them belong to the named group. The owning screen hands over
 * the entries through setAppList and plugs in a GroupCallback. That callback both supplies each
 * row's membership count and receives row taps by position. Rows are rebuilt from appList on every
 * bind, so the count text reflects whatever the callback returns at that moment.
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

import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.component.Activity.monitorlist.AppListAdapter;
import com.pl.getaway.component.fragment.appcategory.AppCategoryHelper;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.StringUtil;

import app.core.AppInfoUtil;

import java.util.List;

public class GroupAppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Must be set through setAppList before the RecyclerView first asks for the item count, since
     * getItemCount reads its size directly; setAppList keeps the caller's list by reference.
     */
    public List<AppListAdapter.AppEntry> appList;
    public Context context;
    public GroupCallback groupCallback;
    /**
     * Inserted into every row's right-hand text together with the membership count.
     */
    public String groupName;

    public GroupAppListAdapter(Context context, String groupName){
        this.context = context;
        this.groupName = groupName;
    }

    public void setAppList(List<AppListAdapter.AppEntry> appList) {
        this.appList = appList;
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView describeView;
        public ImageView iconView;
        public TextView rightDescView;
        public View itemView;
        public CheckBox checkBox;

        public AppViewHolder(View itemView){
            super(itemView);
            this.itemView = itemView;
            nameView = (TextView) itemView.findViewById(R.id.app_name);
            iconView = (ImageView) itemView.findViewById(R.id.app_icon);
            describeView = (TextView) itemView.findViewById(R.id.app_name_describe);
            checkBox = (CheckBox) itemView.findViewById(R.id.app_check);
            rightDescView = (TextView) itemView.findViewById(R.id.right_desc);
            // This list never offers selection, so the checkbox is hidden and the right-hand
            // description, which carries the membership text, is forced visible.
            checkBox.setVisibility(View.GONE);
            rightDescView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return appList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder myHolder, final int position) {
        final AppViewHolder holder = (AppViewHolder) myHolder;
        Drawable appIcon = AppInfoUtil.getAppIcon(context, appList.get(position).info.packageName);
        // The long-press listener is attached only when an icon resolves. It opens a category
        // bubble only for packages that AppCategoryHelper reports as category-prefixed, and it
        // always consumes the press.
        if(appIcon != null) {
            holder.iconView.setImageDrawable(appIcon);
            holder.iconView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(AppCategoryHelper.isCategoryPrefixed(appList.get(position).info.packageName))
                        AppCategoryHelper.showCategoryBubble(context, appList.get(position).info.packageName, v, null);
                    return true;
                }
            });
        }
        holder.nameView.setText(AppInfoUtil.getAppLabel(context, appList.get(position).info.packageName));
        // Without a callback the count shown in the right-hand text is 0.
        int getBelongCount = 0;
        if(groupCallback != null){
            getBelongCount = groupCallback.getBelongCount(appList.get(position));
        }
        holder.rightDescView.setText(
                StringUtil.buildNumberSpans(context.getString(R.string.app_to_set_list_belong_to, getBelongCount, groupName),
                        context.getResources().getColor(R.color.text_color_import),
                        Typeface.DEFAULT)
        );
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(groupCallback != null){
                    // Reports the position captured when this row was bound, not one looked up at
                    // click time.
                    groupCallback.onItemAction(position);
                }
            }
        });
        // FLAG_SYSTEM is a single bit, so the masked value is either 0 (user app) or the flag
        // itself (system app).
        if((appList.get(position).info.flags & ApplicationInfo.FLAG_SYSTEM) <= 0){
            holder.describeView.setText(R.string.user_app);
        }else {
            holder.describeView.setText(R.string.system_app);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_app_list, null);
        return new AppViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public interface GroupCallback{
        void onItemAction(int position);
        int getBelongCount(AppListAdapter.AppEntry item);
    }

    public void setGroupCallback(GroupCallback groupCallback) {
        this.groupCallback = groupCallback;
    }
}
