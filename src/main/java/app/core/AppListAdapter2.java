/*
 * Shows installed-app records as RecyclerView rows with each app's icon and label. setAppLists
 * supplies two lists, and filterEnabled picks which one getItemCount and onBindViewHolder read, so
 * both always use the same list. setFilterEnabled redraws every row after switching. Rows use a
 * compact or a full layout, chosen once at construction. Clicks and long clicks go to an optional
 * AppItemListener, with the row position and its ApplicationInfo. setAppLists must run before the
 * adapter is first asked for a count, because both lists start null.
 */
package app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;

import java.util.List;

public class AppListAdapter2 extends RecyclerView.Adapter {
    public List<ApplicationInfo> allApps;
    public boolean compactMode;
    public Context context;
    public List<ApplicationInfo> filteredApps;
    public AppItemListener listener;
    public boolean filterEnabled;

    /**
     * Stores the references and calls no notify method, so a caller that swaps lists on an
     * attached adapter must trigger the redraw itself.
     */
    public void setAppLists(List<ApplicationInfo> allApps, List<ApplicationInfo> filteredApps) {
        this.allApps = allApps;
        this.filteredApps = filteredApps;
    }

    public AppListAdapter2(Context context, boolean compactMode) {
        this.context = context;
        this.compactMode = compactMode;
    }

    public void setListener(AppItemListener itemListener) {
        this.listener = itemListener;
    }

    /**
     * notifyDataSetChanged makes RecyclerView fetch the count again and rebind every visible row
     * from the newly selected list.
     */
    public void setFilterEnabled(boolean enabled) {
        this.filterEnabled = enabled;
        notifyDataSetChanged();
    }

    public int getItemCount() {
        // true selects allApps and false selects filteredApps. onBindViewHolder makes the same
        // choice, so positions stay valid for the list being drawn.
        return (this.filterEnabled ? this.allApps : this.filteredApps).size();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        AppViewHolder appViewHolder = (AppViewHolder) viewHolder;
        final List<ApplicationInfo> appList = this.filterEnabled ? this.allApps : this.filteredApps;
        // Handles a position beyond the current list, e.g. position 5 when the list holds 5
        // entries: the row gets the empty placeholder icon and loses its click listener.
        if (position >= appList.size()) {
            appViewHolder.iconView.setImageResource(R.drawable.ic_selection_empty);
            appViewHolder.rootView.setOnClickListener(null);
            return;
        }
        final ApplicationInfo applicationInfo = appList.get(position);
        Drawable appIcon = AppInfoUtil.getAppIcon(this.context, applicationInfo.packageName);
        appViewHolder.nameView.setText(AppInfoUtil.getAppLabel(GetAwayApplication.getAppContext(), applicationInfo.packageName));
        // The icon lookup uses the adapter's context, while the label lookup above uses the
        // application context. A null icon leaves the image view unchanged.
        if (appIcon != null) {
            appViewHolder.iconView.setImageDrawable(appIcon);
        }
        // The listener field is read at click time, so a listener set after binding still receives
        // clicks.
        appViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (AppListAdapter2.this.listener != null) {
                    AppListAdapter2.this.listener.onItemClick(view, position, applicationInfo);
                }
            }
        });
        appViewHolder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                if (AppListAdapter2.this.listener != null) {
                    AppListAdapter2.this.listener.onItemLongClick(view, position, applicationInfo);
                }
                // Returning true consumes the long press whether or not a listener is set, so no
                // plain click follows it.
                return true;
            }
        });
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // compactMode picks the smaller row layout. The flag is fixed at construction, so
        // switching layouts needs a new adapter.
        return new AppViewHolder(LayoutInflater.from(this.context).inflate(this.compactMode ? R.layout.item_selected_app_list_in_punish_small : R.layout.item_selected_app_list_in_punish, (ViewGroup) null));
    }

    /**
     * IDs equal positions, so an ID stays with a row slot rather than with the app shown in it.
     */
    public long getItemId(int position) {
        return (long) position;
    }

    /**
     * Keeps the row's root, icon and name views, found once by R.id.app_icon and R.id.app_name.
     * Both row layouts must define those IDs.
     */
    public class AppViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView nameView;
        public View rootView;

        public AppViewHolder(View view) {
            super(view);
            this.rootView = view;
            this.iconView = (ImageView) view.findViewById(R.id.app_icon);
            this.nameView = (TextView) view.findViewById(R.id.app_name);
        }
    }

    /**
     * Each callback receives the clicked row view, the position captured at bind time and the app
     * record bound to that row.
     */
    public interface AppItemListener {
        void onItemClick(View view, int position, ApplicationInfo applicationInfo);

        void onItemLongClick(View view, int position, ApplicationInfo applicationInfo);
    }
}
