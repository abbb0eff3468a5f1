package com.pl.getaway.db;

import androidx.annotation.Keep;

import cn.leancloud.annotation.AVClassName;

import app.core.AppDataRefresher;
import app.core.CollectionUtils;
import app.core.EntityDao;

import java.util.List;

/**
 * One motto of the user, shown on the main and the punishment screens. Kept locally and as a
 * cloud object.
 */
@Keep
@AVClassName("MottoSaver")
public class MottoSaver extends LocalCloudSaver<MottoSaver> {
    private String motto;

    public MottoSaver() {
    }

    public MottoSaver(String motto) {
        this.motto = motto;
    }

    @Override
    protected EntityDao<MottoSaver, Long> dao() {
        return AppDataRefresher.getDaoSession().getMottoSaverDao();
    }

    public static void saveMottosToDbAndCloud(List<MottoSaver> mottos) {
        if (CollectionUtils.isEmpty(mottos)) {
            return;
        }
        for (MottoSaver motto : mottos) {
            motto.saveToDbAndCloud();
        }
    }

    public String getMotto() {
        return motto;
    }

    public void setMotto(String motto) {
        this.motto = motto;
    }
}
