/*
 * LeanCloud object that syncs the user's job tag data as one JSON string in the "jobTagJson"
 * field. loadAllLocalData serializes the local JobTagBean into that field for upload, and
 * applyAllDataToLocal parses the field back and saves it locally. The user record links to this
 * object through a saver id, which getSaverIdFromUser reads and setIdToUser writes.
 */
package app.core;

import android.text.TextUtils;

import cn.leancloud.annotation.AVClassName;

import com.alibaba.fastjson.JSON;
import com.pl.getaway.network.bean.JobTagBean;
import g.CurrentUser;

@AVClassName("JobTagBeanSaver")
public class JobTagBeanSaver extends UserBoundObject {

    public String jobTagJson;

    public String getJobTagJson() {
        // Refreshes the cached field from the stored value on each call, so it reflects the
        // object's current data.
        jobTagJson = getString("jobTagJson");
        return jobTagJson;
    }

    public void setJobTagBean(JobTagBean jobTagBean) {
        jobTagJson = JSON.toJSONString(jobTagBean);
        put("jobTagJson", jobTagJson);
    }

    @Override
    public void loadAllLocalData() {
        setJobTagBean(JobTagBean.getJobTagBean());
    }

    @Override
    public void applyAllDataToLocal() {
        String json = getJobTagJson();
        // A null or empty value leaves local job tags untouched rather than replacing them with a
        // parsed empty bean.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        JobTagBean jobTagBean = JSON.parseObject(json, JobTagBean.class);
        JobTagBean.saveJobTagBean(jobTagBean);
    }

    @Override
    public String getSaverIdFromUser(CurrentUser user) {
        return user.getJobTagBeanSaverId();
    }

    @Override
    public void setIdToUser(CurrentUser user) {
        user.setJobTagBeanSaverId(getObjectId());
    }
}
