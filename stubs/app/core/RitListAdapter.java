package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Stand-in for the Pangle ad SDK test tool's list adapter of stored rits (not served by any
 * registry): one text row per rit.
 */
public class RitListAdapter extends BaseAdapter {
    public final Context context;
    public final List<RitItem> rits;

    public RitListAdapter(Context context, List<RitItem> rits) {
        this.context = context;
        this.rits = rits;
    }

    @Override
    public int getCount() {
        return rits.size();
    }

    @Override
    public Object getItem(int position) {
        return rits.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(rits.get(position).rit);
        return convertView;
    }
}
