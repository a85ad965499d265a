/*
 * Keeps a single instance that queues theme zip downloads through Android's DownloadManager and
 * tracks each one until it finishes or is cancelled. Each in-flight download is keyed two ways, by
 * theme id (gid) and by download id (did), in paired maps, and its theme data is held by gid.
 * download() enqueues the request, registers a per-download ContentObserver that turns byte counts
 * into a percent for the gid's progress listener, and tells status listeners. onDownloadComplte
 * moves a finished theme from the in-flight maps into mList and mDownloadedIdSet.
 * removeDownloading cancels a download and clears the same entries, so a download must go through
 * download() before either of them has anything to act on.
 */
package com.quavenor.lockscreen.other;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.quavenor.lockscreen.LSApp;
import com.quavenor.lockscreen.data.ThemeTO;
import com.quavenor.lockscreen.util.FileUtil;
import com.quavenor.lockscreen.util.LOG;
import com.quavenor.lockscreen.util.UiUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("InlinedApi")
public class MyDownloadManager {
    // gid, did
    private Map<Long, Long> mDidByGidMap = new HashMap<>();
    /**
     * Reverse of mDidByGidMap (did to gid); both maps gain and lose entries together.
     */
    private Map<Long, Long> mGidByDidMap = new HashMap<>();
    /**
     * Theme data for each in-flight gid; its size is the count download() caps at 5 concurrent
     * tasks.
     */
    private Map<Long, ThemeTO> mToByGidMap = new HashMap<>();

    /**
     * Theme ids of completed downloads, rebuilt from mList by refreshList and guarded by its own
     * monitor.
     */
    private Set<Long> mDownloadedIdSet = new HashSet<>();

    /**
     * Kept by did so the observer can be unregistered from the ContentResolver when the download
     * completes or is removed.
     */
    private Map<Long, DownloadObserver> mDownloadObserverMap = new HashMap<>();

    private Set<OnDownloadStatusChangedLinstener> mLinstenerSet
            = new HashSet<>();

    /**
     * One progress listener per gid; setting a second one for the same gid replaces the first.
     */
    private Map<Long, OnProgressChangedLinstener> mProgressLinstenerMap
            = new HashMap<>();

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static MyDownloadManager mInstance;
    /**
     * Completed themes; it starts empty and grows only through addDownloadedTO.
     */
    private List<ThemeTO> mList = new ArrayList<>();
    private Context mContext;
    private DownloadManager manager = null;

    /**
     * Uses the application object as context, so the instance does not hold on to any Activity.
     */
    private MyDownloadManager() {
        mContext = LSApp.getInstance();
        manager = (DownloadManager) mContext
                .getSystemService(Context.DOWNLOAD_SERVICE);
        refreshList();
    }

    /**
     * Only DownloadObserver.onChange reads these listeners; the entry is dropped when the gid
     * completes or is removed.
     */
    public void setOnProgressChangedLinstener(long gid, OnProgressChangedLinstener listener) {
        mProgressLinstenerMap.put(gid, listener);
    }

    public static MyDownloadManager getInstance() {
        if (mInstance == null) {
            mInstance = new MyDownloadManager();
        }
        return mInstance;
    }

    /**
     * Only clears listeners: downloads and observers keep running, and observers stop querying
     * progress because their listener lookup now returns null.
     */
    public void onAppStop() {
        mLinstenerSet.clear();
        mProgressLinstenerMap.clear();
    }

    /**
     * Clears and refills the set from mList, so duplicate themes in mList collapse into one id.
     */
    public void refreshList() {
        synchronized (mDownloadedIdSet) {
            mDownloadedIdSet.clear();
            if (mList != null) {
                for (ThemeTO to : mList) {
                    mDownloadedIdSet.add(to.themeId);
                }
            }
        }
    }

    public boolean IsDownloaded(long gid) {
        synchronized (mDownloadedIdSet) {
            return mDownloadedIdSet.contains(gid);
        }

    }

    /**
     * True from a successful enqueue until the gid completes or is removed.
     */
    public boolean isDownloading(long gid) {
        return mDidByGidMap.containsKey(gid);
    }

    /**
     * Returns the list itself rather than a copy, so callers see later additions.
     */
    public List<ThemeTO> getDownlaodedTOs() {
        return mList;
    }

    public void registerOnDownloadStatusChangedLinstener(OnDownloadStatusChangedLinstener listener) {
        if (listener != null) {
            synchronized (mLinstenerSet) {
                mLinstenerSet.add(listener);
            }
        }
    }

