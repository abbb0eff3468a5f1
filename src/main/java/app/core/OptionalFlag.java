/*
 * Holds a flag that may be unset, true or false, plus a string value that can be matched against a
 * filter.
 */
package app.core;

import android.text.TextUtils;

public class OptionalFlag {
  public Boolean flag;
  public String value;

  public void setFlag(boolean flag) {
    this.flag = flag;
  }

  public boolean hasFlag() {
    return flag != null;
  }

  /**
   * An empty or null filter never matches, even when value is also empty.
   */
  public boolean matchesValue(String filterWithTag) {
    if (TextUtils.isEmpty(filterWithTag)) return false;
    return TextUtils.equals(this.value, filterWithTag);
  }

  public void setValue(String value) {
    this.value = value;
  }

  /**
   * An unset flag reads as false.
   */
  public boolean isFlagSet() {
    return flag != null ? flag : false;
  }
}
