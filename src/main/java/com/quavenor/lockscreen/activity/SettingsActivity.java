/*
 * Builds one check box per lock-screen preference; each shows the stored value and writes its new
 * value back as soon as it is toggled. Toggling the lock-screen switch also starts or stops
 * LockScreenService right after the value is stored.
 */
package com.quavenor.lockscreen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.quavenor.lockscreen.LSApp;
import com.quavenor.lockscreen.other.Constants;
import com.quavenor.lockscreen.other.LockScreenService;
import com.quavenor.lockscreen.util.PrefsUtil;

/**
 * 锁屏设置: one switch per setting, tagged with its preference key. The defaults are the ones that
 * PhotoMainActivity, BgStorageActivity and LockScreenActivity read.
 */
public class SettingsActivity extends BaseActivity {

    private LinearLayout mLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayout = new LinearLayout(this);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        mLayout.setPadding(LSApp.int4scalX(20), LSApp.int4scalX(10), LSApp.int4scalX(20), 0);
        // Each default here must match the one the reading screen uses, or the box would show a
        // state that differs from the behaviour.
        addSwitch("开启锁屏", Constants.PREF_LAUNCHED_LOCK_SCREEN_SERVICE, true);
        addSwitch("自动更换背景", Constants.PREF_SETTING_AUTOMATIC_CHANGE_BG, false);
        addSwitch("解锁成功时振动", Constants.PREF_SETTING_DEBLOKING_SUCCEED_VIBERATE, true);
        addSwitch("显示日期和时间", Constants.PREF_SETTING_DATE_AND_TIME_DISPLAY, true);
        setContentView(mLayout);

        setActionBarTitle("锁屏设置", "");
    }

    /**
     * Turning the lock screen off stops LockScreenService, turning it on starts it again.
     */
    private void addSwitch(String label, final String key, boolean defValue) {
        CheckBox box = new CheckBox(this);
        box.setText(label);
        box.setTag(key);
        box.setTextSize(LSApp.int4density(24));
        // The initial state is set before the listener is attached, so filling the box stores
        // nothing and does not start or stop the service.
        box.setChecked(PrefsUtil.getDefPrefs(this).getBoolean(key, defValue));
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stored with commit before the service call, so the value is saved by the time
                // the service is started or stopped.
                PrefsUtil.getDefPrefs(SettingsActivity.this).edit().putBoolean(key, isChecked).commit();
                if (Constants.PREF_LAUNCHED_LOCK_SCREEN_SERVICE.equals(key)) {
                    if (isChecked) {
                        LockScreenService.startLSService(SettingsActivity.this);
                    } else {
                        stopService(new Intent(SettingsActivity.this, LockScreenService.class));
                    }
                }
            }
        });
        mLayout.addView(box, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LSApp.int4scalX(80)));
    }
}
