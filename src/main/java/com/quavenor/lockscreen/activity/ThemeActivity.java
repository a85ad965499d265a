/*
 * Shows one theme passed in through the launching Intent: its size, a snapshot gallery loaded by a
 * JSON request, and download and share buttons. Downloads go through the shared MyDownloadManager.
 * This activity registers a status listener that ignores other themes, updates the button state,
 * and unpacks the theme zip into the background store when the download finishes. A probability
 * check may show a credit image whose alpha is pulsed by a 100 ms Alarm, and sharing while it is
 * visible grants credit. onDestroy stops the Alarm and unregisters the listener.
 */
package com.quavenor.lockscreen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quavenor.lockscreen.LSApp;
import com.quavenor.lockscreen.adapter.ThemeSnapshotAdapter;
import com.quavenor.lockscreen.data.Api;
import com.quavenor.lockscreen.data.ThemeTO;
import com.quavenor.lockscreen.layout.ThemeLayout;
import com.quavenor.lockscreen.other.Constants;
import com.quavenor.lockscreen.other.MyDownloadManager;
import com.quavenor.lockscreen.util.DialogUtil;
import com.quavenor.lockscreen.util.FileUtil;
import com.quavenor.lockscreen.util.LOG;
import com.quavenor.lockscreen.util.ToastUtil;
import com.quavenor.lockscreen.util.UiUtil;
import com.quavenor.lockscreen.util.UserDataHelper;
import com.downjoy.android.base.data.extra.JsonRequest;
import com.downjoy.android.base.util.Alarm;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipException;

import org.json.JSONObject;

public class ThemeActivity extends BaseActivity {

    private static final String TAG = "ThemeActivity";
    ThemeLayout mThemeLayout;
    ThemeTO mThemeTO;
    private MyDownloadManager mdm;

    /**
     * Current alpha of the credit image and whether it is rising. Only CreditImageRunnable changes
     * them.
     */
    private int creditAlpha = 0;
    private boolean alphaAdd = true;
    private Alarm mAlarm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mThemeLayout = new ThemeLayout(this);
        setContentView(mThemeLayout);

        // The launching Intent must carry a ThemeTO under INTENT_THEME_TO. The name, fileSize,
        // themeId, fileUri and ImageNum are all read from it.
        mThemeTO = getIntent().getParcelableExtra(Constants.INTENT_THEME_TO);

        LOG.zz(TAG, "tl.name = " + mThemeTO.name);
        mThemeLayout.setFileSize(UiUtil.getFileSizeString(mThemeTO.fileSize));

        ThemeSnapshotAdapter adapter = new ThemeSnapshotAdapter(ThemeActivity.this);
        // The adapter is the request's callback, so the gallery fills once the snapshot data
        // arrives asynchronously.
        JsonRequest<JSONObject> jr = new JsonRequest<JSONObject>(Api.getThemeCutUri(mThemeTO.themeId), adapter);
        LSApp.getInstance().addRequest(jr);

        LOG.zz(TAG, "Api.getThemeCutUri(to.themeId = " + Api.getThemeCutUri(mThemeTO.themeId));
        mThemeLayout.setGalleryAdapter(adapter);

