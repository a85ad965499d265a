/*
 * Single access point for the app's default SharedPreferences, which the other helpers read and
 * write through.
 */
package com.quavenor.lockscreen.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsUtil {

    public static SharedPreferences getDefPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
