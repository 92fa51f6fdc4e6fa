/*
 * Writes a long to a private SharedPreferences file whose file name and key are both the given
 * name, committing synchronously before returning.
 */
package olla.mobile.khmerdailynews.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {

  public static void saveLongPref(Context context, String name, long value) {
    SharedPreferences preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = preferences.edit();
    editor.putLong(name, value);
    editor.commit();
  }


}
