/*
 * Lets the user edit a ready-made post text for the giveaway. After the config is validated,
 * either a saved draft or a randomly chosen remote template is loaded off the main thread. The
 * user's object id and hashtags are appended, and later edits are tracked. The chosen template
 * index, its prefix and the draft key are stored in PreferenceUtil, so the same template returns
 * on later launches until the user changes it. The draft itself is a FileCache file named after
 * the prefix plus "_draft". A back press with unsaved edits opens a save-or-discard dialog, and
 * onDestroy disposes any pending load.
 */
package com.pl.getaway.component.Activity.support;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;

import cn.leancloud.AVObject;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.getaway.R;
import com.pl.getaway.handler.TimeSyncHandler;
import com.pl.getaway.network.bean.CloudConfig;
import com.pl.getaway.util.DialogUtil;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import app.core.Disposable;
import app.core.Observable;

import app.core.TimeUtil;
import app.core.ToastUtil;
import app.core.LoadingDialog;
import app.core.RxSchedulers;
import g.CurrentUser;
import app.core.PreferenceUtil;
import app.core.StatusBarUtil;
import app.core.FileCache;
import app.core.PresentsMemberHelpMeWriteBinding;
import app.core.BrowserUtil;
import app.core.CloseUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Random;

public class PresentsMemberHelpMeWriteActivity extends BaseActivity {
    /**
     * Set once in onCreate. fetchTemplate, saveDraft and clearDraft all dereference it, so they
     * rely on onCreate having passed its checks.
     */
    public CloudConfig.PresentConfig presentConfig;
    public PresentsMemberHelpMeWriteBinding binding;
    /**
     * Handed over by onTemplateSubscribed so that onDestroy can cancel a load still in flight.
     */
    public Disposable disposable;
    public LoadingDialog loadingDialog;
    /**
     * Only becomes true after onTemplateLoaded attaches textWatcher, so text the code sets itself
     * is not counted as an edit.
     */
    public boolean textModified = false;
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            textModified = true;
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Uses the same checks as PresentsMemberActivity.getValidPresentConfig, but has no fallback: a
     * user past allowDaysAfterSignIn always gets null here.
     */
    public static CloudConfig.PresentConfig getValidPresentConfig() {
        com.pl.getaway.network.bean.CloudConfig config = CloudConfig.get();
        if (config == null || config.presentConfig == null || config.presentConfig.showPresentVersionCode > 600100100 || config.presentConfig.activityLastMillis < TimeSyncHandler.getServerTimeMillis())
            return null;
        AVObject user = CurrentUser.loadCurrentUser();
        if (!config.presentConfig.showWhenCanNotParticipation && user != null) {
            Date createdAt = user.getCreatedAt();
            if (createdAt != null) {
                long days = TimeUtil.daysBetweenDays(CalendarDay.from(createdAt), TimeUtil.today());
                if (days > config.presentConfig.allowDaysAfterSignIn) {
                    // 注册时间超过允许的天数，无法参与
                    return null;
                }
            }
        }
        return config.presentConfig;
    }

    /**
     * The loading dialog is created once and reused on every reload. The fetch goes through Observable
     * with RxSchedulers.ioToMain(), and the result, error and subscription go to the three
     * handlers below.
     */
    public final void loadTemplate() {
        if (loadingDialog == null)
            loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        // The placeholder is set while no watcher is attached: on the first load it has not been
        // added yet, and every reload path removes it first.
        binding.contentEdit.setText(getResources().getString(R.string.present_help_me_write_getting_template));
        Observable.fromCallable(this::fetchTemplate)
                .compose(RxSchedulers.ioToMain())
                .subscribe(RxSchedulers.createObserver(this::onTemplateLoaded, this::onTemplateError, this::onTemplateSubscribed));
    }

    /**
     * With the index key gone, fetchTemplate reads -1 and draws a new random template on the next
     * load.
     */
    public void clearTemplateIndex() {
        PreferenceUtil.remove("main_tag_last_present_member_help_me_write_index");
        PreferenceUtil.remove("main_tag_last_present_member_help_me_write_url_prefix");
    }

    /**
     * Removes both the draft file and the key that points at it, so the next fetchTemplate takes
     * the template branch.
     */
    public void clearDraft() {
        FileCache fileCache = FileCache.getInstance();
        File file = fileCache.fileFor(presentConfig.demoUrlPrefix + "_draft");
        CloseUtils.deleteFile(file);
        PreferenceUtil.remove("main_tag_last_present_member_help_me_write_draft");
    }

