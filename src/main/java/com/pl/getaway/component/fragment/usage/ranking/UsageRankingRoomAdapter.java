/*
 * Binds a list of ranking rooms to rows showing name, description, member count, a created/joined
 * label, and share and settings buttons. Clicks are forwarded with the row position and room to a
 * RoomClickListener. The constructor loads the current user's id and joined-room string once, and
 * each bind compares them with the row's room to choose the label and buttons. Share mode shows
 * share buttons on non-default rooms and hides the joined label. After enableGuide, one-time
 * showcases point at the default room's settings button and at the second row's share button.
 */
package com.pl.getaway.component.fragment.usage.ranking;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.UsageRankingRoom;
import com.pl.getaway.getaway.R;

import app.core.GuideHelper;
import app.core.CollectionUtils;
import g.CurrentUser;
import app.core.PreferenceUtil;

import java.util.List;

public class UsageRankingRoomAdapter extends RecyclerView.Adapter<UsageRankingRoomAdapter.RoomViewHolder> {
    /**
     * Must be non-null: every dispatch method calls it without a check.
     */
    public RoomClickListener listener;
    public List<UsageRankingRoom> rooms;
    /**
     * joinedRoomIds is a single string, and membership is tested by substring contains. Both
     * fields fall back to a placeholder when no user is loaded, so equals and contains never get
     * null.
     */
    public String currentUserId, joinedRoomIds;
    public Context context;
    /**
     * Only guideEnabled is initialised here; the constructor sets shareEnabled.
     */
    public boolean shareEnabled, guideEnabled = false;


    public UsageRankingRoomAdapter(Context context, RoomClickListener listener, boolean shareEnabled) {
        this.context = context;
        this.listener = listener;
        this.shareEnabled = shareEnabled;
        loadCurrentUser();
    }

    private void dispatchItemClick(int position, View view) {
        // position is the value captured when the row was bound, used directly as the index into
        // rooms.
        listener.onItemClick(view, position, rooms.get(position));
    }

    private void dispatchShareClick(int position, View view) {
        listener.onShareClick(view, position, rooms.get(position));
    }

    private void dispatchSettingClick(int position, View view) {
        listener.onSettingClick(view, position, rooms.get(position));
    }

    /**
     * Sets the flag and rebinds every row, so the guide calls inside onBindViewHolder also run for
     * rows already on screen.
     */
    public void enableGuide(){ // 需要先执行，否则指定的view显示不出来
        guideEnabled = true;
        notifyDataSetChanged();
    }

    public final void showSettingGuide(RoomViewHolder holder){
        if(!guideEnabled){
            return;
        }
        GuideHelper.showShowcaseOnce((BaseActivity)context, holder.settingButton,
                GetAwayApplication.getInstance().getString(R.string.usage_ranking_view_ranking),
                "guide_tag_already_show_ranking_room_guide",
                100, true);

    }

    public final void showShareGuide(RoomViewHolder holder){
        if(!guideEnabled){
            return;
        }
        // The share guide waits until the preference key used by the settings guide is true, so
        // the two showcases appear one after the other rather than together.
        if(!PreferenceUtil.getBoolean("guide_tag_already_show_ranking_room_guide", false)){
            return;
        }
        GuideHelper.showShowcaseOnce((BaseActivity)context, holder.shareButton,
                GetAwayApplication.getInstance().getString(R.string.usage_ranking_share_room),
                "guide_tag_already_show_share_ranking_room_guide",
                100, true);
    }

    @Override
    public int getItemCount() {
        // rooms is null until setRooms is first called.
        return CollectionUtils.size(rooms);
    }

