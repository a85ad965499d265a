/*
 * Robolectric tests of login, credits and the user centre, run against TestServer. find() searches
 * a view tree by class and exact text, and tapRow clicks the parent of a labelled TextView and
 * then idles the looper. login() drives LoginActivity from the main screen's header: an empty
 * nickname must be refused without finishing, then a name and a gender are sent and the test waits
 * until the activity finishes. Tests read preferences back to check what login and credit changes
 * stored.
 */
package com.quavenor.lockscreen;

import static com.quavenor.lockscreen.other.Constants.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.quavenor.lockscreen.activity.*;
import com.quavenor.lockscreen.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class LoginAndCreditTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        TestServer.start();
        prefs = PrefsUtil.getDefPrefs(RuntimeEnvironment.getApplication());
    }

    /** The first view of class c whose text is t (any view of c when t is null). */
    static <T extends View> T find(View v, Class<T> c, String t) {
        // When t is given, c must be a TextView type, because the match reads getText.
        if (c.isInstance(v) && (t == null || t.equals(((TextView) v).getText().toString()))) return c.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T f = find(((ViewGroup) v).getChildAt(i), c, t);
            if (f != null) return f;
        }
        return null;
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    static void tapRow(Activity a, String text) {
        ((View) find(root(a), TextView.class, text).getParent()).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Logs in as name (女) from the left menu's header, trying an empty nickname first. */
    private void login(Activity main, String name) throws Exception {
        tapRow(main, "登录");
        LoginActivity l = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The same button is clicked twice, the first time with the nickname still empty.
        Button b = find(root(l), Button.class, "登录");
        b.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        assertFalse(l.isFinishing());
        assertFalse(UserDataHelper.isLogged(l));

        find(root(l), EditText.class, null).setText(name);
        find(root(l), RadioButton.class, "女").performClick();
        b.performClick();
        // Finishing is the sign that the server accepted the login and the activity stored the
        // user.
        TestServer.idleUntil(l::isFinishing);
    }

    @Test
    public void loginFromMenuHeaderShowsNickname() throws Exception {
        ActivityController<PhotoMainActivity> c = Robolectric.buildActivity(PhotoMainActivity.class).setup();
        login(c.get(), "小白");
        String id = prefs.getString(PREF_USER_ID, "");
        assertEquals("小白", prefs.getString(PREF_USER_NICKNAME, ""));
        assertEquals("女", prefs.getString(PREF_USER_GENDER, ""));
        assertTrue(prefs.getString(PREF_USER_PROFILE_IMAGE_URL, "").endsWith("/files/user/" + id + ".png"));
        // Login stores the balance the server returns, 100 for a new user here.
        assertEquals(100, prefs.getInt(PREF_CURRENT_CREDIT, 0));

        // Pause and resume refresh the header, which then shows the nickname in place of the login
        // row.
        c.pause().resume();
        assertNotNull(find(root(c.get()), TextView.class, "小白"));
        assertNull(find(root(c.get()), TextView.class, "登录"));
    }

    @Test
    public void creditChangeShowsInPrefsAndUserCentre() throws Exception {
        PhotoMainActivity m = Robolectric.setupActivity(PhotoMainActivity.class);
        login(m, "大黄");
        // 1037 added to the 100 from login gives 1137, stored at once; the report to the server
        // runs separately.
        UserDataHelper.changeUserCredit(m, 1037);
        assertEquals(1137, prefs.getInt(PREF_CURRENT_CREDIT, 0));
        // Both callbacks log under the UserDataHelper tag, so any log line there means the request
        // has finished.
        TestServer.idleUntil(() -> !ShadowLog.getLogsForTag("UserDataHelper").isEmpty());

        tapRow(m, "个人中心");
        View r = root(Robolectric.buildActivity(UserCenterActivity.class,
                shadowOf(m).getNextStartedActivity()).setup().get());
        // the stand-in's record: exp 1037 -> Lv.11 and 37 %, the most credits -> rank 1
        TestServer.idleUntil(() -> find(r, TextView.class, "Lv.11") != null);
        // Nickname, gender, level percent, credit total and rank must each appear as a TextView's
        // text.
        for (String t : new String[] {"大黄", "女", "37%", "1137", "1"}) {
            assertNotNull(t, find(r, TextView.class, t));
        }
        assertEquals(37, find(r, ProgressBar.class, null).getProgress());
    }

    @Test
    public void mainScreenGivesDailyRewardOnce() {
        Robolectric.setupActivity(PhotoMainActivity.class);
        assertEquals("节操碎片 +5", ShadowToast.getTextOfLatestToast());
        Activity m = Robolectric.setupActivity(PhotoMainActivity.class);
        assertEquals(5, prefs.getInt(PREF_CURRENT_CREDIT, 0));
        // 5 is enough and 6 is not, because the check uses >=.
        assertTrue(UserDataHelper.checkCreditIsEnough(m, 5));
        assertFalse(UserDataHelper.checkCreditIsEnough(m, 6));
    }

    @Test
    public void userCentreToastsWhenServerSays404() throws Exception {
        prefs.edit().putString(PREF_USER_ID, "nobody").commit();
        Robolectric.setupActivity(UserCenterActivity.class);
        TestServer.idleUntil(() -> "获取信息失败:(".equals(ShadowToast.getTextOfLatestToast()));
    }
}
