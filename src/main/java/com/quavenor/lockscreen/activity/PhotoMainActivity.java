/*
 * Main screen. It starts the lock-screen service when that is enabled, then builds a three-page
 * ViewPager of newest, hottest and category feeds, and each page gets its data URI through a
 * fragment argument Bundle. onCreate also sets up analytics and update checks, the action bar and
 * the entry animation, and it records a credit event. finish plays a fade-out. onPause and
 * onResume pair the MobclickAgent session calls, and onResume also refreshes the side menu header
 * from stored login data.
 */
package com.quavenor.lockscreen.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quavenor.lockscreen.R;
import com.quavenor.lockscreen.adapter.ViewPagerAdapter;
import com.quavenor.lockscreen.data.Api;
import com.quavenor.lockscreen.fragment.ClassifyListFragment;
import com.quavenor.lockscreen.fragment.WaterFallFragment;
import com.quavenor.lockscreen.other.Constants;
import com.quavenor.lockscreen.other.LockScreenService;
import com.quavenor.lockscreen.util.PrefsUtil;
import com.quavenor.lockscreen.util.UserDataHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

public class PhotoMainActivity extends BaseActivity {

    private static final String TAG = "PhotoMainActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MobclickAgent.onError(this);
        MobclickAgent.updateOnlineConfig(this);
        UmengUpdateAgent.update(this);

        // The default of true means a fresh install with no stored value starts the service.
        // Writing true back with commit() stores it synchronously, so the key exists from then on.
        // Only an explicitly stored false skips the start.
        boolean isStartLSService = PrefsUtil.getDefPrefs(this).getBoolean(Constants.PREF_LAUNCHED_LOCK_SCREEN_SERVICE,
                true);
        if (isStartLSService) {
            PrefsUtil.getDefPrefs(this).edit().putBoolean(Constants.PREF_LAUNCHED_LOCK_SCREEN_SERVICE, true).commit();
            LockScreenService.startLSService(this);
        }

        // Pages are added in tab order (newest, hottest, category), so setCurrentItem(0) opens on
        // the newest feed. Both image feeds request the same start page and page size.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        Bundle newestArgs = new Bundle();
        // "KEY_URI" tags which feed the page shows, separate from the request URI stored under
        // KEY_DATA_URI.
        newestArgs.putString("KEY_URI", "newest");
        newestArgs.putString(Constants.KEY_DATA_URI, Api.getLatestUri(
                Constants.data_water_flow_start_page_no, Constants.data_water_flow_page_size));
        adapter.addPager(" 最新 ", WaterFallFragment.class, newestArgs);
        Bundle hottestArgs = new Bundle();
        hottestArgs.putString("KEY_URI", "hottest");
        hottestArgs.putString(Constants.KEY_DATA_URI, Api.getHottestUri(
                Constants.data_water_flow_start_page_no, Constants.data_water_flow_page_size));
        adapter.addPager(" 最热 ", WaterFallFragment.class, hottestArgs);
        Bundle categoryArgs = new Bundle();
        categoryArgs.putString("KEY_URI", "category");
        categoryArgs.putString(Constants.KEY_DATA_URI, Api.getCategoryListUri());
        adapter.addPager(" 分类 ", ClassifyListFragment.class, categoryArgs);

        // initViewPager is handed the adapter with all three pages already added, and its result
        // is used to select page 0.
        super.initViewPager(adapter).setCurrentItem(0);

        setActionBarTitle("", R.drawable.actionbar_mengtusuoping, true, "");

        // fade_in plays for the incoming screen and static_animation for the one being left.
        super.overridePendingTransition(android.R.anim.fade_in, R.anim.static_animation);

        // Each time the main screen is created, the "openmain" sign is recorded against the user's
        // credit.
        UserDataHelper.changeUserCreditWithSigns(this, "openmain");
    }

    @Override
    public void finish() {
        super.finish();
        // This must follow super.finish(). It replaces the exit transition with a fade-out and no
        // enter animation.
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        // This runs on every resume, so a login made on another screen shows in the side menu
        // header when the user returns. While logged out, the header is left as it was.
        if (UserDataHelper.isLogged(getBaseContext())) {
            // Empty strings are passed on when these keys were never written.
            String nickName = PrefsUtil.getDefPrefs(this).getString(Constants.PREF_USER_NICKNAME, "");
            leftMenu.setTopText(nickName);

            String profileImage = PrefsUtil.getDefPrefs(this).getString(Constants.PREF_USER_PROFILE_IMAGE_URL, "");
            leftMenu.setTopImage(profileImage);
            leftMenu.setTitleLayoutBackground(R.drawable.transparent);

        }

    }

    /**
     * Schedules a one-shot broadcast of intentAction wakeup milliseconds from now, using
     * wall-clock time that wakes the device. For example, a wakeup of 60000 fires about a minute
     * later. Nothing is scheduled if the alarm service is unavailable.
     */
    private static void changeAlarm(Context context, long wakeup, String intentAction) {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarms != null) {
            Intent intent = new Intent(intentAction);
            // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
            PendingIntent pendingSender = PendingIntent.getBroadcast(context, 0, intent,
                    PendingIntent.FLAG_ONE_SHOT);
            alarms.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + wakeup, pendingSender);
        }
    }

}
