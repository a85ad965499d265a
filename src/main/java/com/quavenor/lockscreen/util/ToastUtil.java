/*
 * Lazily created singleton that shows toasts through the application context, so it never holds on
 * to the Context a caller passes in.
 */
package com.quavenor.lockscreen.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    private static ToastUtil mInstance;
    private Context mContext;

    private ToastUtil(Context context) {
        mContext = context.getApplicationContext();
    }

    public static ToastUtil getInstance(Context context) {
        // The first caller's context creates the instance, and later calls ignore the context they
        // pass.
        if (mInstance == null) {
            mInstance = new ToastUtil(context);
        }
        return mInstance;
    }

    public void makeText(String text) {
        makeText(text, Toast.LENGTH_SHORT);
    }

    /**
     * duration is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1).
     */
    public void makeText(String text, int duration) {
        Toast.makeText(mContext, text, duration).show();
    }
}
