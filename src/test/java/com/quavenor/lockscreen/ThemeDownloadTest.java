/*
 * Robolectric tests of the theme detail screen. Before each test, the first theme of the server's
 * theme list is fetched and ThemeActivity is opened on it. The tests drive its ThemeLayout through
 * private fields read by reflection. The two DownloadManager shadows in @Config let a test find
 * request 1 and fake its completion. The MyDownloadManager singleton is cleared before each test
 * and the mnt folder is deleted after it, so no downloads or files carry over.
 */
package com.quavenor.lockscreen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.*;

import com.downjoy.android.base.data.Cache;
import com.downjoy.android.base.data.DataCallback;
import com.downjoy.android.base.data.extra.JsonRequest;
import com.quavenor.lockscreen.activity.ThemeActivity;
import com.quavenor.lockscreen.adapter.ThemeSnapshotAdapter;
import com.quavenor.lockscreen.data.*;
import com.quavenor.lockscreen.layout.ThemeLayout;
import com.quavenor.lockscreen.other.*;
import com.quavenor.lockscreen.util.*;

import java.io.*;
import java.net.URL;
import java.nio.file.Files;
import java.util.*;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowLegacyDownloadRequest.class, ShadowDownloadQuery.class})
public class ThemeDownloadTest {

    // The theme under test, parsed from the server's first theme-list page.
    ThemeTO to;
    ThemeActivity a;
    // The controller is kept so secondTapCancels can destroy the activity.
    ActivityController<ThemeActivity> c;
    ThemeLayout l;
    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void open() throws Exception {
        TestServer.start();
        // Clears the singleton, so downloads queued by an earlier test neither count toward the
        // task limit nor keep references to an old layout.
        ReflectionHelpers.setStaticField(MyDownloadManager.class, "mInstance", null);
        final JSONObject[] page = new JSONObject[1];
        // The request runs on the test thread; onFailure does nothing, so a failed fetch shows up
        // only as page[0] still being null.
        new JsonRequest<JSONObject>(Api.getMoreThemeUri(1, 4), new DataCallback<JSONObject>() {
            public void onSuccess(JSONObject r) { page[0] = r; }
            public void onFailure(Throwable e) { }
        }).run();
        // Runs anything the request posted to the main looper, so page[0] is filled before it is
        // parsed.
        idle();
        to = new ThemeParser().parseObject(page[0]).get(0);
        Intent i = new Intent(app, ThemeActivity.class);
        // The theme travels under the INTENT_THEME_TO extra; setup takes the activity through
        // create, start and resume.
        c = Robolectric.buildActivity(ThemeActivity.class, i.putExtra("INTENT_THEME_TO", to)).setup();
        a = c.get();
        l = get(a, "mThemeLayout");
    }

