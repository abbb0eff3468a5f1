/*
 * Lists the entries of a file-system directory in a dialog and reports the picked File to a
 * FileSelectListener. navigateTo takes a path, then lists, sorts and filters it into currentFiles,
 * and the item, click and back-key handlers index into that array. Moving into a subdirectory or
 * up to the parent calls navigateTo again with an absolute path, which shows a new dialog. The
 * positive action calls delete on every entry of the current directory and then shows it again.
 */
package com.pl.getaway.util;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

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

public class FileBrowserDialogUtil implements View.OnClickListener, DialogInterface.OnClickListener, DialogInterface.OnKeyListener {

    public BaseActivity activity;
    public File currentDir;
    /**
     * Holds the filtered entries of currentDir in the same order as the dialog's items, so an item
     * index picks its file here.
     */
    public File[] currentFiles;
    public boolean selectOnly;
    public String title, suffixFilter;
    /**
     * Index of the last chosen item; it stays -1 until one is chosen.
     */
    public int selectedIndex = -1;
    public FileSelectListener listener = null;

    public FileBrowserDialogUtil(BaseActivity activity,
                                 boolean selectOnly, String title, String suffixFilter) {
        this.selectOnly = selectOnly;
        this.title = title;
        this.suffixFilter = suffixFilter;
        this.activity = activity;
    }

    public void setListener(FileSelectListener listener) {
        this.listener = listener;
    }

    public void navigateTo(String path) {
        try {
            currentDir = new File(path);
            // File.listFiles returns null when the path is not a directory or can't be read. That
            // case ends navigation with a null selection and shows no dialog.
            if ((currentFiles = new File(path).listFiles()) == null) {
                if (listener != null) {
                    listener.onFileSelected(null);
                }
                return;
            }
            final List<String> list = new ArrayList<>();
            List<File> fileList = new ArrayList<>();
            //      转由高字符到低字符来排序
            Arrays.sort(currentFiles, new Comparator<File>() {
                @Override
                public int compare(File lhs, File rhs) {
                    // The negated comparison gives descending order that ignores case. For
                    // example, notes.log and Crash.log compare as notes.log and crash.log, so
                    // notes.log comes first.
                    return -lhs.getName().toLowerCase().compareTo(rhs.getName().toLowerCase());
                }
            });
//      排列过滤文件内容，将符合条件的列入显示列表

            for (File f : currentFiles) {
                // Drops unreadable entries, dot-prefixed directories, and files not ending in
                // suffixFilter (ignoring case). Kept directories are labelled with a trailing
                // separator.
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
            // currentFiles now holds only the kept entries, matching the item labels.
            currentFiles = fileList.toArray(new File[0]);

            SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
                @Override
                public void onPositiveActionClicked(DialogFragmentHelper host) {
                    super.onPositiveActionClicked(host);
                    // Lists the directory again without the filter, so delete is called on every
                    // entry, matching or not, before the listing is rebuilt and shown.
                    final File[] files = currentDir.listFiles();
                    if (files != null) {
                        for (File file : files) {
                            file.delete();
                        }
                    }
                    navigateTo(currentDir.getAbsolutePath());


                }

                @Override
                public void onNeutralActionClicked(DialogFragmentHelper host) {
                    super.onNeutralActionClicked(host);
                }

                @Override
                public void onItemSelected(int idx, boolean checked) {
                    super.onItemSelected(idx, checked);
                    // Only a checked event selects. A directory is opened unless selectOnly is
                    // set, in which case it is reported like a file.
                    if (checked) {
                        selectedIndex = idx;
                        if (currentFiles != null && listener != null) {
                            File selectedFile = currentFiles[idx];
                            if (selectedFile.isDirectory() && !selectOnly) {
                                navigateTo(selectedFile.getAbsolutePath());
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
                builder.message(activity.getString(R.string.file_browser_dialog_util_no_crash_log));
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
            File selectedFile = currentFiles[which];
            if (selectedFile.isDirectory() && !selectOnly) {
                navigateTo(selectedFile.getAbsolutePath());
            } else {
                listener.onFileSelected(selectedFile);
            }
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // getParentFile returns null for a root, or for a relative path with no parent. In
            // that case the listener gets null instead of a new listing.
            File parentFile = currentDir.getParentFile();
            if (parentFile != null) {
                navigateTo(parentFile.getAbsolutePath());
                dialog.dismiss();
            } else {
                listener.onFileSelected(null); //如果已经到根目录了，就不退出选择了直接返回
                dialog.dismiss(); //销毁
            }
            // Only the back key-down is consumed; all other key events return false and are passed
            // on.
            return true;
        } else {
            return false;
        }
    }

    public static interface FileSelectListener {
        void onFileSelected(File file);
    }

    @Override
    public void onClick(View v) {

    }
}
