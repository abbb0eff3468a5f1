/*
 * Keeps the target selection mode and a saved index in preferences, and uses them to pick the next
 * target. While a challenge is running, its self-discipline targets are placed at the front of the
 * list. Mode 1 picks at random, mode 2 steps through the list in a loop, and mode 3 keeps
 * returning the saved index; helpers convert between these numbers and view ids. Deprecated
 * helpers read targets from JSON files under the app's files directory.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.dalrilor.fusion.R;
import com.pl.getaway.advice.challenge.SelfDisciplineChallengeConfig;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.TargetSaver;
import com.pl.getaway.db.setting.SettingsSaver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** @noinspection unused*/
public class TargetLoader {
    /**
     * 从本地Json文件读取target
     */
    @Deprecated
    public static List<TargetSaver> loadTargetsFromJson() {
        // Gathers targets from target.json and then target_finish.json, prepares each collected
        // target, and returns them. Any exception inside a file's block is swallowed, so a failure
        // before that file's targets are added just skips it.
        Logger2.e("convertFromJsonFile", "start");
        Context context = GetAwayApplication.getInstance();
        List<TargetSaver> allTarget = new LinkedList<>();
        InputStream inputStream = null;
        try {
            // target.json is deleted only after its targets have been added, so a failed read
            // leaves the file in place.
            File file1 = new File(context.getFilesDir(), "target/target.json");
            inputStream = openTargetJsonStream(context);
            List<TargetSaver> temp = parseTargetsFromStream(inputStream);
            inputStream.close();
            Logger2.e("convertFromJsonFile", "allTarget:" + JSON.toJSONString(temp));
            allTarget.addAll(temp);
            file1.delete();
        } catch (Throwable e) {
        }

        File file = new File(context.getFilesDir(), "target/target_finish.json");
        if (file.exists()) {
            try {
                InputStream inputStream2 = new FileInputStream(file);
                List<TargetSaver> temp = parseTargetsFromStream(inputStream2);
                inputStream2.close();
                Logger2.e("convertFromJsonFile", "targetFile:" + JSON.toJSONString(temp));
                allTarget.addAll(temp);
            } catch (Throwable e) {
            }
        }

        // Each target is prepared once, after both files have been merged.
        for (TargetSaver targetSaver : allTarget) {
            targetSaver.prepareDataToUse();
        }
        return allTarget;
    }

    /**
     * 获取当前保存的target序号
     */
    public static int getSingleTargetNum(){
        // Index that pickNextTarget uses in modes 2 and 3; it is 0 when nothing has been stored.
        return PreferenceUtil.getInt("target_single_num", 0);
    }

    /**
     * Returns null rather than throwing when target.json does not exist; parseTargetsFromStream
     * turns a null stream into an empty list.
     */
    @Deprecated
    @NonNull
    public static InputStream openTargetJsonStream(Context context) throws IOException {
        File file = new File(context.getFilesDir(), "target/target.json");
        InputStream inputStream = null;
        if (file.exists()){
            inputStream = new FileInputStream(file);
        }
        return inputStream;
    }

    public static int getTargetMode(){
        // Defaults to 1, the random mode, when no mode has been stored.
        return PreferenceUtil.getInt("target_mode", 1);
    }

    public static int getTargetModeViewId() {
        // Mode 1 maps to the random view id, mode 2 to loop, and any other value, including 3, to
        // single.
        int targetMode = getTargetMode();
        if (targetMode == 1) {
            return R.id.random;
        } else if (targetMode == 2) {
            return com.pl.getaway.getaway.R.id.loop;
        } else {
            return com.pl.getaway.getaway.R.id.single;
        }


    }

