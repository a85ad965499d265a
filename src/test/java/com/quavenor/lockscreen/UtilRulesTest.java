/*
 * Robolectric tests of utility rules: building the background list from bundled assets and the
 * storage folder, naming files by date, unpacking zips and formatting file sizes. Each test
 * creates real files, and tearDown deletes the mnt folder that the zip test writes into.
 */
package com.quavenor.lockscreen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.quavenor.lockscreen.other.Constants;
import com.quavenor.lockscreen.util.FileUtil;
import com.quavenor.lockscreen.util.PrefsUtil;
import com.quavenor.lockscreen.util.UiUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @After
    public void tearDown() {
        FileUtil.deleteFile(new File("mnt"));
    }

    @Test
    public void bgListSkipsHiddenAssetsAndTakesThemeFolders() throws Exception {
        // Hides one bundled asset through the preference. commit writes synchronously, so
        // updateBgList already sees it.
        PrefsUtil.getDefPrefs(RuntimeEnvironment.getApplication()).edit()
                .putString(Constants.PREF_USER_HIDE_BG_FILES, "lsimages/bg_002.jpg").commit();
        // A folder named like a zip, in the form ThemeDownloadTest expects for unpacked themes.
        File theme = new File(Constants.BG_STORAGE_DIR + "theme1_3.zip");
        // mkdirs also creates BG_STORAGE_DIR itself, so the files below can be created.
        theme.mkdirs();
        // One image inside the theme folder, one loose image and one text file, which must be left
        // out of the list.
        for (String name : new String[] {"theme1_3.zip/a.png", "x.jpg", "notes.txt"}) {
            new File(Constants.BG_STORAGE_DIR + name).createNewFile();
        }
        LSApp.updateBgList();
        // Expected order: bundled assets first, without the hidden bg_002, then storage entries
        // with the theme folder's image under its full path; notes.txt does not appear.
        assertEquals(Arrays.asList("lsimages/bg_001.jpg", "lsimages/bg_003.jpg",
                Constants.BG_STORAGE_DIR + "theme1_3.zip/a.png", Constants.BG_STORAGE_DIR + "x.jpg"), LSApp.getBgList());
    }

    @Test
    public void dateNamedFilesAreNewImageFilesInTheirFolder() throws Exception {
        String first = FileUtil.getDateNameWithPath(Constants.SHARE_TEMP_PICTRUE);
        // The name is built from the folder path and ends in .jpg.
        assertTrue(first, first.startsWith(Constants.SHARE_TEMP_PICTRUE) && first.endsWith(".jpg"));
        assertTrue(new File(first).createNewFile());
        // Once that file exists, a second call must give a different name.
        assertNotEquals(first, FileUtil.getDateNameWithPath(Constants.SHARE_TEMP_PICTRUE));
    }

    @Test
    public void upZipFileKeepsEntriesAndFolders() throws Exception {
        // Written under mnt, so tearDown removes it.
        File zip = new File("mnt/t.zip");
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("a.png"));
            out.write(new byte[] {1, 2});
            out.putNextEntry(new ZipEntry("sub/b.png"));
            out.write(new byte[] {3});
        }
        // The target folder is named like the zip; the entry sub/b.png needs its subfolder created
        // during unpacking.
        FileUtil.upZipFile(zip, "mnt/out/t.zip");
        assertArrayEquals(new byte[] {1, 2}, Files.readAllBytes(new File("mnt/out/t.zip/a.png").toPath()));
        assertArrayEquals(new byte[] {3}, Files.readAllBytes(new File("mnt/out/t.zip/sub/b.png").toPath()));
    }

    @Test
    public void fileSizeStrings() {
        // Under 1024 bytes the size is shown in B. 2048 / 1024 gives 2.0K, and 3 × 1024 × 1024
        // gives 3.0M, each with one decimal place.
        assertEquals("512B", UiUtil.getFileSizeString(512));
        assertEquals("2.0K", UiUtil.getFileSizeString(2048));
        assertEquals("3.0M", UiUtil.getFileSizeString(3 * 1024 * 1024));
    }
}