    @Override
    public void onBindViewHolder(RoomViewHolder holder, int position) {
        holder.nameView.setText(rooms.get(position).getName());
        holder.descView.setText(rooms.get(position).getDesc());
        String memberIds = rooms.get(position).getMembers();
        // The room with id "-10086" is the default room. It gets no member count and no share
        // button, and it triggers the settings guide.
        boolean isDefaultRoom = TextUtils.equals("-10086", rooms.get(position).getRoomId());
        if(isDefaultRoom) {
            showSettingGuide(holder);
            holder.memberCountView.setVisibility(View.GONE);
        } else {
            // Members are a comma-separated string. Empty or "[]" shows the zero-members text;
            // otherwise the count is the number of pieces, so "a,b,c" gives 3.
            if (TextUtils.isEmpty(memberIds) || TextUtils.equals(memberIds, "[]")) {
                holder.memberCountView.setVisibility(View.VISIBLE);
                holder.memberCountView.setText(R.string.usage_ranking_room_adapter_zero_members);
            } else {
                holder.memberCountView.setVisibility(View.VISIBLE);
                holder.memberCountView.setText(context.getString(R.string.usage_ranking_room_member_count,
                        String.valueOf(memberIds.split(",").length)));
            }
        }
        if(shareEnabled){
            if(!isDefaultRoom){
                holder.shareButton.setVisibility(View.VISIBLE);
            } else {
                holder.shareButton.setVisibility(View.GONE);
            }
        } else {
            holder.shareButton.setVisibility(View.GONE);
        }
        // Label precedence runs in this order: owned rooms (created label plus settings); then,
        // outside share mode, rooms whose objectId is in the joined string and whose members
        // contain the user; then the default room outside share mode (joined, no settings); then
        // non-default rooms in share mode (settings only); else both are hidden. For example, with
        // share off, a default room not owned by the user shows "joined" with settings hidden.
        if (currentUserId.equals(rooms.get(position).getOwnerUserId())) { // 自己创建的
            holder.joinedView.setVisibility(View.VISIBLE);
            holder.joinedView.setText(R.string.usage_ranking_room_adapter_created_by_me);
            holder.settingButton.setVisibility(View.VISIBLE);
        } else if (!shareEnabled && joinedRoomIds.contains(rooms.get(position).getObjectId()) && !TextUtils.isEmpty(memberIds) && memberIds.contains(currentUserId)) { // 已加入
            holder.joinedView.setVisibility(View.VISIBLE);
            holder.joinedView.setText(R.string.usage_ranking_room_adapter_joined);
            holder.settingButton.setVisibility(View.VISIBLE);
        } else if(!shareEnabled && isDefaultRoom){
            holder.joinedView.setVisibility(View.VISIBLE);
            holder.joinedView.setText(R.string.usage_ranking_room_adapter_joined);
            holder.settingButton.setVisibility(View.GONE);
        } else if(shareEnabled && !isDefaultRoom) {
            holder.joinedView.setVisibility(View.GONE);
            holder.settingButton.setVisibility(View.VISIBLE);
        }
        else {
            holder.joinedView.setVisibility(View.GONE);
            holder.settingButton.setVisibility(View.GONE);
        }
        // The share guide is tied to the second row, whichever room is bound there.
        if(position == 1){
            showShareGuide(holder);
        }
        // Listeners are reattached on every bind because each lambda captures this bind's
        // position.
        holder.itemView.setOnClickListener(view -> dispatchItemClick(position, view));
        holder.shareButton.setOnClickListener(view -> dispatchShareClick(position, view));
        holder.settingButton.setOnClickListener(view -> dispatchSettingClick(position, view));
    }

    @Override
    public UsageRankingRoomAdapter.RoomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_usage_ranking_room, parent, false);
        return new RoomViewHolder(view);
    }

    public void loadCurrentUser() {
        // If no user loads, both fields stay null here and receive the placeholder below.
        CurrentUser user = CurrentUser.loadCurrentUser();
        if (user != null) {
            joinedRoomIds = user.getJoinedRoomIdList();
            currentUserId = user.getObjectId();
        }
        if (joinedRoomIds == null)
            joinedRoomIds = "---!@#$%^&*()---";
        if (currentUserId == null)
            currentUserId = "---!@#$%^&*()---";
    }

    /**
     * Stores the given list reference and rebinds every row.
     */
    public void setRooms(List<UsageRankingRoom> rooms) {
        this.rooms = rooms;
        notifyDataSetChanged();
    }

    /**
     * Non-static inner class that looks each row's views up once, when the row is inflated.
     */
    public class RoomViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView, descView, memberCountView, joinedView;
        public ImageView shareButton, settingButton;

        public RoomViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.room_name);
            descView = itemView.findViewById(R.id.room_desc);
            memberCountView = itemView.findViewById(R.id.room_member_count);
            joinedView = itemView.findViewById(R.id.already_joined);
            shareButton = itemView.findViewById(R.id.share_room);
            settingButton = itemView.findViewById(R.id.setting_room_range);
        }
    }

    /**
     * Each callback receives the clicked view, the position it was bound at, and the room at that
     * position.
     */
    public interface RoomClickListener {
        void onShareClick(View view, int position, UsageRankingRoom room); // 单击分享

        void onItemClick(View view, int position, UsageRankingRoom room);

        void onSettingClick(View view, int position, UsageRankingRoom room);
    }

}
