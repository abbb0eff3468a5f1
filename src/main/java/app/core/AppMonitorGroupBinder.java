/*
 * Binds one monitored app as a group row in a card list. inflateView and createViewHolder build
 * the row, and bindViewHolder fills it through AppMonitorAdapter.bindSituation and sends clicks
 * and long clicks to the listener. The advanced black-list setting is read from the app once, in
 * the constructor.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pl.getaway.db.setting.MonitorBlackListSaver;
import com.pl.getaway.getaway.R;

/**
 * 应用监控分组Binder
 *
 */
public class AppMonitorGroupBinder implements ItemBinder {
    public Context context;
    public AppMonitorItem app;
    public MonitorBlackListSaver.AdvancedBlackSetting advancedBlackSetting;
    /**
     * May be null; both click handlers check it before calling.
     */
    public AppMonitorGroupListener appMonitorGroupListener;
    public AppMonitorGroupBinder(Context context, AppMonitorItem app, AppMonitorGroupListener appMonitorGroupListener) {
        this.context = context;
        this.app = app;
        this.advancedBlackSetting = app.getAdvancedBlackSetting();
        this.appMonitorGroupListener = appMonitorGroupListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 7 for every position, so all rows from this binder share one view type.
        return 7;
    }

    @Override
    public void bindViewHolder(CardRecyclerAdapter.CardViewHolder holder, final int position) {
        // The cast requires the holder to have been built by createViewHolder.
        AppMonitorGroupViewHolder appMonitorHolder = (AppMonitorGroupViewHolder) holder;
        // 1、设置应用监控信息
        AppMonitorAdapter.bindSituation(context, app, appMonitorHolder.itemRoot, false);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(appMonitorGroupListener != null){
                    appMonitorGroupListener.onGroupClick(app);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(appMonitorGroupListener != null){
                    // position is the value passed at bind time and is captured by this listener.
                    appMonitorGroupListener.onGroupLongClick(app, position);
                }
                // Returning true consumes the long press.
                return true;
            }
        });
    }

    @Override
    public Object getItem() {
        return NullResolver.resolveNull(this);
    }

    public static CardRecyclerAdapter.CardViewHolder createViewHolder(View view) {
        return new AppMonitorGroupViewHolder(view);
    }

    public static View inflateView(ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        return LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_group_app_monitor, parent, false);
    }

    public static class AppMonitorGroupViewHolder extends CardRecyclerAdapter.CardViewHolder {
        public AppMonitorSituationItemBinding itemRoot;
        public AppMonitorGroupViewHolder(View itemView) {
            super(itemView);
            // The situation binding is attached to the item_root_card child, not to the row root.
            itemRoot = AppMonitorSituationItemBinding.bind(itemView.findViewById(R.id.item_root_card));
        }
    }
    public interface AppMonitorGroupListener{
        public void onGroupClick(AppMonitorItem item);
        public void onGroupLongClick(AppMonitorItem item, int pos);
    }
}
