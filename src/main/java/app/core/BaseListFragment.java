/*
 * Shows a list of rit strings read from the "setting_rit" table in ascending order. onCreateView
 * inflates the layout, loads the rows through loadRits and hands them to an RitListAdapter. When
 * the adapter has no rows, the list shows the layout's android.R.id.empty view instead.
 */
package app.core;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bytedance.tools.R;

import java.util.ArrayList;
import java.util.List;

public class BaseListFragment extends Fragment {
    public View rootView;
    public ListView listView;
    public RitListAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with attachToParent false because the fragment manager attaches the returned
        // view itself.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_base, container, false);
        listView = rootView.findViewById(R.id.base_list);
        adapter = new RitListAdapter(getContext(), loadRits());
        listView.setAdapter(adapter);
        listView.setEmptyView(rootView.findViewById(android.R.id.empty));
        listView.setDivider(null);
        return rootView;
    }

    /**
     * Returns early with an empty list when the query gives a null cursor, and then
     * RitListHelper.prepare is skipped. A cursor with zero rows still reaches prepare with an
     * empty list. The finally block closes the cursor even if reading a row throws.
     */
    public final List<RitItem> loadRits() {
        Cursor query = null;
        List<RitItem> ritList = new ArrayList<>();
        try {
            query = DatabaseHelper.query(getContext(), "setting_rit", new String[]{"rit"}, null, null, null, null, "rit ASC");
            if (query == null) return ritList;
            while (query.moveToNext()) {
                RitItem _monitor = new RitItem();
                _monitor.rit = query.getString(query.getColumnIndex("rit"));
                ritList.add(_monitor);
            }
        } finally {
            if (query != null) {
               query.close();
            }
        }
        RitListHelper.prepare(ritList);
        return ritList;
    }
}
