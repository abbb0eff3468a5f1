/*
 * A RecyclerView adapter that lists white-noise items for editing. Each row shows a one-based
 * index, a name, a size in kilobytes, an optional local tag and a status line. The status line is
 * picked from the item's local, downloaded, downloading or not-downloaded state. Row taps, long
 * presses and menu-button taps go to an optional ItemActionListener. Callers set the list through
 * setWhiteNoises, which also takes a snapshot of whether the unlimited white-noise privilege is
 * active.
 */
package com.pl.getaway.component.Activity.whitenoiselist;

import com.pl.getaway.component.Activity.vip.VipDialogHelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.getaway.R;
import com.pl.getaway.whitenoise.WhiteNoise;

import app.core.VipManager;

import java.util.List;
import java.util.Map;

public class WhiteNoiseEditAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<WhiteNoise> whiteNoises;
    public Map<String, WhiteNoise> noisesByKey;
    /**
     * Starts false, so non-free rows show the SVIP label until a list is set. It is refreshed only
     * inside setWhiteNoises.
     */
    public boolean isUnlimited = false;

    public WhiteNoiseEditAdapter(Context context) {
        this.context = context;
    }

    /**
     * May be null. Every dispatch path checks it before calling, so a row without a listener
     * simply ignores input.
     */
    public WhiteNoiseEditAdapter.ItemActionListener listener;

    private void dispatchMenuClick(int position, WhiteNoise whiteNoise, View v) {
        if (listener != null) {
            listener.onItemMenu(v, position, whiteNoise);
        }
    }

    public void setListener(WhiteNoiseEditAdapter.ItemActionListener listener) {
        this.listener = listener;
    }

    public void setWhiteNoises(List<WhiteNoise> whiteNoises) {
        this.whiteNoises = whiteNoises;
        // The privilege is read once per list assignment. A change in VIP status shows in the rows
        // only after the list is set again and rebound.
        isUnlimited = VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.white_noise_unlimite);
    }

    public void setNoisesByKey(Map<String, WhiteNoise> noisesByKey) {
        this.noisesByKey = noisesByKey;
    }

    @Override
    public int getItemCount() {
        // With no list set this reports zero rows, so onBindViewHolder is never reached while
        // whiteNoises is null.
        return whiteNoises == null ? 0 : whiteNoises.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the row index, so it stays with the position, not with a particular
        // WhiteNoise.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WhiteNoiseEditAdapter.ItemViewHolder viewHolder = (WhiteNoiseEditAdapter.ItemViewHolder) holder;
        WhiteNoise whiteNoise = whiteNoises.get(position);
        viewHolder.iconView.setImageResource(R.drawable.menu_white_noise);
        viewHolder.nameText.setText(whiteNoise.name);
        // Shown one-based: position 0 displays "1.".
        viewHolder.positionText.setText((position + 1) + ".");
        // Integer division truncates. For example, 1536 bytes shows "1K" and anything under 1024
        // bytes shows "0K".
        viewHolder.sizeText.setText((whiteNoise.size / 1024L) + "K");
        viewHolder.localTag.setVisibility(whiteNoise.isLocal ? View.VISIBLE : View.GONE);
        // The branch order matters. A local item ignores download fields entirely. A progress of
        // 100 is checked before isDownloading, so a finished download reads as downloaded even if
        // the flag is still set.
        if (whiteNoise.isLocal) {
            viewHolder.statusText.setText(whiteNoise.isAvailable ? context.getString(R.string.local_white_noise_imported_click_to_add) : context.getString(R.string.local_white_noise_file_missing));
            viewHolder.progressBar.setVisibility(View.INVISIBLE);
        }else if (whiteNoise.downloadProcess == 100) {
            viewHolder.statusText.setText(context.getString(R.string.downloaded_click_to_add));
            viewHolder.progressBar.setVisibility(View.INVISIBLE);
        } else if (whiteNoise.isDownloading && whiteNoise.downloadProcess >= 0) {
            viewHolder.statusText.setText(String.format(context.getString(R.string.white_noise_downloaded_format), whiteNoise.downloadProcess));
            // The bar is a plain View scaled horizontally. At 30 percent, scaleX becomes 0.7, and
            // at 100 this branch is never reached.
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            // the overlay shrinks as the download advances
            viewHolder.progressBar.setScaleX(1f - whiteNoise.downloadProcess / 100f);
        } else {
            // The SVIP label appears only for items that are not free when the unlimited privilege
            // is off. Everything else gets the plain download prompt.
            if (!isUnlimited && !whiteNoise.isFree)
                viewHolder.statusText.setText(context.getString(R.string.svip_download));
            else
                viewHolder.statusText.setText(context.getString(R.string.click_to_download));
            viewHolder.progressBar.setVisibility(View.INVISIBLE);
        }

        // The listeners capture position and whiteNoise at bind time. If the list shifts without a
        // rebind, a tap reports the old index and item.
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, position, whiteNoise);
                }
            }
        });
        viewHolder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongClick(v, position, whiteNoise);
                }
                // Returning true consumes the long press, so the click listener does not also fire
                // for the same gesture.
                return true;
            }
        });
        viewHolder.menuButton.setOnClickListener(v -> dispatchMenuClick(position, whiteNoise, v));

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent discards the layout parameters declared on the item's root
        // element.
        View view = LayoutInflater.from(context).inflate(R.layout.item_white_noise_edit_list, null);
        return new ItemViewHolder(view);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView positionText;
        public TextView nameText;
        public ImageView iconView;
        public TextView describeText;
        public TextView sizeText;
        public View progressBar;
        public TextView statusText;
        public TextView localTag;
        public ImageView menuButton;

        public ItemViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            positionText = rootView.findViewById(R.id.app_position);
            nameText = rootView.findViewById(R.id.app_name);
            iconView = rootView.findViewById(R.id.app_icon);
            describeText = rootView.findViewById(R.id.app_name_describe);
            sizeText = rootView.findViewById(R.id.size);
            progressBar = rootView.findViewById(R.id.download_process);
            statusText = rootView.findViewById(R.id.isFreeOrDownload);
            localTag = rootView.findViewById(R.id.local_tag);
            menuButton = rootView.findViewById(R.id.item_menu);
        }
    }

    /**
     * onItemLongClick has an empty default, so implementers must supply only the menu and click
     * callbacks.
     */
    public interface ItemActionListener {
        void onItemMenu(View v, int position, WhiteNoise whiteNoise);

        default void onItemLongClick(View v, int position, WhiteNoise whiteNoise) {
        }

        void onItemClick(View itemView, int position, WhiteNoise whiteNoise);
    }

}
