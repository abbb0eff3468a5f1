package com.pl.getaway.advice;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import app.core.FileCache;
import app.core.TimedCache;

/**
 * The suggested packages of each app category (contact, life, work, work apps a student uses, study,
 * fun, games), read from the downloaded category advice file (fields filled by JSON); the lists are empty when it is missing.
 */
@Keep
public class AppCategoryAdvice {
    public static final String CONFIG_FILE_NAME = "app_category_advice.json";

    public List<String> contactAppList;
    public List<String> lifeAppList;
    public List<String> workAppList;
    public List<String> workAppToStudentList;
    public List<String> studyAppList;
    public List<String> funAppList;
    public List<String> gameAppList;

    /** The advice, kept for 3 minutes; an empty advice when the file cannot be read. */
    @NonNull
    public static AppCategoryAdvice parseSettingConfig() {
        return TimedCache.getCached(AppCategoryAdvice.class, () -> {
            try {
                String content = FileCache.getInstance().fetchCached(CONFIG_FILE_NAME,
                        com.pl.getaway.component.GetAwayApplication.getInstance().getString(com.pl.getaway.getaway.R.string.file_host_url) + CONFIG_FILE_NAME, "", 0L, false, false).blockingFirst();
                AppCategoryAdvice advice = JSON.parseObject(content, AppCategoryAdvice.class);
                return advice == null ? new AppCategoryAdvice() : advice;
            } catch (Throwable e) {
                return new AppCategoryAdvice();
            }
        }, 1000L * 60 * 3);
    }

    private static List<String> orEmpty(List<String> list) {
        return list == null ? new ArrayList<>() : list;
    }

    public List<String> getContactAppList() {
        return orEmpty(contactAppList);
    }

    public List<String> getLifeAppList() {
        return orEmpty(lifeAppList);
    }

    public List<String> getWorkAppList() {
        return orEmpty(workAppList);
    }

    public List<String> getWorkAppToStudentList() {
        return orEmpty(workAppToStudentList);
    }

    public List<String> getStudyAppList() {
        return orEmpty(studyAppList);
    }

    public List<String> getFunAppList() {
        return orEmpty(funAppList);
    }

    public List<String> getGameAppList() {
        return orEmpty(gameAppList);
    }
}
