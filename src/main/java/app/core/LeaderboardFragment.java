package app.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pl.getaway.getaway.R;

/**
 * Simple-mode page of the usage ranking rooms: the room list of the usage tab, under the page's
 * own toolbar.
 */
public class LeaderboardFragment extends BaseSimpleModeFragment {
    @Override
    public String getTitle() {
        return getString(R.string.more_function_card_simple_mode_leaderboard_room);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_toolbar_container, container, false);
        setupToolbar(view);
        if (getChildFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new UsageRankingRoomFragment())
                    .commitAllowingStateLoss();
        }
        return view;
    }
}
