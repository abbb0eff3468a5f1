package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;
import com.pl.getaway.view.WaveSideBarView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

/**
 * View binding of the layout fragment_filtered_notices_history.xml.
 */
public final class FragmentFilteredNoticesHistoryBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final SwipeMenuRecyclerView noticeList;

    @NonNull
    public final WaveSideBarView sideBar;

    public FragmentFilteredNoticesHistoryBinding(@NonNull RelativeLayout rootView,
            @NonNull SwipeMenuRecyclerView noticeList, @NonNull WaveSideBarView sideBar) {
        this.rootView = rootView;
        this.noticeList = noticeList;
        this.sideBar = sideBar;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentFilteredNoticesHistoryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentFilteredNoticesHistoryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_filtered_notices_history, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentFilteredNoticesHistoryBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.notice_list;
            SwipeMenuRecyclerView noticeList = ViewBindings.findChildViewById(rootView, id);
            if (noticeList == null) {
                break missingId;
            }

            id = R.id.side_bar;
            WaveSideBarView sideBar = ViewBindings.findChildViewById(rootView, id);
            if (sideBar == null) {
                break missingId;
            }

            return new FragmentFilteredNoticesHistoryBinding((RelativeLayout) rootView, noticeList,
                    sideBar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
