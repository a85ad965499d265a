/*
 * Provides a static helper that writes a bitmap to a file as JPEG; the activity itself adds
 * nothing.
 */
package com.quavenor.lockscreen.activity;

import android.app.Activity;
import android.graphics.Bitmap;

import com.quavenor.lockscreen.util.LOG;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Holds saveBitmap2file, which the background library uses to write images.
 */
public class ParticularActivity extends Activity {

	private static final String TAG = ParticularActivity.class.getSimpleName();

	/**
	 * Writes bmp as a JPEG to path, making its folders. On failure nothing is written and the
	 * callers find no file.
	 */
	public static void saveBitmap2file(Bitmap bmp, String path) {
		File file = new File(path);
		// Folders are made before the stream opens, since FileOutputStream fails when the parent
		// folder is missing.
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} finally {
				// Closed in finally so the file handle is released even if compress throws.
				out.close();
			}
		} catch (IOException e) {
			LOG.zz(TAG, "saveBitmap2file e = " + e.getMessage(), "e");
		}
	}
}
