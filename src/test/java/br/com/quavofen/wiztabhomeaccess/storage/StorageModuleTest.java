/*
 * Calls the Storage module through Host against storage volumes mounted under a temporary folder.
 * A volume may hold the app's own files folder (APP) and the broadcast app's media folder
 * (BROADCAST). The tests place empty files there with touch and check which ones the module finds,
 * lists, sizes or deletes.
 */
package br.com.quavofen.wiztabhomeaccess.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import br.com.quavofen.wiztabhomeaccess.Host;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StorageModuleTest {
    /**
     * Path of the app's files folder below a volume root, appended to the volume folder as text.
     */
    private static final String APP = "/Android/data/br.com.quavofen.wiztabhomeaccess/files";
    /**
     * Path of the broadcast app's media folder below a volume root. Lessons there are found before
     * the app's own.
     */
    private static final String BROADCAST = "/Android/media/br.com.quavofen.wizbroadcast";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Host host;
    private File internal;
    private File sdCard;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        internal = new File(folder.getRoot(), "emulated");
        sdCard = new File(folder.getRoot(), "sdcard");
    }

    @Test
    public void storagePathIsOnTheFirstMountedRemovableVolumeAndCreated() throws Throwable {
        Host.addVolume(internal, false);
        // The unmounted removable volume comes before the mounted one, so the result shows that
        // unmounted volumes are skipped.
        Host.addVolume(new File(folder.getRoot(), "unmounted"), true, Environment.MEDIA_UNMOUNTED);
        Host.addVolume(sdCard, true);

        Object path = host.call("Storage", "getStoragePath");

        assertEquals(sdCard + APP, path);
        // The folder did not exist before the call, so getStoragePath creates it.
        assertTrue(new File(sdCard + APP).isDirectory());
    }

    @Test
    public void lessonLookupTakesBroadcastStoragesFirstAndNullWhenAbsent() throws Throwable {
        // Called before any volume is added, so the lookup resolves null rather than rejecting.
        assertNull(host.call("Storage", "getLessonStorageInfo", 5));
        Host.addVolume(internal, false);
        Host.addVolume(sdCard, true);
        touch(sdCard + APP + "/pack_5.wtab.lib");
        // The same pack sits in the SD card's app folder and in the internal broadcast folder. The
        // broadcast copy wins even though it is on the non-removable volume.
        touch(internal + BROADCAST + "/pack_5.wtab.lib");

        ReadableMap info = (ReadableMap) host.call("Storage", "getLessonStorageInfo", 5);

        assertEquals(Map.of("path", internal + BROADCAST + "/pack_5.wtab.lib", "removable", false, "broadcast", true),
                info.toHashMap());
        assertNull(host.call("Storage", "getLessonStorageInfo", 6));
    }

    @Test
    public void deleteDotLibsDeletesOnlyTheBroadcastsNamesAndOnlyWhenItIsInstalled() throws Throwable {
        Host.addVolume(internal, false);
        File shared = touch(internal + APP + "/pack_1.wtab.lib");
        File own = touch(internal + APP + "/pack_2.wtab.lib");

        // With no broadcast folder, nothing is deleted and the call still resolves SUCCESS.
        assertEquals("SUCCESS", host.call("Storage", "deleteDotLibs"));
        assertTrue(shared.exists());

        // Once the broadcast folder holds pack_1, the app's copy of that name goes. pack_2, which
        // the broadcast lacks, stays.
        touch(internal + BROADCAST + "/pack_1.wtab.lib");
        assertEquals("SUCCESS", host.call("Storage", "deleteDotLibs"));
        assertFalse(shared.exists());
        assertTrue(own.exists());
    }

    @Test
    public void deleteAllDotLibsDeletesEveryDotLibInTheAppFolders() throws Throwable {
        Host.addVolume(internal, false);
        Host.addVolume(sdCard, true);
        File first = touch(internal + APP + "/pack_1.wtab.lib");
        File second = touch(sdCard + APP + "/pack_2.wtab.lib");
        // A file without the .lib ending must survive.
        File other = touch(sdCard + APP + "/notes.txt");

        assertEquals("SUCCESS", host.call("Storage", "deleteAllDotLibs"));

        assertFalse(first.exists());
        assertFalse(second.exists());
        assertTrue(other.exists());
    }

    @Test
    public void dotLibStorageInfoListsTheLibsOrNull() throws Throwable {
        Host.addVolume(internal, false);
        assertNull(host.call("Storage", "getDotLibStorageInfo"));
        File lib = touch(internal + APP + "/pack_12.wtab.lib");

        ReadableArray info = (ReadableArray) host.call("Storage", "getDotLibStorageInfo");

        assertEquals(1, info.size());
        // The id 12, taken from the name pack_12.wtab.lib, comes back as the double 12.0.
        assertEquals(Map.of("name", "pack_12.wtab.lib", "path", lib.getAbsolutePath(), "id", 12.0),
                info.getMap(0).toHashMap());
    }

    @Test
    public void fsInfoGivesInternalAndExternalBytesAndRejectsWithNoVolume() throws Throwable {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 40, 40);
        // With no volume, the call rejects with NullPointerException, even though the data folder
        // has sizes.
        assertThrows(NullPointerException.class, () -> host.call("Storage", "getFSInfo"));
        Host.addVolume(internal, false);
        ShadowStatFs.registerStats(internal + APP, 200, 50, 50);

        ReadableMap info = (ReadableMap) host.call("Storage", "getFSInfo");

        // Sizes are blocks × 4096. The data folder's 100 and 40 blocks give 409600 and 163840, and
        // the app folder's 200 and 50 blocks give 819200 and 204800.
        assertEquals(Map.of("totalSpace", 409600.0, "freeSpace", 163840.0, "totalSpaceEx", 819200.0,
                "freeSpaceEx", 204800.0), info.toHashMap());
    }

    @Test
    public void deleteTemporaryDotLibsDeletesOnlyTemporaryLib() throws Throwable {
        Host.addVolume(internal, false);
        Host.addVolume(sdCard, true);
        File first = touch(internal + APP + "/temporary.lib");
        File second = touch(sdCard + APP + "/temporary.lib");
        File lesson = touch(sdCard + APP + "/pack_3.wtab.lib");

        assertEquals("SUCCESS", host.call("Storage", "deleteTemporaryDotLibs"));

        assertFalse(first.exists());
        assertFalse(second.exists());
        assertTrue(lesson.exists());
    }

    /**
     * Creates the parent folders first so that a path on a fresh volume works. createNewFile
     * leaves an existing file untouched.
     */
    static File touch(String path) throws Exception {
        File file = new File(path);
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file;
    }
}
