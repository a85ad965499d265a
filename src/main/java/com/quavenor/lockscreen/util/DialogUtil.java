/*
 * Static helpers that show share choosers and two small dialogs. Both share methods build an
 * ACTION_SEND intent on a new thread and start a chooser from the given context, which is cast to
 * Activity. A static flag allows only one share thread at a time and is cleared in finally.
 * showShareDialog attaches the cached picture as a temp file when it can, otherwise it sends text
 * only. The search dialog is rebuilt unless one is already showing, and the home-list dialog saves
 * the chosen launcher's package and class names to default preferences.
 */
package com.quavenor.lockscreen.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.quavenor.lockscreen.LSApp;
import com.quavenor.lockscreen.R;
import com.quavenor.lockscreen.activity.HomeHelpActivity;
import com.quavenor.lockscreen.adapter.HomeListAdapter;
import com.quavenor.lockscreen.data.ThemeTO;
import com.quavenor.lockscreen.layout.widget.SearchItem;
import com.quavenor.lockscreen.other.Constants;
import com.downjoy.android.base.data.Cache;

import java.io.File;
import java.util.ArrayList;

public class DialogUtil {
    /**
     * Kept so a second call while the dialog is showing does not stack another one.
     */
    private static Dialog searchDialog;
    private static Dialog homeListDialog;
    /**
     * Set before a share thread starts and cleared in its finally block; a plain static boolean
     * with no locking.
     */
    private static boolean isShareThreadRunning;

    public static void showShareDialog(final Context context, final String picUri) {
        // A call made while a share thread is still running is silently ignored.
        if (isShareThreadRunning == false) {
            isShareThreadRunning = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
                        intent.putExtra(Intent.EXTRA_TEXT, "Yoooooooooooooooooooo~"
                                + "这是我在#萌图锁屏#中用节操换来的图o(*≧▽≦)ツ，少年快来感受一下~~ ");
                        try {
                            // Any failure while attaching the image is logged, and the intent is
                            // still sent as text.
                            if (!TextUtils.isEmpty(picUri)) {
                                final Cache cache = LSApp.getInstance().getBitmapCache();
                                final Cache.Entry ce = cache.get(picUri);
                                if (ce != null) {
                                    // Copies the cached bytes into a temporary file; a null path
                                    // leaves the intent as text/plain.
                                    final String tmpFilePath = FileUtil.saveTempFile(ce.data);
                                    if (tmpFilePath != null) {
                                        final Uri uri = Uri.fromFile(new File(tmpFilePath));
                                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                                        // The type switches to an image only when a stream has
                                        // actually been attached.
                                        intent.setType("image/png");
                                    }
                                }
                            }
                        } catch (Exception e) {
                            LOG.zz("DialogUtil", "e = " + e.getMessage(), "e");
                        }

                        final Intent chooser = Intent.createChooser(intent, "请选择分享方式");
                        // NEW_TASK is set on the chooser, which is started with request code 100.
                        chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ((Activity) context).startActivityForResult(chooser, 100);
                    } finally {
                        // Runs even if startActivityForResult throws, so a failed share does not
                        // block later ones.
                        isShareThreadRunning = false;
                    }
                }
            }).start();
        }
    }

    /**
     * Same guarded flow as showShareDialog, with text built from the theme's name and apkUri and
     * no attachment.
     */
    public static void showShareApkDialog(final Context context, final ThemeTO themeTO) {
        if (isShareThreadRunning == false) {
            isShareThreadRunning = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
                        StringBuilder sb = new StringBuilder();
                        sb.append("Yoooooooooooooooooooo~")
                                .append("#萌图锁屏#中居然有#").append(themeTO.name)
                                .append("#的主题样式o(*≧▽≦)ツ，少年快来感受一下~~ ")
                                .append("【").append(themeTO.apkUri).append("】");
                        intent.putExtra(Intent.EXTRA_TEXT, sb.toString());

                        final Intent chooser = Intent.createChooser(intent, "选择分享方式");
                        chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ((Activity) context).startActivityForResult(chooser, 100);
                    } finally {
                        isShareThreadRunning = false;
                    }
                }
            }).start();
        }
    }

    /**
     * If the stored dialog is showing, nothing happens; otherwise a new dialog replaces the stored
     * reference.
     */
    public static void showSearchDialog(final Context context) {
        if (searchDialog != null && searchDialog.isShowing()) {
            // do nothing
        } else {
            searchDialog = new Dialog(context, R.style.dialog_comment);
            SearchItem searchEdit = new SearchItem(context);
            WindowManager.LayoutParams attributes = searchDialog.getWindow()
                    .getAttributes();
            attributes.dimAmount = 0.5f;
            // Offset and sizes pass through LSApp.int4scalX before being applied to the window.
            attributes.y = LSApp.int4scalX(-2);
            attributes.width = LSApp.int4scalX(480);
            attributes.height = LSApp.int4scalX(50);
            // Resizing for the soft keyboard keeps the search field visible while typing.
            searchDialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            searchDialog.getWindow().setBackgroundDrawableResource(
                    R.drawable.transparent);
            searchDialog.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            searchDialog.getWindow().setAttributes(attributes);
            searchDialog.setContentView(searchEdit);

            searchDialog.show();
        }
    }

    /**
     * Always builds a new dialog and overwrites homeListDialog. The click handler dismisses the
     * dialog it belongs to.
     */
    public static void showHomeListDialog(final Context context, final ArrayList<HomeHelpActivity.LauncherItem> homeList) {
        final Dialog dialog = homeListDialog = new Dialog(context);
        homeListDialog.setTitle("请选择默认的桌面程序");
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        ListView listView = new ListView(context);
        listView.setAdapter(new HomeListAdapter(context, homeList));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes homeList, the same list that backs the adapter; package and
                // class are saved as two separate commits.
                ComponentName cn = homeList.get(position).getComponent();
                PrefsUtil.getDefPrefs(context).edit().putString(
                        Constants.PREF_USER_DESKTOP_PKG_NAME, cn.getPackageName()).commit();
                PrefsUtil.getDefPrefs(context).edit().putString(
                        Constants.PREF_USER_DESKTOP_CLASS_NAME, cn.getClassName()).commit();
                dialog.dismiss();
            }
        });

        homeListDialog.addContentView(listView, lp);
        homeListDialog.show();
    }

}