    @After
    public void clean() {
        FileUtil.deleteFile(new File("mnt"));
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    <T> T get(Object o, String f) {
        // Reads a private field by name, so renaming a field in ThemeLayout breaks these tests
        // only at run time.
        return ReflectionHelpers.getField(o, f);
    }

    TextView text(String f) {
        return get(l, f);
    }

    ProgressBar bar() {
        return get(l, "mDownloadProgress");
    }

    void tap() {
        ((FrameLayout) get(l, "mDownloadBtn")).performClick();
        idle();
    }

    @Test
    public void showsSnapshotsAndSize() throws Exception {
        Gallery g = get(l, "mGallery");
        // Waits up to ten seconds for the gallery to lay out a child whose snapshot has loaded
        // from the server.
        TestServer.idleUntil(() -> g.getChildCount() > 0
                && ((ImageView) g.getChildAt(0)).getDrawable() != null);
        assertEquals(to.ImageNum, g.getCount());
        // Only the end of the text is compared, so any label in front of the formatted size is
        // allowed.
        assertTrue(text("mFileSize").getText().toString().endsWith(UiUtil.getFileSizeString(to.fileSize)));
        // a recycled view whose request is pending shows only the image of its new position
        List<Bitmap> shown = new ArrayList<>();
        // Records every bitmap given to it instead of showing it.
        ImageView v = new ImageView(a) {
            public void setImageBitmap(Bitmap b) { shown.add(b); }
        };
        // Snapshot urls are built from the icon url by replacing everything from icon/ on with
        // img/.
        String img = to.icon.replaceAll("icon/.*", "img/");
        ThemeSnapshotAdapter ad = new ThemeSnapshotAdapter(a);
        ad.onSuccess(new JSONObject("{response:[{cutUrl:'" + img + "1.png'},{cutUrl:'" + img + "2.png'}]}"));
        Cache cache = LSApp.getInstance().getBitmapCache();
        // Image 2 is cached with its real bytes, so position 1 gets its bitmap at once; image 1 is
        // not cached and must be fetched.
        cache.put(img + "2.png", new Cache.Entry(JsonRequest.fetch(img + "2.png")));
        // Starts the fetch of image 1 on the loader's executor, with v as the target.
        ad.getView(0, v, null);
        // Polls up to ten seconds (500 × 20 ms) until the fetch has cached image 1. The loader
        // caches before it posts the callback, so that callback is now queued but has not run on
        // the paused looper.
        for (int k = 0; k < 500 && cache.get(img + "1.png") == null; k++) Thread.sleep(20);
        // Reuses v for position 1 while the request for position 0 is still pending.
        ad.getView(1, v, null);
        Thread.sleep(100);
        idle();
        // Only the cached image 2 reached v; the late callback for image 1 did not overwrite the
        // recycled view.
        assertEquals(1, shown.size());
    }

    @Test
    public void downloadUnpacksIntoBgLibrary() throws Exception {
        tap();
        assertEquals("下载中", text("mDownloadText").getText());
        // Id 1 is the first enqueued download, which ShadowDownloadQuery guarantees.
        DownloadManager.Request r = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(1);
        File zip = new File(UiUtil.getThemeZipDownloadPath(), UiUtil.getZipName(to.fileUri));
        // The download goes to the zip path named from fileUri, which ShadowLegacyDownloadRequest
        // makes reachable.
        assertEquals(Uri.fromFile(zip), shadowOf(r).getDestination());
        // The shadow DownloadManager transfers nothing, so the test copies the zip from the server
        // into place itself.
        try (InputStream in = new URL(to.fileUri).openStream()) {
            Files.copy(in, zip.toPath());
        }
        // Sets the shadow request to complete, with its total size and its bytes so far both equal
        // to the file size.
        shadowOf(r).setTotalSize(to.fileSize);
        shadowOf(r).setBytesSoFar(to.fileSize);
        shadowOf(r).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Notifies the download's row uri. After the idle, the progress bar reads 100, so the
        // app's reaction to this change has run on the main looper.
        app.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads/1"), null);
        idle();
        assertEquals(100, bar().getProgress());
        assertEquals("已下载", text("mDownloadText").getText());
        assertEquals("主题包已融合到背景库", ShadowToast.getTextOfLatestToast());
        // The finished download is the zip itself, unpacked into the background library and then
        // deleted.
        assertFalse(zip.exists());
        assertTrue(MyDownloadManager.getInstance().IsDownloaded(to.themeId));
        LSApp.updateBgList();
        String folder = new File(Constants.BG_STORAGE_DIR, zip.getName()).getPath();
        // Unpacked images sit in a folder under BG_STORAGE_DIR named like the zip; their count
        // must equal the theme's ImageNum.
        assertEquals(to.ImageNum, LSApp.getBgList().stream().filter(p -> p.startsWith(folder)).count());
    }

    @Test
    public void secondTapCancels() {
        tap();
        // Progress is set by hand so the test can see the cancel reset it to 0.
        bar().setProgress(40);
        tap();
        assertEquals("下载", text("mDownloadText").getText());
        assertEquals(0, bar().getProgress());
        assertEquals("下载任务取消", ShadowToast.getTextOfLatestToast());
        assertFalse(MyDownloadManager.getInstance().isDownloading(to.themeId));
        // After the activity is destroyed, a new download of the same theme must leave the old
        // layout's text unchanged.
        c.destroy();
        MyDownloadManager.getInstance().download(to);
        assertEquals("下载", text("mDownloadText").getText());
    }

    @Test
    public void shareGivesChooserAndCreditsOnce() throws Exception {
        l.showCreditImage();
        // Shares twice. Both rounds expect 2 credits and the credit image gone, and one toast in
        // total, so only the first share is credited.
        for (int k = 0; k < 2; k++) {
            ((Button) get(l, "mShareBtn")).performClick();
            // Waits until a chooser start has been recorded and DialogUtil's share thread has
            // cleared its static running flag.
            TestServer.idleUntil(() -> shadowOf(a).peekNextStartedActivityForResult() != null
                    && !(Boolean) ReflectionHelpers.getStaticField(DialogUtil.class, "isShareThreadRunning"));
            // getNextStartedActivity consumes the chooser, so the second round waits for a new
            // one; EXTRA_INTENT holds the wrapped send intent.
            Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            String text = send.getStringExtra(Intent.EXTRA_TEXT);
            assertTrue(text.contains(to.name) && text.contains(to.apkUri));
            assertEquals(2, PrefsUtil.getDefPrefs(a).getInt(Constants.PREF_CURRENT_CREDIT, 0));
            assertEquals(android.view.View.GONE, l.getCreditImageVisibility());
        }
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("感谢分享，节操碎片x2请收下", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusesSixthTaskAndNoNetwork() {
        MyDownloadManager m = MyDownloadManager.getInstance();
        // Five downloads of other theme ids fill the limit; each download call returns true.
        for (int k = 1; k <= 5; k++) {
            ThemeTO t = new ThemeTO();
            t.themeId = 100 + k;
            t.fileUri = to.fileUri;
            assertTrue(m.download(t));
        }
        // The screen's own theme is not among the five, so its button still shows the idle text.
        assertEquals("下载", text("mDownloadText").getText());
        tap();
        assertEquals("已达最多下载任务数", ShadowToast.getTextOfLatestToast());
        // The refused tap added no task.
        assertEquals(5, m.getDownloadingSize());
        // Frees one slot, so the next refusal can come only from the missing network.
        m.removeDownloading(101);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap();
        assertEquals("当前没有网络~", ShadowToast.getTextOfLatestToast());
        assertFalse(m.isDownloading(to.themeId));
    }

    @Test
    public void emulatorGameFileNameRules() {
        // in[k] must give out[k]. For example, h/abc_123.zip and h/abc_12.ZIP both give abc.zip,
        // and a_b_1.zip keeps its name. An url without a slash gives null, and so do an empty url
        // and null.
        String[] in = {"h/abc_123.zip", "h/abc_12.ZIP", "h/a_b_1.zip", "h/abc.zip", "abc_1.zip", "", null};
        String[] out = {"abc.zip", "abc.zip", "a_b_1.zip", "abc.zip", null, null, null};
        for (int k = 0; k < in.length; k++) {
            assertEquals(out[k], MyDownloadManager.getEmulatorGameFileNameByUrl(in[k]));
        }
    }
}
