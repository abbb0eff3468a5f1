/*
 * Activity listing stored reserve settings in a RecyclerView. onCreate sets up the toolbar and
 * adapter, creates the loading dialog, then calls reloadRecords. reloadRecords shows the dialog,
 * loads ReserveSettingSaver records through Observable.fromCallable with
 * RxSchedulers.applyIoSchedulers, and passes the list to displayRecords, which fills the adapter
 * and dismisses the dialog. The show-all menu item flips showAll and reloads; the help item shows
 * an explanatory dialog.
 */
package com.pl.getaway.component.fragment.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.db.setting.ReserveSettingSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;

import app.core.CollectionUtils;
import app.core.LoadingDialog;
import app.core.ReserveSettingAdapter;
import app.core.ReserveSettingBinding;
import app.core.RxSchedulers;
import app.core.StatusBarUtil;

import app.core.Observable;

import java.util.List;

public class ReserveSettingRecordActivity extends BaseActivity {

    public ReserveSettingBinding binding;
    public LoadingDialog loadingDialog;
    public ReserveSettingAdapter adapter;
    /**
     * Passed to loadAllReserveSettingSavers; starts false and is flipped by the show-all menu
     * item.
     */
    public boolean showAll = false;

    /**
     * Runs as the Observable's callable and reads showAll when it runs, so a reload uses the value
     * set just before it.
     */
    private List<ReserveSettingSaver> loadReserveSettings() throws Exception {
        return ReserveSettingSaver.loadAllReserveSettingSavers(showAll);
    }

    private void displayRecords(List<ReserveSettingSaver> savers) {
        // An empty result shows the empty layout and hides the list; the adapter receives the list
        // either way.
        if (CollectionUtils.isEmpty(savers)) {
            binding.emptyLayout.setVisibility(View.VISIBLE);
            binding.reserveSettingList.setVisibility(View.GONE);
        } else {
            binding.emptyLayout.setVisibility(View.GONE);
            binding.reserveSettingList.setVisibility(View.VISIBLE);
        }
        adapter.setSavers(savers);
        adapter.notifyDataSetChanged();
        // The dialog shown by reloadRecords is dismissed only here in this class.
        loadingDialog.dismiss();
    }

    public final void reloadRecords() {
        loadingDialog.show();
        Observable.fromCallable(this::loadReserveSettings)
                .compose(RxSchedulers.applyIoSchedulers())
                .subscribe(RxSchedulers.simpleObserver(this::displayRecords));
    }

    public final void initRecyclerView() {
        adapter = new ReserveSettingAdapter(this);
        binding.reserveSettingList.setLayoutManager(new LinearLayoutManager(this));
        binding.reserveSettingList.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setupStatusBar(this, (ViewGroup) getWindow().getDecorView(), true, R.color.new_ui_status_bar);
        binding = ReserveSettingBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initRecyclerView();

        loadingDialog = new LoadingDialog(this);
        // Must come after initRecyclerView and the LoadingDialog creation, since it shows the
        // dialog at once and displayRecords uses both the adapter and the dialog.
        reloadRecords();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_reserve_setting_menu, menu);
        tintToolbar(this, binding.toolbar);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_show_all) {
            // Each tap switches between the two loads; this branch does not return, so it
            // continues to super.onOptionsItemSelected.
            showAll = !showAll;
            reloadRecords();
        } else if (item.getItemId() == R.id.action_help) {
            DialogUtil.showSimpleDialogFromActivity(
                    this,
                    new DialogUtil.EmptyDialogCallback() {
                        @Override
                        public String getPositiveText() {
                            return getString(R.string.confirm_known);
                        }

                        @Override
                        public String getMessage() {
                            return String.format(getString(R.string.reserve_setting_record_attention));
                        }
                    }
            );
            return true;

        }
        return super.onOptionsItemSelected(item);
    }
}