        mThemeLayout.setDownloadBtnOnClickLsn(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button toggles. A tap while this theme is downloading removes the task;
                // otherwise it starts one and attaches a progress listener keyed by themeId. mdm
                // is assigned later in onCreate, which works because clicks only arrive after
                // onCreate returns.
                if (mdm.isDownloading(mThemeTO.themeId)) {
                    mdm.removeDownloading(mThemeTO.themeId);
                } else {
                    mdm.download(mThemeTO);
                    mdm.setOnProgressChangedLinstener(mThemeTO.themeId,
                            new MyDownloadManager.OnProgressChangedLinstener() {

                        @Override
                        public void onChanged(int p) {

                            LOG.zz(TAG, "percent = " + p);
                            mThemeLayout.setDownloadProgress(p);
                            // Reaching 100 hands completion to the manager. The unzip itself
                            // happens in onDownloadedAdded.
                            if (p >= 100) {
                                mdm.onDownloadComplte(mThemeTO.themeId);
                            }

                        }
                    });
                }

            }
        });

        mThemeLayout.setShareBtnOnClickLsn(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogUtil.showShareApkDialog(ThemeActivity.this, mThemeTO);

                // Credit is given only while the credit image is visible. The image is dismissed
                // first, so a second share during the same visit grants nothing.
                if (mThemeLayout.getCreditImageVisibility() == View.VISIBLE) {
                    mThemeLayout.dismissCreditImage();
                    ToastUtil.getInstance(ThemeActivity.this).makeText("感谢分享，节操碎片x2请收下");
                    UserDataHelper.changeUserCredit(ThemeActivity.this, 2, false);
                }

            }
        });

        mdm = MyDownloadManager.getInstance();
        mdm.registerOnDownloadStatusChangedLinstener(onDownloadStatusChangedLsn);

        // When isHit is false the credit image never appears, and sharing grants no credit.
        if (UserDataHelper.isHit(Constants.theme_share_probablity)) {
            mThemeLayout.showCreditImage();
        }

        // Runs CreditImageRunnable on ticks 100 ms apart. The runnable calls start() again on each
        // run, and onDestroy calls clearAlarm().
        mAlarm = new Alarm(ThemeActivity.this, "TAG", new CreditImageRunnable());
        mAlarm.setAction("ACTION");
        mAlarm.initAlarm();
        mAlarm.setInterval(100L);
        mAlarm.start();

        // The title is the theme name, with its image count as the second text.
        setActionBarTitle(mThemeTO.name, String.valueOf(mThemeTO.ImageNum));
    }

    protected void onResume() {

        super.onResume();

    }

    protected void onDestroy() {
        super.onDestroy();
        mAlarm.clearAlarm();
        // The manager is a shared instance from getInstance(), so the listener would stay
        // registered beyond this activity unless it is removed here.
        mdm.unRegisterOnDownloadStatusChangedLinstener(onDownloadStatusChangedLsn);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    private MyDownloadManager.OnDownloadStatusChangedLinstener onDownloadStatusChangedLsn =
            new MyDownloadManager.OnDownloadStatusChangedLinstener() {

                @Override
                public void onDownloadingFailed(long gid) {
                    LOG.zz(TAG, "onDownloadingFailed gid = " + gid, "i");
                    // The manager reports events for every download, so each callback first drops
                    // ids other than this theme's.
                    if (gid != mThemeTO.themeId) {
                        return;
                    }
                    // A failed or cancelled download resets the status to 0 and empties the
                    // progress bar.
                    mThemeLayout.updateDownloadStatus(0);
                    mThemeLayout.setDownloadProgress(0);
                    ToastUtil.getInstance(ThemeActivity.this).makeText("下载任务取消");
                }

                @Override
                public void onDownloadingAdded(long gid) {
                    LOG.zz(TAG, "onDownloadingAdded gid = " + gid, "i");
                    if (gid != mThemeTO.themeId) {
                        return;
                    }
                    mThemeLayout.updateDownloadStatus(1);
                }

                @Override
                public void onDownloadedDeleted(long gid) {
                    // Deletions are only logged, and the button state is left unchanged.
                    LOG.zz(TAG, "onDownloadedDeleted gid = " + gid, "i");
                }

                @Override
                public void onDownloadedAdded(long gid) {
                    LOG.zz(TAG, "onDownloadedAdded gid = " + gid, "i");
                    if (gid != mThemeTO.themeId) {
                        return;
                    }
                    mThemeLayout.updateDownloadStatus(2);

                    try {
                        // The zip is unpacked into a folder under BG_STORAGE_DIR named after the
                        // zip, then deleted. If unzipping throws, the zip stays on disk and a
                        // toast tells of the failure.
                        File zip = new File(UiUtil.getThemeZipDownloadPath(), UiUtil.getZipName(mThemeTO.fileUri));
                        FileUtil.upZipFile(zip, Constants.BG_STORAGE_DIR + "/"
                                + UiUtil.getZipName(mThemeTO.fileUri));

                        zip.delete();
                        ToastUtil.getInstance(ThemeActivity.this).makeText("主题包已融合到背景库");
                    } catch (ZipException e) {
                        LOG.zz(TAG, "ZipException e +" + e);
                        ToastUtil.getInstance(ThemeActivity.this).makeText("主题包解压失败");
                    } catch (IOException e) {
                        LOG.zz(TAG, "IOException e +" + e);
                        ToastUtil.getInstance(ThemeActivity.this).makeText("主题包解压失败");
                    }

                }
            };

    // Pulses the credit image alpha between 0 and 250 on each alarm tick
    private class CreditImageRunnable implements Runnable {
        @Override
        public void run() {
            mAlarm.start();

            if (alphaAdd) {
                creditAlpha += 15;
                if (creditAlpha > 250) {
                    creditAlpha = 250;
                    alphaAdd = !alphaAdd;
                }
            } else {
                creditAlpha -= 15;
                if (creditAlpha < 0) {
                    creditAlpha = 0;
                    alphaAdd = !alphaAdd;
                }
            }

            // The post-increment stores one more than the value shown, so rising steps net +16 and
            // falling steps net -14. Example: 240 rises to 255, clamps to 250, is shown as 250 and
            // stored as 251. The next tick then shows 236 and stores 237.
            mThemeLayout.setCreditImageAlpha(creditAlpha++);
        }
    }

}
