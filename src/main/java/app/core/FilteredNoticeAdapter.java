package app.core;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The history of filtered notifications: day rows (records of type "____TITLE_DIVIDER____",
 * showing their day) and notification rows (the app's icon, the title and text, the time).
 * A tap on a notification row is told to the listener.
 */
public class FilteredNoticeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String TYPE_TITLE_DIVIDER = "____TITLE_DIVIDER____";
    private static final int VIEW_DIVIDER = 1;
    private static final int VIEW_NOTICE = 2;

    /** Told the notification row that was tapped. */
    public interface OnNoticeClickListener {
        void onNoticeClick(View view, int position, NotificationRecord record);
    }

    private final Context context;
    @Nullable
    private final OnNoticeClickListener listener;
    private List<NotificationRecord> records = new ArrayList<>();

    public FilteredNoticeAdapter(Context context, @Nullable OnNoticeClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Shows the records (dividers included) and redraws the list. */
    public void setData(List<NotificationRecord> records) {
        this.records = records == null ? new ArrayList<>() : records;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    @Override
    public int getItemViewType(int position) {
        return TextUtils.equals(records.get(position).getType(), TYPE_TITLE_DIVIDER) ? VIEW_DIVIDER : VIEW_NOTICE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int padding = (int) DensityUtil.dpToPx(12);
        if (viewType == VIEW_DIVIDER) {
            TextView title = new TextView(context);
            title.setPadding(padding, padding, padding, padding / 2);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(title) {
            };
        }
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(padding, padding / 2, padding, padding / 2);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int icon = (int) DensityUtil.dpToPx(36);
        row.addView(new ImageView(context), new LinearLayout.LayoutParams(icon, icon));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(padding, 0, padding, 0);
        texts.addView(new TextView(context));
        TextView text = new TextView(context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        texts.addView(text);
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView time = new TextView(context);
        time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        row.addView(time);
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        NotificationRecord record = records.get(position);
        if (getItemViewType(position) == VIEW_DIVIDER) {
            ((TextView) holder.itemView).setText(record.getDay());
            return;
        }
        LinearLayout row = (LinearLayout) holder.itemView;
        ImageView icon = (ImageView) row.getChildAt(0);
        LinearLayout texts = (LinearLayout) row.getChildAt(1);
        TextView time = (TextView) row.getChildAt(2);
        if (record.packageName != null) {
            icon.setImageDrawable(AppInfoUtil.getAppIcon(context, record.packageName));
        }
        ((TextView) texts.getChildAt(0)).setText(record.title);
        ((TextView) texts.getChildAt(1)).setText(record.text);
        time.setText(TimeUtil.formatClock(record.postTime));
        row.setOnClickListener(v -> {
            int pos = holder.getBindingAdapterPosition();
            if (listener != null && pos != RecyclerView.NO_POSITION) {
                listener.onNoticeClick(v, pos, records.get(pos));
            }
        });
    }
}
