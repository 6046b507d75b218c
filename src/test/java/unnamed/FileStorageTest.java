/*
 * Checks FileStorage's three stores: named objects on external storage, maps in the app's internal
 * files, and raw byte files by path. External reads return the written list or string, but a
 * written map comes back null. Reads of anything never written give null in every store.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileStorageTest {
	@Test
	public void externalStorageReadsBackLangValuesAndIdListsOnly() {
		// Writes succeed only while external storage is mounted; unmounted, the same write returns
		// false and the read returns null.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ArrayList<String> ids = new ArrayList<String>();
		ids.add("7001");
		assertTrue(FileStorage.writeToExternal(ids, "temp"));
		assertEquals(ids, FileStorage.readFromExternal("temp"));
		assertTrue(FileStorage.writeToExternal("a1b2", "useid"));
		assertEquals("a1b2", FileStorage.readFromExternal("useid"));
		// The map is written successfully yet reads back as null, unlike the list and the string.
		assertTrue(FileStorage.writeToExternal(new HashMap<String, String>(), "other"));
		assertNull(FileStorage.readFromExternal("other"));
		assertNull(FileStorage.readFromExternal("never-written"));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertFalse(FileStorage.writeToExternal(ids, "temp"));
		assertNull(FileStorage.readFromExternal("temp"));
	}

	@Test
	public void internalFilesAndByteFilesReadBackWhatWasWritten() {
		Context context = RuntimeEnvironment.getApplication();
		HashMap<String, Long> shown = new HashMap<String, Long>();
		shown.put("7001", 5L);
		// Internal storage takes the file name and a Context; a map of id to Long reads back
		// equal.
		assertTrue(FileStorage.writeToInternal("EffectiveInstallation3", context, shown));
		assertEquals(shown, FileStorage.readFromInternal("EffectiveInstallation3", context));
		assertNull(FileStorage.readFromInternal("never-written", context));

		String path = new File(context.getCacheDir(), "icon.png").getPath();
		// A missing file reports not existing, and readBytes gives null rather than throwing.
		assertFalse(FileStorage.fileExists(path));
		assertNull(FileStorage.readBytes(path));
		assertTrue(FileStorage.writeBytes(path, new byte[] { 1, 2, 3 }));
		assertArrayEquals(new byte[] { 1, 2, 3 }, FileStorage.readBytes(path));
		// Null content is refused with false.
		assertFalse(FileStorage.writeBytes(path, null));
	}
}
