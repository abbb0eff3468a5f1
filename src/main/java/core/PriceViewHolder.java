package core;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One usage-limit row of the deal editor: what the limit counts (usageTypeText) and how long it
 * allows (limitTimeText). The row is built in code; itemView is added to the editor's list.
 */
public class PriceViewHolder {
    public final LinearLayout itemView;
    public final TextView usageTypeText;
    public final TextView limitTimeText;

    public PriceViewHolder(Context context) {
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        itemView = new LinearLayout(context);
        itemView.setOrientation(LinearLayout.HORIZONTAL);
        itemView.setGravity(Gravity.CENTER_VERTICAL);
        itemView.setPadding(pad, pad, pad, pad);
        usageTypeText = new TextView(context);
        usageTypeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        itemView.addView(usageTypeText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        limitTimeText = new TextView(context);
        limitTimeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        itemView.addView(limitTimeText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
