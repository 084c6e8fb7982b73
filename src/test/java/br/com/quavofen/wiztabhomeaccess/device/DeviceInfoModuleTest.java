/*
 * Calls the DeviceInfoGauge module through Host and checks its unique id and the storage figures
 * of getGeneralInfoDevice. StatFs sizes for the data folder are registered before each test, so
 * the internal figures are fixed. The SD card figures come from the app folder on a removable
 * volume.
 */
package br.com.quavofen.wiztabhomeaccess.device;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import br.com.quavofen.wiztabhomeaccess.Host;

import com.facebook.react.bridge.ReadableMap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoModuleTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        // 786432 blocks of 4096 bytes are 3 GiB, 384 blocks are 1.5 MiB
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 786432, 384, 384);
    }

    @Test
    public void uniqueIdIsAUuidKeptAcrossCalls() throws Throwable {
        Object first = host.call("DeviceInfoGauge", "getUniqueId");

        // Parsing and reprinting through UUID round-trips only for a canonical lower-case UUID
        // string.
        assertEquals(first, UUID.fromString((String) first).toString());
        // The second call must return the same id, so the id is not regenerated per call.
        assertEquals(first, host.call("DeviceInfoGauge", "getUniqueId"));
    }

    @Test
    public void generalInfoGivesAppFactsAndMegabytesWithZeroWithoutSdCard() throws Throwable {
        Host.addVolume(folder.newFolder("emulated"), false);

        ReadableMap info = (ReadableMap) host.call("DeviceInfoGauge", "getGeneralInfoDevice");

        assertEquals("1.0", info.getString("appVersion_system"));
        assertEquals("Android", info.getString("os_system"));
        // 786432 × 4096 ÷ 1048576 = 3072, printed with two decimals. The 384 free blocks give 1.50
        // the same way.
        assertEquals("3072.00", info.getString("totalSpaceInMB_system"));
        assertEquals("1.50", info.getString("availableSpaceInMB_system"));
        // With only the non-removable volume, both SD card values are the plain string 0, not
        // 0.00.
        assertEquals("0", info.getString("totalSpaceSdCardInMB_system"));
        assertEquals("0", info.getString("availableSpaceSdCardInMB_system"));
    }

    @Test
    public void generalInfoGivesSdCardMegabytesWhenASecondVolumeIsMounted() throws Throwable {
        File sdCard = folder.newFolder("sdcard");
        Host.addVolume(folder.newFolder("emulated"), false);
        Host.addVolume(sdCard, true);
        // Sizes are read from the app's files folder on the removable volume. 512 blocks of 4096
        // bytes are 2 MiB and 256 are 1 MiB, which gives 2.00 and 1.00.
        ShadowStatFs.registerStats(sdCard + "/Android/data/br.com.quavofen.wiztabhomeaccess/files", 512, 256, 256);

        ReadableMap info = (ReadableMap) host.call("DeviceInfoGauge", "getGeneralInfoDevice");

        assertEquals("2.00", info.getString("totalSpaceSdCardInMB_system"));
        assertEquals("1.00", info.getString("availableSpaceSdCardInMB_system"));
    }
}
