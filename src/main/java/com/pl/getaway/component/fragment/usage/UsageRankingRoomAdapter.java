/*
 * Adapts a list of usage-ranking rooms for a RecyclerView and shows, per row, the member count,
 * owner or joined state and optional share and ranking icons. The constructor reads the current
 * user's id and joined room ids, and onBindViewHolder compares each room against them. Rows report
 * clicks through RoomActionListener. Two one-time guides are shown during binding once
 * enableGuides has been called, and the share guide waits until the ranking-room guide's
 * preference flag is set.
 */
package com.pl.getaway.component.fragment.usage;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.db.UsageRankingRoom;
import com.pl.getaway.getaway.R;

import g.CurrentUser;
import app.core.CollectionUtils;
import app.core.GuideHelper;
import app.core.PreferenceUtil;

import java.util.List;

public class UsageRankingRoomAdapter extends RecyclerView.Adapter<UsageRankingRoomAdapter.RoomViewHolder> {
    /**
     * May stay null until setRooms is called; getItemCount goes through CollectionUtils.size
     * instead of calling size directly.
     */
    public List<UsageRankingRoom> rooms;
    public Context context;
    public RoomActionListener listener;
    /**
     * A single string, so membership is tested with a substring check rather than an exact list
     * match.
     */
    public String joinedRoomIds;
    public String currentUserId;
    /**
     * When true, rows show share and ranking icons and the "joined" label is skipped; only the
     * "created by me" label remains.
     */
    public boolean showActions;
    /**
     * Off by default, so no guide appears until enableGuides turns it on and rebinds.
     */
    public boolean guideEnabled = false;

    public UsageRankingRoomAdapter(Context context, RoomActionListener roomActionListener, boolean showActions) {
        this.context = context;
        listener = roomActionListener;
        this.showActions = showActions;
        loadCurrentUser();
    }

    @Override
    public RoomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(R.layout.item_usage_ranking_room, parent, false);
        return new RoomViewHolder(root);
    }

    @Override
    public void onBindViewHolder(RoomViewHolder holder, final int position) {
        holder.nameText.setText(rooms.get(position).getName());
        holder.descText.setText(rooms.get(position).getDesc());
        String members = rooms.get(position).getMembers();
        // The room with this id is handled apart from the others: its member count is hidden, its
        // share icon is never shown, and it gets the ranking-room guide.
        boolean isRankingRoom = TextUtils.equals("-10086", rooms.get(position).getRoomId());
        if (isRankingRoom){
            showRankingRoomGuide(holder);
            holder.memberCountText.setVisibility(View.GONE);
        }else if (TextUtils.isEmpty(members) || TextUtils.equals(members, "[]")){
            holder.memberCountText.setVisibility(View.VISIBLE);
            holder.memberCountText.setText("0 人");
        }else {
            String[] membersArr = members.split(",");
            holder.memberCountText.setVisibility(View.VISIBLE);
            holder.memberCountText.setText(membersArr.length + " 人");
        }

        if (showActions ){
            if (!isRankingRoom)holder.shareIcon.setVisibility(View.VISIBLE);
            else holder.shareIcon.setVisibility(View.GONE);
            holder.rangeIcon.setVisibility(View.VISIBLE);
        } else {
            holder.shareIcon.setVisibility(View.GONE);
            holder.rangeIcon.setVisibility(View.GONE);
        }

        // Ownership is checked first, so a room the user created is labelled as created by them
        // even when the user has also joined it.
        if (currentUserId.equals(rooms.get(position).getOwnerUserId())){
            holder.joinedText.setVisibility(View.VISIBLE);
            holder.joinedText.setText("由我创建");
        }else if (!showActions && joinedRoomIds.contains(rooms.get(position).getObjectId()) && !TextUtils.isEmpty(members) && members.contains(currentUserId)){
            holder.joinedText.setVisibility(View.VISIBLE);
            holder.joinedText.setText("已加入");
        }else if (!showActions && isRankingRoom){
            holder.joinedText.setVisibility(View.VISIBLE);
            holder.joinedText.setText("已加入");
        } else {
            holder.joinedText.setVisibility(View.GONE);
        }

        // Only the row at position 1 may show the share guide, and only after the ranking-room
        // guide's flag is true.
        if (position == 1){
            showShareRoomGuide(holder);
        }

        holder.itemView.setOnClickListener(v -> listener.onItemClick(v, position, rooms.get(position)));
        holder.shareIcon.setOnClickListener(v -> listener.onShareClick(v, position, rooms.get(position)));
        holder.rangeIcon.setOnClickListener(v -> listener.onRangeClick(v, position, rooms.get(position)));
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.size(rooms);
    }

    /**
     * Every change redraws the whole list; the adapter keeps the caller's list itself.
     */
    public void setRooms(List<UsageRankingRoom> rooms) {
        this.rooms = rooms;
        notifyDataSetChanged();
    }

    /**
     * Rebinds all rows so the guide checks in onBindViewHolder run again with guides enabled.
     */
    public void enableGuides (){
        guideEnabled = true;
        notifyDataSetChanged();
    }

    public final void showRankingRoomGuide (RoomViewHolder roomViewHolder){
        if (guideEnabled){
            GuideHelper.showShowcaseOnce((BaseActivity) context, roomViewHolder.rangeIcon, "点击查看本房间的排行榜", "guide_tag_already_show_ranking_room_guide", 100L, true);
        }
    }

    public final void showShareRoomGuide (RoomViewHolder roomViewHolder){
        // The preference key is the one the ranking-room guide uses, which puts the share guide
        // after it.
        if (guideEnabled && PreferenceUtil.getBoolean("guide_tag_already_show_ranking_room_guide", false)){
            GuideHelper.showShowcaseOnce((BaseActivity) context, roomViewHolder.shareIcon, "将排行榜房间分享给朋友", "guide_tag_already_show_share_ranking_room_guide", 100L, true);
        }
    }

    public class RoomViewHolder extends RecyclerView.ViewHolder{
        public TextView nameText;
        public TextView descText;
        public TextView memberCountText;
        public TextView joinedText;
        public ImageView shareIcon;
        public ImageView rangeIcon;

        public RoomViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.room_name);
            descText = (TextView) itemView.findViewById(R.id.room_desc);
            memberCountText = (TextView) itemView.findViewById(R.id.room_member_count);
            joinedText = (TextView) itemView.findViewById(R.id.already_joined);
            shareIcon = (ImageView) itemView.findViewById(R.id.share_room);
            rangeIcon = (ImageView) itemView.findViewById(R.id.check_room_range);
        }
    }

    /**
     * Runs from the constructor, so the ids are fixed for the adapter's lifetime unless this is
     * called again.
     */
    public void loadCurrentUser(){
        //判断用户是否登录
        CurrentUser userInfo = CurrentUser.loadCurrentUser();
        if (userInfo != null){
            joinedRoomIds = userInfo.getJoinedRoomIdList();
            currentUserId = userInfo.getObjectId();
        }
        if (joinedRoomIds == null){
            // Both fields get a non-null value even without a user, so the equals and contains
            // calls in onBindViewHolder cannot throw on null.
            joinedRoomIds = "---!@#$%^&*()---";
        }
        if (currentUserId == null){
            currentUserId = "---!@#$%^&*()---";
        }
    }

    public interface RoomActionListener{
        void onShareClick (View clickedView, int clickedPosition, UsageRankingRoom usageRankingRoom);
        void onItemClick(View clickedView, int clickedPosition, UsageRankingRoom usageRankingRoom);
        void onRangeClick (View clickedView, int clickedPosition, UsageRankingRoom usageRankingRoom);
    }
}
