/*
 * Application singleton that records the screen size and density, owns one three-thread pool
 * shared by JSON requests and the bitmap loader, and keeps the background library list. onCreate
 * must run before any static helper: it sets mInstance, which updateBgList and getInstance use,
 * and the real screen width that int4scalX scales by. getBgList builds the background list lazily,
 * and updateBgList rebuilds it whenever it is called. The list holds the unhidden asset images
 * first, then the image files found under the storage folder.
 */
package com.quavenor.lockscreen;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quavenor.lockscreen.other.Constants;
import com.quavenor.lockscreen.util.PrefsUtil;
import com.downjoy.android.base.bitmap.BitmapLoader;
import com.downjoy.android.base.data.Cache;
import com.downjoy.android.base.data.extra.JsonRequest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LSApp extends Application {

    private static final String TAG = "LSApp";

    /**
     * Sizes in code are given for a screen 480 px wide and scaled to the real width.
     */
    private static final int DESIGN_WIDTH = 480;

    /**
     * These stay at the design values until onCreate replaces them, so scaling before then returns
     * sizes unchanged.
     */
    public static int screen_width = DESIGN_WIDTH;
    public static int screen_height = 800;
    private static float density = 1f;

    private static LSApp mInstance;
    private static List<String> mBgList;

    private ExecutorService mExecutor;
    private Cache mBitmapCache;
    private BitmapLoader mBitmapLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        screen_width = getResources().getDisplayMetrics().widthPixels;
        screen_height = getResources().getDisplayMetrics().heightPixels;
        density = getResources().getDisplayMetrics().density;
        // One pool of three threads runs both addRequest jobs and bitmap loads, so at most three
        // of them run at once.
        mExecutor = Executors.newFixedThreadPool(3);
        mBitmapCache = new Cache(8 * 1024 * 1024);
        mBitmapLoader = new BitmapLoader(mBitmapCache, mExecutor);
    }

    public static LSApp getInstance() {
        return mInstance;
    }

    public static int int4scalX(int value) {
        // Multiplies before dividing so integer division truncates only once: on a 720 px screen,
        // 20 gives 20*720/480 = 30.
        return value * screen_width / DESIGN_WIDTH;
    }

    /**
     * A text size of the 480-px design, scaled to the screen and given in sp.
     */
    public static int int4density(int value) {
        // Example: on a 720 px screen of density 2, 22 scales to 33 px, and 33/2 = 16.5 rounds to
        // 17.
        return Math.round(int4scalX(value) / density);
    }

    public void addRequest(JsonRequest<?> request) {
        mExecutor.execute(request);
    }

    public BitmapLoader getBitmapLoader() {
        return mBitmapLoader;
    }

    public Cache getBitmapCache() {
        return mBitmapCache;
    }

    public boolean hasConnectedNetwork() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as not
        // connected.
        return info != null && info.isConnected();
    }

    public static List<String> getBgList() {
        if (mBgList == null) {
            updateBgList();
        }
        return mBgList;
    }

    /**
     * The asset backgrounds that the user has not hidden, then every image file under
     * BG_STORAGE_DIR, theme folders included.
     */
    public static void updateBgList() {
        List<String> list = new ArrayList<String>();
        // Hidden entries are matched against the full folder-plus-name asset path, so only asset
        // backgrounds are filtered by this list.
        List<String> hidden = Arrays.asList(PrefsUtil.getDefPrefs(mInstance)
                .getString(Constants.PREF_USER_HIDE_BG_FILES, "").split(Constants.SEPARATE_SYMBOL));
        try {
            String[] assets = mInstance.getAssets().list(Constants.ASSETS_IMAGES_FOLDER);
            // Sorting gives a stable order, which the automatic change in LockScreenActivity
            // relies on to step to the next background.
            Arrays.sort(assets);
            for (String name : assets) {
                String path = Constants.ASSETS_IMAGES_FOLDER + "/" + name;
                if (!hidden.contains(path)) {
                    list.add(path);
                }
            }
        } catch (IOException e) {
            // no asset backgrounds
        }
        addImageFiles(new File(Constants.BG_STORAGE_DIR), list);
        // The field is replaced only once the new list is complete.
        mBgList = list;
    }

    private static void addImageFiles(File folder, List<String> list) {
        File[] files = folder.listFiles();
        // listFiles returns null for a missing folder or for a plain file, and then nothing is
        // added.
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File f : files) {
            String name = f.getName().toLowerCase();
            if (f.isDirectory()) {
                addImageFiles(f, list);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                list.add(f.getPath());
            }
        }
    }
}
