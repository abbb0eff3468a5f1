/*
 * A help card with three entries: feedback opens FeedbackActivity, a questionnaire entry that is
 * visible only when WenjuanConfig allows it, and a crash-log viewer. A crash-log tap runs
 * checkStoragePermission through BackgroundRunner. On Android 11 or later it reads logs through
 * the storage access framework: a persisted folder grant is looked up, or the user is asked to
 * grant one through a tree picker, and a refused or failed grant falls back to picking a single
 * file. Older versions check READ_EXTERNAL_STORAGE and browse plain files. Whichever way the log
 * is read, its text ends in a dialog that can copy it to the clipboard; picker results come back
 * through listeners registered on a BaseActivity, under request codes 10098 and 10099.
 */
package com.pl.getaway.component.fragment.help;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.documentfile.provider.DocumentFile;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.FeedbackActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.monitor.MonitorHandler;
import com.pl.getaway.network.bean.WenjuanConfig;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.DocumentFileBrowserDialogUtil;
import com.pl.getaway.util.FileBrowserDialogUtil;
import com.pl.getaway.util.permission.EasyPermissions;

import app.core.CloseUtils;
import app.core.Callback2;
import core.ClipboardUtil;
import app.core.CollectionUtils;
import core.CrashLogConfig;
import app.core.DensityUtil;
import app.core.AppState;
import app.core.Analytics2;
import app.core.HandlerUtil;
import app.core.BackgroundRunner;
import app.core.LoadingDialog;
import com.pl.getaway.util.permission.PermissionChecker;
import app.core.AppConstants4;
import app.core.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class HowToUseCard extends AbsSettingCard {
    /**
     * Questionnaire entry, kept as a field so refresh can toggle its visibility later.
     */
    public View wenjuanView;

    public HowToUseCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    public HowToUseCard(Context context) {
        super(context);
        setupViews(context);
    }

    public HowToUseCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews(context);
    }

    /**
     * Inflates the layout into this card and sends all three entries to the shared clickListener.
     * The field initializer for clickListener runs after the superclass constructor returns and
     * before this call, so it is already set here. The loading dialog is bound to the activity
     * behind the context, and refresh sets the entry's first visibility.
     */
    public void setupViews(Context context) {
        this.mContext = context;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.card_how_to_use, this);

        view.findViewById(R.id.feedback).setOnClickListener(clickListener);
        view.findViewById(R.id.crash_logs).setOnClickListener(clickListener);
        wenjuanView = view.findViewById(R.id.wenjuan);
        wenjuanView.setOnClickListener(clickListener);
        loadingDialog = new LoadingDialog(DensityUtil.getActivity(mContext));
        refresh();
    }

    /**
     * Created once in setupViews. The show and dismiss calls are posted to the UI thread through
     * the Async wrappers, because the crash-log flow starts from BackgroundRunner.
     */
    public LoadingDialog loadingDialog;

    private void dismissLoading(){
        loadingDialog.dismiss();
    }
    public void dismissLoadingAsync(){
        HandlerUtil.runOnUiThread(this::dismissLoading);
    }

    private void showLoading(){
        loadingDialog.show(GetAwayApplication.getInstance().getString(R.string.how_to_use_card_loading));
    }
    public void showLoadingAsync(){
        HandlerUtil.runOnUiThread(this::showLoading);
    }

    public void openFeedback() {
        Intent intent = new Intent();
        intent.setClass(mContext, FeedbackActivity.class);
        mContext.startActivity(intent);
        Analytics2.onEvent("click_feedback");
    }

    /**
     * Re-evaluates WenjuanConfig on every call, so the questionnaire entry can appear or disappear
     * whenever the card is refreshed, not only when it is built.
     */
    @Override
    public void refresh() {
        if (WenjuanConfig.checkShowWenjuanEntrance()) {
            wenjuanView.setVisibility(VISIBLE);
        } else {
            wenjuanView.setVisibility(GONE);
        }
    }

    /**
     * One listener for all three entries; it branches on the clicked view's id. The questionnaire
     * branch casts mContext to BaseActivity, so the card must sit in such an activity.
     */
    public View.OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.crash_logs) {
                BackgroundRunner.run(this::checkStoragePermission);
            } else if (id == R.id.feedback) {
                openFeedback();
            } else if (id == R.id.wenjuan) {
                WenjuanConfig.checkShowWenjuanDialog((BaseActivity) mContext, true);
            }
        }

        // Android 11 or later always takes the document path and never checks
        // READ_EXTERNAL_STORAGE. On older versions without the permission, it only requests it
        // with request code 1 and returns without showing loading or opening a browser.
        private void checkStoragePermission(){
            if (AppState.isAndroid11OrLater) {
                // The loading indicator is dismissed when a browser opens, or when a grant dialog
                // is shown instead.
                showLoadingAsync();
                showCrashLogDocumentBrowser();
                return;
            }
            if (PermissionChecker.hasPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                showLoadingAsync();
                showCrashLogFileBrowser();
                return;
            }
            EasyPermissions.requestPermissionsWithAppTip(DensityUtil.getActivity(mContext), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
    };
    /**
     * Opens the system single-document picker for text files as the fallback when folder access is
     * not granted. The listener removes itself on the first result it receives, whatever the
     * request code, and claims the result only for code 10098 with RESULT_OK.
     */
    public final void requestCrashLogFile(Context context){
        // Used only as the picker's starting location, the log directory under external storage as
        // a file URI.
        File initialDir =  new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + File.separator + CrashLogConfig.logDir);
        Intent request = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        request.addCategory(Intent.CATEGORY_OPENABLE);
        request.setType("text/*");
        request.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.fromFile(initialDir));
        BaseActivity activity = (BaseActivity) context;
        PreferenceManager.OnActivityResultListener resultListener = new PreferenceManager.OnActivityResultListener() {
            @Override
            public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                activity.removeActivityResultListener(this);
                if (requestCode == 10098 && resultCode == Activity.RESULT_OK) {
                    // The name falls back to the raw URI string when no DocumentFile can be made
                    // for the picked URI.
                    String filename = null;
                    String content = null;
                    if (data != null) {
                        Uri uri = data.getData();
                        DocumentFile file = DocumentFile.fromSingleUri(context, uri);
                        if(file != null){
                            filename = file.getName();
                        }else{
                            filename = uri.toString();
                        }
                        // The stream is closed automatically, and any failure is swallowed,
                        // leaving content null. A null content skips the dialog, so a failed read
                        // shows nothing to the user.
                        try (InputStream inputStream = context.getContentResolver().openInputStream(uri)){
                            content = CloseUtils.readStream(inputStream);
                        } catch (Throwable ignore) {
                        }
                    }
                    if(content != null){
                        showCopyDialog(filename, content);
                    }
                    return true;
                }
                return false;
            }
        };
        activity.addActivityResultListener(resultListener);
        activity.startActivityForResult(request, 10098);
    }

    /**
     * Matches by suffix of the URI path, checking the tree root first and then only its direct
     * children, not deeper levels. For example, a matchPath of "A/logs" matches a root whose path
     * ends in "A/logs", or a child one level down. It returns null when nothing matches.
     */
    public static DocumentFile findDocumentFile(Context context, Uri uri, String matchPath){
        DocumentFile root = DocumentFile.fromTreeUri(context, uri);
        if (root.getUri().getPath().endsWith(matchPath)) {
            return root;
        }
        for (DocumentFile file: root.listFiles()) {
            if (file.getUri().getPath().endsWith(matchPath)) {
                return file;
            }
        }
        return null;
    }

    /**
     * Shows the log text as the dialog message, with its file name as the title. The clipboard
     * copy and its toast run in onCancel before the default onCancel handling, while onNegative
     * only defers to the default.
     */
    public final void showCopyDialog(String title, String text){
        DialogUtil.showSimpleDialog((AppCompatActivity) mContext, new DialogUtil.EmptyDialogCallback() {
            @Override
            public String getPositiveText() {
                return mContext.getString(R.string.cancel);
            }
            @Override
            public String getNeutralText() {
                return mContext.getString(R.string.how_to_use_card_copy_to_clipboard);
            }

            @Override
            public String getTitle() {
                return title;
            }

            @Override
            public void onCancel() {
                ClipboardUtil.copy(mContext, text);
                ToastUtil.show(GetAwayApplication.getInstance().getString(R.string.how_to_use_card_copied));
                super.onCancel();
            }

            @Override
            public void onNegative() {
                super.onNegative();
            }

            @Override
            public String getMessage() {
                return text;
            }
        });
    }

    /**
     * Pre-Android 11 path, working on java.io.File directly. mkdirs makes sure the log directory
     * exists so navigation has a real starting folder.
     */
    public final void showCrashLogFileBrowser(){
        String filepath = Environment.getExternalStorageDirectory().getAbsoluteFile() + File.separator + CrashLogConfig.logDir;
        File initialFile = new File(filepath);
        initialFile.mkdirs();
        FileBrowserDialogUtil fileBrowserDialogUtil = new FileBrowserDialogUtil((BaseActivity) mContext ,false, mContext.getString(R.string.check_crash_log), "txt");
        fileBrowserDialogUtil.setListener(new FileBrowserDialogUtil.FileSelectListener() {
            @Override
            public void onFileSelected(File file) {
                // A null selection is ignored, with no toast and no dialog.
                if(file == null){
                    return;
                }

                String content;
                try{
                    content = CloseUtils.readString(file);
                }catch (IOException ex){
                    ex.printStackTrace();
                    ToastUtil.show(GetAwayApplication.getInstance().getString(R.string.how_to_use_card_open_file_failed));
                    return;
                }
                showCopyDialog(file.getName(), content);
            }
        });
        // After navigation the loading indicator is dismissed, and the uncrash_log_not_fount toast
        // is shown each time, whatever the directory contains.
        fileBrowserDialogUtil.navigateTo(initialFile.getAbsolutePath());
        dismissLoadingAsync();
        ToastUtil.showRes(R.string.uncrash_log_not_fount);
    }

    /**
     * Returns the DocumentFile for a path under external storage when a persisted grant reaches
     * it. Otherwise it returns null, and when create is true it first shows a dialog that can
     * start requestFolderAccess. With create false, a missing grant just yields null with no
     * prompt.
     */
    public static DocumentFile getOrRequestDocumentFile(Context context, String path, boolean create, Callback2 onSuccess, Callback2 onFailed){
        File targetFile = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + File.separator + path);
        Uri targetUri = null;
        List<UriPermission> uriPermissions = context.getContentResolver().getPersistedUriPermissions();
        boolean needRequestPermission = true;
        targetUri = Uri.fromFile(targetFile);
        if(!CollectionUtils.isEmpty(uriPermissions)){
            // A grant whose path ends in APP_FOLDER_NAME does not stop the loop, so a later exact
            // match can still replace it; an exact suffix match on path breaks at once. For
            // example, with APP_FOLDER_NAME "X" and path "X/logs", an app-folder grant gives the
            // grant URI plus "/logs".
            for(UriPermission permission: uriPermissions){
                // A grant on the app's root folder also covers the requested sub path
                if(permission.getUri().getPath().endsWith(AppConstants4.APP_FOLDER_NAME)){
                    targetUri = Uri.parse(permission.getUri().toString() + path.replace(AppConstants4.APP_FOLDER_NAME, ""));
                    needRequestPermission = false;
                }else if(permission.getUri().getPath().endsWith(path)){
                    targetUri = permission.getUri();
                    needRequestPermission = false;
                    break;
                }
            }
        }

        DocumentFile file = null;
        if(!needRequestPermission){
            file = findDocumentFile(context, targetUri, path);
            // A matching grant is not enough: if the tree cannot be resolved to the path, the user
            // is asked again.
            needRequestPermission = file == null;
        }

        if(needRequestPermission && create){
            DialogUtil.showSimpleDialog((AppCompatActivity) context, new DialogUtil.EmptyDialogCallback() {

                @Override
                public String getPositiveText() {
                    return context.getString(R.string.go_to_set);
                }

                @Override
                public String getNegativeText() {
                    return context.getString(R.string.cancel);
                }

                @Override
                public String getTitle() {
                    return context.getString(R.string.how_to_use_card_need_permission);
                }

                @Override
                public String getMessage() {
                    return String.format(context.getString(R.string.how_to_use_card_access_storage_hint), path);
                }

                // Only onNegative starts the folder picker, passing along this method's success
                // and failure callbacks.
                @Override
                public void onNegative() {
                    requestFolderAccess(context, targetFile, onSuccess, onFailed);
                }
            });

            return null;
        }
        return file;
    }
    /**
     * Failure callback for the folder grant: a toast, then the single-file picker as fallback.
     */
    private void onDocumentAccessDenied(){
        ToastUtil.show(GetAwayApplication.getInstance().getString(R.string.how_to_use_card_cannot_authorize));
        requestCrashLogFile(mContext);
    }
    /**
     * Success callback: calling the browser again now finds the newly persisted grant.
     */
    private void onDocumentAccessGranted(){
        showCrashLogDocumentBrowser();
    }
    /**
     * Android 11 or later entry point. A null file means either a grant dialog is now showing or
     * there is no access; either way loading is dismissed and a later grant re-enters through
     * onDocumentAccessGranted.
     */
    public final void showCrashLogDocumentBrowser(){
        DocumentFile file = getOrRequestDocumentFile(mContext, CrashLogConfig.logDir,true, this::onDocumentAccessGranted, this::onDocumentAccessDenied);
        if(file == null){
            dismissLoadingAsync();
            return;
        }

        DocumentFileBrowserDialogUtil fileBrowserDialogUtil = new DocumentFileBrowserDialogUtil((BaseActivity) mContext, false, mContext.getString(R.string.check_crash_log), "txt");
        fileBrowserDialogUtil.setListener(new DocumentFileBrowserDialogUtil.DocumentFileSelectListener() {

            @Override
            public void onFileSelected(DocumentFile file) {
                if(file == null){
                    return;
                }

                String content = null;
                // Reads through the content resolver because the DocumentFile only exposes a
                // content URI, not a file path.
                try (InputStream inputStream = mContext.getContentResolver().openInputStream(file.getUri())){
                    content = CloseUtils.readStream(inputStream);
                }catch (IOException ex){
                    ex.printStackTrace();
                    ToastUtil.show(GetAwayApplication.getInstance().getString(R.string.how_to_use_card_open_file_failed));
                    return;
                }
                showCopyDialog(file.getName(), content);
            }
        });
        // As in the file browser, loading is dismissed and the same toast is shown after each
        // navigation.
        fileBrowserDialogUtil.navigateTo(file);
        dismissLoadingAsync();
        ToastUtil.showRes(R.string.uncrash_log_not_fount);
    }

    /**
     * Asks the user to pick a folder tree, then keeps a persistable grant for it. If no activity
     * can handle the tree picker, onFailed runs at once. The intent is also passed to
     * MonitorHandler and broadcast before the picker starts.
     */
    public static void requestFolderAccess(Context context, File initialFile, Callback2 onSuccess, Callback2 onFailed){
        Intent request = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        request.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.fromFile(initialFile));
        if(context.getPackageManager().resolveActivity(request, PackageManager.MATCH_ALL) != null){
            MonitorHandler.handleIntent(context, request);
            context.sendBroadcast(request);
            BaseActivity activity = (BaseActivity) context;
            PreferenceManager.OnActivityResultListener resultListener = new PreferenceManager.OnActivityResultListener() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    ((BaseActivity) context).removeActivityResultListener(this);
                    // A RESULT_OK with null data is claimed as handled but runs neither callback.
                    if (requestCode == 10099 && resultCode == Activity.RESULT_OK) {
                        if(data == null){
                            return true;
                        }
                        Uri uri = data.getData();
                        // Only the read and write grant bits from the result are kept, since
                        // takePersistableUriPermission accepts only those. The grant then lasts
                        // beyond this process.
                        int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        context.getContentResolver().takePersistableUriPermission(
                                uri,
                                takeFlags
                        );
                        // The picked tree must contain the requested folder. The relative path
                        // comes from stripping the storage root and a separator:
                        // /storage/emulated/0/A/logs becomes "A/logs", which findDocumentFile
                        // checks against the tree root and its direct children.
                        DocumentFile file = findDocumentFile(context, uri, initialFile.getAbsolutePath().replace(Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator, ""));
                        if(file != null){
                            ToastUtil.show(GetAwayApplication.getInstance().getString(R.string.how_to_use_card_authorize_success));
                            if(onSuccess != null){
                                onSuccess.call();
                            }
                        }else{
                            ToastUtil.show(GetAwayApplication.getInstance().getString(R.string.how_to_use_card_authorize_failed));
                            if(onFailed != null){
                                onFailed.call();
                            }
                        }

                        return true;
                    }
                    return false;
                }
            };
            activity.addActivityResultListener(resultListener);
            // The listener is registered before the launch, so the 10099 result is sure to find
            // it.
            activity.startActivityForResult(request, 10099);
        }else if(onFailed != null){
            onFailed.call();
        }
    }
}
