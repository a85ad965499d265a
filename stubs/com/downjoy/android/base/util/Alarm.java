/* Stand-in for the networking base library (not served): a small working replacement written for this project. */
package com.downjoy.android.base.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * One-shot timer on the main thread: start() runs the runnable once after the interval.
 * Calling start() while pending re-schedules; clearAlarm() cancels.
 */
public class Alarm {

    private final Context context;
    private final String tag;
    private final Runnable runnable;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String action;
    private long interval;

    public Alarm(Context context, String tag, Runnable runnable) {
        this.context = context;
        this.tag = tag;
        this.runnable = runnable;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void initAlarm() {
        handler.removeCallbacks(runnable);
    }

    public void setInterval(long millis) {
        this.interval = millis;
    }

    public void start() {
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, interval);
    }

    public void clearAlarm() {
        handler.removeCallbacks(runnable);
    }
}
