/*
 * Robolectric test of the main photo screen, run against the server that TestServer starts. It
 * launches PhotoMainActivity and checks that the three tab labels are visible. It then opens the
 * left menu by clicking the action bar's custom title view and clicks each menu row to see which
 * activity, if any, it starts. The recursive find helper matches whole label texts, so any change
 * to the texts in the layouts breaks these lookups.
 */
package com.quavenor.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavenor.lockscreen.activity.BgStorageActivity;
import com.quavenor.lockscreen.activity.HelpActivity;
import com.quavenor.lockscreen.activity.MoreThemeActivity;
import com.quavenor.lockscreen.activity.PhotoMainActivity;
import com.quavenor.lockscreen.activity.SelectUnlockStyleActivity;
import com.quavenor.lockscreen.activity.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() {
        // Runs before the activity is created so its requests have a server; repeated calls across
        // tests leave the first server running.
        TestServer.start();
    }

    @Test
    public void mainScreenShowsTabsAndLeftMenuOpensEachScreen() {
        PhotoMainActivity activity = Robolectric.setupActivity(PhotoMainActivity.class);
        View root = activity.getWindow().getDecorView();
        // The labels carry a leading and a trailing space, and find compares the whole text, so
        // the spaces must match exactly.
        for (String tab : new String[] {" 最新 ", " 最热 ", " 分类 "}) {
            assertTrue(tab, find(root, tab).isShown());
        }
        View title = activity.getSupportActionBar().getCustomView();
        assertTrue(title.isShown());
        // The menu row already exists in the view tree, but isShown is false until every ancestor
        // is visible, that is until the menu opens.
        assertFalse(find(root, "锁屏背景").isShown());

        title.performClick();
        assertTrue(find(root, "锁屏背景").isShown());

        ((View) find(root, "个人中心").getParent()).performClick();
        // Runs what the click posted to the paused main looper, so the toast exists before it is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity removes the intent it returns, so null here proves this row
        // started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        Object[][] rows = {{"锁屏背景", BgStorageActivity.class}, {"锁屏样式", SelectUnlockStyleActivity.class},
                {"锁屏设置", SettingsActivity.class}, {"更多主题", MoreThemeActivity.class}, {"帮助", HelpActivity.class}};
        // Each click goes to the label's parent row, and each getNextStartedActivity call consumes
        // one intent, so every row is checked against its own start; a row that starts nothing
        // fails with a NullPointerException.
        for (Object[] row : rows) {
            ((View) find(root, (String) row[0]).getParent()).performClick();
            assertEquals(((Class<?>) row[1]).getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * Depth-first search in child order that returns the first TextView whose whole text equals
     * text, or null when no view in the subtree matches.
     */
    static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