    /**
     * Runs inside the Observable built in loadTemplate and blocks that thread on blockingFirst. A
     * non-empty draft key means the saved draft is read from FileCache under that key. Otherwise a
     * template index is used. A new index is drawn when none is stored or when the stored prefix
     * differs from the current config. For example, a changed demoUrlPrefix forces a new draw even
     * though an index is already stored.
     */
    private String fetchTemplate() throws Exception {
        String draft = PreferenceUtil.getString("main_tag_last_present_member_help_me_write_draft", "");
        if (TextUtils.isEmpty(draft)) {
            int lastIndex = PreferenceUtil.getInt("main_tag_last_present_member_help_me_write_index", -1);
            String lastUrlPrefix = PreferenceUtil.getString("main_tag_last_present_member_help_me_write_url_prefix", "");
            boolean fetchNewTemplate = lastIndex == -1 || !TextUtils.equals(lastUrlPrefix, presentConfig.demoUrlPrefix);
            if (fetchNewTemplate) {
                // nextInt(maxDemoCount) yields 0 to maxDemoCount-1; onCreate has already ensured
                // maxDemoCount is positive. For example, a count of 5 gives an index from 0 to 4.
                lastIndex = new Random().nextInt(presentConfig.maxDemoCount);
                lastUrlPrefix = presentConfig.demoUrlPrefix;
                PreferenceUtil.putString("main_tag_last_present_member_help_me_write_url_prefix", lastUrlPrefix);
                PreferenceUtil.putInt("main_tag_last_present_member_help_me_write_index", lastIndex);
            }
            // The address is the fixed base followed directly by the prefix and the index. For
            // example, prefix "/demo" and index 3 give the base plus "/demo3". Its URL-encoded
            // form then serves as the cache key.
            String url = "https://templates.example" + lastUrlPrefix + lastIndex;
            String encodeUrl = URLEncoder.encode(url);
            String templateContent = FileCache.getInstance()
                    .fetchCached(encodeUrl, url, "", 30, false, true)
                    .blockingFirst();
            // The toast appears only when a fresh template was drawn, not when a remembered one is
            // reused.
            if (fetchNewTemplate) {
                ToastUtil.show(getResources().getString(R.string.present_help_me_write_got_new_template));
            }
            return templateContent;
        } else {
            // The draft key is the same name saveDraft passes to fileFor, prefix plus "_draft", so
            // this reads back the file that saveDraft wrote.
            String draftCache = FileCache.getInstance()
                    .fetchCached(draft, "", "", Long.MAX_VALUE, false, true)
                    .blockingFirst();
            ToastUtil.show(getResources().getString(R.string.present_help_me_write_restored_from_draft));
            return draftCache;
        }
    }

    /**
     * Appends two line breaks and the user's object id when someone is logged in. The hashtag line
     * is added only when the text holds no '#' yet. This applies to restored drafts as well as to
     * fresh templates.
     */
    private void onTemplateLoaded(String template) {
        CurrentUser user = CurrentUser.loadCurrentUser();
        String userId = "";
        if (user != null)
            userId = "\n\n" + user.getObjectId();
        String courage = "";
        if (!template.contains("#"))
            courage = "\n\n#" + getString(com.qq.e.R.string.app_name) + getString(R.string.presents_member_help_hashtags);
        binding.contentEdit.setText(template.trim() + userId + courage);
        // The watcher is attached after setText, so the loaded text itself does not set
        // textModified.
        binding.contentEdit.addTextChangedListener(textWatcher);
        loadingDialog.dismiss();
    }

    /**
     * The editor keeps the loading placeholder, and since no watcher is attached, textModified
     * stays false and back leaves without a dialog.
     */
    private void onTemplateError(Throwable e) {
        loadingDialog.dismiss();
        String errorMsg = getResources().getString(R.string.present_help_me_write_error_loading_template);
        ToastUtil.showError(errorMsg, e);
    }

    private void onTemplateSubscribed(Disposable disposable, String s) {
        this.disposable = disposable;
    }

    private void onCopyClick(View view) {
        BrowserUtil.copyToClipboard(this, binding.contentEdit.getText());
        ToastUtil.show(getResources().getString(R.string.present_help_me_write_copied));
    }

    private void onSaveDraftClick(View view) {
        saveDraft();
    }

    /**
     * Confirms before deleting. onNegative clears the draft, removes the watcher and resets
     * textModified before reloading, so the placeholder and the new template are not taken as
     * edits.
     */
    private void onDeleteDraftClick(View view) {
        DialogUtil.showSimpleDialogFromActivity(this, new DialogUtil.EmptyDialogCallback() {
            @Override
            public String getNegativeText() {
                return getString(R.string.presents_member_help_not_delete);
            }

            @Override
            public void onNegative() {
                clearDraft();
                ToastUtil.show(getResources().getString(R.string.present_help_me_write_draft_deleted_restored_template));
                binding.contentEdit.removeTextChangedListener(textWatcher);
                textModified = false;
                loadTemplate();
            }

            @Override
            public String getPositiveText() {
                return getString(R.string.presents_member_help_delete_draft);
            }

            @Override
            public String getMessage() {
                return getString(R.string.presents_member_help_delete_draft_confirm);
            }

            @Override
            public String getTitle() {
                return getString(R.string.attention_title);
            }
        });
    }

