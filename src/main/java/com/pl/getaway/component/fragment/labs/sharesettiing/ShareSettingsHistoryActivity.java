/*
 * Shows the settings shares that the user owns or has added, and lets the user create a share, add
 * one by serial number, refresh the list and send a share message. On each start the list is first
 * read from local storage after a short delay. If that list is empty, syncShareSettings queries
 * the cloud for the user's own shares, merges in the local ones, prefetches the owner users, then
 * sorts, shows and saves the result locally. Both loads share one loadingDialog and one disposable
 * field, and each disposes any running load before starting; onDestroy disposes the last one. One
 * format string both builds the share message around an object id and parses that id back from
 * clipboard text.
 */
package com.pl.getaway.component.fragment.labs.sharesettiing;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.leancloud.AVQuery;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.user.LoginActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.ShareSettingsSaver;
import com.pl.getaway.db.SimpleUser;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.GuideUtil;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.core.BrowserUtil;
import app.core.CollectionUtils;
import app.core.Disposable;
import app.core.LeanCloudHelper;
import g.CurrentUser;
import app.core.ListDivider;
import app.core.SlideItemAnimator;
import app.core.LoadingDialog;
import app.core.Observable;
import app.core.ReactiveObserver;
import app.core.ResultCallback3;
import app.core.RxSchedulers;
import app.core.ShareHelper;
import app.core.StatusBarUtil;
import app.core.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShareSettingsHistoryActivity extends BaseActivity {

    /**
     * Built once, when the class loads, from the application's resources. The result is itself
     * used as a format string by buildShareUrl and buildMatchPattern, and their single argument
     * fills the slot left for the serial.
     */
    public static final String copyInfoFormat = String.format(GetAwayApplication.getInstance().getString(R.string.share_settings_history_activity_copy_info_prefix), GetAwayApplication.getInstance().getString(com.qq.e.R.string.app_name));
    public RecyclerView historyList;
    public Toolbar toolbar;
    public LoadingDialog loadingDialog;
    public Disposable disposable;
    public ShareSettingsAdapter adapter;
    public BottomSheetDialog bottomSheetDialog;
    public FloatingActionButton addButton;
    public View emptyLayout;
    public View historyListLayout;

    /**
     * The input dialog's callback passes the entered text straight to addShareBySerial as the
     * object id to load.
     */
    public static void showSerialNumberInput(BaseActivity context, String defaultSerialNumber) {
        DialogUtil.showTextInputDialog(context, context.getString(R.string.share_settings_history_activity_input_serial_number), defaultSerialNumber, 30, input -> addShareBySerial(context, input));
    }

    /**
     * Puts the regex group (.*) where the serial goes in the message format, compiles the whole
     * result as a pattern, and reports group 1 of the first match, or null when there is no match.
     * The callback runs synchronously on the caller's thread.
     */
    public static void matchSerialNumber(String sentence, ResultCallback3<String> callback) {
        final String matchPattern = buildMatchPattern();
        Pattern pattern = Pattern.compile(matchPattern);
        Matcher matcher = pattern.matcher(sentence);
        if (matcher.find()) {
            // 获取第一个匹配的组
            String number = matcher.group(1);
            callback.onResult(number);
        } else {
            callback.onResult(null);
        }
    }

    public static final String buildMatchPattern() {
        return String.format(copyInfoFormat, "(.*)");
    }

    public static final String buildShareUrl(String shareObjectId) {
        return String.format(copyInfoFormat, shareObjectId);
    }

    /**
     * Shows a loading dialog, loads the saver with the given object id, and passes the result to
     * onShareAdded or onShareError on the main thread. Both paths dismiss the dialog.
     */
    public static void addShareBySerial(BaseActivity context, String serial) {
        LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.show(R.string.share_settings_history_activity_loading);
        ShareSettingsSaver.loadWithObjectId(serial)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(
                        RxSchedulers.observer(saver -> onShareAdded(loadingDialog, context, saver), e -> onShareError(loadingDialog, e))
                );
    }

    public static void onShareError(LoadingDialog loadingDialog, Throwable throwable) {
        loadingDialog.dismiss();
        ToastUtil.showError(throwable);
    }

    public static void onShareAdded(LoadingDialog loadingDialog, BaseActivity context, ShareSettingsSaver saver) {
        loadingDialog.dismiss();
        // A null saver, or one whose object id is the literal error_object_id, counts as not
        // found. On success the history screen is started again, so its list reloads through
        // onStart or onNewIntent.
        if (saver != null && !TextUtils.equals("error_object_id", saver.getObjectId())) {
            ToastUtil.show(R.string.share_settings_history_activity_added);
            Intent intent = new Intent(context, ShareSettingsHistoryActivity.class);
            context.startActivity(intent);
        } else {
            ToastUtil.show(R.string.share_settings_history_activity_not_found);
        }
    }

    public final void showBottomSheet() {
        // The sheet and its button listeners are built on the first call only and then reused, so
        // later calls just show it again.
        if (this.bottomSheetDialog == null) {
            this.bottomSheetDialog = new BottomSheetDialog(this) {
                @Override
                public void onCreate(Bundle savedInstanceState) {
                    super.onCreate(savedInstanceState);
                }
            };
            View popupView = LayoutInflater.from(this).inflate(R.layout.dialog_share_setting_history_bottomsheet, null, false);
            Button createNewShareButton = popupView.findViewById(R.id.create_share);
            Button addShareButton = popupView.findViewById(R.id.add_share);
            Button refreshListButton = popupView.findViewById(R.id.refresh_share);
            createNewShareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomSheetDialog.dismiss();
                    // Create and add both require a logged-in user. Without one they show a toast
                    // and open LoginActivity instead.
                    CurrentUser currentUser = CurrentUser.loadCurrentUser();
                    if (currentUser == null) {
                        ToastUtil.show(R.string.please_login_first);
                        Intent intent = new Intent(ShareSettingsHistoryActivity.this, LoginActivity.class);
                        startActivity(intent);
                        return;
                    }
                    openNewShareSettingDetail();
                }
            });
            addShareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomSheetDialog.dismiss();
                    CurrentUser currentUser = CurrentUser.loadCurrentUser();
                    if (currentUser == null) {
                        ToastUtil.show(R.string.please_login_first);
                        Intent intent = new Intent(ShareSettingsHistoryActivity.this, LoginActivity.class);
                        startActivity(intent);
                        return;
                    }
                    // Reads the clipboard so that a copied share message prefills the serial
                    // input. When no serial is found, the dialog opens empty.
                    String clipText = BrowserUtil.getClipboardText(GetAwayApplication.getInstance());
                    matchSerialNumber(clipText, new ResultCallback3<String>() {
                        @Override
                        public void onResult(String serial) {
                            if (!TextUtils.isEmpty(serial)) {
                                showSerialNumberInput(ShareSettingsHistoryActivity.this, serial);
                            } else {
                                showSerialNumberInput(ShareSettingsHistoryActivity.this, "");
                            }
                        }
                    });
                }
            });

            refreshListButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomSheetDialog.dismiss();
                    syncShareSettings();
                }
            });

            this.bottomSheetDialog.setContentView(popupView);
            // The behavior comes from the container that setContentView placed popupView in, so
            // this line must follow setContentView. Setting the state on show makes the sheet open
            // fully expanded rather than at its peek height.
            BottomSheetBehavior mBehavior = BottomSheetBehavior.from((View) popupView.getParent());
            this.bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            });
        }
        this.bottomSheetDialog.show();
    }

    public final void openNewShareSettingDetail() {
        // Passes -1L, whereas list rows pass the saver's getId().
        ShareSettingDetailActivity.start(this, -1L);
    }

    public final void loadLocalShareSettings() {
        // Disposing first stops an earlier load from delivering results over this one. onSubscribe
        // then stores the new subscription.
        loadingDialog.show();
        if (disposable != null) {
            disposable.dispose();
        }
        // Local data is read through fromCallable and delivered on the main thread after a 500 ms
        // delay.
        Observable.fromCallable(() -> loadAllLocalData()).delay(500L, TimeUnit.MILLISECONDS).observeOn(RxSchedulers.mainThread()).subscribe(RxSchedulers.wrapObserver(new ReactiveObserver<List<ShareSettingsSaver>>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(List<ShareSettingsSaver> list) {
                // An empty local list falls through to syncShareSettings, which shows the same
                // loadingDialog again and dismisses it once the cloud query succeeds or fails.
                // Only a non-empty list is shown directly.
                if (CollectionUtils.isEmpty(list)) {
                    syncShareSettings();
                } else {
                    loadingDialog.dismiss();
                    emptyLayout.setVisibility(View.GONE);
                    historyList.setVisibility(View.VISIBLE);
                    adapter.setItems(list);
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.show(R.string.share_settings_history_activity_load_list_error);
                loadingDialog.dismiss();
            }

            @Override
            public void onComplete() {
            }
        }));
    }

    public final void syncShareSettings() {
        //加载数据
        loadingDialog.show();
        // The user is read on the calling thread before the chain starts. With no user, the query
        // returns only local shares.
        CurrentUser currentUser = CurrentUser.loadCurrentUser();
        if (disposable != null) {
            disposable.dispose();
        }
        // The query and the owner prefetch run on the io scheduler, and results arrive on the main
        // thread.
        Observable.fromCallable(() -> queryShareSettingsForUser(currentUser))
                .map(list -> fillOwnerUsers(list))
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(RxSchedulers.wrapObserver(new ReactiveObserver<ArrayList<ShareSettingsSaver>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(ArrayList<ShareSettingsSaver> list) {
                        // An empty result clears the adapter and shows the empty layout without
                        // writing anything locally. A non-empty result is sorted first, because
                        // the merged list comes out of a HashMap in no set order; it is then shown
                        // and saved with saveToLocal.
                        if (CollectionUtils.isEmpty(list)) {
                            adapter.setItems(list);
                            emptyLayout.setVisibility(View.VISIBLE);
                            historyList.setVisibility(View.GONE);
                        } else {
                            emptyLayout.setVisibility(View.GONE);
                            historyList.setVisibility(View.VISIBLE);
                            ShareSettingsSaver.sort(list);
                            adapter.setItems(list);
                            ShareSettingsSaver.saveToLocal(list);
                        }
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.show(R.string.share_settings_history_activity_load_list_error_retry);
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    public static List<ShareSettingsSaver> loadAllLocalData() throws Exception {
        return ShareSettingsSaver.getAllLocalData();
    }

    /**
     * Collects the user's own shares from the cloud in batches, keyed by object id, then adds
     * every local share under the same keys. For a share present in both places, the local copy
     * replaces the cloud one. Shares with equal object ids collapse into one entry, and with no
     * user only local shares are returned.
     */
    public static ArrayList<ShareSettingsSaver> queryShareSettingsForUser(CurrentUser user) throws Exception {
        Map<String, ShareSettingsSaver> savers = new HashMap<>();
        if (user != null) {
            AVQuery<ShareSettingsSaver> query = AVQuery.getQuery(ShareSettingsSaver.class);
            query.whereEqualTo("ownerUserId", user.getObjectId());
            List<ShareSettingsSaver> safeList = LeanCloudHelper.findAllInBatches(query);
            if (!CollectionUtils.isEmpty(safeList)) {
                for (ShareSettingsSaver s : safeList) {
                    savers.put(s.getObjectId(), s);
                }
            }
        }
        List<ShareSettingsSaver> localSavers = ShareSettingsSaver.getAllLocalData();
        // 合并本地
        for (ShareSettingsSaver s : localSavers) {
            savers.put(s.getObjectId(), s);
        }
        return new ArrayList<>(savers.values());
    }

    /**
     * Gathers each saver's owner id, duplicates included, and calls SimpleUser.queryUser with them
     * on the io thread, discarding its result. The list passes through unchanged, and an empty or
     * null list skips the query.
     */
    public static ArrayList<ShareSettingsSaver> fillOwnerUsers(ArrayList<ShareSettingsSaver> list) throws Exception {
        if (!CollectionUtils.isEmpty(list)) {
            List<String> userIds = new ArrayList<>();
            for (ShareSettingsSaver shareSettingsSaver : list) {
                userIds.add(shareSettingsSaver.getOwnerUserId());
            }
            SimpleUser.queryUser(userIds);
        }
        return list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setupStatusBar(this, (ViewGroup) getWindow().getDecorView(), true, R.color.new_ui_status_bar);
        setContentView(R.layout.activity_share_setting_history);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.share_settings);
        loadingDialog = new LoadingDialog(this);
        addButton = findViewById(R.id.situation_add);
        historyList = findViewById(R.id.history_list);
        emptyLayout = findViewById(R.id.empty_layout);
        historyListLayout = findViewById(R.id.history_list_layout);

        historyList.addItemDecoration(new ListDivider(this, LinearLayoutManager.VERTICAL));
        historyList.setItemAnimator(new SlideItemAnimator());
        // Row taps open the detail screen for the saver's getId(). The share icon sends the
        // message from buildShareUrl, which embeds the object id that matchSerialNumber later
        // extracts.
        adapter = new ShareSettingsAdapter(this, new ShareSettingsAdapter.ItemActionListener() {
            @Override
            public void onShareClick(View view, int position, ShareSettingsSaver shareSettingsSaver) {
                String shareMessage = buildShareUrl(shareSettingsSaver.getObjectId());
                ShareHelper.showShareBoard(ShareSettingsHistoryActivity.this, shareMessage);
            }

            @Override
            public void onItemClick(View view, int position, ShareSettingsSaver shareSettingsSaver) {
                ShareSettingDetailActivity.start(ShareSettingsHistoryActivity.this, shareSettingsSaver.getId());
            }
        });
        historyList.setAdapter(adapter);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomSheet();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including a return from the detail or login screens, so the list is
        // read again each time the screen comes back into view.
        loadLocalShareSettings();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadLocalShareSettings();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_help_menu, menu);
        BaseActivity.tintToolbar(this, toolbar);
        return true;
    }

    @Override
    public void onDestroy() {
        // Disposes the last load so that its callbacks do not touch the views of a destroyed
        // activity.
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_help) {
            GuideUtil.showGuideDialogWithTitle(this, getString(R.string.share_settings), getString(R.string.share_setting_hint));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
