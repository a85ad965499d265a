/* Stand-in for the Umeng analytics SDK (not served): a small no-op replacement written for this project. */
package com.umeng.analytics;

import android.content.Context;

/**
 * Analytics calls are accepted and ignored.
 */
public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onError(Context context) {
    }

    public static void updateOnlineConfig(Context context) {
    }
}
