/*
 * Robolectric tests for the background library screen and the share and launcher dialogs that
 * DialogUtil opens. Each test opens BgStorageActivity with open(), which sets c, a and p for the
 * helpers. grid() idles the main looper and returns the window's first GridView, and menu()
 * long-presses a cell and passes a context-menu item id back to the activity. clean() deletes the
 * relative mnt folder after every test so written files do not carry over.
 */
package com.quavenor.lockscreen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import com.downjoy.android.base.data.Cache;
import com.quavenor.lockscreen.activity.*;
import com.quavenor.lockscreen.layout.BgStorageLayout;
import com.quavenor.lockscreen.other.Constants;
import com.quavenor.lockscreen.util.*;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWallpaper.class)
public class BgStorageTest {
  /**
   * Set only by open(): c drives the lifecycle, a is the running activity and p is its default
   * preferences.
   */
  ActivityController<BgStorageActivity> c;
  BgStorageActivity a;
  SharedPreferences p;

  @After
  public void clean() {
    FileUtil.deleteFile(new File("mnt"));
  }

  void open(Intent i) {
    c = Robolectric.buildActivity(BgStorageActivity.class, i).setup();
    a = c.get();
    p = PrefsUtil.getDefPrefs(a);
  }

  /**
   * Searches depth-first, root first and children in index order; the first match wins and null
   * means none was found.
   */
  static <T extends View> T find(View v, Class<T> k) {
    if (k.isInstance(v)) return k.cast(v);
    for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
      T t = find(((ViewGroup) v).getChildAt(i), k);
      if (t != null) return t;
    }
    return null;
  }

  static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  GridView grid() {
    idle();
    return find(a.getWindow().getDecorView(), GridView.class);
  }

  /**
   * Writes an all-transparent w by h bitmap through the app's own saveBitmap2file and returns path
   * so the call can be inlined.
   */
  static String image(String path, int w, int h) {
    ParticularActivity.saveBitmap2file(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888), path);
    return path;
  }

  /**
   * The long click makes pos the context-menu target, and the RoboMenuItem carries item as the id
   * that onContextItemSelected reads.
   */
  void menu(int pos, int item) {
    grid().getChildAt(pos).performLongClick();
    a.onContextItemSelected(new RoboMenuItem(item));
    idle();
  }

  static String toast() {
    return ShadowToast.getTextOfLatestToast();
  }

  @Test
  public void tapSetsBackgroundUnlessAutoChange() {
    TestServer.start();
    PhotoMainActivity m = Robolectric.setupActivity(PhotoMainActivity.class);
    m.getSlidingMenu().toggle();
    ArrayList<View> v = new ArrayList<>();
    m.getSlidingMenu().findViewsWithText(v, "锁屏背景", View.FIND_VIEWS_WITH_TEXT);
    ((View) v.get(0).getParent()).performClick();
    // Written before open() so the grid lists the file when it is first filled.
    String f = image(Constants.BG_STORAGE_DIR + "t/a.jpg", 48, 80);
    open(shadowOf(m).getNextStartedActivity());
    // Position 3 holds f; tapping it stores f as both the user's choice and the current
    // background.
    grid().performItemClick(grid().getChildAt(3), 3, 3);
    assertEquals(f, p.getString(Constants.PREF_USER_SELECTED_BG_FILE, ""));
    assertEquals(f, p.getString(Constants.PREF_CURRENT_BACKGROUND, ""));
    assertEquals("已设为锁屏背景", toast());
    // With automatic change on, a tap is refused with a toast and the current background stays f.
    p.edit().putBoolean(Constants.PREF_SETTING_AUTOMATIC_CHANGE_BG, true).commit();
    grid().performItemClick(grid().getChildAt(0), 0, 0);
    assertEquals(f, p.getString(Constants.PREF_CURRENT_BACKGROUND, ""));
    assertTrue(toast().contains("自动更换背景"));
  }

  @Test
  public void cropCopiesAssetThenDeleteHidesOrDeletes() {
    open(null);
    // Item 0 on the first asset hides it by name and starts a crop on a copy written to disk; the
    // copy joins the background list at index 2.
    menu(0, 0);
    assertEquals("lsimages/bg_001.jpg", p.getString(Constants.PREF_USER_HIDE_BG_FILES, ""));
    Intent crop = shadowOf(a).getNextStartedActivity();
    assertEquals("com.android.camera.action.CROP", crop.getAction());
    String copy = crop.getData().getPath();
    assertTrue(new File(copy).exists());
    assertEquals(copy, new File(LSApp.getBgList().get(2)).getAbsolutePath());
    // Item 1 on an asset only hides it, appending the name to the list after a semicolon.
    menu(0, 1);
    assertEquals("lsimages/bg_001.jpg;lsimages/bg_002.jpg",
        p.getString(Constants.PREF_USER_HIDE_BG_FILES, ""));
    // Item 1 on the copy deletes the file instead; after two hides and this delete, one cell
    // remains.
    menu(1, 1);
    assertFalse(new File(copy).exists());
    assertEquals("删除成功", toast());
    assertEquals(1, grid().getAdapter().getCount());
  }

  @Test
  public void saveNeedsLoginAndFiveCredits() {
    open(null);
    // Item 2 saves the image: with no user id it asks for a login, with 4 credits it refuses, and
    // with 7 it charges 5, leaving 2 and one saved file.
    menu(0, 2);
    assertEquals("请先登录", toast());
    p.edit().putString(Constants.PREF_USER_ID, "u").putInt(Constants.PREF_CURRENT_CREDIT, 4).commit();
    menu(0, 2);
    assertTrue(toast().startsWith("节操不足"));
    p.edit().putInt(Constants.PREF_CURRENT_CREDIT, 7).commit();
    menu(0, 2);
    assertEquals(2, p.getInt(Constants.PREF_CURRENT_CREDIT, 0));
    assertEquals(1, new File(Constants.DEFAULT_SD_DOWNLOAD_DIR).list().length);
  }

  @Test
  public void wallpaperIsSetFromTheCrop() {
    open(null);
    menu(0, 3);
    Intent crop = shadowOf(a).getNextStartedActivity();
    assertEquals(LSApp.screen_width, crop.getIntExtra("aspectX", 0));
    // The crop output path is filled by hand before the result is delivered, because no crop
    // activity runs here.
    String tmp = image(crop.getData().getPath(), 300, 200);
    shadowOf(a).receiveResult(crop, Activity.RESULT_OK, null);
    idle();
    Bitmap wp = shadowOf(WallpaperManager.getInstance(a)).getBitmap(WallpaperManager.FLAG_SYSTEM);
    // The 300 by 200 crop is set as a wallpaper twice the screen width wide and the screen height
    // tall, and the temporary file is removed.
    assertEquals(LSApp.screen_width * 2, wp.getWidth());
    assertEquals(LSApp.screen_height, wp.getHeight());
    assertFalse(new File(tmp).exists());
    menu(0, 3);
    crop = shadowOf(a).getNextStartedActivity();
    // The first crop asked for aspectX equal to the screen width, and a later one asks for twice
    // that.
    assertEquals(LSApp.screen_width * 2, crop.getIntExtra("aspectX", 0));
  }

  @Test
  public void diyPickAppearsInGrid() {
    open(null);
    // The first child of BgStorageLayout starts a gallery pick whose EXTRA_OUTPUT names the file
    // the picked image is saved to.
    find(a.getWindow().getDecorView(), BgStorageLayout.class).getChildAt(0).performClick();
    Intent pick = shadowOf(a).getNextStartedActivity();
    assertEquals(Intent.ACTION_PICK, pick.getAction());
    assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
    Uri out = pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    image(out.getPath(), 48, 80);
    shadowOf(a).receiveResult(pick, Activity.RESULT_OK, null);
    // The new file shows in the grid only after a pause and resume, as the fourth entry.
    c.pause().resume();
    assertEquals(4, grid().getAdapter().getCount());
    assertEquals(out.getPath(), new File((String) grid().getAdapter().getItem(3)).getAbsolutePath());
  }

  @Test
  public void shareAttachesCachedImage() throws Exception {
    open(null);
    byte[] png = {1, 2, 3};
    // The bytes need not form an image, because the test only checks that they reach the shared
    // file unchanged.
    LSApp.getInstance().getBitmapCache().put("u1", new Cache.Entry(png));
    DialogUtil.showShareDialog(a, "u1");
    // Waiting for isShareThreadRunning to clear as well means the file has been written before it
    // is read.
    TestServer.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null
        && !(Boolean) ReflectionHelpers.getStaticField(DialogUtil.class, "isShareThreadRunning"));
    // The started intent wraps the actual send intent under EXTRA_INTENT.
    Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("萌图锁屏"));
    Uri img = send.getParcelableExtra(Intent.EXTRA_STREAM);
    assertArrayEquals(png, Files.readAllBytes(new File(img.getPath()).toPath()));
    // A key missing from the cache still shares the text, but with no stream attached.
    DialogUtil.showShareDialog(a, "u2");
    TestServer.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
    send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
  }

  @Test
  public void homeListTapStoresLauncher() {
    open(null);
    ArrayList<HomeHelpActivity.LauncherItem> l = new ArrayList<>();
    l.add(new HomeHelpActivity.LauncherItem(new ComponentName("a", "a.A"), "A", null));
    l.add(new HomeHelpActivity.LauncherItem(new ComponentName("b", "b.B"), "B", null));
    DialogUtil.showHomeListDialog(a, l);
    idle();
    // The list sits in the dialog's own window, not in the activity's window.
    ListView lv = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
    lv.performItemClick(lv.getChildAt(1), 1, 1);
    assertEquals("b", p.getString(Constants.PREF_USER_DESKTOP_PKG_NAME, ""));
    assertEquals("b.B", p.getString(Constants.PREF_USER_DESKTOP_CLASS_NAME, ""));
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
  }
}
