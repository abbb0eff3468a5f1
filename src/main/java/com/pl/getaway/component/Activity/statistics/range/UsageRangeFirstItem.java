/*
 * Binds the pinned row for the current user's own ranking entry in one of three states: never
 * uploaded, local score differing from the uploaded one, or up to date. It reuses the base item's
 * clock-in binding and score unit but not its medal or colour logic. Taps on the upload area and
 * on the score ask for an upload, and a tap on the row goes to the item-click listener. The
 * setters change ranks and the local score, and the next bind reads them.
 */
package com.pl.getaway.component.Activity.statistics.range;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.core.CircleTransform;
import com.pl.getaway.getaway.R;
import com.pl.getaway.network.bean.UsageRangeData;
import com.squareup.picasso.Picasso;

public class UsageRangeFirstItem extends UsageRangeItem {
    /**
     * Score as last uploaded; parseScore turns null or non-numeric text into 0.
     */
    public String cloudScore;
    // 绑定当前用户排名，可能为 -1 为空
    public int currentRank;
    // 需要上传时展示的排名
    public int rank2;
    public String score;
    /**
     * Controls whether the upload area is shown at all, and is required for the update state.
     */
    public boolean showUpdate;

    /**
     * The rank argument fills both the base rank and currentRank; only setCurrentRank can later
     * make them differ.
     */
    public UsageRangeFirstItem(UsageRangeData data, int rangeType, String cloudScore, String score, int rank, int rank2, boolean showUpdate) {
        super(rank, data, rangeType);
        this.cloudScore = cloudScore;
        this.score = score;
        this.currentRank = rank;
        this.rank2 = rank2;
        this.showUpdate = showUpdate;
    }

    /**
     * Does not call the base bind, so medals and score colours are never applied here, and the
     * holder must be a FirstViewHolder. Example: currentRank 8, rank2 5, score "120", cloudScore
     * "100" and showUpdate true give the update state: the rank text is built from 5, the
     * current-rank line from 8, and the score shown is 120.
     */
    @Override
    public void bindViewHolder(RangeAdapter.RangeAdapterViewHolder rangeAdapterViewHolder, int position, Context context, RangeAdapter adapter) {
        FirstViewHolder firstViewHolder = (FirstViewHolder) rangeAdapterViewHolder;
        firstViewHolder.rangeNumber.setVisibility(View.VISIBLE);
        UsageRangeItemViewHolder.bindClockInInfo(firstViewHolder, rangeType, data);
        final int score = parseScore(this.score);
        firstViewHolder.userScore.setText(score + getScoreUnit());
        firstViewHolder.userName.setText(data.getUserName() + "");
        firstViewHolder.userRange.setVisibility(View.VISIBLE);
        // 没有上传过最新分数
        if (currentRank == -1) {
            // Each branch sets maybeText and uploadScoreIcon visibility itself, so nothing from an
            // earlier bind of this holder lingers.
            firstViewHolder.maybeText.setVisibility(View.VISIBLE);
            firstViewHolder.rangeNumber.setText(String.format(firstViewHolder.itemView.getContext().getString(R.string.usage_range_first_item_rank_format), rank2));
            firstViewHolder.uploadScore.setText(R.string.usage_range_first_item_upload);
            firstViewHolder.uploadScoreIcon.setVisibility(View.VISIBLE);
            firstViewHolder.userRange.setVisibility(View.VISIBLE);
            firstViewHolder.userRange.setText(R.string.usage_range_first_item_not_uploaded);
            // Replaces the local score set above, so before any upload the cloud value is shown,
            // or 0 when it is absent.
            firstViewHolder.userScore.setText(parseScore(cloudScore) + getScoreUnit());
        } else {
            // 实时分数与云端不同
            if (showUpdate && parseScore(cloudScore) != score) {

                // Reached only when showUpdate is true and the parsed scores differ. With
                // showUpdate false, a difference falls through to the uploaded state.
                firstViewHolder.maybeText.setVisibility(View.VISIBLE);
                firstViewHolder.rangeNumber.setText(String.format(firstViewHolder.itemView.getContext().getString(R.string.usage_range_first_item_rank_format), rank2));
                firstViewHolder.uploadScore.setText(R.string.usage_range_first_item_update);
                firstViewHolder.uploadScoreIcon.setVisibility(View.VISIBLE);
                firstViewHolder.userRange.setText(String.format(firstViewHolder.itemView.getContext().getString(R.string.usage_range_first_item_current_rank_format), currentRank));
                firstViewHolder.userRange.setVisibility(View.VISIBLE);
                firstViewHolder.userScore.setText(String.format(firstViewHolder.itemView.getContext().getString(R.string.usage_range_first_item_cloud_score_format), score, getScoreUnit()));
            } else {
                firstViewHolder.maybeText.setVisibility(View.GONE);
                firstViewHolder.rangeNumber.setText(String.format(firstViewHolder.itemView.getContext().getString(R.string.usage_range_first_item_rank_format), currentRank));
                firstViewHolder.uploadScore.setText(R.string.usage_range_first_item_uploaded);
                firstViewHolder.uploadScoreIcon.setVisibility(View.GONE);
                firstViewHolder.userRange.setVisibility(View.GONE);
            }
        }
        // This does not depend on the branch above: with showUpdate false the upload area is
        // hidden even in the never-uploaded state.
        firstViewHolder.uploadScoreLayout.setVisibility(showUpdate? View.VISIBLE: View.GONE);
        // The upload area and the score text both lead to onUploadRequested. The row click reports
        // currentRank, which may be -1.
        firstViewHolder.uploadScoreLayout.setOnClickListener(view1 -> onItemClick(adapter, view1));
        firstViewHolder.userScore.setOnClickListener(view1 -> onScoreClick(adapter, view1));
        firstViewHolder.itemView.setOnClickListener(view1 -> onRankItemClick(adapter, view1));

        String avatarUrl = data.getUserAvatar();
        if (TextUtils.isEmpty(avatarUrl)) {
            Picasso.get().load(R.drawable.default_avatar_icon).transform(new CircleTransform()).into(firstViewHolder.userAvatar);
        } else {
            Picasso.get().load(avatarUrl).placeholder(R.drawable.default_avatar_icon).error(R.drawable.default_avatar_icon).transform(new CircleTransform()).into(firstViewHolder.userAvatar);
        }
    }

