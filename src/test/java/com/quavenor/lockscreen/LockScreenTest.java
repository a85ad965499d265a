/*
 * Robolectric tests of the lock screen path. LockScreenService is created, the test broadcasts
 * ACTION_SCREEN_OFF, and screenOff() builds the activity the app then starts from that intent.
 * assertShows checks what a lock screen shows: the background bitmap, the unlock view found by its
 * tag, and whether today's date text is there. Native graphics mode lets bitmaps be compared pixel
 * by pixel with sameAs, and preferences are changed between screen-offs to see each change reach
 * the next lock screen.
 */
package com.quavenor.lockscreen;

import static com.quavenor.lockscreen.other.Constants.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.*;
import android.view.*;
import android.widget.*;

import com.quavenor.lockscreen.activity.*;
import com.quavenor.lockscreen.other.LockScreenService;
import com.quavenor.lockscreen.util.FileUtil;
import com.quavenor.lockscreen.util.ImageUtil;
import com.quavenor.lockscreen.util.PrefsUtil;

import java.io.*;
import java.text.SimpleDateFormat;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockScreenTest {
    static final String BG1 = "lsimages/bg_001.jpg", BG2 = "lsimages/bg_002.jpg", BG3 = "lsimages/bg_003.jpg";
    /**
     * Shared by all helpers; preference writes use commit so the next screen-off reads them.
     */
    Application app = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = PrefsUtil.getDefPrefs(app);
    static final String LS = LockScreenService.class.getName();
    ServiceController<LockScreenService> service;

    @Before
    public void setUp() {
        TestServer.start();
        LSApp.updateBgList();
    }

    void startService() {
        // Only create() runs, and that is enough for the service to react to screen-off broadcasts
        // in these tests.
        service = Robolectric.buildService(LockScreenService.class).create();
    }

    Activity screenOff() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        // null means nothing reacted to the screen-off, which the stopped-service test relies on.
        Intent i = shadowOf(app).getNextStartedActivity();
        if (i == null) return null;
        assertEquals(LockScreenActivity.class.getName(), i.getComponent().getClassName());
        // The activity is started from a non-activity context, so the new-task flag is required.
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return Robolectric.buildActivity(LockScreenActivity.class, i).setup().get();
    }

    void assertShows(Activity lock, String bg, String style, boolean date) {
        // The layout root's first child must be the background ImageView.
        ViewGroup root = (ViewGroup) ((ViewGroup) lock.findViewById(android.R.id.content)).getChildAt(0);
        ImageView iv = (ImageView) root.getChildAt(0);
        // Compares pixels with the bitmap decoded from the same path, so a different file fails
        // even when the size matches.
        assertTrue(bg, ((BitmapDrawable) iv.getDrawable()).getBitmap().sameAs(ImageUtil.getBitmapWithImagePath(app, bg, false)));
        assertNotNull(style, root.findViewWithTag(style));
        ArrayList<View> found = new ArrayList<>();
        // Looks for today's date in MM月dd日 form under Locale.CHINA; date says whether that text
        // must be there or must be absent.
        root.findViewsWithText(found, new SimpleDateFormat("MM月dd日", Locale.CHINA).format(new Date()), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(date, !found.isEmpty());
    }

    void click(Activity a, String tag) {
        find(a, tag).performClick();
    }

    View find(Activity a, String tag) {
        return a.getWindow().getDecorView().findViewWithTag(tag);
    }

    @Test
    public void mainStartsServiceAndScreenOffShowsChosenBackgroundAndStyle() {
        Robolectric.setupActivity(PhotoMainActivity.class);
        assertEquals(LS, shadowOf(app).getNextStartedService().getComponent().getClassName());
        startService();
        // With no stored choice, the first asset and the slide unlock are shown, with the date.
        assertShows(screenOff(), BG1, "slide", true);

        prefs.edit().putString(PREF_CURRENT_BACKGROUND, BG2).commit();
        assertShows(screenOff(), BG2, "slide", true);

        // A stored path to a missing file falls back to the first asset; the activity here is
        // built without any intent.
        prefs.edit().putString(PREF_CURRENT_BACKGROUND, BG_STORAGE_DIR + "deleted.jpg").commit();
        ActivityController<LockScreenActivity> lock = Robolectric.buildActivity(LockScreenActivity.class).setup();
        assertShows(lock.get(), BG1, "slide", true);
        // the date and time are written again each time the lock screen comes to the front
        ((TextView) ReflectionHelpers.getField(lock.get(), "mDateText")).setText("");
        assertShows(lock.pause().resume().get(), BG1, "slide", true);
    }

    @Test
    public void unlockClosesWithVibrationOnlyWhenSet() {
        startService();
        ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
        Activity lock = screenOff();
        // Back must not close the lock screen, and neither must a slide that stops at 60.
        lock.onBackPressed();
        SeekBar bar = (SeekBar) find(lock, "slide");
        bar.setProgress(60);
        assertFalse(lock.isFinishing());
        // Reaching 100 unlocks and, under the default setting, vibrates for
        // debloking_succeed_vibrate_milliseconds.
        bar.setProgress(100);
        assertTrue(lock.isFinishing());
        assertTrue(vibrator.isVibrating());
        assertEquals(debloking_succeed_vibrate_milliseconds, vibrator.getMilliseconds());

        // The vibrator state is reset so the next check sees only the button unlock.
        ShadowVibrator.reset();
        prefs.edit().putBoolean(PREF_SETTING_DEBLOKING_SUCCEED_VIBERATE, false)
                .putString(PREF_SELECTED_UNLOCK_LAYOUT_TAG, "button").commit();
        lock = screenOff();
        click(lock, "button");
        assertTrue(lock.isFinishing());
        assertFalse(vibrator.isVibrating());
    }

    @Test
    public void styleAndSettingsChangeNextLockScreen() throws IOException {
        startService();
        Activity select = Robolectric.setupActivity(SelectUnlockStyleActivity.class);
        View row = find(select, "button");
        assertFalse(row.isSelected());
        // Selecting the button style deselects slide, because only one style is selected at a
        // time.
        row.performClick();
        assertTrue(row.isSelected());
        assertFalse(find(select, "slide").isSelected());

        Activity settings = Robolectric.setupActivity(SettingsActivity.class);
        // Settings rows are tagged with their preference keys; these taps turn automatic
        // background change on and the date display off.
        click(settings, PREF_SETTING_AUTOMATIC_CHANGE_BG);
        click(settings, PREF_SETTING_DATE_AND_TIME_DISPLAY);
        // With automatic change on, each screen-off moves one background on, BG2 and then BG3, and
        // BG3 is also stored as current.
        assertShows(screenOff(), BG2, "button", false);
        assertShows(screenOff(), BG3, "button", false);
        assertEquals(BG3, prefs.getString(PREF_CURRENT_BACKGROUND, null));

        // an image added to the library since comes in turn without opening 锁屏背景
        String added = BG_STORAGE_DIR + "theme/added.png";
        // The file goes into a theme subfolder of BG_STORAGE_DIR and is expected as the next
        // background after BG3.
        FileUtil.makesureFolder(BG_STORAGE_DIR + "theme");
        try (FileOutputStream out = new FileOutputStream(added)) {
            ImageUtil.getBitmapWithImagePath(app, BG2, false).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertShows(screenOff(), added, "button", false);
        // Removes the files this test created, because this class has no @After.
        FileUtil.deleteFile(new File("mnt"));
    }

    @Test
    public void serviceSwitchedOffInSettingsStopsLockScreen() {
        startService();
        Activity settings = Robolectric.setupActivity(SettingsActivity.class);
        // Turning the service setting off stops the service; the shadow only records the stop, so
        // destroy() is called before checking that a screen-off starts nothing.
        click(settings, PREF_LAUNCHED_LOCK_SCREEN_SERVICE);
        assertFalse(prefs.getBoolean(PREF_LAUNCHED_LOCK_SCREEN_SERVICE, true));
        assertEquals(LS, shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertNull(screenOff());

        // A second tap turns the setting back on and starts the service again.
        click(settings, PREF_LAUNCHED_LOCK_SCREEN_SERVICE);
        assertEquals(LS, shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void helpShowsText() {
        ArrayList<View> found = new ArrayList<>();
        Robolectric.setupActivity(HelpActivity.class).getWindow().getDecorView()
                .findViewsWithText(found, "锁屏样式：", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
    }
}
