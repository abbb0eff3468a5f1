/*
 * Holds four lists of string tags and persists them as job_tags.json through FileCache.
 * getJobTagBean() reads the cached file and parses it, falling back to an empty instance on any
 * error. saveJobTagBean() serializes a bean to JSON and writes it to the file FileCache maps to
 * that name.
 */
package com.pl.getaway.network.bean;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;

import app.core.CloseUtils;
import app.core.FileCache;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@Keep
public class JobTagBean {
    /**
     * The lists start empty, so a fresh or default instance has no null lists. Setters and parsed
     * JSON can still store null in them.
     */
    public List<String> skipTag = new ArrayList<>();
    public List<String> delayTag = new ArrayList<>();
    public List<String> jobTag = new ArrayList<>();
    public List<String> openConditionReasonTag = new ArrayList<>();

    public List<String> getSkipTag() {
        return skipTag;
    }

    public void setSkipTag(List<String> skipTag) {
        this.skipTag = skipTag;
    }

    public List<String> getDelayTag() {
        return delayTag;
    }

    public void setDelayTag(List<String> delayTag) {
        this.delayTag = delayTag;
    }

    public List<String> getJobTag() {
        return jobTag;
    }

    public void setJobTag(List<String> jobTag) {
        this.jobTag = jobTag;
    }

    public List<String> getOpenConditionReasonTag() {
        return openConditionReasonTag;
    }

    public void setOpenConditionReasonTag(List<String> openConditionReasonTag) {
        this.openConditionReasonTag = openConditionReasonTag;
    }

    public static final String JOB_TAGS_JSON_NAME = "job_tags.json";

    /**
     * Blocks on blockingFirst() until FileCache emits. Any Throwable, or a null parse result,
     * yields a new instance with empty lists, so this method always returns a non-null bean.
     */
    public static JobTagBean getJobTagBean() {
        try {
            String localJob = FileCache.getInstance().fetchCached(JOB_TAGS_JSON_NAME, "", JOB_TAGS_JSON_NAME, 0, true, false).blockingFirst();
            JobTagBean jobTagBean = JSON.parseObject(localJob, JobTagBean.class);
            if (jobTagBean == null)
                throw new Exception();
            return jobTagBean;
        } catch (Throwable e) {
        }
        return new JobTagBean();
    }

    /**
     * A null argument is ignored. An IOException is only printed, so callers cannot tell whether
     * the save succeeded.
     */
    public static void saveJobTagBean(JobTagBean jobTagBean) {
        if (jobTagBean == null)
            return;
        // 保存下来
        File targetFile = FileCache.fileFor(JOB_TAGS_JSON_NAME);
        try {
            CloseUtils.writeStringToFile(targetFile, JSON.toJSONString(jobTagBean));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
