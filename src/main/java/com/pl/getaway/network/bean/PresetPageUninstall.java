/*
 * Holds parsed data for one app: a name, a package name and a list of pages. Each page has a key,
 * a name and a list of Saver entries, and each Saver carries a class name, a JSON content string
 * and a mayNotGetContent flag. There is no logic beyond getters and setters.
 */
package com.pl.getaway.network.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class PresetPageUninstall {
    private String name;
    //包名
    private String packageName;
    private List<Page> pages;

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public List<Page> getPages() {
        return pages;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPages(List<Page> pages) {
        this.pages = pages;
    }

    /**
     * Page and Saver are static nested classes, so a JSON mapper can create them without an outer
     * instance.
     */
    @Keep
    public static class Page{
        private String key;
        private String name;
        private List<Saver> saver;

        public String getKey() {
            return key;
        }

        public String getName() {
            return name;
        }

        public List<Saver> getSaver() {
            return saver;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSaver(List<Saver> saver) {
            this.saver = saver;
        }
    }

    @Keep
    public static class Saver{
        private String realClassName;
        /**
         * Kept as a raw JSON string rather than a parsed object; nothing here reads or checks its
         * content.
         */
        private String contentJson;
        private boolean mayNotGetContent;

        public String getContentJson() {
            return contentJson;
        }

        public String getRealClassName() {
            return realClassName;
        }

        public boolean isMayNotGetContent() {
            return mayNotGetContent;
        }

        public void setContentJson(String contentJson) {
            this.contentJson = contentJson;
        }

        public void setMayNotGetContent(boolean mayNotGetContent) {
            this.mayNotGetContent = mayNotGetContent;
        }

        public void setRealClassName(String realClassName) {
            this.realClassName = realClassName;
        }
    }
}
