/*
 * Binds a list of shared settings into RecyclerView rows that show the name, an optional
 * description and the author, and passes row taps and share-icon taps to an ItemActionListener.
 * The constructor reads the logged-in user once, so each bind can label rows owned by that user as
 * created by me; other owners are looked up through SimpleUser. Items stay null until setItems
 * swaps in a list and redraws every row.
 */
package com.pl.getaway.component.fragment.labs.sharesettiing;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.db.ShareSettingsSaver;
import com.pl.getaway.db.SimpleUser;
import com.pl.getaway.getaway.R;

import app.core.CollectionUtils;
import g.CurrentUser;

import java.util.List;

public class ShareSettingsAdapter extends RecyclerView.Adapter<ShareSettingsAdapter.ShareSettingViewHolder> {

    public List<ShareSettingsSaver> items;
    public Context context;
    public String currentUserId;
    public CurrentUser currentUser;
    public boolean selectable = false;
    public ItemActionListener listener;

    public ShareSettingsAdapter(Context context, ItemActionListener listener) {
        this.context = context;
        this.listener = listener;
        loadCurrentUser();
    }

    /**
     * Called from the constructor. If no user is logged in, or the user has no object id,
     * currentUserId falls back to a fixed non-null string. TextUtils.equals treats two nulls as
     * equal, so without this a saver with a null owner id would be labelled as created by me.
     */
    public void loadCurrentUser() {
        currentUser = CurrentUser.loadCurrentUser();
        if (currentUser != null) {
            currentUserId = currentUser.getObjectId();
        }
        if (currentUserId == null) {
            currentUserId = "---!@#$%^&*()---";
        }
    }

    @Override
    public void onBindViewHolder(final ShareSettingViewHolder holder, final int position) {
        holder.nameView.setText(items.get(position).getName());
        //描述
        String desc = items.get(position).getDesc();
        // An empty or null description hides the view. Holders are recycled, so the VISIBLE branch
        // has to undo a GONE that an earlier bind may have set.
        if (TextUtils.isEmpty(desc)) {
            holder.descView.setVisibility(View.GONE);
        } else {
            holder.descView.setVisibility(View.VISIBLE);
            holder.descView.setText(context.getString(R.string.share_settings_adapter_desc_prefix) + desc);
        }

        String ownerUserId = items.get(position).getOwnerUserId();
        if (TextUtils.equals(ownerUserId, currentUserId)) {
            holder.authorView.setText(R.string.share_settings_adapter_created_by_me);
        } else {
            // The owner lookup runs during binding for every row the current user does not own. A
            // null result shows an error label instead of an author name.
            SimpleUser user = SimpleUser.querySingleUser(ownerUserId);
            if (user != null) {
                holder.authorView.setText(context.getString(R.string.share_settings_adapter_author_prefix) + user.getProperDisplayName());
            } else {
                holder.authorView.setText(R.string.share_settings_adapter_user_info_error);
            }
        }

        // Both listeners capture the position given to this bind and read items again at click
        // time. The listener therefore gets whatever the list holds at that index when the tap
        // happens.
        holder.itemView.setOnClickListener(v -> dispatchItemClick(position, v));
        holder.toView.setOnClickListener(v -> dispatchShareClick(position, v));

    }

    private void dispatchItemClick(int position, View itemView) {
        listener.onItemClick(itemView, position, items.get(position));
    }

    private void dispatchShareClick(int position, View shareButton) {
        listener.onShareClick(shareButton, position, items.get(position));
    }

    @Override
    public ShareSettingViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View shareSettingItem = LayoutInflater.from(context).inflate(R.layout.item_share_setting, viewGroup, false);
        return new ShareSettingViewHolder(shareSettingItem);
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.size(items);
    }

    public void setItems(List<ShareSettingsSaver> list) {
        items = list;
        notifyDataSetChanged();
    }


    public class ShareSettingViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView descView;
        public TextView authorView;
        public ImageView toView;

        public ShareSettingViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.share_setting_name);
            descView = (TextView) view.findViewById(R.id.share_setting_desc);
            authorView = (TextView) view.findViewById(R.id.share_setting_author);
            toView = (ImageView) view.findViewById(R.id.share_setting_to);
        }
    }

    public interface ItemActionListener {
        void onShareClick(View view, int position, ShareSettingsSaver shareSettingsSaver);

        void onItemClick(View view, int position, ShareSettingsSaver shareSettingsSaver);
    }
}
