/*
 * Maps package names to display names in a database table reached through AppInfoDao, with a
 * static in-memory map in front of it. loadAllToCache copies every stored row into the map.
 * putCachedAppName writes to the map and then inserts or updates the row. getCachedAppName reads
 * only the map, so it returns null for any package not yet loaded or put.
 */
package com.pl.getaway.db.statistics;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.pl.getaway.db.AppInfoDao;

import app.core.AppDatabase;
import app.core.CollectionUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class AppInfo {
    private Long id;

    private String packageName;
    private String name;

    public AppInfo(Long id, String packageName, String name) {
        this.id = id;
        this.packageName = packageName;
        this.name = name;
    }

    public AppInfo() {
    }

    /**
     * Returns the first row with this package name, or null if there is none. If several rows
     * share a package, only the first is seen.
     */
    public static AppInfo getAppInfoFromDb(String packageName) {
        final AppDatabase appDatabase = AppDatabase.getInstance();
        List<AppInfo> appInfoList = appDatabase
                .getAppInfoDao()
                .queryBuilder().where(AppInfoDao.Properties.PackageName.eq(packageName))
                .list();
        if (CollectionUtils.isEmpty(appInfoList)) return null;
        return appInfoList.get(0);
    }

    public static String getAppNameFromDb(String packageName) {
        AppInfo appInfoFromDb = getAppInfoFromDb(packageName);
        if(appInfoFromDb == null)
            return null;
        return appInfoFromDb.name;
    }

    /**
     * A static HashMap shared by all callers, with no locking around reads or writes.
     */
    private static Map<String, String> cachedAppName = new HashMap<>();

    public static String getCachedAppName(String packageName) {
        return cachedAppName.get(packageName);
    }

    /**
     * Only adds or overwrites entries and never removes them. An empty table leaves the map
     * untouched.
     */
    public static void loadAllToCache(){
        List<AppInfo> appInfoList = AppDatabase.getInstance().getAppInfoDao()
                .loadAll();
        if(CollectionUtils.isEmpty(appInfoList))
            return ;
        for(AppInfo appInfo: appInfoList){
            cachedAppName.put(appInfo.packageName, appInfo.name);
        }
    }

    public static void putCachedAppName(String packageName, String name) {
        // The map is updated before the database, so the name is cached even if the save fails.
        cachedAppName.put(packageName, name);
        AppInfo appInfoFromDb = getAppInfoFromDb(packageName);
        if(appInfoFromDb == null){
            AppInfo save = new AppInfo();
            save.setName(name);
            save.setPackageName(packageName);
            //保存失败时忽略
            try {
                // A failed insert is swallowed. The update save below has no such guard.
                AppDatabase.getInstance().getAppInfoDao().save(save);
            }catch (Exception e){
            }
        }else{
            // TextUtils.equals treats two nulls as equal, so an unchanged name causes no write.
            if(!TextUtils.equals(name, appInfoFromDb.getName())){
                appInfoFromDb.setName(name);
                AppDatabase.getInstance().getAppInfoDao().save(appInfoFromDb);
            }
        }
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
