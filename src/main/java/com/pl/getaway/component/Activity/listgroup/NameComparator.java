/*
 * Orders setting items by the pinyin of their names, with unnamed items placed last. Two named
 * items compare their pinyin strings; a named and an unnamed item compare the named pinyin against
 * the empty string with the sign flipped.
 */
package com.pl.getaway.component.Activity.listgroup;

import android.text.TextUtils;

import app.core.ConfigurableSaver;
import app.core.PinyinManager;

import java.util.Comparator;

public class NameComparator implements Comparator<ConfigurableSaver> {
    public final AppSelectDialogBuilder builder;

    public NameComparator(AppSelectDialogBuilder builder) {
        this.builder = builder;
    }

    @Override
    public int compare(ConfigurableSaver o1, ConfigurableSaver o2) {
        String name1 = o1.getName();
        String name2 = o2.getName();
        if (!TextUtils.isEmpty(name1)) {
            if (!TextUtils.isEmpty(name2)) {
                return PinyinManager.getInstance().getPinyin(name1).compareTo(PinyinManager.getInstance().getPinyin(name2));
            }
            // A named item against an unnamed one gives minus the pinyin's length, so a pinyin
            // such as "abc" gives -3 and the named item sorts first, as long as its pinyin is not
            // empty.
            return -PinyinManager.getInstance().getPinyin(name1).compareTo("");
        } else {
            if (!TextUtils.isEmpty(name2)) {
                // The mirror case: an unnamed item against a named one gives the pinyin's length,
                // which is positive, so the unnamed item sorts after it.
                return -"".compareTo(PinyinManager.getInstance().getPinyin(name2));
            }
            return 0;
        }
    }
}
