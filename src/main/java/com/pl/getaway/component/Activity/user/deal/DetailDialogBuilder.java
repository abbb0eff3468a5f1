/*
 * Builds a dialog with a title, a message and a type description above a scrolling list of
 * background intervals. The constructor only stores its inputs. onBuildDone runs once the dialog's
 * views exist: it looks the views up by id, fills in the texts and attaches RecordAdapter, which
 * reads the stored records list when rows are bound. Each row shows an interval's reason label,
 * its length, and both endpoints as date plus clock time.
 */
package com.pl.getaway.component.Activity.user.deal;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.SimpleDialog;

import app.core.CollectionUtils;
import app.core.DensityUtil;
import app.core.ListDivider;
import app.core.TimeUtil;

import java.util.List;

class DetailDialogBuilder extends SimpleDialog.Builder {
    private final String title;
    private final String message;
    private final String typeDesc;
    private final BaseActivity activity;
    private final List<BackgroundRecord.Interval> records;
    /**
     * These view fields stay null until onBuildDone has run.
     */
    public RecyclerView detailList;
    public TextView titleText;
    public TextView messageText;
    public TextView typeDescText;

    public DetailDialogBuilder(String title, String message, String typeDesc, BaseActivity activity, List<BackgroundRecord.Interval> records) {
        this.title = title;
        this.message = message;
        this.typeDesc = typeDesc;
        this.activity = activity;
        this.records = records;
    }

    @Override
    public void onBuildDone(Dialog dialog) {
        super.onBuildDone(dialog);

        // Sets zero horizontal margin and 8dp top and bottom, converted to pixels for the screen
        // density.
        dialog.contentMargin(0, (int) DensityUtil.dpToPx(8f), 0, (int) DensityUtil.dpToPx(8f));
        // -1 and -2 are Android's layout values for match-parent width and wrap-content height.
        dialog.layoutParams(-1, -2);

        // The dialog content must contain all four ids; a missing one yields null and the setText
        // calls below throw NullPointerException.
        detailList = (RecyclerView) dialog.findViewById(R.id.detail_list);
        titleText = (TextView) dialog.findViewById(R.id.detail_title);
        messageText = (TextView) dialog.findViewById(R.id.detail_msg);
        typeDescText = (TextView) dialog.findViewById(R.id.detail_type_desc);

        titleText.setText(title);
        messageText.setText(message);
        typeDescText.setText(typeDesc);
        detailList.setLayoutManager(new LinearLayoutManager(activity));
        // Rows are separated by a 1dp divider drawn with horizontal_divider.
        detailList.addItemDecoration(new ListDivider(activity, 1)
                .setHeight((int) DensityUtil.dpToPx(1f))
                .setDrawable(activity.getResources().getDrawable(R.drawable.horizontal_divider)));

        RecordAdapter adapter = new RecordAdapter();
        detailList.setAdapter(adapter);
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        public TextView reasonDescText;
        public TextView totalLengthText;
        public TextView startTimeText;
        public TextView endTimeText;

        public ItemHolder(View view) {
            super(view);
            reasonDescText = (TextView) view.findViewById(R.id.reason_desc);
            totalLengthText = (TextView) view.findViewById(R.id.total_length);
            startTimeText = (TextView) view.findViewById(R.id.start_time);
            endTimeText = (TextView) view.findViewById(R.id.end_time);
        }
    }

    public class RecordAdapter extends RecyclerView.Adapter<ItemHolder> {

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            BackgroundRecord.Interval record = records.get(position);
            holder.reasonDescText.setText(record.reason.label);
            // The length is in whole seconds, truncated: an interval from 1,000 to 91,500 ms gives
            // 90 before formatting. The int cast limits spans to about 68 years.
            holder.totalLengthText.setText(TimeUtil.formatShortDuration((int) ((record.endMillis - record.startMillis) / 1000l)));
            // Date and clock are formatted separately and joined with a space after the resource
            // prefix.
            holder.startTimeText.setText(activity.getString(R.string.deal_make_close) + TimeUtil.formatDate(record.startMillis) + " " + TimeUtil.formatClock(record.startMillis));
            holder.endTimeText.setText(activity.getString(R.string.deal_make_start) + TimeUtil.formatDate(record.endMillis) + " " + TimeUtil.formatClock(record.endMillis));
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row view itself.
            return new ItemHolder(LayoutInflater.from(activity).inflate(R.layout.item_manual_close_detail, parent, false));
        }

        @Override
        public int getItemCount() {
            // The row count comes from CollectionUtils.size over the same records list that
            // onBindViewHolder indexes.
            return CollectionUtils.size(records);
        }
    }
}
