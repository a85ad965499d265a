package com.quavenor.lockscreen.activity;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.quavenor.lockscreen.LSApp;
import com.quavenor.lockscreen.R;
import com.quavenor.lockscreen.adapter.BgStorageAdapter;
import com.quavenor.lockscreen.layout.BgStorageLayout;
import com.quavenor.lockscreen.other.Constants;
import com.quavenor.lockscreen.util.FileUtil;
import com.quavenor.lockscreen.util.ImageUtil;
import com.quavenor.lockscreen.util.LOG;
import com.quavenor.lockscreen.util.PrefsUtil;
import com.quavenor.lockscreen.util.StringUtil;
import com.quavenor.lockscreen.util.ToastUtil;
import com.quavenor.lockscreen.util.UserDataHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;

public class BgStorageActivity extends BaseActivity {

	private static final String TAG = BgStorageActivity.class.getSimpleName();

	/**
	 * Set by the long-click listener before the context menu opens, and read by every context-menu
	 * action. Because it is static, it is shared across instances.
	 */
	private static String selectImageFilePath;
	/**
	 * onActivityResult acts only on these two request codes. The code 100 used by the picker falls
	 * through with no action.
	 */
	private int cropLockScreenRequestCode = 1435;
	private int cropWallpaperRequestCode = 1436;
	private WallpaperManager wm;
	private String tempImagePath;
	private BgStorageLayout mBgStorageLayout;
	private BgStorageAdapter mGridViewAdapter;
	private File mDiyBgFile;

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBgStorageLayout = new BgStorageLayout(this);
		mBgStorageLayout.setOnItemClick(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// While automatic background change is on, picking a single image is refused and
				// no preference is written.
				if (PrefsUtil.getDefPrefs(BgStorageActivity.this).getBoolean(
						Constants.PREF_SETTING_AUTOMATIC_CHANGE_BG, false)) {
					ToastUtil
							.getInstance(getBaseContext())
							.makeText(
									"选择单张图片请先关闭设置中的\"自动更换背景\"选项",
									Toast.LENGTH_LONG);
				} else {
					// The index is resolved from the view and used against LSApp.getBgList(). Both
					// preferences get the same path.
					int i = parent.getPositionForView(view);
					PrefsUtil
							.getDefPrefs(BgStorageActivity.this)
							.edit()
							.putString(Constants.PREF_USER_SELECTED_BG_FILE,
									LSApp.getBgList().get(i)).commit();
					PrefsUtil
							.getDefPrefs(BgStorageActivity.this)
							.edit()
							.putString(Constants.PREF_CURRENT_BACKGROUND,
									LSApp.getBgList().get(i)).commit();
					ToastUtil
							.getInstance(BgStorageActivity.this)
							.makeText(
									"已设为锁屏背景",
									Toast.LENGTH_LONG);
				}
			}
		});

		mBgStorageLayout
				.setLongClickLsn(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(
							AdapterView<?> parent, View view, int position, long id) {
						int i = parent.getPositionForView(view);
						selectImageFilePath = LSApp.getBgList()
								.get(i);
						// Returning false leaves the long press unconsumed, so the context menu
						// registered on the grid still opens.
						return false;
					}
				});

		mBgStorageLayout.setDiyBgBtnOnClickLsn(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// select image from system gallery and then crop it

				FileUtil.makesureFolder(Constants.BG_STORAGE_DIR);

				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				// The picker is asked to crop and to write its result to a new file in
				// BG_STORAGE_DIR.
				mDiyBgFile = new File(FileUtil
						.getDateNameWithPath(Constants.BG_STORAGE_DIR));
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(mDiyBgFile));
				intent.putExtra("crop", "true");
				startActivityForResult(intent, 100);

			}
		});
		registerForContextMenu(mBgStorageLayout.getGridView());
		FileUtil.makesureFolder(Constants.BG_STORAGE_DIR);
		mGridViewAdapter = new BgStorageAdapter(this);

		setContentView(mBgStorageLayout);
		setActionBarTitle(R.drawable.actionbar_ls_backgrounds);
	}

	@Override
	protected void onResume() {
		super.onResume();
		LOG.zz(TAG, "onResume");
		// Analytic
		MobclickAgent.onResume(this);
		// Reloading on every resume makes images added by crop or pick appear after returning from
		// another activity.
		resetAdapter();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * The background list is refreshed before notifying, because click positions index into that
	 * same list.
	 */
	private void resetAdapter() {
		LSApp.updateBgList();
		mGridViewAdapter.notifyDataSetChanged();
		mBgStorageLayout.setAdapter(mGridViewAdapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == cropLockScreenRequestCode) {
			ToastUtil.getInstance(this).makeText("图片已经添加到背景库");
		} else if (resultCode == RESULT_OK
				&& requestCode == cropWallpaperRequestCode) {
			// tempImagePath and wm are set by the wallpaper menu action before this request
			// starts. Tall images scale to the screen size; wide images scale to twice the screen
			// width. Each axis scales on its own, so the aspect ratio can change. On a 720x1280
			// screen, a 1200x800 crop gives 1440x1280, scales 1.2 and 1.6.
			final Bitmap bitmapOrg = ImageUtil.getBitmapWithImagePath(this,
					tempImagePath, false);
			final int width = bitmapOrg.getWidth();
			final int height = bitmapOrg.getHeight();
			int newWidth = 0;
			int newHeight = 0;
			if (height >= width) {
				newWidth = LSApp.screen_width;
				newHeight = LSApp.screen_height;

			} else {
				newWidth = LSApp.screen_width * 2;
				newHeight = LSApp.screen_height;
			}
			float scaleWidth = ((float) newWidth) / width;
			float scaleHeight = ((float) newHeight) / height;
			// CREATE A MATRIX FOR THE MANIPULATION
			final Matrix matrix = new Matrix();
			// RESIZE THE BIT MAP
			matrix.postScale(scaleWidth, scaleHeight);
			// The posted runnable runs on the main thread after this callback returns. It sets the
			// wallpaper, recycles both bitmaps and deletes the temporary file.
			new Handler().post(new Runnable() {

				@Override
				public void run() {
					Bitmap resizedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0,
							width, height, matrix, true);
					try {
						wm.setBitmap(resizedBitmap);
						ToastUtil.getInstance(BgStorageActivity.this).makeText(
								"设置成功");
					} catch (IOException e) {
						LOG.zz(TAG, "onActivityResult IOException e = "
								+ e.getMessage());
					}
					ImageUtil.recycelBitmap(bitmapOrg);
					ImageUtil.recycelBitmap(resizedBitmap);
					File tempFile = new File(tempImagePath);
					if (tempFile.exists()) {
						tempFile.delete();
					}
				}
			});

		}

	}

	/**
	 * The item ids 0 to 3 must match the branches in onContextItemSelected.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle("选择操作");
		menu.add(0, 0, 0, "裁剪");
		menu.add(0, 1, 1, "删除");
		menu.add(0, 2, 2, "转存");
		menu.add(0, 3, 3, "设为桌面壁纸");
	}

	@Override
	public boolean onContextItemSelected(
			MenuItem item) {
		if (item.getItemId() == 0) { // 编辑
			// An asset image is copied into a new date-named file and that copy is cropped; the
			// asset is then hidden through preferences. It is hidden only if the copy exists.
			if (FileUtil.isAssetsFile(selectImageFilePath)) {
				Bitmap bm = ImageUtil.getBitmapWithImagePath(this,
						selectImageFilePath, false);
				String diyFilePath = FileUtil
						.getDateNameWithPath(Constants.BG_STORAGE_DIR);
				ParticularActivity.saveBitmap2file(bm, diyFilePath);
				File newSaveImage = new File(diyFilePath);
				if (newSaveImage.exists()) {
					startCropImageActivity(diyFilePath);
					addHideAssetsImage(this, selectImageFilePath);
				} else {
					ToastUtil.getInstance(this).makeText("添加到图片库失败,请重试");
				}
				resetAdapter();
			} else {
				startCropImageActivity(selectImageFilePath);
			}
		} else if (item.getItemId() == 1) { // 删除
			// Assets are hidden rather than deleted. The toast shows either way.
			if (FileUtil.isAssetsFile(selectImageFilePath)) {
				addHideAssetsImage(this, selectImageFilePath);
			} else {
				FileUtil.deleteFile(new File(selectImageFilePath));
			}
			ToastUtil.getInstance(this).makeText("删除成功");
			resetAdapter();
		} else if (item.getItemId() == 2) { // 转存
			if (!UserDataHelper.isLogged(this)) {
				ToastUtil.getInstance(this).makeText("请先登录");
			} else if (!UserDataHelper.checkCreditIsEnough(this, 5)) {
				ToastUtil.getInstance(this).makeText("节操不足,转存图片需要 5 枚节操碎片");
			} else {
				UserDataHelper.changeUserCredit(this, -5);
				Bitmap bm = ImageUtil.getBitmapWithImagePath(this,
						selectImageFilePath, false);
				String filePath = FileUtil
						.getDateNameWithPath(Constants.DEFAULT_SD_DOWNLOAD_DIR);
				ParticularActivity.saveBitmap2file(bm, filePath);
				ToastUtil.getInstance(this).makeText("图片已经保存到/sdcard/download/下,节操碎片 -5");
			}
		} else if (item.getItemId() == 3) { // 设置桌面壁纸
			Bitmap bm = ImageUtil.getBitmapWithImagePath(this,
					selectImageFilePath, false);
			tempImagePath = FileUtil
					.getDateNameWithPath(Constants.SHARE_TEMP_PICTRUE);
			ParticularActivity.saveBitmap2file(bm, tempImagePath);
			wm = WallpaperManager.getInstance(this);
			final int localWallpaperWidth = wm.getFastDrawable()
					.getIntrinsicWidth();
			final int localWallpaperHeight = wm.getFastDrawable()
					.getIntrinsicHeight();
			Uri uri = Uri.fromFile(new File(tempImagePath));
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			// The crop ratio follows the current wallpaper's shape: the screen ratio if it is at
			// least as tall as wide, otherwise double the screen width by the screen height.
			if (localWallpaperHeight >= localWallpaperWidth) {
				intent.putExtra("aspectX", LSApp.screen_width);
				intent.putExtra("aspectY", LSApp.screen_height);
			} else {
				intent.putExtra("aspectX", LSApp.screen_width * 2);
				intent.putExtra("aspectY", LSApp.screen_height);
			}
			startActivityForResult(intent, cropWallpaperRequestCode);

		}
		return true;
	}

	/**
	 * The crop writes its output back over the source file, because EXTRA_OUTPUT is the same uri.
	 */
	private void startCropImageActivity(String imagePath) {
		Uri uri = Uri.fromFile(new File(imagePath));

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, cropLockScreenRequestCode);
	}

	/**
	 * Appends the asset path to a ';'-separated list of hidden background files.
	 */
	private static void addHideAssetsImage(Context context,
			String assetsImagePath) {
		String hideBgString = PrefsUtil.getDefPrefs(context).getString(
				Constants.PREF_USER_HIDE_BG_FILES, "");
		String newHideBgString = StringUtil.joinStringWithSeparate(hideBgString,
				assetsImagePath, Constants.SEPARATE_SYMBOL);
		PrefsUtil.getDefPrefs(context).edit()
				.putString(Constants.PREF_USER_HIDE_BG_FILES, newHideBgString)
				.commit();
	}

}
