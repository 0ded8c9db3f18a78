/*
 * Defers a SharedPreferences string read until call(), returning the stored value for key, or
 * defValue when the key is absent. The read happens on whichever thread runs call.
 */
package unnamed;

import android.content.SharedPreferences;

import java.util.concurrent.Callable;

public final class PreferenceStringCallable implements Callable {

  public final SharedPreferences preferences;
  public final String key;
  public final String defValue;

  public PreferenceStringCallable(SharedPreferences sharedPreferences, String key, String defValue) {
    this.preferences = sharedPreferences;
    this.key = key;
    this.defValue = defValue;
  }

  @Override
  public final Object call() throws Exception {
    return preferences.getString(key, defValue);
  }
}
