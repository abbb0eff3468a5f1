/*
 * Feeds an AdapterView from a list of ItemModel rows of two kinds. Type 0 inflates a text row with
 * a title and a selection icon, and type 1 builds a CustomItemView. getView creates the view and a
 * holder on first use and stores the holder in the view's tag. Recycled views reuse that holder
 * and are refreshed with the current item's data.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.tools.R;

import java.util.List;

public class TextItemAdapter extends BaseAdapter {
    public Context context;
    /**
     * The list is kept as given, so getCount and getView read it as it stands at each call.
     */
    public List<ItemModel> items;

    public TextItemAdapter(Context context, List<ItemModel> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever rows move.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // getType must return 0 or 1 to match getViewTypeCount. The framework passes back only
        // convertViews of the same type, which keeps the casts in getView consistent.
        return items.get(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        return 2; // 2种不同的类型，分别是TEXT类型和CUSTOM类型
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        final ItemModel item = items.get(position);

        // Title text is set on a fresh inflate; the recycled branch below refreshes both the
        // title and the select icon for the current item.
        if (convertView == null) {
            switch (viewType) {
                case 0: // TEXT类型
                    convertView = LayoutInflater.from(context).inflate(R.layout.layout_text_item_global, parent, false);
                    TextViewHolder textViewHolder = new TextViewHolder(convertView);
                    textViewHolder.titleView.setText(item.getTitle());
                    // Only the exact string "1" counts as selected. A null or any other value
                    // shows the unselected icon.
                    if ("1".equals(item.getSelected())) {
                        textViewHolder.selectIcon.setImageResource(R.drawable.item_select);
                    } else {
                        textViewHolder.selectIcon.setImageResource(R.drawable.item_unselect);
                    }
                    convertView.setTag(textViewHolder);
                    break;
                case 1: // CUSTOM类型
                    // The custom view acts as its own holder: CustomViewHolder just casts it, and
                    // on recycling the view gets the same title, item and value arguments through
                    // bind.
                    convertView = new CustomItemView(context, item.getTitle(), item, item.getValue());
                    CustomViewHolder customViewHolder = new CustomViewHolder(convertView);
                    convertView.setTag(customViewHolder);
                    break;
            }
        } else {
            switch (viewType) {
                case 0: // TEXT类型
                    // The tag was set when this view was first built for the same view type, so
                    // the cast matches.
                    TextViewHolder textViewHolder = (TextViewHolder) convertView.getTag();
                    textViewHolder.titleView.setText(item.getTitle());
                    if ("1".equals(item.getSelected())) {
                        textViewHolder.selectIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.item_select));
                    } else {
                        textViewHolder.selectIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.item_unselect));
                    }
                    break;
                case 1: // CUSTOM类型
                    CustomViewHolder customViewHolder = (CustomViewHolder) convertView.getTag();
                    customViewHolder.view.bind(item.getTitle(), item, item.getValue());
                    break;
            }
        }
        return convertView;
    }

    /**
     * Caches the title and icon lookups of an inflated text row, so recycled rows skip
     * findViewById.
     */
    public static class TextViewHolder {
        public TextView titleView;
        public ImageView selectIcon;

        public TextViewHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.item_title);
            selectIcon = (ImageView) view.findViewById(R.id.tt_item_select_img);
        }
    }

    public static class CustomViewHolder {
        public CustomItemView view;

        public CustomViewHolder(View view) {
            this.view = (CustomItemView) view;
        }
    }
}
