/* Stand-in for the Umeng update SDK (not served): a small no-op replacement written for this project. */
package com.umeng.update;

import android.content.Context;

/**
 * Update checks are accepted and ignored.
 */
public class UmengUpdateAgent {

    public static void update(Context context) {
    }
}
