/*
 * Generates and stores preset rules that watch the system screens through which this app can be
 * installed, uninstalled, launched from home, shown in app details, opened in the app market or
 * have its permissions changed. buildPresetSavers resolves one intent per screen through the
 * package manager and turns each matching activity into a DiyUninstallSaver tagged with the
 * preset's key. syncPresetSavers runs on BackgroundRunner under a shared ReentrantLock. It merges
 * those generated rules with the loaded preset list, matches each against stored rules by package,
 * class and content JSON, and saves the new and re-enabled ones.
 */
package app.core;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.fragment.labs.page.SelectPresetPageUninstallActivity;
import com.pl.getaway.db.setting.DiyUninstallSaver;
import com.qq.e.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class PresetUninstallHelper {
    
    /**
     * Pairs the intent to resolve with the key written to each saver it yields and the label that
     * prefixes those savers' names.
     */
    public static class PresetEntry {
        public Intent intent;
        public String key;
        public String label;

        public PresetEntry(Intent intent, String key, String label) {
            this.intent = intent;
            this.key = key;
            this.label = label;
        }
    }
    
    /**
     * Every syncPresetSavers run holds this lock while it merges and saves, so two runs do not
     * overlap; getLock returns this same instance.
     */
    public static final ReentrantLock lock = new ReentrantLock();

    public static ReentrantLock getLock() {
        return lock;
    }

    /**
     * Appends seven fixed preset keys to excludeKeys, then adds to resultSavers one saver for each
     * activity that resolves each preset intent. Both lists are changed in place, so callers must
     * pass mutable lists. Savers come out in preset order and, within a preset, in resolve order.
     */
    public static void buildPresetSavers(List<String> excludeKeys, List<DiyUninstallSaver> resultSavers) {
        excludeKeys.add("recent_task");
        excludeKeys.add("anti_install");
        excludeKeys.add("anti_uninstall");
        excludeKeys.add("anti_launch");
        excludeKeys.add("anti_appDetail");
        excludeKeys.add("anti_market");
        excludeKeys.add("anti_appPermission");

        List<String> appName = new ArrayList<>();
        appName.add(GetAwayApplication.getInstance().getString(R.string.app_name));
        // A one-element JSON array holding this app's name, used as the content JSON for the
        // install, uninstall, detail and market savers.
        String appNameString = JSON.toJSONString(appName);
        
        List<String> namesContainsAppName = new ArrayList<>();
        namesContainsAppName.add(GetAwayApplication.getInstance().getString(R.string.app_name));
        namesContainsAppName.add(GetAwayApplication.getInstance().getString(com.pl.getaway.getaway.R.string.preset_page_uninstall_uninstall));
        namesContainsAppName.add(GetAwayApplication.getInstance().getString(com.pl.getaway.getaway.R.string.preset_page_uninstall_cancel));
        // A three-element JSON array of the app name plus the uninstall and cancel labels, used
        // for the home and permission savers.
        String namesContainsAppNameString = JSON.toJSONString(namesContainsAppName);

        // 构建intent
        Intent installIntent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
        // The package: URI names this app's own package, so these intents resolve to the system
        // screens acting on this app.
        installIntent.setData(Uri.parse("package:" + GetAwayApplication.getInstance().getPackageName()));

        Intent uninstallIntent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
        uninstallIntent.setData(Uri.parse("package:" + GetAwayApplication.getInstance().getPackageName()));

        Intent desktopIntent = new Intent(Intent.ACTION_MAIN);
        desktopIntent.addCategory(Intent.CATEGORY_HOME);

        String marketId = "market://details?id=" + GetAwayApplication.getInstance().getPackageName();
        Intent appMarketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketId));

        Intent appInfoIntent = RomInfo.getAppDetailIntent(GetAwayApplication.getInstance());

        Intent appPermissionIntent = RomInfo.getAppPermissionIntent(GetAwayApplication.getInstance(), "");
        
        PresetEntry[] presets = new PresetEntry[]{
                new PresetEntry(installIntent, "anti_install", GetAwayApplication.getInstance().getString(com.pl.getaway.getaway.R.string.preset_page_uninstall_install)),
                new PresetEntry(uninstallIntent, "anti_uninstall", GetAwayApplication.getInstance().getString(com.pl.getaway.getaway.R.string.preset_page_uninstall_uninstall)),
                new PresetEntry(desktopIntent, "anti_launch", GetAwayApplication.getInstance().getString(com.pl.getaway.getaway.R.string.preset_page_uninstall_desktop_uninstall)),
                new PresetEntry(appInfoIntent, "anti_appDetail", GetAwayApplication.getInstance().getString(com.pl.getaway.getaway.R.string.preset_page_uninstall_app_details)),
                new PresetEntry(appMarketIntent, "anti_market", GetAwayApplication.getInstance().getString(com.pl.getaway.getaway.R.string.preset_page_uninstall_app_market)),
                new PresetEntry(appPermissionIntent, "anti_appPermission", GetAwayApplication.getInstance().getString(com.pl.getaway.getaway.R.string.preset_page_uninstall_app_permissions))
        };

        PackageManager packageManager = GetAwayApplication.getInstance().getPackageManager();
        for (PresetEntry preset : presets) {
            final Intent intent = preset.intent;
            // A preset whose intent resolves to no activity is skipped, so a screen missing on
            // this device yields no saver.
            List<ResolveInfo> resolveInfos = PrivacyPackageHooker.queryActivitiesSafely(packageManager, intent, 0);
            if (CollectionUtils.isEmpty(resolveInfos)) {
                continue;
            }

            // i numbers savers within one preset from 1 and is shared with the extra detail saver.
            // For example, two detail activities that both have class names give label_1 and
            // label_2 for the first, and label_3 and label_4 for the second.
            int i = 1;
            for (ResolveInfo resolveInfo : resolveInfos) {
                DiyUninstallSaver item = new DiyUninstallSaver();
                item.setPackageName(resolveInfo.activityInfo.packageName);
                // Intents are compared by reference, which works because each preset holds the
                // exact object built above. Detail, permission and market savers get an empty
                // class name, while the others keep the resolved activity class.
                if (intent == appInfoIntent || intent == appPermissionIntent || intent == appMarketIntent) {
                    item.setRealClassName("");
                }else {
                    item.setRealClassName(resolveInfo.activityInfo.name);
                }
                if(intent == desktopIntent || intent == appPermissionIntent){
                    item.setContentJson(namesContainsAppNameString);
                }else {
                    item.setContentJson(appNameString);
                }
                item.setName(preset.label + "_" + (i++));
                item.setIsUse(true);
                item.setIsUseInMonitor(true);
                item.setIsUseInPunish(true);
                item.setIncludeRest(true);
                item.setNotInPausePunish(false);
                item.setPunishType(10);
                item.key = preset.key;
                resultSavers.add(item);

                // Detail screens get a second saver naming targetActivity, the real class behind
                // an activity alias, or the resolved name when that is empty. It has no content
                // JSON and is added only when a class name is found.
                if (intent == appInfoIntent) {
                    final DiyUninstallSaver item2 = new DiyUninstallSaver();
                    item2.setPackageName(resolveInfo.activityInfo.packageName);
                    String targetActivity = resolveInfo.activityInfo.targetActivity;
                    if(TextUtils.isEmpty(targetActivity)){
                        targetActivity = resolveInfo.activityInfo.name;
                    }
                    if(!TextUtils.isEmpty(targetActivity)){
                        item2.setRealClassName(targetActivity);
                        item2.setName(preset.label + "_" + (i++));
                        item2.setIsUse(true);
                        item2.setIsUseInMonitor(true);
                        item2.setIsUseInPunish(true);
                        item2.setIncludeRest(true);
                        item2.setNotInPausePunish(false);
                        item2.setPunishType(10);
                        item2.key = preset.key;
                        resultSavers.add(item2);
                    }
                }
            }
        }

    }

    /**
     * Queues the merge on BackgroundRunner and returns at once; the stored rules, loaded presets
     * and generated savers are all read inside the lock.
     */
    public static void syncPresetSavers() {
        BackgroundRunner.execute(new Runnable() {
            @Override
            public void run() {
                // Runs through BackgroundRunner. The lock is released in finally, even on the
                // early return.
                getLock().lock();
                try {
                    List<DiyUninstallSaver> saversInDB = DiyUninstallSaver.getAllDiyUninstallSaver();
                    List<DiyUninstallSaver> presetDiyUninstallSavers = SelectPresetPageUninstallActivity.loadPresetSavers();
                    // An empty loaded preset list ends the run before any saver is built or saved.
                    if(CollectionUtils.isEmpty(presetDiyUninstallSavers)){
                        AppLog.debug("ParentCommandHandler", "presetDiyUninstallSavers is empty");
                        return;
                    }
                    for (DiyUninstallSaver saver : presetDiyUninstallSavers) {
                        String contentJson = saver.getContentJson();
                        if(!TextUtils.isEmpty(contentJson)){
                            // Every occurrence of the placeholder app name in a loaded preset's
                            // content JSON becomes this app's name; replaceAll reads its first
                            // argument as a regular expression. Generated savers are appended
                            // later and are not rewritten.
                            contentJson = contentJson.replaceAll(GetAwayApplication.getInstance().getString(com.pl.getaway.getaway.R.string.preset_page_uninstall_app_name), GetAwayApplication.getInstance().getString(R.string.app_name));
                            saver.setContentJson(contentJson);
                        }
                    }
                    AppLog.debug("ParentCommandHandler", "presetDiyUninstallSavers size=" + presetDiyUninstallSavers.size());
                    List<DiyUninstallSaver> saveDiyUninstallSavers = new ArrayList<>();
                    List<DiyUninstallSaver> newDiyUninstallSavers = new ArrayList<>();
                    // When CollectionUtils reports the stored list empty, it is replaced with a
                    // new list, so the match loop below runs over nothing.
                    if (CollectionUtils.isEmpty(saversInDB)) {
                        saversInDB = new ArrayList<>();
                    }

                    List<String> excludeKeys;
                    try {
                        String antiServices = "";
                        if (TextUtils.isEmpty(antiServices)) {
                            excludeKeys = new ArrayList<>();
                        }else {
                            excludeKeys = JSON.parseArray(antiServices, String.class);
                        }
                    }catch (Exception e) {
                        excludeKeys = new ArrayList<>();
                    }

                    // Appends the generated savers to the loaded list and adds every preset key to
                    // excludeKeys. As a result each generated saver counts as unselected below,
                    // while a loaded saver counts only if its key is non-null and one of those
                    // keys.
                    buildPresetSavers(excludeKeys, presetDiyUninstallSavers);

                    for (DiyUninstallSaver preset : presetDiyUninstallSavers) {
                        boolean unselected = preset.key != null && excludeKeys.contains(preset.key);
                        DiyUninstallSaver savedMatch = null;
                        // A stored rule matches when package, real class and content JSON are all
                        // equal; TextUtils.equals treats two nulls as equal, and the first match
                        // wins.
                        for (DiyUninstallSaver saved : saversInDB) {
                            if (TextUtils.equals(saved.getPackageName(), preset.getPackageName())
                                    && TextUtils.equals(saved.getRealClassName(), preset.getRealClassName())
                                    && TextUtils.equals(saved.getContentJson(), preset.getContentJson())) {
                                savedMatch = saved;
                                break;
                            }
                        }
                        // With no match, an unselected preset is enabled with punish type 10 and
                        // queued as a new rule. With a match, the stored rule is re-enabled and
                        // queued again but keeps its own punish type. A preset that is not
                        // unselected changes nothing.
                        if (savedMatch == null) {
                            if (unselected) {
                                preset.setIsUse(true);
                                preset.setIsUseInMonitor(true);
                                preset.setIsUseInPunish(true);
                                preset.setIncludeRest(true);
                                preset.setNotInPausePunish(false);
                                preset.setPunishType(10);
                                newDiyUninstallSavers.add(preset);
                            }
                        } else if (unselected) {
                            savedMatch.setIsUse(true);
                            savedMatch.setIsUseInMonitor(true);
                            savedMatch.setIsUseInPunish(true);
                            savedMatch.setIncludeRest(true);
                            savedMatch.setNotInPausePunish(false);
                            saveDiyUninstallSavers.add(savedMatch);
                        }
                    }

                    AppLog.debug("ParentCommandHandler", "newDiyUninstallSavers size=" + newDiyUninstallSavers.size());
                    // New rules are saved before the re-enabled stored ones, each through
                    // saveToLocal.
                    for(DiyUninstallSaver diyUninstallSaver : newDiyUninstallSavers){
                        diyUninstallSaver.saveToLocal();
                    }

                    AppLog.debug("ParentCommandHandler", "saveDiyUninstallSavers size=" + saveDiyUninstallSavers.size());
                    for(DiyUninstallSaver diyUninstallSaver : saveDiyUninstallSavers){
                        diyUninstallSaver.saveToLocal();
                    }
                } finally {
                    getLock().unlock();
                }
            }
        });
    }
}
