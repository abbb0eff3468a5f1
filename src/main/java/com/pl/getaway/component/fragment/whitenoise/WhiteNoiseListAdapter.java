/*
 * Shows saved white-noise combos in a RecyclerView, loaded from
 * WhiteNoiseListSaver.getAllWhiteNoiseListSavers(). Each row shows the combo name, up to three
 * noise labels styled by their enabled flag, and a thumbnail that marks the combo whose create id
 * equals playingId. The context must be set before any row is created or bound, because inflation,
 * strings and colors all read it. Taps, long presses, icon taps and item counts go to an optional
 * listener. setPlaying and refresh rebind every row, and deleteAt deletes a combo from storage
 * before it removes the row.
 */
package com.pl.getaway.component.fragment.whitenoise;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.db.setting.WhiteNoiseList;
import com.pl.getaway.db.setting.WhiteNoiseListSaver;
import com.pl.getaway.getaway.R;

import app.core.DensityUtil;
import app.core.ToastUtil;
import core.WhiteNoiseItemViewModel;
import app.core.WhiteNoiseListItemBinding;

import java.util.List;

public class WhiteNoiseListAdapter extends RecyclerView.Adapter {
    /**
     * Stays null until loadSavers runs, and getItemCount counts null as zero. refresh replaces the
     * whole list rather than editing it.
     */
    public List<WhiteNoiseListSaver> savers;
    public WhiteNoiseListListener listener;
    public boolean enabled = true;
    public Context context;
    public WhiteNoiseListSettingCard settingCard;
    /**
     * Compared with each saver's getCreateId() in bindItem. It starts at 0, so before setPlaying
     * is called only a combo whose create id is 0 would be marked.
     */
    public long playingId;
    public boolean playing = false;

