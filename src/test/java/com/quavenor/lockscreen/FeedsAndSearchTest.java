/*
 * Robolectric tests for the image feeds, the categories, the category search and the more-themes
 * list, all served by TestServer. App replaces the application so that every JSON request's URI
 * goes into a static list, which is cleared before each test; tests use it to check which pages
 * were fetched and in what order. page() reaches a ViewPager fragment's list through the
 * android:switcher tag its pager adapter gives the fragment.
 */
package com.quavenor.lockscreen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.downjoy.android.base.data.extra.JsonRequest;
import com.quavenor.lockscreen.activity.*;
import com.quavenor.lockscreen.adapter.MoreThemeAdapter;
import com.quavenor.lockscreen.data.Api;
import com.quavenor.lockscreen.data.ThemeTO;
import com.quavenor.lockscreen.layout.widget.SearchItem;

import java.util.*;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = FeedsAndSearchTest.App.class)
public class FeedsAndSearchTest {

    /** The app, recording the uris of its JSON requests. */
    public static class App extends LSApp {
        /**
         * Static, so it outlives each application instance; setUp clears it because all tests
         * share it.
         */
        static List<String> uris = new ArrayList<>();

        @Override
        public void addRequest(JsonRequest<?> r) {
            uris.add(r.getUri().toString());
            super.addRequest(r);
        }
    }

    @Before
    public void setUp() {
        TestServer.start();
        App.uris.clear();
    }

    @Test
    public void newestAndHottestFeedsPagedAtTheEnd() throws Exception {
        PhotoMainActivity a = Robolectric.setupActivity(PhotoMainActivity.class);
        // Pager pages 0 and 1 are the newest and hottest feeds, and the first request for each
        // fills 25 items.
        AbsListView newest = page(a, 0), hottest = page(a, 1);
        // Waiting for a drawable in the first cell also lets its image load finish.
        TestServer.idleUntil(() -> newest.getCount() == 25 && hottest.getCount() == 25
                && ((ImageView) newest.getChildAt(0)).getDrawable() != null);
        // Selecting the last loaded item fetches the next page; 25 plus the 5 items it returns
        // give 30.
        newest.setSelection(24);
        TestServer.idleUntil(() -> newest.getCount() == 30);
        // Scrolling to the new end must not ask for a third page, because the URI check below
        // allows only pages 0 and 1.
        newest.setSelection(29);
        ShadowLooper.idleMainLooper();
        assertSorted(newest, "time", 30, -1);
        assertSorted(hottest, "hits", 25, -1);
        String base = Api.BASE_URI + "image/newest/";
        assertEquals(List.of(base + "0/25.do", base + "1/25.do"), App.uris.stream().filter(u -> u.startsWith(base)).toList());
    }

    @Test
    public void categoriesListedAndOneOpened() throws Exception {
        PhotoMainActivity a = Robolectric.setupActivity(PhotoMainActivity.class);
        ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        AbsListView cats = page(a, 2);
        TestServer.idleUntil(() -> cats.getCount() == 5);
        assertEquals("[人物, 机体, 福利, 游戏, 原画]", "" + List.of(0, 1, 2, 3, 4).stream().map(cats::getItemAtPosition).toList());
        // Item 1 is the second category, and the intent it starts must carry cid 2 and that
        // category's name.
        cats.performItemClick(null, 1, 1);
        ClassifyActivity c = Robolectric.buildActivity(ClassifyActivity.class, started(a, 2, "机体")).setup().get();
        assertTrue(MainScreenTest.find(c.getWindow().getDecorView(), " 最热 ").isShown());
        AbsListView latest = page(c, 0), hot = page(c, 1);
        // Both tabs of the category list its 6 images, sorted by time and by hits, all with cid 2.
        TestServer.idleUntil(() -> latest.getCount() == 6 && hot.getCount() == 6);
        assertSorted(latest, "time", 6, 2);
        assertSorted(hot, "hits", 6, 2);
    }

