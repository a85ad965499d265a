/*
 * Builds the lock screen in code: a full-screen background, an optional time and date, a spacer,
 * and an unlock control chosen by the stored style tag. onCreate reads the preferences once and
 * picks the background through getBackgroundPath, which may advance and store the current
 * background. onResume refreshes the clock text. Both unlock controls end in unlock(), which may
 * vibrate and then finishes the activity; Back is swallowed, so the control is the only way out.
 */
package com.quavenor.lockscreen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavenor.lockscreen.LSApp;
import com.quavenor.lockscreen.other.Constants;
import com.quavenor.lockscreen.util.ImageUtil;
import com.quavenor.lockscreen.util.PrefsUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The lock screen that LockScreenService starts when the screen goes off: the background, date
 * and time, and the unlock control of the selected style.
 */
public class LockScreenActivity extends Activity {

    /**
     * Tags of the unlock styles, stored in PREF_SELECTED_UNLOCK_LAYOUT_TAG. Nothing stored means
     * the slide bar.
     */
    public static final String UNLOCK_STYLE_SLIDE = "slide";
    public static final String UNLOCK_STYLE_BUTTON = "button";
    public static final String[] UNLOCK_STYLE_TAGS = {UNLOCK_STYLE_SLIDE, UNLOCK_STYLE_BUTTON};
    public static final String[] UNLOCK_STYLE_NAMES = {"滑动解锁", "点击解锁"};

    private Bitmap mBgBitmap;

    private TextView mTimeText;
    private TextView mDateText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = PrefsUtil.getDefPrefs(this);

        FrameLayout root = new FrameLayout(this);
        ImageView bg = new ImageView(this);
        bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A background that cannot be loaded falls back to the default image, so the ImageView is
        // empty only if the default fails too.
        mBgBitmap = ImageUtil.getBitmapWithImagePath(this, getBackgroundPath(prefs), false);
        if (mBgBitmap == null) {
            mBgBitmap = ImageUtil.getBitmapWithImagePath(this, Constants.PREF_DEFAULT_BACKGROUND, false);
        }
        bg.setImageBitmap(mBgBitmap);
        root.addView(bg, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setPadding(LSApp.int4scalX(40), LSApp.int4scalX(80), LSApp.int4scalX(40), LSApp.int4scalX(80));
        if (prefs.getBoolean(Constants.PREF_SETTING_DATE_AND_TIME_DISPLAY, true)) {
            // mTimeText and mDateText are created together, so onResume checks only mTimeText
            // before setting both.
            mTimeText = newText("", 90);
            mDateText = newText("", 26);
            content.addView(mTimeText);
            content.addView(mDateText);
        }
        // fills the middle, so the unlock control sits at the bottom
        content.addView(new View(this), new LinearLayout.LayoutParams(1, 0, 1));
        addUnlockControl(content, prefs.getString(Constants.PREF_SELECTED_UNLOCK_LAYOUT_TAG, UNLOCK_STYLE_SLIDE));
        root.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        setContentView(root);
    }

    /**
     * The time and date of now, each time the lock screen comes to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mTimeText != null) {
            Date now = new Date();
            // Formats are built per call with Locale.CHINA, giving a 24-hour time and Chinese
            // month, day and weekday text.
            mTimeText.setText(new SimpleDateFormat("HH:mm", Locale.CHINA).format(now));
            mDateText.setText(new SimpleDateFormat("MM月dd日 EEEE", Locale.CHINA).format(now));
        }
    }

    /**
     * PREF_CURRENT_BACKGROUND, else the default. While automatic change is on, the one after it in
     * LSApp.getBgList(), refreshed first (the first when it is no longer there), stored as the
     * current one.
     */
    private String getBackgroundPath(SharedPreferences prefs) {
        String path = prefs.getString(Constants.PREF_CURRENT_BACKGROUND, Constants.PREF_DEFAULT_BACKGROUND);
        if (prefs.getBoolean(Constants.PREF_SETTING_AUTOMATIC_CHANGE_BG, false)) {
            LSApp.updateBgList();
            List<String> bgList = LSApp.getBgList();
            if (!bgList.isEmpty()) {
                // indexOf gives -1 for a path no longer in the list, so the index becomes 0; with
                // three backgrounds and the current one at index 2, (2+1)%3 = 0 wraps to the
                // first.
                path = bgList.get((bgList.indexOf(path) + 1) % bgList.size());
                // Storing the choice makes the next lock start from it, so each lock steps one
                // place on.
                prefs.edit().putString(Constants.PREF_CURRENT_BACKGROUND, path).commit();
            }
        }
        return path;
    }

    private TextView newText(String text, int size) {
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(LSApp.int4density(size));
        tv.setShadowLayer(3, 1, 1, Color.BLACK);
        return tv;
    }

    /**
     * The control carries its style's tag. The slide bar unlocks when pulled to its end and
     * springs back when let go short of it; the button unlocks on a tap.
     */
    private void addUnlockControl(LinearLayout content, String styleTag) {
        View control;
        // Any tag other than the button's, an unknown one included, gives the slide bar.
        if (UNLOCK_STYLE_BUTTON.equals(styleTag)) {
            Button button = new Button(this);
            button.setText(UNLOCK_STYLE_NAMES[1]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unlock();
                }
            });
            control = button;
            control.setTag(UNLOCK_STYLE_BUTTON);
        } else {
            content.addView(newText(UNLOCK_STYLE_NAMES[0] + " >>", 22));
            SeekBar bar = new SeekBar(this);
            bar.setMax(100);
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Fires whenever progress reaches 100, whether the finger moved it or not;
                    // fromUser is not checked.
                    if (progress == seekBar.getMax()) {
                        unlock();
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Releasing short of the end returns the bar to 0, so a partial drag never
                    // stays.
                    seekBar.setProgress(0);
                }
            });
            control = bar;
            control.setTag(UNLOCK_STYLE_SLIDE);
        }
        content.addView(control, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                LSApp.int4scalX(70)));
    }

    private void unlock() {
        // Defaults to true, the same default SettingsActivity shows for this switch.
        if (PrefsUtil.getDefPrefs(this).getBoolean(Constants.PREF_SETTING_DEBLOKING_SUCCEED_VIBERATE, true)) {
            ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE))
                    .vibrate(Constants.debloking_succeed_vibrate_milliseconds);
        }
        // finish() is the only way this screen closes, since Back is ignored.
        finish();
    }

    /**
     * Back does not unlock.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycled only on destroy, when the ImageView no longer draws it.
        ImageUtil.recycelBitmap(mBgBitmap);
    }
}
