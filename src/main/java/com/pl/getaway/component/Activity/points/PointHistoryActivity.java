/*
 * Lists the user's points history in a scrolling list and offers a help dialog from the toolbar.
 * onCreate builds the view binding, sets up the RecyclerView with its adapter and a 1 dp divider,
 * creates the loading dialog, then calls loadHistory. loadHistory shows the dialog and runs
 * fetchPointHistory through an Observable on the schedulers chosen by RxSchedulers.ioToMain. It
 * hands the resulting list to showHistory, which fills the adapter, redraws the list and closes
 * the dialog. The help menu item opens a simple dialog whose cancel callback leads to
 * PointsCard.showRulerDialog.
 */
package com.pl.getaway.component.Activity.points;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.fragment.me.PointsCard;
import com.pl.getaway.db.PointsHistorySaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;

import com.pl.getaway.databinding.ActivityPointHistoryBinding;
import app.core.Observable;
import app.core.DensityUtil;
import app.core.ListDivider;
import app.core.LoadingDialog;
import app.core.PointsHistoryAdapter;
import app.core.RxSchedulers;
import app.core.StatusBarUtil;

import java.util.List;

public class PointHistoryActivity extends BaseActivity {
    public ActivityPointHistoryBinding binding;
    public PointsHistoryAdapter adapter;
    public LoadingDialog loadingDialog;
    /**
     * Static and free of view access so it can run on the I/O thread that the Observable uses; any
     * exception it throws goes to the Rx pipeline instead of the UI.
     */
    public static List fetchPointHistory() throws Exception {
        return PointsHistorySaver.loadAllPointHistory();
    }

    /**
     * Replaces the adapter's whole data set, so a full notifyDataSetChanged is used rather than
     * per-item updates; it also dismisses the dialog that loadHistory showed.
     */
    private void showHistory(List result) {
        adapter.setHistory(result);
        adapter.notifyDataSetChanged();
        loadingDialog.dismiss();
    }

    /**
     * Needs adapter and loadingDialog to exist already, because showHistory uses both once the
     * result arrives.
     */
    public final void loadHistory() {
        loadingDialog.show();
        Observable.fromCallable(PointHistoryActivity::fetchPointHistory)
                .compose(RxSchedulers.ioToMain())
                .subscribe(RxSchedulers.subscriber(this::showHistory));
    }

    public final void setupRecyclerView() {
        adapter = new PointsHistoryAdapter(this);
        binding.pointHistoryList.setLayoutManager(new LinearLayoutManager(this));
        ListDivider divider = new ListDivider(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.situation_divider));
        // The divider's thickness is 1 dp converted to pixels for the current screen density, then
        // truncated to an int.
        divider.setHeight((int) DensityUtil.dpToPx(1.0f));
        binding.pointHistoryList.addItemDecoration(divider);
        binding.pointHistoryList.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, (ViewGroup) getWindow().getDecorView(), true, R.color.new_ui_status_bar);
        binding = ActivityPointHistoryBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Order matters here: setupRecyclerView needs binding, and loadHistory needs both the
        // adapter and loadingDialog, so these three calls must stay after the binding is set and
        // in this sequence.
        setupRecyclerView();
        loadingDialog = new LoadingDialog(this);
        loadHistory();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_help_menu, menu);
        tintToolbar(this, binding.toolbar);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the help item is handled here; any other item, such as the home-as-up arrow, goes
        // to the base class.
        if (item.getItemId() == R.id.action_help) {
            DialogUtil.showSimpleDialogFromActivity(this, new DialogUtil.EmptyDialogCallback() {
                @Override
                public void onCancel() {
                    PointsCard.showRulerDialog(PointHistoryActivity.this);
                }

                @Override
                public String getPositiveText() {
                    return getString(R.string.confirm_known);
                }

                @Override
                public String getNeutralText() {
                    return getString(R.string.get_point);
                }

                @Override
                public String getMessage() {
                    return String.format(getString(R.string.point_history_attention));
                }
            });
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