    /**
     * Without a draft, the index is cleared and a new template is loaded straight away. With a
     * draft, a confirmation comes first, because reloading also deletes that draft.
     */
    private void onChangeTemplateClick(View view) {
        String draft = PreferenceUtil.getString("main_tag_last_present_member_help_me_write_draft", "");
        if (TextUtils.isEmpty(draft)) {
            clearTemplateIndex();
            binding.contentEdit.removeTextChangedListener(textWatcher);
            textModified = false;
            loadTemplate();
        } else {
            DialogUtil.showSimpleDialogFromActivity(this, new DialogUtil.EmptyDialogCallback() {
                @Override
                public String getNegativeText() {
                    return getString(R.string.presents_member_help_not_change);
                }

                @Override
                public void onNegative() {
                    clearDraft();
                    clearTemplateIndex();
                    binding.contentEdit.removeTextChangedListener(textWatcher);
                    textModified = false;
                    loadTemplate();
                }

                @Override
                public String getPositiveText() {
                    return getString(R.string.presents_member_help_change_template);
                }

                @Override
                public String getMessage() {
                    return getString(R.string.presents_member_help_change_template_confirm);
                }

                @Override
                public String getTitle() {
                    return getString(R.string.attention_title);
                }
            });
        }
    }

    /**
     * The preference key is stored only after the file write succeeds. A failed write skips the
     * key update and shows an error toast instead.
     */
    public final void saveDraft() {
        FileCache fileCache = FileCache.getInstance();
        File file = fileCache.fileFor(presentConfig.demoUrlPrefix + "_draft");
        try {
            CloseUtils.writeString(file, binding.contentEdit.getText().toString());
            PreferenceUtil.putString("main_tag_last_present_member_help_me_write_draft", presentConfig.demoUrlPrefix + "_draft");
            ToastUtil.show(getResources().getString(R.string.present_help_me_write_draft_saved));
        } catch (Throwable e) {
            String errorMsg = getResources().getString(R.string.present_help_me_write_error_saving_draft);
            ToastUtil.showError(errorMsg, e);
        }
    }

    /**
     * Dismissing the dialog through onCancel finishes the screen and drops the edits. onNegative
     * saves and then finishes. onNeutral only closes the dialog and keeps the user on the screen.
     */
    public final void confirmExit() {
        DialogUtil.showSimpleDialogFromActivity(this, new DialogUtil.EmptyDialogCallback() {
            @Override
            public void onCancel() {
                super.onCancel();
                // 放弃修改并退出
                finish();
            }

            @Override
            public String getPositiveText() {
                return getString(R.string.confirm_save);
            }

            @Override
            public String getNeutralText() {
                return getString(R.string.cancel_and_back);
            }

            @Override
            public String getNegativeText() {
                return getString(R.string.modified);
            }

            @Override
            public void onNeutral() {
                super.onNeutral();
            }

            @Override
            public void onNegative() {
                super.onNegative();
                // performClick runs onSaveDraftClick, and through it saveDraft, synchronously, so
                // the draft is written before finish is called.
                binding.saveDraftButton.performClick();
                finish();
            }

            @Override
            public String getMessage() {
                return getString(R.string.presents_member_help_me_write_save_draft);
            }
        });
    }

    /**
     * Back is intercepted only after the user has edited the text; otherwise the base class
     * handles it.
     */
    @Override
    public boolean handleBackPressed() {
        if (textModified) {
            confirmExit();
            return true;
        }
        return super.handleBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, (ViewGroup) getWindow().getDecorView(), true, R.color.new_ui_status_bar);
        binding = PresentsMemberHelpMeWriteBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Both checks below close the screen with a toast and return before any listener or load
        // is set up.
        presentConfig = getValidPresentConfig();
        if (presentConfig == null) {
            finish();
            String errorMsg = getResources().getString(R.string.present_help_me_write_activity_info_error_please_retry);
            ToastUtil.show(errorMsg);
            return;
        }
        // The template branch of fetchTemplate needs a prefix and a positive count for nextInt, so
        // a config lacking either cannot be used here.
        if (TextUtils.isEmpty(presentConfig.demoUrlPrefix) || presentConfig.maxDemoCount <= 0) {
            finish();
            String errorMsg = getResources().getString(R.string.present_help_me_write_template_data_error_please_retry);
            ToastUtil.show(errorMsg);
            return;
        }
        String title = presentConfig.activityTitle;
        getSupportActionBar().setTitle(String.format(getString(R.string.presents_member_help_template_title), title));
        binding.copyButton.setOnClickListener(this::onCopyClick);
        binding.saveDraftButton.setOnClickListener(this::onSaveDraftClick);
        binding.deleteDraftButton.setOnClickListener(this::onDeleteDraftClick);
        binding.changeTemplateButton.setOnClickListener(this::onChangeTemplateClick);
        // Runs last, after the buttons are wired, so they are live while the template is loading.
        loadTemplate();
    }

    @Override
    public void onDestroy() {
        // Disposing stops the load callbacks from touching the views or the dialog after the
        // screen has closed.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroy();
    }
}
