/*
 * Checks two helpers under Robolectric. The first test writes a folder of draft files, zips it
 * with one name left out, unzips it elsewhere and compares the restored folder with the original.
 * The second test checks MD5.getMD5 against fixed digests. The TemporaryFolder rule owns every
 * file the first test creates, so none of them outlives the run.
 */
package com.alvaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.utils.FileUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Drafts are saved as text, zipped for backup, unzipped and read back; names are keyed by MD5. */
@RunWith(RobolectricTestRunner.class)
public class FileZipMd5Test {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void draftSurvivesZipAndUnzip() throws Exception {
        File draft = tmp.newFolder("draft");
        assertTrue(FileUtils.writeText2File("{\"id\":7}", new File(draft, "config.json").getPath()));
        assertTrue(FileUtils.writeText2File("sub", new File(draft, "media/a.txt").getPath()));
        // This is an empty marker file, and it is the name passed as the third argument to zip
        // below. The check after unzip shows that the restored copy does not contain it.
        assertTrue(FileUtils.writeText2File("", new File(draft, ".nomedia").getPath()));
        String zip = new File(tmp.getRoot(), "backup.zip").getPath();

        assertTrue(FileUtils.zip(draft.getPath(), zip, ".nomedia"));
        File restored = new File(tmp.getRoot(), "restored");
        // unzip returns the folder it extracted into, and the test expects that to be exactly the
        // destination path it was given.
        assertEquals(restored.getPath(), FileUtils.unzip(zip, restored.getPath()));

        assertEquals("{\"id\":7}", FileUtils.readTxtFile(new File(restored, "config.json").getPath()));
        // readTxtFile is called with a File here and with a path string above, so both forms are
        // exercised.
        assertEquals("sub", FileUtils.readTxtFile(new File(restored, "media/a.txt")));
        assertFalse(FileUtils.isExist(new File(restored, ".nomedia")));
        // Equal sizes for media before and after show that the nested folder came back with the
        // same amount of data, not only a readable file.
        assertEquals(FileUtils.getFolderSize(new File(draft, "media")), FileUtils.getFolderSize(new File(restored, "media")));

        // deleteAll must report success and remove the folder itself, not only its contents, as
        // the next check shows.
        assertTrue(FileUtils.deleteAll(restored));
        assertFalse(FileUtils.isExist(restored.getPath()));
    }

    @Test
    public void md5IsLowercaseHex() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.getMD5("abc"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5.getMD5(""));
    }
}