    public void unRegisterOnDownloadStatusChangedLinstener(OnDownloadStatusChangedLinstener listener) {
        if (listener != null) {
            synchronized (mLinstenerSet) {
                mLinstenerSet.remove(listener);
            }
        }
    }

    public int getDownloadingSize() {
        return mToByGidMap.size();
    }

    /**
     * Checks run in order (task cap, network, duplicate gid), and each rejection returns false;
     * for example, with 5 downloads in flight a sixth call shows a toast and enqueues nothing.
     */
    public boolean download(ThemeTO to) {
        boolean result = false;
        if (mToByGidMap.size() >= 5) {
            Toast.makeText(mContext, "已达最多下载任务数", Toast.LENGTH_SHORT).show();
        } else if (LSApp.getInstance().hasConnectedNetwork() == false) {
            Toast.makeText(mContext, "当前没有网络~", Toast.LENGTH_SHORT).show();
        } else if (mToByGidMap.containsKey(to.themeId)) {
            // is downloading
        } else {
            // Must be stored before the DownloadObserver is built, because its constructor reads
            // fileSize from this map.
            mToByGidMap.put(to.themeId, to);

            FileUtil.makesureFolder(Constants.BASE_FOLDER_PATH);
            DownloadManager.Request down = new DownloadManager.Request(
                    Uri.parse(to.fileUri));
            down.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
            down.setVisibleInDownloadsUi(false);
            String saveName = UiUtil.getZipName(to.fileUri);
            // The file lands in the public external folder under the name derived from the URL.
            down.setDestinationInExternalPublicDir(Constants.QUAVENOR_DOWNLOADED_FOLDER, saveName);
            down.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
            // enqueue returns the new download id; only a positive id is treated as success.
            long did = manager.enqueue(down);
            if (did > 0) {
                mDidByGidMap.put(to.themeId, did);
                mGidByDidMap.put(did, to.themeId);

                DownloadObserver downloadObserver = new DownloadObserver(new Handler(
                        Looper.getMainLooper()), did, to.themeId);

                synchronized (mDownloadObserverMap) {
                    mDownloadObserverMap.put(did, downloadObserver);
                }

                // Watches this download's row in the downloads provider, with descendants
                // included, so each progress update triggers onChange.
                Uri uri = Uri.parse("content://downloads/my_downloads/" + did);
                mContext.getContentResolver().registerContentObserver(uri, true, downloadObserver);

                synchronized (mLinstenerSet) {
                    for (OnDownloadStatusChangedLinstener listener : mLinstenerSet) {
                        listener.onDownloadingAdded(to.themeId);
                    }
                }
                result = true;
            } else {
                // Undoes the reservation made above, so a later retry is not rejected as a
                // duplicate.
                mToByGidMap.remove(to.themeId);
                Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
                synchronized (mLinstenerSet) {
                    for (OnDownloadStatusChangedLinstener listener : mLinstenerSet) {
                        listener.onDownloadingFailed(to.themeId);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Does nothing for a gid that is not in flight; a cancellation is reported to listeners as
     * onDownloadingFailed.
     */
    public void removeDownloading(long gid) {
        Long did = mDidByGidMap.get(gid);
        if (did != null) {
            // The platform call cancels the download and deletes any partial file.
            manager.remove(did);
            mDidByGidMap.remove(gid);
            mToByGidMap.remove(gid);
            mGidByDidMap.remove(did);
            synchronized (mDownloadObserverMap) {
                if (mDownloadObserverMap.containsKey(did)) {
                    mContext.getContentResolver().unregisterContentObserver(mDownloadObserverMap.get(did));
                    mDownloadObserverMap.remove(did);
                }
            }
            synchronized (mProgressLinstenerMap) {
                if (mProgressLinstenerMap.containsKey(gid)) {
                    mProgressLinstenerMap.remove(gid);
                }
            }

            synchronized (mLinstenerSet) {
                for (OnDownloadStatusChangedLinstener listener : mLinstenerSet) {
                    listener.onDownloadingFailed(gid);
                }
            }
        }
    }

    /**
     * Takes the text after the last slash and drops a trailing underscore-number suffix; for
     * example, "…/abc_12.zip" gives "abc.zip" and "…/abc_7.ZIP" gives "abc.zip". Null, empty, or
     * slash-free input gives null.
     */
    public static String getEmulatorGameFileNameByUrl(String url) {
        if (url == null || url.length() == 0) {
            return null;
        }
        int i = url.lastIndexOf("/");
        if (i == -1) {
            return null;
        }
        String re = url.substring(i + 1);
        // matches() needs the whole name to fit, and the prefix may hold no underscore, so
        // "a_b_3.zip" stays unchanged.
        Pattern pattern = Pattern.compile("([^_]*)_\\d+\\.zip$", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(re);
        if (matcher.matches()) {
            re = re.substring(0, re.lastIndexOf("_")) + ".zip";
        }
        return re;
    }

    /**
     * Resolves gid to did and back to a theme id; nothing happens unless both maps and the theme
     * entry are present.
     */
    public void onDownloadComplte(long gid) {
        Long did = mDidByGidMap.get(gid);
        if (did != null && mGidByDidMap.containsKey(did)) {
            long themeId = mGidByDidMap.get(did);
            ThemeTO to = mToByGidMap.get(themeId);
            if (to != null) {
                // The in-flight entries are removed before addDownloadedTO notifies listeners, so
                // during the callback isDownloading is false and IsDownloaded is true.
                mDidByGidMap.remove(themeId);
                mToByGidMap.remove(themeId);
                mGidByDidMap.remove(did);
                addDownloadedTO(to);

                synchronized (mDownloadObserverMap) {
                    if (mDownloadObserverMap.containsKey(did)) {
                        mContext.getContentResolver().unregisterContentObserver(mDownloadObserverMap.get(did));
                        mDownloadObserverMap.remove(did);
                    }
                }

                synchronized (mProgressLinstenerMap) {
                    if (mProgressLinstenerMap.containsKey(themeId)) {
                        mProgressLinstenerMap.remove(themeId);
                    }
                }
            }
        }
    }

    public void addDownloadedTO(ThemeTO to) {
        final long gid = to.themeId;
        // Adds to to mList, then rebuilds the downloaded set from it before notifying.
        mList.add(to);
        // mList has no duplicate check; the same theme added twice appears twice in mList but only
        // once in the set.
        refreshList();

        synchronized (mLinstenerSet) {
            for (OnDownloadStatusChangedLinstener listener : mLinstenerSet) {
                listener.onDownloadedAdded(gid);
            }
        }
    }

    public interface OnProgressChangedLinstener {
        public void onChanged(final int progress);
    }

    /**
     * One observer per download; it captures did, gid, and the expected size from the theme data,
     * and runs on the main looper through its Handler.
     */
    private class DownloadObserver extends ContentObserver {
        private long mDid;
        private long mGid;
        private long mFileSize;

        public DownloadObserver(Handler handler, long did, long gid) {
            super(handler);
            mDid = did;
            mGid = gid;
            // Needs gid to be in mToByGidMap already; download() puts it there before building the
            // observer.
            mFileSize = mToByGidMap.get(mGid).fileSize;
        }

        @Override
        public void onChange(boolean selfChange) {
            // Without a progress listener the provider is not queried at all.
            OnProgressChangedLinstener progressListener = mProgressLinstenerMap.get(mGid);
            if (progressListener != null) {
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(mDid);
                Cursor c = null;
                try {
                    c = manager.query(query);
                    if (c != null && c.getCount() > 0) {
                        c.moveToFirst();
                        double totalBytes = c.getDouble(c
                                .getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                        // unknown total size: fall back to the size from the theme data
                        if (totalBytes < 0) {
                            totalBytes = mFileSize;
                        }
                        double bytesSoFar = c.getDouble(c
                                .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));

                        // Example: 512000 of 2048000 bytes gives 25; ceil makes any started
                        // download show at least 1, such as 1 byte of 2048000.
                        final int progress = (int) Math.ceil(bytesSoFar * 100 / totalBytes);
                        progressListener.onChanged(progress);
                    }
                } catch (Exception e) {
                    // Query or column errors are logged and dropped, so that update reports no
                    // progress.
                    LOG.zz("MyDownloadManager", "DownloadObserver onChange e = " + e.getMessage(), "e");
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
            }
        }
    }

    /**
     * No method in this class calls onDownloadedDeleted.
     */
    public interface OnDownloadStatusChangedLinstener {
        public void onDownloadingAdded(long gid);

        public void onDownloadingFailed(long gid);

        public void onDownloadedAdded(long id);

        public void onDownloadedDeleted(long id);
    }
}
