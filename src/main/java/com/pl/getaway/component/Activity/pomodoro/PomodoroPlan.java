/*
 * Holds a named pomodoro plan as an ordered list of items, each with a name, a length in minutes
 * and a type code: 1 is work, 2 is rest and 0 is unset. Items added through addPomo keep an unset
 * last item at the tail, and clone rebuilds its list through the same method. The fastjson
 * annotations fix the JSON keys, and isAllSameName is kept out of JSON. buildDescription turns the
 * typed items into one dash-separated, length-capped line of localized text taken from the
 * application's string resources.
 */
package com.pl.getaway.component.Activity.pomodoro;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;

import java.io.Serializable;
import java.util.LinkedList;

public class PomodoroPlan implements Serializable, Cloneable {
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "pomos")
    public LinkedList<PomoItem> pomos = new LinkedList<>();

    public PomodoroPlan() {
    }

    public PomodoroPlan(String name) {
        this.name = name;
    }

    /**
     * Keeps an unset item at the end: with [work, unset], adding a rest item gives [work, rest,
     * unset]. On an empty list, or when the last item is typed, the new item goes to the tail.
     */
    public void addPomo(PomoItem pomoItem) {
        if (pomos.size() == 0)
            pomos.add(pomoItem);
        else
            // 如果最后一个未设置类型，就加在它前面
            if (pomos.get(pomos.size() - 1).getType() == 0)
                pomos.add(pomos.size() - 1, pomoItem);
            else
                pomos.add(pomoItem);
    }

    public void removeUntypedPomos(){
        // Walks from the end so that removing an item does not shift the indexes still to be
        // visited.
        for (int i = pomos.size() - 1; i >= 0; i--){
            int type = pomos.get(i).getType();
            if(type == 0)
                pomos.remove(i);
        }
    }

    @Override
    public PomodoroPlan clone() {
        PomodoroPlan newPlan = new PomodoroPlan();
        newPlan.setName(this.getName());
        // A null list yields a clone with an empty list, because the new plan's field starts as an
        // empty LinkedList.
        if (null != pomos)
            for (PomoItem item : pomos) {
                // Each item is copied field by field, so edits to the clone's items do not reach
                // this plan. Because copies go through addPomo, order can change: a source of
                // [unset, work] clones to [work, unset], which equals then reports as different.
                PomoItem newPomo = new PomoItem();
                newPomo.setName(item.getName());
                newPomo.setTimeMin(item.getTimeMin());
                newPomo.setType(item.getType());
                // 通过 addPomo 添加，未设置类型的条目保持在末尾
                newPlan.addPomo(newPomo);
            }

        return newPlan;
    }

    public static class PomoItem implements Serializable{
        @JSONField(name = "name")
        public String name;
        @JSONField(name = "type")
        public int type;
        @JSONField(name = "timeMin")
        public int timeMin;

        public PomoItem(String name, int type, int timeMin) {
            this.name = name;
            this.type = type;
            // An empty or null name is replaced by the default work or rest label for types 1 and
            // 2. Any other type keeps the name as passed.
            if (TextUtils.isEmpty(name)){
                if(type == 1)
                    this.name = GetAwayApplication.getInstance().getString(R.string.default_work_pomo_name);
                else if(type == 2)
                    this.name = GetAwayApplication.getInstance().getString(R.string.default_rest_pomo_name);
            }
            this.timeMin = timeMin;
        }

        public PomoItem() {
        }

        /**
         * Name of the pomo.
         *
         * @return Pomo name.
         */
        public String getName() {
            return name;
        }

        public int getTimeMin() {
            return timeMin;
        }

        /**
         * The type of the pomo. If 1 is work, if 2 is rest, if 0 is not set.
         *
         * @return Pomo type.
         */
        public int getType() {
            return type;
        }

        /**
         * Compares type, minutes and name, treating two null names as equal. The exact-class check
         * means a subclass instance never matches.
         */
        public boolean isSamePomo(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            PomoItem pomoItem = (PomoItem) o;
            if (type != pomoItem.type) return false;
            if (timeMin != pomoItem.timeMin) return false;
            return name != null ? name.equals(pomoItem.name) : pomoItem.name == null;
        }

        public boolean isRest() {
            return type == 2;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setTimeMin(int timeMin) {
            this.timeMin = timeMin;
        }

        public void setType(int type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return "Pomo{" +
                    "name='" + name + '\'' +
                    ", type=" + type +
                    ", timeMin=" + timeMin +
                    '}';
        }
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PomodoroPlan pomoAddBean = (PomodoroPlan) o;

        // Two plans match when their names match and their item lists have the same length, with
        // each pair at the same position passing isSamePomo.
        if (name != null ? !name.equals(pomoAddBean.name) : pomoAddBean.name != null)
            return false;
        if (pomos != null && pomoAddBean.pomos == null)
            return false;
        if (pomos == null && pomoAddBean.pomos != null)
            return false;

        if (pomos.size() != pomoAddBean.pomos.size())
            return false;

        for (int i = 0; i < pomos.size(); i++)
            if (!pomos.get(i).isSamePomo(pomoAddBean.pomos.get(i)))
                return false;

        return true;
    }

    @NonNull
    public LinkedList<PomoItem> getPomos() {
        return pomos;
    }

    @Override

    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (pomos != null ? pomos.hashCode() : 0);
        return result;
    }

    public String buildDescription(boolean withTime, int suggestSize) {
        int size = pomos.size();
        StringBuilder text = new StringBuilder();
        // 如果所有番茄的名字都与计划名相同，则只需要写明时间即可
        if (this.isAllSameName())
            for (int i = 0; i < size; i++) {
                PomoItem pomo = pomos.get(i);
                // Work and rest items add a localized part built from their minutes. Unset items
                // hit continue, so they add neither text nor a dash.
                if (pomo.getType() == 1)
                    text.append(GetAwayApplication.getInstance().getString(R.string.type_pomo_des, pomo.getTimeMin()));
                else if (pomo.isRest())
                    text.append(GetAwayApplication.getInstance().getString(R.string.type_rest_des, pomo.getTimeMin()));
                else continue;
                text.append("-");
            }
        else
            for (int i = 0; i < size; i++) {
                PomoItem pomo = pomos.get(i);
                // Names differ from the plan name here, so each part carries its item's name as
                // well as its minutes, in one format for both work and rest.
                if (pomo.getType() == 1)
                    text.append(GetAwayApplication.getInstance().getString(R.string.with_name_des, pomo.getName(), pomo.getTimeMin()));
                else if (pomo.isRest())
                    text.append(GetAwayApplication.getInstance().getString(R.string.with_name_des, pomo.getName(), pomo.getTimeMin()));
                else continue;
                text.append("-");
            }
        if (text.length() > 0)
            // 去掉末尾多余的分隔符-
            text.deleteCharAt(text.length() - 1);

        // Caps the length: with suggestSize 10 and 15 characters, the first 7 are kept and the
        // ellipsis is added, giving 8 characters.
        if (text.length() > suggestSize) {
            text.delete(suggestSize - 3, text.length());
            text.append("…");
        }
        return text.toString();
    }

    public int countPomos() {
        int pomoCount = 0;
        // Counts every item whose type is not 0, so work and rest both count and unset items do
        // not.
        for (PomoItem item : pomos)
            if (item.getType() != 0)
                pomoCount++;
        return pomoCount;
    }

    @JSONField(serialize = false, deserialize = false)
    public boolean isAllSameName() {
        boolean isAllSameName = true;
        // Compares every item with the plan name through TextUtils.equals, so two null names
        // match. An empty list yields true.
        for (int i = 0; i < pomos.size(); i++)
            if (!TextUtils.equals(pomos.get(i).getName(), name))
                isAllSameName = false;
        return isAllSameName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPomos(LinkedList<PomoItem> pomos) {
        this.pomos = pomos;
    }

    @Override
    public String toString() {
        return "PomoAddBean{" +
                "name='" + name + '\'' +
                ", pomos=" + pomos +
                '}';
    }
}
