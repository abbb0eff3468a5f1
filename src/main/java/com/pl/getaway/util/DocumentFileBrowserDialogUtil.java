/*
 * Lists the entries of a DocumentFile directory in a dialog and reports the picked entry to a
 * DocumentFileSelectListener. navigateTo lists, sorts and filters the directory into currentFiles,
 * and the item, click and back-key handlers index into that array. Opening a subdirectory or the
 * parent calls navigateTo again, which shows a new dialog. The positive action calls delete on
 * every entry of the current directory and then shows it again. A directory that can't be listed,
 * or a back press with no parent, is reported as a null selection.
 */
package com.pl.getaway.util;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.documentfile.provider.DocumentFile;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.SimpleDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class DocumentFileBrowserDialogUtil implements View.OnClickListener, DialogInterface.OnClickListener, DialogInterface.OnKeyListener {

    public BaseActivity activity;
    public DocumentFile currentDir;
    public DocumentFile[] currentFiles;
    /**
     * Holds the filtered entries of currentDir in the same order as the dialog's items, so an item
     * index picks its file here.
     */
    public boolean selectOnly;
    public String title, suffixFilter;
    /**
     * Index of the last chosen item; it stays -1 until one is chosen.
     */
    public int selectedIndex = -1;
    public DocumentFileSelectListener listener = null;

    public DocumentFileBrowserDialogUtil(BaseActivity activity,
                                         boolean selectOnly, String title, String suffixFilter) {
        this.selectOnly = selectOnly;
        this.title = title;
        this.suffixFilter = suffixFilter;
        this.activity = activity;
    }

    public void setListener(DocumentFileSelectListener listener) {
        this.listener = listener;
    }

    public void navigateTo(DocumentFile path) {
        try {
            currentDir = path;
            // A null listing ends navigation with a null selection and shows no dialog.
            if ((currentFiles = path.listFiles()) == null) {
                if (listener != null) {
                    listener.onFileSelected(null);
                }
                return;
            }
            final List<String> list = new ArrayList<>();
            List<DocumentFile> fileList = new ArrayList<>();
            //      转由高字符到低字符来排序
            Arrays.sort(currentFiles, new Comparator<DocumentFile>() {
                @Override
                public int compare(DocumentFile lhs, DocumentFile rhs) {
                    // The negated comparison gives descending order that ignores case. For
                    // example, a.log and B.log compare as a.log and b.log, so B.log comes first.
                    return -lhs.getName().toLowerCase().compareTo(rhs.getName().toLowerCase());
                }
            });
//      排列过滤文件内容，将符合条件的列入显示列表

            for (DocumentFile f : currentFiles) {
                // Drops unreadable entries, directories whose names start with a dot, and files
                // that don't end in suffixFilter (ignoring case). Kept directories get a trailing
                // separator in their label.
                if (!f.canRead()) continue;
                String fileName = null;
                if (f.isDirectory()) {
                    if (!f.getName().startsWith(".")) {
                        fileName = f.getName() + File.separator;
                    }
                } else {
                    if (f.getName().toLowerCase().endsWith(suffixFilter.toLowerCase())) {
                        fileName = f.getName();
                    }
                }
                if (fileName != null) {
                    // The label and the file are added together so the two lists stay aligned by
                    // index.
                    list.add(fileName);
                    fileList.add(f);
                }
            }
            // currentFiles is replaced with the filtered array, and item positions index into it
            // from here on.
            currentFiles = fileList.toArray(new DocumentFile[0]);

            SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
                @Override
                public void onPositiveActionClicked(DialogFragmentHelper host) {
                    super.onPositiveActionClicked(host);

                    // Lists the directory again without the filter, so delete is called on every
                    // entry, matching or not. navigateTo then rebuilds and shows a fresh dialog.
                    final DocumentFile[] files = currentDir.listFiles();
                    if (files != null) {
                        for (DocumentFile documentFile : files) {
                            documentFile.delete();
                        }
                    }
                    navigateTo(currentDir);

                }

                @Override
                public void onNeutralActionClicked(DialogFragmentHelper host) {
                    super.onNeutralActionClicked(host);
                }

                @Override
                public void onItemSelected(int idx, boolean checked) {
                    super.onItemSelected(idx, checked);
                    // Only a checked event counts as a selection. A directory is opened unless
                    // selectOnly is set, in which case it is reported like a file.
                    if (checked) {
                        selectedIndex = idx;
                        if (currentFiles != null && listener != null) {
                            DocumentFile selectedFile = currentFiles[idx];
                            if (selectedFile.isDirectory() && !selectOnly) {
                                navigateTo(selectedFile);
                            } else {
                                listener.onFileSelected(selectedFile);
                            }
                        }
                    }
                }

                @Override
                public void onNegativeActionClicked(DialogFragmentHelper host) {
                    super.onNegativeActionClicked(host);
                }

                @Override
                public void onBuildDone(Dialog dialog) {
                    dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            };
            builder.title(
                    title)
                    .neutralAction(activity.getString(R.string.cancel));

//          只有一个文件的话，不需要选择，直接返回
            if (currentFiles.length > 1) {
                // With two or more entries the dialog offers the list and the delete action.
                String[] items = list.toArray(new String[]{});
                builder.items(items, -1);
                builder.positiveAction(activity.getString(R.string.clear_crash_log));
            } else if (currentFiles.length == 1) {
                // A single entry goes straight to the listener with no dialog shown. With no
                // entries the dialog shows only a message.
                listener.onFileSelected(currentFiles[0]);
                return;
            } else {
                builder.message(activity.getString(R.string.document_file_browser_dialog_util_no_crash_log));
            }
            DialogUtil.showDialogAsync(activity, builder);
        } catch (Exception ignored) {
            return;
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Applies the same selection rule as onItemSelected when this object serves as a dialog
        // click listener; which must be a valid position in currentFiles.
        selectedIndex = which;
        if (currentFiles != null && listener != null) {
            DocumentFile selectedFile = currentFiles[which];
            if (selectedFile.isDirectory() && !selectOnly) {
                navigateTo(selectedFile);
            } else {
                listener.onFileSelected(selectedFile);
            }
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back moves to the parent, showing its dialog and closing this one; with no parent
            // the listener gets null instead. Only the key-down event acts and is consumed, so
            // other key events are passed on.
            DocumentFile parentFile = currentDir.getParentFile();
            if (parentFile != null) {
                navigateTo(parentFile);
                dialog.dismiss();
            } else {
                listener.onFileSelected(null); //如果已经到根目录了，就不退出选择了直接返回
                dialog.dismiss(); //销毁
            }
            return true;
        } else {
            return false;
        }
    }

    public static interface DocumentFileSelectListener {
        void onFileSelected(DocumentFile file);
    }

    /**
     * The body is empty, so view clicks routed here have no effect.
     */
    @Override
    public void onClick(View v) {

    }
}
