package com.pl.getaway.network.bean;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of the common-problem list (common_problems.json): its title, its guides, and guides
 * that only this flavour of the app shows (put in front of the others when the list loads).
 */
@Keep
public class HowToUseSrc {
    public String groupTitle;
    public List<Data> guideData = new ArrayList<>();
    public List<Data> otherFlavor = new ArrayList<>();

    public String getGroupTitle() {
        return groupTitle;
    }

    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }

    public List<Data> getGuideData() {
        return guideData;
    }

    public void setGuideData(List<Data> guideData) {
        this.guideData = guideData;
    }

    public List<Data> getOtherFlavor() {
        return otherFlavor;
    }

    /**
     * One guide: the page it opens, and whether the user has opened it (kept locally, not in the
     * list).
     */
    @Keep
    public static class Data {
        public String title;
        public String desc;
        public String url;
        public transient boolean hadClicked;

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        @Override
        public String toString() {
            return title + " " + url;
        }
    }
}
