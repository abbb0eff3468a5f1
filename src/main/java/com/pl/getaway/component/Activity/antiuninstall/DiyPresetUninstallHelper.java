/*
 * Loads the preset anti-uninstall page configs from a cached JSON array and shows them as a
 * single-choice dialog, with one extra entry that opens the feedback page. Picking a preset asks
 * for space-separated block words. The matching DiyUninstallSaver then gets those words and goes
 * to the callback in a one-element list.
 */
package com.pl.getaway.component.Activity.antiuninstall;

import android.content.Intent;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.FeedbackActivity;
import com.pl.getaway.db.setting.DiyUninstallSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.StringUtil;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.SimpleDialog;

import app.core.CollectionUtils;
import app.core.FileCache;
import common.ValueCallback;

import java.util.ArrayList;
import java.util.List;

public class DiyPresetUninstallHelper {
    public static void showPresetDialog(BaseActivity activity, ValueCallback<List<DiyUninstallSaver>> callback) {
        // blockingFirst makes this method wait for FileCache's first emission, so the array below
        // is parsed only once the JSON text is at hand.
        String presetPush = FileCache.getInstance()
                .fetchCached("diy_uninstall_inner_config.json",
                        com.pl.getaway.component.GetAwayApplication.getInstance().getString(R.string.file_host_url) + "diy_uninstall_inner_config.json",
                        "diy_uninstall_inner_config.json", 0L, true, false).blockingFirst();
        final JSONArray array = JSON.parseArray(presetPush);
        final List<DiyUninstallSaver> all = new ArrayList<>(array.size());
        // names holds one slot more than the array. With 3 presets, names has length 4: indexes 0
        // to 2 mirror all, and index 3 is the feedback entry.
        final CharSequence[] names = new CharSequence[array.size() + 1];
        for (int i = 0; i < array.size(); i++) {
            DiyUninstallSaver saver = new DiyUninstallSaver();
            JSONObject object = array.getJSONObject(i);
            saver.setName(object.getString("name"));
            saver.setPackageName(object.getString("packageName"));
            saver.setRealClassName(object.getString("realClassName"));
            all.add(saver);
            names[i] = saver.getName();
        }
        // The extra last entry opens the feedback page instead of a preset
        names[names.length - 1] = "找不到你想要的？点我反馈";

        final SimpleDialog.Builder builder = new SimpleDialog.Builder() {
            // Set in onBuildDone so onItemSelected can dismiss the dialog after a choice.
            Dialog dialog;

            @Override
            public void onItemSelected(int which, boolean isChecked) {
                if (isChecked) {
                    // Any other index selects the preset at the same position in all, since all
                    // and names were filled in the same loop order.
                    if (which == names.length - 1) {
                        Intent intent = new Intent();
                        intent.setClass(activity, FeedbackActivity.class);
                        activity.startActivity(intent);
                    } else
                        DialogUtil.showTextInputDialog(activity, "请输入屏蔽词组，以空格分隔词组\n" +
                                        "当页面出现所有词组时，触发防卸载\n" +
                                        "不输入表示“屏蔽整个页面”",
                                "",
                                1000,
                                newWords -> {
                                    // The preset object from all is changed in place. Words "a b"
                                    // give the name "<preset> - a b", isUse false, and contentJson
                                    // is the JSON of the list StringUtil.split returns.
                                    DiyUninstallSaver saver = all.get(which);
                                    List<String> stringList = StringUtil.split(newWords, " ");
                                    saver.setIsUse(false);
                                    saver.setName(names[which] + " - " + newWords);
                                    saver.setContentJson(JSON.toJSONString(stringList));
                                    callback.call(CollectionUtils.asList(new DiyUninstallSaver[]{saver}));
                                });
                    // Dismisses right after opening the feedback page or the input dialog, before
                    // any words are entered; unchecked events leave the dialog open.
                    dialog.dismiss();
                }
            }

            @Override
            public void onBuildDone(Dialog dialog) {
                super.onBuildDone(dialog);
                this.dialog = dialog;
                // Stretches the dialog to the full width of its parent while its height still
                // follows the content.
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };
        builder.items(names, -1)
                .title("屏蔽常见页面")
                .negativeAction(activity.getString(R.string.cancel));
        final DialogFragmentHelper dialogFragment = DialogFragmentHelper.newInstance(builder);
        dialogFragment.show(activity.getSupportFragmentManager(), null);
    }
}
