/*
 * Thin wrapper over android.util.Log that sends a message to the level named by a one-letter
 * string and drops every message when DEBUG is false.
 */
package com.quavenor.lockscreen.util;

import android.util.Log;

public class LOG {

    /**
     * Debug builds log and keep the normal crash; see BaseActivity.
     */
    public static final boolean DEBUG = true;

    /**
     * Passes "d", which matches no branch below and so falls through to Log.d.
     */
    public static void zz(String tag, String msg) {
        zz(tag, msg, "d");
    }

    /**
     * level is "e", "w" or "i"; anything else logs at debug level.
     */
    public static void zz(String tag, String msg, String level) {
        if (!DEBUG) {
            return;
        }
        if ("e".equals(level)) {
            Log.e(tag, msg);
        } else if ("w".equals(level)) {
            Log.w(tag, msg);
        } else if ("i".equals(level)) {
            Log.i(tag, msg);
        } else {
            Log.d(tag, msg);
        }
    }
}
