/*
 * Checks the codes ResStorage.checkState returns for the card's states and how ZipUtil.unzip
 * writes an archive: nested entries are written, including a file whose folder has no entry of its
 * own, while an entry that climbs out of the target folder makes unzip return false and writes
 * nothing outside.
 */
package com.zs108.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageAndZipTest {

	@Test
	public void storageStatesFollowTheCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Mounted gives 10 and creates resPath; shared gives 2 and removed gives 3.
		assertEquals(10, ResStorage.checkState());
		assertTrue(new File(ResStorage.resPath).isDirectory());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_SHARED);
		assertEquals(2, ResStorage.checkState());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertEquals(3, ResStorage.checkState());
	}

	@Test
	public void unzipWritesEntriesAndRefusesOneOutsideItsFolder() throws Exception {
		File dir = Files.createTempDirectory("unzip").toFile();
		File out = new File(dir, "out");
		File zip = new File(dir, "a.zip");
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip));
		zos.putNextEntry(new ZipEntry("data/"));
		zos.putNextEntry(new ZipEntry("data/a.txt"));
		zos.write("inside".getBytes());
		// a file in a folder that has no entry of its own
		zos.putNextEntry(new ZipEntry("lib/b.txt"));
		zos.write("nested".getBytes());
		zos.close();
		// The output folder does not exist yet, so unzip creates it along with the folders of its
		// entries.
		assertTrue(ZipUtil.unzip(zip.getPath(), out.getPath()));
		assertEquals("inside", new String(Files.readAllBytes(new File(out, "data/a.txt").toPath())));
		assertEquals("nested", new String(Files.readAllBytes(new File(out, "lib/b.txt").toPath())));

		zos = new ZipOutputStream(new FileOutputStream(zip));
		// "../evil.txt" resolves to the temporary folder itself, beside out rather than in it.
		zos.putNextEntry(new ZipEntry("../evil.txt"));
		zos.write("outside".getBytes());
		zos.close();
		assertFalse(ZipUtil.unzip(zip.getPath(), out.getPath()));
		assertFalse(new File(dir, "evil.txt").exists());
	}
}
