/*
 * A started service that, while alive, disables the system keyguard and listens for the screen
 * turning off, launching LockScreenActivity each time. onCreate registers the receiver and takes
 * the keyguard lock, and onDestroy undoes both, so the two must stay paired. startLSService is the
 * entry point, and repeated starts reach the same running instance without running onCreate again.
 */
package com.quavenor.lockscreen.other;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.quavenor.lockscreen.activity.LockScreenActivity;
import com.quavenor.lockscreen.util.LOG;

/**
 * Shows the lock screen each time the screen goes off, and keeps the system keyguard away while
 * it runs. It runs until stopped (SettingsActivity).
 */
public class LockScreenService extends Service {

    private static final String TAG = "LockScreenService";

    private KeyguardManager.KeyguardLock mKeyguardLock;

    /**
     * ACTION_SCREEN_OFF is delivered only to receivers registered in code, which is why it is
     * registered by the running service.
     */
    private BroadcastReceiver mScreenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LOG.zz(TAG, "screen off");
            Intent lockIntent = new Intent(context, LockScreenActivity.class);
            // Started from a service rather than an activity, so FLAG_ACTIVITY_NEW_TASK is
            // required.
            lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(lockIntent);
        }
    };

    public static void startLSService(Context context) {
        context.startService(new Intent(context, LockScreenService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(mScreenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        mKeyguardLock = ((KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock(TAG);
        mKeyguardLock.disableKeyguard();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it, which runs
        // onCreate again and so re-registers the receiver and disables the keyguard again.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mScreenOffReceiver);
        mKeyguardLock.reenableKeyguard();
        super.onDestroy();
    }
}