    /**
     * Picks a target by the stored mode from the list that getAllTargetsWithoutSelfDiscipline
     * returns. Self-discipline targets are placed first when a challenge config exists, is
     * unfinished and has targets. If the picked entry is one of those placed targets, it is
     * replaced by the current challenge target.
     */
    public static TargetSaver pickNextTarget(Context context) throws IOException, JSONException {
        TargetSaver nextTarget;
        int targetMode = TargetLoader.getTargetMode();
        List<TargetSaver> allTargets = TargetSaver.getAllTargetsWithoutSelfDiscipline(context);
        SelfDisciplineChallengeConfig config = SelfDisciplineChallengeConfig.getCurrentSelfDisciplineChallengeConfig();
        List<TargetSaver> selfDisciplineTargets = TargetSaver.getAllSelfDisciplineTargets();
        boolean attachSelf = false;
        if(config != null && !config.isFinish() && !CollectionUtils.isEmpty(selfDisciplineTargets)) {
            allTargets.addAll(0, selfDisciplineTargets);
            attachSelf = true;
        }
        // With nothing to choose from, the default target is returned and the saved index is left
        // unchanged.
        if (allTargets == null || allTargets.size() <= 0) {
            nextTarget = TargetSaver.getDefault();
        }
        else {
            int size = allTargets.size();
            if (targetMode == 2) {
                // Loop mode advances the saved index and wraps around. With 3 targets and a saved
                // 2, the index becomes 3, is reset to 0 and saved, and the first target is
                // returned.
                int single_num = TargetLoader.getSingleTargetNum() + 1;
                if (single_num >= size)
                    single_num = 0;
                if (single_num < 0)
                    single_num = 0;
                TargetLoader.setSingleTargetNum(single_num);
                nextTarget = allTargets.get(single_num);
                if(attachSelf && selfDisciplineTargets.contains(nextTarget)) {
                    nextTarget = TargetSaver.getCurrentSelfDisciplineTarget(config);
                }
            }
            else if (targetMode == 3) {
                // Single mode reuses the saved index and saves it only when it is reset. A saved
                // Integer.MAX_VALUE with a challenge attached returns the challenge target at
                // once. Otherwise an attached challenge moves the index up by one.
                int single_num = TargetLoader.getSingleTargetNum();
                if(single_num == Integer.MAX_VALUE && attachSelf) {
                    return TargetSaver.getCurrentSelfDisciplineTarget(config);
                }
                if(attachSelf && single_num != Integer.MAX_VALUE)
                    single_num ++;
                // For example, with 4 targets, a challenge attached and a saved index of 3, the
                // index becomes 4. It is reset to 0 and saved, so the first entry is picked and
                // replaced by the challenge target.
                if(single_num >= size) {
                    single_num = 0;
                    TargetLoader.setSingleTargetNum(single_num);
                }
                nextTarget = allTargets.get(single_num);
                if(attachSelf && selfDisciplineTargets.contains(nextTarget)) {
                    nextTarget = TargetSaver.getCurrentSelfDisciplineTarget(config);
                }
            }
            else {
                // Any other mode draws uniformly over all entries, including the ones placed
                // first, and leaves the saved index unchanged.
                int randInt = new Random().nextInt(size);
                nextTarget = allTargets.get(randInt);
                if(attachSelf && selfDisciplineTargets.contains(nextTarget)) {
                    nextTarget = TargetSaver.getCurrentSelfDisciplineTarget(config);
                }
            }
        }
        return nextTarget;
    }


    @Deprecated
    @Nullable
    public static List<TargetSaver> parseTargetsFromStream(InputStream inputStream) throws IOException, JSONException {
        List<TargetSaver> targetSaverList;
        if (inputStream == null) {
            Logger2.e("convertFromJsonFile", "inputStream == null");
            targetSaverList = new ArrayList<>();
        } else {
            String json = CloseUtils.readStreamToString(inputStream);
            Logger2.e("convertFromJsonFile", "json =" + json);
            JSONObject jsonObject = new JSONObject(json);
            JSONArray times = jsonObject.getJSONArray("target");
            targetSaverList = null;
            if (times != null) {
                targetSaverList = new LinkedList<>();
                for (int i = 0; i < times.length(); i++) {
                    org.json.JSONObject targetJson = times.getJSONObject(i);
                    TargetSaver targetSaver = new TargetSaver();
                    targetSaver.setTotallyOverWriteAndPrepareToUseForJson();
                    targetSaver.setSince(targetJson.getString("since"));
                    targetSaver.setDescription(targetJson.getString("description"));
                    boolean finish = targetJson.getBoolean("finish");
                    targetSaver.setFinish(finish);
                    if (!TextUtils.isEmpty(targetSaver.getSince())) {
                        targetSaverList.add(targetSaver);
                    }
                }
            }
        }
        return targetSaverList;
    }

    public static void setSingleTargetNum(int single_num) {
        PreferenceUtil.putInt("target_single_num", single_num);
    }

    /**
     * Maps a view id back to a mode, the reverse of getTargetModeViewId: the random id gives 1,
     * the loop id 2, and any other id 3.
     */
    public static void setTargetMode(int viewId) {
        int targetMode;
        if (viewId == R.id.random) {
            targetMode = 1;
        } else if (viewId == com.pl.getaway.getaway.R.id.loop) {
            targetMode = 2;
        } else {
            targetMode = 3;
        }
        PreferenceUtil.putInt("target_mode", targetMode);
        // Runs only after the new mode has been stored.
        SettingsSaver.getInstance().refreshOtherSettingSaverJson();
    }
}
