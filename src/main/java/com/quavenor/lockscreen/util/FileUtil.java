/*
 * Static file helpers for the app's image folders, theme archives and share pictures. Folder
 * creation goes through makesureFolder, which getDateNameWithPath and upZipFile call first, so
 * callers need not create paths themselves. saveTempFile builds on getDateNameWithPath to pick a
 * fresh name, and upZipFile streams each entry through copy. Unzipping failures reach the caller
 * as exceptions, while saveTempFile turns its failures into a null result.
 */
package com.quavenor.lockscreen.util;

import com.quavenor.lockscreen.other.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class FileUtil {

    private static final String TAG = "FileUtil";

    public static void makesureFolder(String folderPath) {
        File folder = new File(folderPath);
        if (!folder.exists()) {
            // mkdirs creates every missing parent too, so a nested path is made in one call.
            folder.mkdirs();
        }
    }

    /**
     * A new image file named after the current time in folderPath, which ends in "/" and is made
     * when missing. The file itself is not created.
     */
    public static String getDateNameWithPath(String folderPath) {
        makesureFolder(folderPath);
        // The pattern yields 17 digits from year to millisecond, and Locale.US keeps them ASCII
        // digits whatever the device language.
        String name = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
        String path = folderPath + name + ".jpg";
        // Names made in the same millisecond would collide, so a counter suffix is tried from _1
        // upward until a name is free: name.jpg, then name_1.jpg, then name_2.jpg.
        for (int i = 1; new File(path).exists(); i++) {
            path = folderPath + name + "_" + i + ".jpg";
        }
        return path;
    }

    public static boolean isAssetsFile(String path) {
        return path != null && path.startsWith(Constants.ASSETS_IMAGES_FOLDER + "/");
    }

    /**
     * Deletes the file, or the folder with all it holds.
     */
    public static void deleteFile(File file) {
        // listFiles gives null for a plain file, so a file skips the loop. A folder is emptied
        // first because File.delete fails on a non-empty directory.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /**
     * Unpacks every entry of zipFile into folderPath, keeping the entries' folders.
     */
    public static void upZipFile(File zipFile, String folderPath) throws ZipException, IOException {
        makesureFolder(folderPath);
        ZipFile zf = new ZipFile(zipFile);
        try {
            Enumeration<? extends ZipEntry> entries = zf.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(folderPath, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // An archive may list a file before, or without, its folder entry, so the parent
                // is created for every file.
                out.getParentFile().mkdirs();
                InputStream in = zf.getInputStream(entry);
                try {
                    // copy closes the output stream itself; the finally here closes only the
                    // entry's input stream.
                    copy(in, new FileOutputStream(out));
                } finally {
                    in.close();
                }
            }
        } finally {
            // Closed in finally so the archive is released even when an entry fails to unpack.
            zf.close();
        }
    }

    /**
     * Writes data to a new file in SHARE_TEMP_PICTRUE and gives its path, or null when it can't be
     * written.
     */
    public static String saveTempFile(byte[] data) {
        String path = getDateNameWithPath(Constants.SHARE_TEMP_PICTRUE);
        try {
            OutputStream out = new FileOutputStream(path);
            try {
                out.write(data);
            } finally {
                out.close();
            }
            return path;
        } catch (IOException e) {
            LOG.zz(TAG, "saveTempFile e = " + e.getMessage(), "e");
            return null;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which ends the loop. Each pass writes only
            // the n bytes just read, not the whole buffer.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
        }
    }
}