    @Test
    public void searchOpensTheNamedCategoryAndRefusesOthers() throws Exception {
        PhotoMainActivity a = Robolectric.setupActivity(PhotoMainActivity.class);
        SearchItem s = find(a.getSlidingMenu(), SearchItem.class);
        // The search box sits in the sliding menu and stays hidden until the action bar's search
        // item is clicked.
        assertFalse(s.isShown());
        shadowOf(a).clickMenuItem(R.id.search);
        assertTrue(s.isShown());
        EditText edit = find(s, EditText.class);
        Button b = find(s, Button.class);
        edit.setText(" ");
        b.performClick();
        assertEquals("请输入分类名称", ShadowToast.getTextOfLatestToast());
        edit.setText("火星");
        b.performClick();
        // The refusal for an unknown name arrives only after the lookup completes, hence the wait,
        // and no activity is started.
        TestServer.idleUntil(() -> "没有找到分类：火星".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(a).getNextStartedActivity());
        edit.setText("原画");
        b.performClick();
        TestServer.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        // A known name opens its category with the cid the lookup returned, here 5.
        started(a, 5, "原画");
    }

    @Test
    public void moreThemesPagedAndOneOpened() throws Exception {
        MoreThemeActivity a = Robolectric.setupActivity(MoreThemeActivity.class);
        AbsListView grid = find(a.getWindow().getDecorView(), AbsListView.class);
        // Four themes arrive, and the grid has already asked for the second page; each page holds
        // 20 in the URI.
        TestServer.idleUntil(() -> grid.getCount() == 4 && App.uris.size() > 1);
        String base = Api.BASE_USER_CENTER_URI + "moreApk/";
        assertEquals(List.of(base + "0/20.do", base + "1/20.do"), App.uris.subList(0, 2));
        // a redraw while the next page is pending asks for no other page
        MoreThemeAdapter ad = new MoreThemeAdapter(a);
        TestServer.idleUntil(() -> ad.getCount() == 4);
        App.uris.clear();
        ad.getView(3, null, null);
        ad.getView(3, null, null);
        assertEquals(1, App.uris.size());
        // Item 1 is theme 2, whose ThemeTO reaches ThemeActivity as an intent extra with its id,
        // name, size and URLs filled in.
        grid.performItemClick(null, 1, 1);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(ThemeActivity.class.getName(), i.getComponent().getClassName());
        ThemeTO t = i.getParcelableExtra("INTENT_THEME_TO");
        assertEquals("2 樱花 3", t.themeId + " " + t.name + " " + t.ImageNum);
        assertTrue(t.fileSize > 0 && t.icon.endsWith("/icon/2.png") && t.fileUri.endsWith("/theme2_3.zip")
                && t.apkUri.endsWith("/theme2.apk"));
    }

    @Test
    public void pageSegmentIsThePageIndex() {
        for (int n = 1; n < 4; n++) {
            // changeUriPageNo writes n into the page segment, while the builders number pages from
            // 1 and the segment counts from 0: for n = 2, page 1's URI becomes the one built for
            // page 3.
            assertEquals(Api.getLatestUri(n + 1, 25), Api.changeUriPageNo(Uri.parse(Api.getLatestUri(1, 25)), n) + "");
            assertEquals(Api.getCatHottestUri(3, n + 1, 25),
                    Api.changeUriPageNo(Uri.parse(Api.getCatHottestUri(3, 1, 25)), n) + "");
        }
    }

    /** count items (of category cid unless -1), by key descending. */
    static void assertSorted(AbsListView list, String key, int count, int cid) {
        assertEquals(count, list.getCount());
        for (int i = 0; i < count; i++) {
            JSONObject o = (JSONObject) list.getItemAtPosition(i);
            assertTrue(cid < 0 || o.optInt("cid") == cid);
            assertTrue(i == 0 || ((JSONObject) list.getItemAtPosition(i - 1)).optLong(key) > o.optLong(key));
        }
    }

    /**
     * Takes the next started activity and checks that it opens ClassifyActivity; comparing one
     * concatenated string checks cid and name together.
     */
    static Intent started(FragmentActivity a, long cid, String name) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(ClassifyActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(cid + name, i.getLongExtra("cid", -1) + i.getStringExtra("INTENT_CAT_NAME"));
        return i;
    }

    /**
     * The tag follows the android:switcher:viewId:position form that the pager adapter gives each
     * fragment.
     */
    static AbsListView page(FragmentActivity a, int n) {
        return find(a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + n)
                .getView(), AbsListView.class);
    }

    static <T> T find(View v, Class<T> c) {
        if (c.isInstance(v)) {
            return c.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup g && i < g.getChildCount(); i++) {
            T t = find(g.getChildAt(i), c);
            if (t != null) {
                return t;
            }
        }
        return null;
    }
}
