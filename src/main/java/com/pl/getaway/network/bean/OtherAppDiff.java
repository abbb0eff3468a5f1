/*
 * Holds a list of App entries and a list of Function entries, with getters and setters for both.
 * Each App carries two price strings, an icon, a name, a package name and three string lists. Each
 * Function pairs a name with a display string. The two top-level lists are null until they are
 * set.
 */
package com.pl.getaway.network.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class OtherAppDiff {
    public List<App> apps;
    /**
     * 功能列表
     */
    public List<Function> functions;

    public List<App> getApps() {
        return apps;
    }

    public List<Function> getFunctions() {
        return functions;
    }

    public void setApps(List<App> apps) {
        this.apps = apps;
    }

    public void setFunctions(List<Function> functions) {
        this.functions = functions;
    }

    /**
     * This is a non-static inner class, so creating an App needs an enclosing OtherAppDiff
     * instance. Function below is static and needs no outer instance.
     */
    @Keep
    public class App {
        /**
         * Prices are kept as strings, so no numeric parsing or formatting happens in this class.
         */
        private String forever_price;
        /**
         * Each of the three string lists may be null when its value has not been set.
         */
        private List<String> function;
        private List<String> half_function;
        private String icon;
        private String monthly_price;
        private String name;
        private String packageName;
        private List<String> single_buy;

        public String getForever_price() {
            return forever_price;
        }

        public List<String> getFunction() {
            return function;
        }

        public List<String> getHalf_function() {
            return half_function;
        }

        public String getIcon() {
            return icon;
        }

        public String getMonthly_price() {
            return monthly_price;
        }

        public String getName() {
            return name;
        }

        public String getPackageName() {
            return packageName;
        }

        public List<String> getSingle_buy() {
            return single_buy;
        }

        public void setForever_price(String forever_price) {
            this.forever_price = forever_price;
        }

        public void setFunction(List<String> function) {
            this.function = function;
        }

        public void setHalf_function(List<String> half_function) {
            this.half_function = half_function;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setMonthly_price(String monthly_price) {
            this.monthly_price = monthly_price;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setSingle_buy(List<String> single_buy) {
            this.single_buy = single_buy;
        }
    }

    @Keep
    public static class Function {
        /**
         * display and name are independent strings, and neither is checked for null here.
         */
        private String display;
        private String name;

        public String getDisplay() {
            return display;
        }

        public String getName() {
            return name;
        }

        public void setDisplay(String display) {
            this.display = display;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
