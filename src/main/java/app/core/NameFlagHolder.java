/*
 * Pairs a name with an optional flag: a null flag means unset, hasFlag reports this and getFlag
 * reads unset as false. matchesName rejects empty input and compares names exactly.
 */
package app.core;

import android.text.TextUtils;

public class NameFlagHolder {
    public String name;
    public Boolean flag;

    public NameFlagHolder() {
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public boolean hasFlag() {
        return flag != null;
    }

    public boolean matchesName(String name) {
        if (TextUtils.isEmpty(name))
            return false;
        return TextUtils.equals(this.name, name);
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getFlag() {
        return this.flag != null ? this.flag : false;
    }
}
