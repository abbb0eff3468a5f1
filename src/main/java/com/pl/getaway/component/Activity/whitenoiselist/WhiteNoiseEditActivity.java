/*
 * Lets the user build or edit a saved list of white noise sounds: it shows the catalog from
 * WhiteNoiseManager in a searchable list, downloads sounds on tap, and writes the chosen set into
 * a WhiteNoiseListSaver. Callers open it through start with a create id, and onCreate picks the
 * saver to read from and the one to write to. onStart builds the views and presenter once, after
 * storage permission is granted. The presenter holds the current selection and playback, the
 * adapter renders allNoises or a filtered subset, and DownloadProgressPoller runnables on the
 * shared handler copy download progress into each noise. Leaving with a selection opens a dialog
 * that saves, discards or returns to editing.
 */
package com.pl.getaway.component.Activity.whitenoiselist;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.PermissionRequestActivity;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.baseCard.BaseSituationSettingCard;
import androidx.recyclerview.widget.DividerItemDecoration;
import com.pl.getaway.db.WhiteNoiseData;
import com.pl.getaway.db.setting.WhiteNoiseListSaver;
import com.pl.getaway.floatguide.LearnToUseGuide;
import com.pl.getaway.getaway.R;
import com.pl.getaway.network.bean.SettingConfig;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.permission.EasyPermissions;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.GuideView;
import com.pl.getaway.view.ReplaceNameTextView;
import com.pl.getaway.view.SimpleDialog;
import com.pl.getaway.view.WhiteNoiseControllerView;
import com.pl.getaway.whitenoise.WhiteNoise;
import com.pl.getaway.whitenoise.WhiteNoisePlaySingleService;

