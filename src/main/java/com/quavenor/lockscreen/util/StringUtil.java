/*
 * String helper that builds a separator-joined list one entry at a time.
 */
package com.quavenor.lockscreen.util;

import android.text.TextUtils;

public class StringUtil {

    /**
     * Appends add to joined with the separator between them: ("", "a", ";") gives "a" and
     * ("a", "b", ";") gives "a;b".
     */
    public static String joinStringWithSeparate(String joined, String add, String separate) {
        // A null or empty joined returns add alone, so the result never starts with a separator.
        if (TextUtils.isEmpty(joined)) {
            return add;
        }
        return joined + separate + add;
    }
}