    public WhiteNoiseListAdapter(WhiteNoiseListSettingCard settingCard) {
        this.settingCard = settingCard;
        loadSavers();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setListener(WhiteNoiseListListener listener) {
        this.listener = listener;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Every row is rebound, because the row that was playing before also needs its divider hidden
     * and its thumbnail reset.
     */
    public void setPlaying(long playingId, boolean playing) {
        this.playingId = playingId;
        this.playing = playing;
        notifyDataSetChanged();
    }

    /**
     * Only the upper bound is checked here; deleteAt checks both ends before it calls this.
     */
    public final void removeItem(int position) {
        if (position < getItemCount()) {
            savers.remove(position);
            notifyItemRemoved(position);
            // Rows after the removed one must be rebound because their click listeners hold the
            // position from when they were bound. For example, with 4 items, removing position 1
            // leaves 3, so positions 1 to 2 are rebound.
            notifyItemRangeChanged(position, getItemCount() - position);
        }

    }

    public void deleteAt(int position, View view) {
        if (position < 0 || savers.size() <= position) {
            ToastUtil.showMessage(context.getString(R.string.failed_please_try_again));
            return;
        }
        // The saver is deleted from the database and the cloud before the row leaves the list,
        // because removeItem drops the only reference to it.
        ToastUtil.show(R.string.detail_set_delete);
        savers.get(position).deleteFromDbAndCloud();
        removeItem(position);
    }

    public List<WhiteNoiseListSaver> getSavers() {
        return savers;
    }

    public class WhiteNoiseViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public WhiteNoiseItemViewModel viewModel;
        public WhiteNoiseListItemBinding binding;

        public WhiteNoiseViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (listener != null) {
                        listener.onItemLongClick(view);
                    }
                    // Returning false leaves the long press unconsumed, so a normal click can
                    // still follow when the finger is released.
                    return false;
                }
            });
        }

        /**
         * Runs once per holder from onCreateViewHolder, so each view model lives as long as its
         * reused row. The click listener that bindItem later sets on itemView replaces the cleared
         * one and makes the row clickable again.
         */
        public void bind(WhiteNoiseListItemBinding binding) {
            viewModel = new WhiteNoiseItemViewModel();
            this.binding = binding;
            binding.setItem(viewModel);
            binding.root.setOnClickListener(null);
            binding.root.setClickable(false);
        }
    }

    public void bindItem(final WhiteNoiseViewHolder holder, final int position) {
        if (position >= savers.size()) {
            return;
        }
        final WhiteNoiseListSaver saver = savers.get(position);
        WhiteNoiseList whiteNoiseList = saver.getWhiteNoiseList();
        // Holders are reused, so all three labels are hidden first. The loop below shows again
        // only the ones it fills.
        holder.binding.subtitleView.setVisibility(View.GONE);
        holder.binding.detailView.setVisibility(View.GONE);
        holder.binding.actionView.setVisibility(View.GONE);
        // A combo is empty when the list or its data is null or has no entries. Its icon is then
        // dimmed to 35% and, when tapped, shows a toast instead of reaching onDeleteClick.
        boolean isEmptyCombo = whiteNoiseList == null || whiteNoiseList.data == null || whiteNoiseList.data.isEmpty();
        holder.binding.iconView.setEnabled(!isEmptyCombo);
        holder.binding.iconView.setAlpha(isEmptyCombo ? 0.35f : 1f);
        if (isEmptyCombo) {
            holder.binding.subtitleView.setVisibility(View.VISIBLE);
            holder.binding.subtitleView.setText(R.string.local_white_noise_empty_combo_label);
            holder.binding.subtitleView.setTextColor(context.getResources().getColor(R.color.secondary_text));
            // Clears the noise icon that an earlier bind of this reused view may have left on the
            // subtitle.
            holder.binding.subtitleView.setCompoundDrawables(null, null, null, null);
        }

        // The divider and the playing thumbnail appear only on the matching row, and only while
        // playing is true.
        if (saver.getCreateId() == playingId) {
            holder.binding.divider.setVisibility(View.VISIBLE);
            if (playing) {
                holder.binding.iconView.setImageResource(R.drawable.thumb_playing_dark);
            } else {
                holder.binding.iconView.setImageResource(R.drawable.thumb_dark);
            }
        } else {
            holder.binding.divider.setVisibility(View.GONE);
            holder.binding.iconView.setImageResource(R.drawable.thumb_dark);
        }
        // Show at most the first three noises of the combo
        for (int i = 0; !isEmptyCombo && i < whiteNoiseList.data.size() && i < 3; i++) {
            WhiteNoiseList.Data data = whiteNoiseList.data.get(i);
            if (i == 0) {
                holder.viewModel.firstNoiseName.set(data.whiteNoiseName);
                styleNoiseLabel(holder.binding.subtitleView, data);
            } else if (i == 1) {
                holder.viewModel.secondNoiseName.set(data.whiteNoiseName);
                styleNoiseLabel(holder.binding.detailView, data);
            } else if (i == 2) {
                holder.viewModel.thirdNoiseName.set(data.whiteNoiseName);
                styleNoiseLabel(holder.binding.actionView, data);
            }
        }
        // Both a null name and an empty name fall back to the no-name string.
        if (TextUtils.isEmpty(saver.getName())) {
            holder.viewModel.name.set(context.getString(R.string.no_name_white_noise));
        } else {
            holder.viewModel.name.set(saver.getName());
        }
        holder.viewModel.position.set(position);
        // The listener keeps this bind's position and saver until the row is bound again.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(view, position, saver);
                }
            }
        });
        holder.binding.iconView.setOnClickListener(isEmptyCombo ? WhiteNoiseListAdapter::onEmptyComboClick : new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onDeleteClick(view, saver);
                }
            }
        });
    }

    public static void onEmptyComboClick(View view) {
        ToastUtil.show(R.string.local_white_noise_empty_combo);
    }

    /**
     * Reloads from storage and clears enabled before every row is rebound.
     */
    public void refresh() {
        loadSavers();
        enabled = false;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // RecyclerView calls this often, so onCountChanged fires on every call, even when the size
        // has not changed.
        int size = savers != null ? savers.size() : 0;
        if (listener != null) {
            listener.onCountChanged(size);
        }
        return size;
    }

    public final void loadSavers() {
        savers = WhiteNoiseListSaver.getAllWhiteNoiseListSavers();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((WhiteNoiseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        final WhiteNoiseListItemBinding noiseListItemBinding =
                WhiteNoiseListItemBinding.inflate(LayoutInflater.from(context), parent,
                        false);
        ViewGroup itemView = (ViewGroup) noiseListItemBinding.getRoot();
        WhiteNoiseViewHolder viewHolder = new WhiteNoiseViewHolder(itemView);
        viewHolder.bind(noiseListItemBinding);
        return viewHolder;
    }

    /**
     * setCompoundDrawables draws with the bounds already set on the drawable, so each icon is
     * sized to 16 dp square first. Enabled noises use the secondary text color and disabled ones
     * use the divider color, for both the text and the icon tint.
     */
    public final void styleNoiseLabel(TextView textView, WhiteNoiseList.Data data) {
        textView.setVisibility(View.VISIBLE);
        if (data.enable) {
            Drawable white_noise_icon_enable = context.getResources().getDrawable(R.drawable.white_noise_icon_enable);
            DrawableCompat.setTint(white_noise_icon_enable, context.getResources().getColor(R.color.secondary_text));
            textView.setTextColor(context.getResources().getColor(R.color.secondary_text));
            white_noise_icon_enable.setBounds(0, 0, (int) DensityUtil.dpToPx(16.0f), (int) DensityUtil.dpToPx(16.0f));
            textView.setCompoundDrawables(white_noise_icon_enable, null, null, null);
        } else {
            Drawable white_noise_icon_disable = context.getResources().getDrawable(R.drawable.white_noise_icon_disable);
            DrawableCompat.setTint(white_noise_icon_disable, context.getResources().getColor(R.color.divider));
            textView.setTextColor(context.getResources().getColor(R.color.divider));
            white_noise_icon_disable.setBounds(0, 0, (int) DensityUtil.dpToPx(16.0f), (int) DensityUtil.dpToPx(16.0f));
            textView.setCompoundDrawables(white_noise_icon_disable, null, null, null);
        }
    }

    /**
     * The adapter calls each method only when a listener has been set.
     */
    public interface WhiteNoiseListListener {
        void onItemLongClick(View view);

        void onDeleteClick(final View view, final WhiteNoiseListSaver saver);

        void onItemClick(View view, int position, final WhiteNoiseListSaver saver);

        void onCountChanged(int itemCount);
    }
}
