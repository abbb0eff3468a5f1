/*
 * Adapts a list of title-value items to list rows, one row per item inflated from
 * layout_text_item. getView inflates a row only when no recycled view is given, keeps the two text
 * views in a holder stored as the view's tag, and binds both texts on every call. The item list is
 * held by reference, not copied.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bytedance.tools.R;

import java.util.List;

public class TextItemAdapter2 extends BaseAdapter {
    public Context mContext;
    public List<ListItem> mItems;

    public TextItemAdapter2(Context context, List<ListItem> items) {
        this.mContext = context;
        this.mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    public static class TextItemHolder {
        public TextView titleView;
        public TextView contentView;

        public TextItemHolder(View itemView) {
            this.titleView = itemView.findViewById(R.id.item_title);
            this.contentView = itemView.findViewById(R.id.item_content);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextItemHolder holder = null;
        ListItem listItem = mItems.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_text_item, parent, false);
            holder = new TextItemHolder(convertView);
            holder.titleView.setText(listItem.getTitle());
            holder.contentView.setText(listItem.getValue());
            convertView.setTag(holder);
        } else {
            // A recycled row still shows its previous item, so both texts are set again here.
            holder = (TextItemHolder) convertView.getTag();
            holder.titleView.setText(listItem.getTitle());
            holder.contentView.setText(listItem.getValue());
        }

        return convertView;
    }
}
