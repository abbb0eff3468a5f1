/*
 * Runnable that stores one string under a key in a named SharedPreferences file, taking the
 * Context from its SharedConfigStore owner.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsWriter implements Runnable {
  public final SharedConfigStore owner;
  public final String prefsName;
  public final String key;
  public final String value;

  public SharedPrefsWriter(SharedConfigStore owner, String prefsName, String key, String value) {
    this.owner = owner;
    this.prefsName = prefsName;
    this.key = key;
    this.value = value;
  }

  @Override
  public void run() {
    Context context = this.owner.context;
    SharedPreferences.Editor editor = context.getSharedPreferences(this.prefsName, 4)
        .edit();
    editor.putString(this.key, this.value);
    // commit writes synchronously, so run returns only after the value has been persisted or the
    // write has failed.
    editor.commit();
  }
}