import de.greenrobot.event.EventBus;
import app.core.CollectionUtils;
import app.core.DensityUtil;
import java.util.Objects;
import app.core.Analytics2;
import app.core.GuideHelper;
import app.core.PreferenceUtil;
import app.core.ShowcaseSequence;
import app.core.LoadingDialog;
import app.core.NetworkUtils;
import app.core.RefetchCallback;
import app.core.StatusBarUtil;
import app.core.AppConfig;
import app.core.TimeUtil;
import app.core.ToastUtil;
import app.core.VipManager;
import common.WhiteNoiseEditEvent;
import common.WhiteNoiseManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WhiteNoiseEditActivity extends BaseActivity {
    /**
     * Full catalog from WhiteNoiseManager; stays null until loadNoises runs, which onBackPressed
     * and filterNoises both check.
     */
    public List<WhiteNoise> allNoises;
    /**
     * Either allNoises itself (empty query) or a new list of matches; it is only handed to the
     * adapter.
     */
    public List<WhiteNoise> filteredNoises;
    public Toolbar toolbar;
    public RecyclerView noiseRecyclerView;
    public WhiteNoiseEditAdapter noiseAdapter;
    /**
     * originalListSaver seeds the presenter's selection in loadNoises, and editingListSaver
     * receives the selection in saveAndUpload. They are the same object except when an existing
     * list is saved as a new copy.
     */
    public WhiteNoiseListSaver originalListSaver, editingListSaver;
    public Handler handler;
    public WhiteNoiseEditPresenter presenter;
    public WhiteNoiseControllerView controllerView;
    /**
     * Set in onStop to whether the presenter was playing, so onStart restarts playback only in
     * that case.
     */
    public boolean resumePlayback;
    /**
     * Keyed by objectId, so saved entries can be matched back to catalog objects by the presenter
     * and adapter.
     */
    public Map<String, WhiteNoise> noiseMap;
    /**
     * createId of -1 means the extra was missing and -2001 asks for a new list. lastRefreshTime is
     * the last accepted cloud refresh, used for the 3 s throttle.
     */
    public long createId = -1, lastRefreshTime;
    /**
     * With an existing createId, saveCreateId true saves the edits as a new list under a generated
     * id.
     */
    public boolean saveCreateId = false, filterTinySleepHint;
    public ImageView settingGuideImage;
    public GuideView guideView;
    /**
     * Set once the user accepts the non-Wi-Fi warning; later taps in this activity download
     * without asking again.
     */
    public boolean downloadConfirmed;

    /**
     * Clears WhiteNoiseManager and posts WhiteNoiseEditEvent before launching. context must be an
     * Activity because of the cast needed for startActivityForResult. The result is RESULT_OK only
     * when the list is saved on exit.
     */
    public static void start(Context context, long createId, int requestCode, boolean saveCreateId) {
        WhiteNoiseManager.getInstance().reset();
        EventBus.getDefault().post(new WhiteNoiseEditEvent());
        Intent starter = new Intent(context, WhiteNoiseEditActivity.class);
        starter.putExtra("white_noise_list_create_id", createId);
        starter.putExtra("white_noise_list_save_create_id", saveCreateId);
        ((Activity) context).startActivityForResult(starter, requestCode);
    }

    /**
     * This runs on every onStart, but views, the presenter and the adapter are built and the list
     * is loaded only once, so selections survive the activity coming back to the foreground.
     */
    public final void checkPermissionAndInit() {
        if (presenter != null)
            return;
        // Both paths run the same steps in order: views and presenter first, because loadNoises
        // uses presenter and noiseAdapter, then the list, then playback.
        if (AppConfig.noPermissionNeeded) {
            initViews();
            loadNoises();
            WhiteNoisePlaySingleService.startPlayback();
        } else
            requestPermissions(new PermissionRequestActivity.PermissionCallback() {
                @Override
                public void onGranted() {
                    initViews();
                    loadNoises();
                    WhiteNoisePlaySingleService.startPlayback();
                }

                @Override
                public void onDenied() {
                    // Without storage permission the screen cannot work, so it closes.
                    finish();
                }
            }, R.string.white_noise_download_permission, "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    public final void handleSearchIntent(Intent intent) {
        // Search intents reach this method through onNewIntent when the search view submits, and
        // the query goes through the same filter as live typing.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            filterNoises(query);
        }
    }

    public void showGuide() {
        final WhiteNoiseEditActivity that = this;
        // The 100 ms delay gives the RecyclerView time to lay out its first row, which is the
        // guide's target.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // controllerView is null until initViews runs, so no guide is shown before the
                // views exist.
                if (controllerView == null)
                    return;
                List<View> targetViews = new ArrayList<>(4);
                View targetView = null;
                try {
                    // With no first row the target stays null; otherwise it is that row's app_name
                    // view.
                    targetView = noiseRecyclerView.getChildAt(0) == null ? noiseRecyclerView.getChildAt(0) : noiseRecyclerView.getChildAt(0).findViewById(R.id.app_name);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                targetViews.add(targetView);
                List<String> content = new ArrayList<>(4);
                content.add(getString(R.string.click_to_select_or_download));
                // The sequence is keyed by guide_tag_white_noise_edit, the same preference key the
                // help menu removes before calling showGuide again.
                GuideHelper.showShowcaseSequence(that, targetViews, content, "guide_tag_white_noise_edit", new ShowcaseSequence.OnStepListener() {
                    private void positionGuide(View btnView, View contentView) {
                        RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
                        // The guide image slot takes the measured size of settingGuideImage.
                        imageParams.width = settingGuideImage.getMeasuredWidth();
                        imageParams.height = settingGuideImage.getMeasuredHeight();
                        Rect rectangle = new Rect();
                        settingGuideImage.requestRectangleOnScreen(rectangle);
                        imageParams.topMargin =  rectangle.top;
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        params.bottomMargin = (int) DensityUtil.dp2px(50);
                        // A view can have only one parent, so the button is detached before
                        // guideView adds it.
                        if (btnView.getParent() != null)
                            ((ViewGroup) btnView.getParent()).removeView(btnView);
                        guideView.addView(btnView, params);
                    }

                    private void showGuideView() {
                        settingGuideImage.setVisibility(View.VISIBLE);
                        TextView title = new ReplaceNameTextView(that);
                        title.setText(getString(R.string.operation_guide));
                        title.setTextColor(getResources().getColor(R.color.white));
                        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
                        View imageAndBtnView = LayoutInflater.from(that).inflate(R.layout.view_show_case_view_custom_button, null);
                        imageAndBtnView.findViewById(R.id.showcase_button).setOnClickListener((v) -> {
                            onGuideButtonClick(v);
                        });

                        ImageView imageView = new ImageView(that);
                        imageView.setImageResource(R.drawable.white_noise_guide);

                        guideView = new GuideView.Builder(that)
                                .setTargetView(settingGuideImage)
                                .setHintView(title)
                                .setCustomGuideView(imageView)
                                .setDirection(GuideView.Direction.BOTTOM)
                                .setShape(GuideView.Shape.RECTANGULAR)
                                .setRadius(((int) DensityUtil.dp2px(4)))
                                .setBgColor(getResources().getColor(R.color.new_ui_guide_view_mask))
                                .setOffset(((int) DensityUtil.dp2px(16)), (int) DensityUtil.dp2px(200))
                                .setOnViewLayoutListener((contentView) -> positionGuide(imageAndBtnView, contentView))
                                .build();
                        guideView.setClickable(false);
                        guideView.show();
                    }

                    // Hides both the highlighted image and the overlay, which ends the second
                    // guide step.
                    private void onGuideButtonClick(View view) {
                        settingGuideImage.setVisibility(View.GONE);
                        guideView.hide();
                    }

                    @Override
                    public void onStep(View v, int conditionIndex) {
                        // Only the first step has a follow-up: 250 ms later a second overlay
                        // highlights settingGuideImage with the illustration and a close button.
                        if (conditionIndex == 0)
                            handler.postDelayed(() -> showGuideView(), 250);
                    }
                }, false);
            }
        }, 100);
    }

    public final void initViews() {
        noiseRecyclerView = findViewById(R.id.white_noise_list);
        controllerView = findViewById(R.id.whiteNoiseController);
        // The presenter drives the controller view and keeps the selected noises. Its callbacks
        // are bound before the adapter can deliver any taps.
        presenter = new WhiteNoiseEditPresenter(this, controllerView);
        presenter.bindCallbacks();
        noiseAdapter = new WhiteNoiseEditAdapter(this);
        noiseAdapter.setListener(new WhiteNoiseEditAdapter.ItemActionListener() {
            @Override
            public void onItemMenu(View view, int position, WhiteNoise noise) {
                // The menu is only for fully downloaded items (progress 100); any other item gets
                // no menu.
                if (noise.downloadProcess != 100)
                    return;
                String[] menuString = {getString(R.string.re_download), getString(R.string.delete_cache)};
                int[] menuId = {R.id.white_noise_refresh, R.id.white_noise_delete};
                BaseSituationSettingCard.showPopupMenu(WhiteNoiseEditActivity.this, menuString, null, menuId, (Integer id) -> {
                    switch (id) {
                        // Deleting drops the noise from the selection before clearing its cache.
                        // Its state is then reset so the row shows it as not downloaded.
                        case R.id.white_noise_delete:
                            presenter.removeNoise(noise);
                            WhiteNoiseManager.getInstance().deleteCache(noise.id);
                            noise.isDownloading = false;
                            noise.downloadProcess = 0;
                            noiseAdapter.notifyDataSetChanged();
                            break;
                        case R.id.white_noise_refresh:
                            // Non-free noises need the download privilege; without it the purchase
                            // dialog opens and nothing is deleted or downloaded.
                            if (!noise.isFree && !VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.white_noise_download)) {
                                VipDialogHelper.showPurchaseDialog(WhiteNoiseEditActivity.this, VipDialogHelper.VipEntryType.TYPE_GET_VIP, VipDialogHelper.VipFunction.white_noise_download);
                                break;
                            }
                            presenter.removeNoise(noise);
                            WhiteNoiseManager.getInstance().deleteCache(noise.id);
                            // 启动下载进度轮询
                            noise.isDownloading = true;
                            // Progress restarts at 0 so the poller keeps running until the manager
                            // reports 100.
                            noise.downloadProcess = 0;
                            WhiteNoiseManager.getInstance().download(noise.id);
                            // Polling starts 100 ms later and then repeats every 300 ms inside
                            // DownloadProgressPoller.
                            handler.postDelayed(new DownloadProgressPoller(noise), 100);
                    }
                }).showAsDropDown(view, view.getMeasuredWidth()/4, -view.getMeasuredHeight()/2);
            }

            @Override
            public void onItemClick(View view, int position, WhiteNoise noise) {
                // A downloaded noise is added to the current selection; any other progress value
                // leads to a download.
                if (noise.downloadProcess == 100) {
                    presenter.addNoise(noise);
                } else {
                    if (!noise.isFree && !VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.white_noise_download)) {
                        VipDialogHelper.showPurchaseDialog(WhiteNoiseEditActivity.this, VipDialogHelper.VipEntryType.TYPE_GET_VIP, VipDialogHelper.VipFunction.white_noise_download);
                        return;
                    }
                    // 启动下载进度轮询
                    if (NetworkUtils.isWifiConnected(WhiteNoiseEditActivity.this) || downloadConfirmed) {
                        noise.isDownloading = true;
                        WhiteNoiseManager.getInstance().download(noise.id);
                        handler.postDelayed(new DownloadProgressPoller(noise), 100);
                        // 事件记录
                        Analytics2.onEvent("click_download_white_noise_main");
                        return;
                    }
                    DialogUtil.showSimpleDialog(WhiteNoiseEditActivity.this, new DialogUtil.EmptyDialogCallback() {

                        @Override
                        public void onPositive() {
                            super.onPositive();
                            // 启动下载进度轮询
                            downloadConfirmed = true;
                            noise.isDownloading = true;
                            WhiteNoiseManager.getInstance().download(noise.id);
                            handler.postDelayed(new DownloadProgressPoller(noise), 100);
                            // 事件记录
                            Analytics2.onEvent("click_download_white_noise_main");
                        }

                        @Override
                        public void onCancel() {
                            noise.isDownloading = true;
                            WhiteNoiseManager.getInstance().download(noise.id);
                            handler.postDelayed(new DownloadProgressPoller(noise), 100);
                            Analytics2.onEvent("click_download_white_noise_main");
                        }

                        @Override
                        public String getPositiveText() {
                            return getString(R.string.confirm);
                        }

                        @Override
                        public String getNeutralText() {
                            return getString(R.string.ignore);
                        }

                        @Override
                        public String getNegativeText() {
                            return getString(R.string.cancel);
                        }

                        @Override
                        public String getMessage() {
                            return getString(R.string.white_noise_edit_wifi_warning);
                        }
                    });
                }
            }
        });
        noiseRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // Rows are separated with the situation_divider drawable.
        DividerItemDecoration divider = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.situation_divider));
        noiseRecyclerView.addItemDecoration(divider);
        noiseRecyclerView.setAdapter(noiseAdapter);
    }

    public final void loadNoises() {
        allNoises = WhiteNoiseManager.getInstance().getWhiteNoises();
        // When nothing is cached locally, this pulls from the cloud, and the success callback
        // comes back here. If the list is still empty and the request returned within 3 s, the
        // throttle in refreshFromCloud shows a toast and ends the cycle. A slower request starts
        // another fetch. A failed request comes back here only when the store has noises.
        if (CollectionUtils.isEmpty(allNoises)) {
            refreshFromCloud();
            return;
        }
        // Keyed by objectId; if two noises share an objectId, the later one wins.
        noiseMap = new HashMap<>(allNoises.size());
        for (WhiteNoise noise : allNoises) {
            noiseMap.put(noise.objectId, noise);
        }
        // Restores the presenter's selection from originalListSaver, using noiseMap to look up
        // entries.
        presenter.loadFromSaver(originalListSaver, noiseMap);

        // The adapter gets the full list again, so any search filter in place is dropped on each
        // reload.
        noiseAdapter.setWhiteNoises(allNoises);
        noiseAdapter.setNoisesByKey(noiseMap);
        noiseAdapter.notifyDataSetChanged();
        showGuide();
    }

    /**
     * filter noises by name
     */
    public final void filterNoises(String query) {
        if (allNoises == null)
            return;
        // A null or empty query shows the whole catalog again.
        if (TextUtils.isEmpty(query))
            filteredNoises = allNoises;
        else {
            filteredNoises = new ArrayList<>();
            for (WhiteNoise u : allNoises) {
                // Case-insensitive substring match on the name: the query "rain" keeps a noise
                // named "Heavy Rain".
                if (u.name.toString().toLowerCase().contains(query.toLowerCase()))
                    filteredNoises.add(u);
            }
        }
        // noiseAdapter is null until initViews runs; before that, only the lists are updated.
        if (noiseAdapter != null) {
            noiseAdapter.setWhiteNoises(filteredNoises);
            noiseAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 重新从云端拉取数据
     */
    public final void refreshFromCloud() {
        // No fetch is started for an activity that is closing.
        if (isFinishing())
            return;
        long nowTime = TimeUtil.now();
        // Example: a call at 10000 ms after an accepted one at 8500 ms gives 1500 < 3000. It only
        // toasts, and lastRefreshTime stays at 8500.
        if (nowTime - lastRefreshTime < 3000) {
            ToastUtil.show(R.string.white_noise_edit_refresh_too_fast);
            return;
        }
        lastRefreshTime = nowTime;
        Analytics2.onEvent("click_refresh_white_noise");
        // The loading dialog stays up until either callback dismisses it. Each dismiss is wrapped
        // so a failure there cannot stop the rest of the callback.
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        new WhiteNoiseData().saveSettingFromCloudToLocal(new RefetchCallback() {
            @Override
            public void onSuccess() {
                try {
                    dialog.dismiss();
                } catch (Throwable ignore) {
                    ignore.printStackTrace();
                }
                // presenter is null if the views were never built. Otherwise the selection is
                // cleared and the list reloaded, which reapplies originalListSaver.
                if (presenter != null) {
                    presenter.resetAll();
                    loadNoises();
                }
            }

            @Override
            public void onError(Exception e) {
                try {
                    dialog.dismiss();
                } catch (Throwable ignore) {
                    ignore.printStackTrace();
                }
                ToastUtil.showError(R.string.white_noise_edit_refresh_error, e);
                if (!CollectionUtils.isEmpty(WhiteNoiseManager.getInstance().getWhiteNoises()))
                    loadNoises();
            }

        });
    }

    public final void saveAndUpload() {
        // The presenter writes its selection into editingListSaver, which is then stored locally
        // and uploaded. With saveCreateId on an existing list, this is a new list and the original
        // saver is not written.
        presenter.saveToSaver(editingListSaver);
        editingListSaver.saveToDbAndCloud();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // If a settings dialog is shown, its listener closes the screen.
        EasyPermissions.showSettingsDialogIfNeeded(this, getString(R.string.white_noise_download_permission_denied), R.string.setting,
                R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }, perms);
    }

    public final void showExitDialog() {
        // Three choices: neutral leaves without saving, negative only closes the dialog so editing
        // continues, and positive saves and returns RESULT_OK.
        SimpleDialog.Builder simpleDialogBuilder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            private Dialog dialog;

            @Override
            public void onNeutralActionClicked(DialogFragmentHelper fragment) {
                super.onNeutralActionClicked(fragment);
                finish();
            }

            @Override
            public void onNegativeActionClicked(DialogFragmentHelper fragment) {
                super.onNegativeActionClicked(fragment);
            }

            @Override
            public void onBuildDone(Dialog dialog) {
                this.dialog = dialog;
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT); // match_parent, wrap_content
            }

            @Override
            public void onPositiveActionClicked(DialogFragmentHelper fragment) {
                super.onPositiveActionClicked(fragment);
                LearnToUseGuide.finishGuideAndResume("learn_to_use_white_noise");
                // Saving as a new list is capped for users without the unlimited privilege. With 3
                // or more saved lists and no privilege, the purchase dialog opens and nothing is
                // saved or closed.
                if (saveCreateId && CollectionUtils.size(WhiteNoiseListSaver.getAllWhiteNoiseListSavers()) >= 3 && !VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.white_noise_unlimite)) {
                    VipDialogHelper.showPurchaseDialog(WhiteNoiseEditActivity.this, VipDialogHelper.VipEntryType.TYPE_GET_VIP, VipDialogHelper.VipFunction.white_noise_unlimite);
                    return;
                }
                saveAndUpload();
                // 创建好了，来一个resultOK
                setResult(RESULT_OK);
                finish();
            }
        };
        simpleDialogBuilder.message(getString(R.string.save_white_noise_list));
        simpleDialogBuilder.negativeAction(getString(R.string.try_again)).neutralAction(getString(R.string.exit_directly)).positiveAction(getString(R.string.save_and_exit));
        androidx.fragment.app.DialogFragment simpleDialog = DialogFragmentHelper.newInstance(simpleDialogBuilder);

        try {
            // show is wrapped because committing a fragment can throw once the activity has saved
            // its state.
            simpleDialog.show(getSupportFragmentManager(), null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // allNoises is only assigned in loadNoises, which runs after initViews, so presenter is
        // set past this check.
        if (allNoises == null) {
            super.onBackPressed();
            return;
        }
        // With any noise selected, the user must choose to save or discard; an empty selection
        // just closes without a result.
        if (presenter.hasAnyNoise()) {
            showExitDialog();
        } else
            finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created first because showGuide and every DownloadProgressPoller post to it.
        handler = new Handler();
        View v = getWindow().getDecorView();
        //设置沉浸式
        StatusBarUtil.applyStatusBar(this, (ViewGroup) v, true, R.color.new_ui_status_bar);
        setContentView(R.layout.activity_white_noise_list);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_done_black_cn);
        createId = getIntent().getLongExtra("white_noise_list_create_id", -1);
        saveCreateId = getIntent().getBooleanExtra("white_noise_list_save_create_id", false);
        // -1 is the default when the extra is missing, so the screen cannot tell which list to
        // edit.
        if (createId == -1) {
            ToastUtil.show(R.string.white_noise_edit_param_error);
            finish();
            return;
        }

        // 如果是新建，则创建WhiteNoiseListSaver
        if (createId == -2001) {
            originalListSaver = new WhiteNoiseListSaver();
            originalListSaver.setCreateId(WhiteNoiseListSaver.generateProperCreateId());
        } else {
            originalListSaver = WhiteNoiseListSaver.loadWhiteNoiseList(createId);
        }

        // 如果是要新创建一个副音乐列表，则先不要处理原来副音乐列表
        // 如果是保存到原本的副音乐列表，则更新成原本的音乐列表
        if (createId != -2001 && saveCreateId) {
            editingListSaver = new WhiteNoiseListSaver();
            editingListSaver.setCreateId(WhiteNoiseListSaver.generateProperCreateId());
        } else {
            editingListSaver = originalListSaver;
        }
        WhiteNoiseManager.getInstance().reset();
        filterTinySleepHint = SettingConfig.parseSettingConfig().isFilterTinySleepHint();
        settingGuideImage = findViewById(R.id.white_noise_setting_guide);
        // When the setting config enables it, a tappable hint opens an information dialog with a
        // single confirm button.
        if (filterTinySleepHint) {
            TextView filterHint = findViewById(R.id.filter_tiny_sleep_hint);
            filterHint.setVisibility(View.VISIBLE);
            filterHint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.showSimpleDialog(WhiteNoiseEditActivity.this, new DialogUtil.EmptyDialogCallback() {

                        @Override
                        public String getPositiveText() {
                            return getString(R.string.confirm_known);
                        }

                        @Override
                        public String getMessage() {
                            return getString(R.string.white_noise_comes_from_little_sleep_msg);
                        }
                    });
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate menu to add items to action bar if it is present.
        getMenuInflater().inflate(R.menu.white_noise_edit_activity_menu, menu);

        // 自定义searchview
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        final SearchView searchView =
                (SearchView) menu.findItem(R.id.ab_search).getActionView();
        SearchView.SearchAutoComplete editText = (SearchView.SearchAutoComplete) searchView.findViewById(cn.leancloud.R.id.search_src_text);
        editText.setTextColor(getResources().getColor(R.color.primary_text));

        // Assumes current activity is the searchable activity
        searchView.setQueryHint(getString(R.string.white_noise_edit_search_hint));
        searchView.setIconifiedByDefault(false);
        // Searchable info for this activity lets a submitted query come back as an ACTION_SEARCH
        // intent.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to SearchView, which sends the search intent that
                // onNewIntent handles.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each change to the query text refilters the list.
                filterNoises(searchView.getQuery().toString());
                return true;
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                filterNoises("");
                // Returning false keeps SearchView's own close handling after the full list is
                // restored.
                return false;
            }
        });
        menu.findItem(R.id.refresh).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                refreshFromCloud();
                return true;
            }
        });
        menu.findItem(R.id.action_help).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Removing the key the guide sequence uses, then calling showGuide, replays the
                // guide on demand.
                PreferenceUtil.remove("guide_tag_white_noise_edit");
                showGuide();
                return true;
            }
        });
        // Tints the search and clear icons and the toolbar to match the theme.
        Drawable magnifierDrawable = ((ImageView) searchView.findViewById(cn.leancloud.R.id.search_mag_icon)).getDrawable();
        Drawable xDrawable = ((ImageView) searchView.findViewById(cn.leancloud.R.id.search_close_btn)).getDrawable();
        BaseActivity.tintDrawable(this, magnifierDrawable);
        BaseActivity.tintDrawable(this, xDrawable);
        BaseActivity.tintToolbar(this, toolbar);
        return true;
    }

    @Override
    public void onNewIntent(Intent intent) {
        handleSearchIntent(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        checkPermissionAndInit();
        // Playback only resumes if onStop saw it playing; on the first start resumePlayback is
        // still false.
        if (resumePlayback && presenter != null)
            presenter.startPlayback();
    }

    @Override
    public void onStop() {
        if (presenter != null) {
            // Records the playback state before pausing so onStart can restore it.
            resumePlayback = presenter.isPlaying();
            presenter.pausePlay();
        }
        super.onStop();
    }

    /**
     * 下载进度轮询
     */
    public class DownloadProgressPoller implements Runnable {

        public WhiteNoise noise;

        public DownloadProgressPoller(WhiteNoise noise) {
            this.noise = noise;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null || getClass() != obj.getClass())
                return false;
            DownloadProgressPoller that = (DownloadProgressPoller) obj;
            return Objects.equals(noise, that.noise);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(noise);
        }

        @Override
        public void run() {
            // While progress is below 100, it copies the manager's progress into the noise,
            // redraws all rows and reposts itself in 300 ms. Once a run sees 100, nothing further
            // is posted.
            if (noise.downloadProcess != 100) {
                noise.downloadProcess = WhiteNoiseManager.getInstance().getProgress(noise.id);
                noiseAdapter.notifyDataSetChanged();
                handler.postDelayed(this, 300);
            } else {
                handler.removeCallbacks(this);
            }
        }
    }
}