    /**
     * Integer.parseInt throws NumberFormatException for null, empty, decimal or out-of-range text.
     * So "120" gives 120, while "12.5" or null gives 0 after a stack trace is printed.
     */
    @NonNull
    public int parseScore(String score) {
        try {
            return Integer.parseInt(score);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static void onItemClick(RangeAdapter adapter, View view) {
        adapter.getOnItemClickListener().onUploadRequested();
    }

    public static void onScoreClick(RangeAdapter adapter, View view) {
        adapter.getOnItemClickListener().onUploadRequested();
    }

    /**
     * Passes currentRank rather than the base rank field, so it follows setCurrentRank.
     */
    private void onRankItemClick(RangeAdapter adapter, View view) {
        adapter.getOnItemClickListener().onItemClicked(currentRank, data, rangeType);
    }

    /**
     * Updates rank2, the rank shown while an upload is pending, and leaves the base rank field
     * unchanged.
     */
    public void setRank(int rank) {
        this.rank2 = rank;
    }

    public void setCurrentRank(int rank) {
        this.currentRank = rank;
    }

    public void setScore(String score) {
        this.score = score;
    }

    /**
     * Type code 4, distinct from the codes of the other shown row items (2, 5, 10, 11).
     */
    @Override
    public int getItemType() {
        return 4;
    }

    /**
     * Inflates the first-row layout without attaching it. That layout must contain both the shared
     * ids and the upload ids, because bindViewHolder casts to FirstViewHolder and uses them.
     */
    public static RangeAdapter.RangeAdapterViewHolder createNormalViewHolder(@NonNull LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_usage_range_first, parent, false);
        return new FirstViewHolder(view);
    }

    public static class FirstViewHolder extends UsageRangeItemViewHolder {
        public View uploadScoreLayout;
        public TextView uploadScore;
        public ImageView uploadScoreIcon;
        public TextView maybeText;

        public FirstViewHolder(@NonNull View itemView) {
            super(itemView);
            uploadScoreLayout = itemView.findViewById(R.id.upload_user_score_layout);
            uploadScore = itemView.findViewById(R.id.upload_user_score);
            uploadScoreIcon = itemView.findViewById(R.id.upload_user_score_iv);
            maybeText = itemView.findViewById(R.id.maybe);
        }
    }

}
