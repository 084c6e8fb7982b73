/*
 * Builds the list of candidate lesson locations and finds where a given lesson is stored. Each
 * physical storage from StorageCommons yields a broadcast path and an app path, and the whole list
 * is ordered by StorageBroadcastComparator. createLessonsStorageInfo scans such a list in order
 * and reports the first match as a map for JavaScript.
 */
package br.com.quavofen.wiztabhomeaccess.service;

import br.com.quavofen.wiztabhomeaccess.storage.Storage;
import br.com.quavofen.wiztabhomeaccess.storage.StorageCommons;
import br.com.quavofen.wiztabhomeaccess.storage.comparator.StorageBroadcastComparator;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StorageItemService {
    private StorageCommons storageCommons;

    public StorageItemService(StorageCommons storageCommons) {
        this.storageCommons = storageCommons;
    }

    /**
     * Checks <path>/pack_<id>.wtab.lib for each storage; for example, lessonId 7 tests
     * pack_7.wtab.lib. The first one that exists wins, so list order decides between copies, and
     * null is returned when none exists.
     */
    public WritableMap createLessonsStorageInfo(List<Storage> storages, int lessonId) {
        WritableMap lessonStorageInfo = null;

        for (Storage storage : storages) {
            String lessonPath = storage.getPath() + "/pack_" + lessonId + ".wtab.lib";
            File lessonFolder = new File(lessonPath);

            if (lessonFolder.exists()) {
                lessonStorageInfo = Arguments.createMap();
                lessonStorageInfo.putString("path", lessonPath);
                lessonStorageInfo.putBoolean("removable", storage.isRemovable());
                lessonStorageInfo.putBoolean("broadcast", storage.isBroadCast());
                break;
            }
        }

        return lessonStorageInfo;
    }

    public List<Storage> createStoragesGeneralPath() {
        List<Storage> storagesGeneralPath = new ArrayList<>();
        List<Storage> storages = this.storageCommons.getStorages();

        for (Storage storage : storages) {
            String storagePath = storage.getPath();
            String broadcastStoragePath = this.storageCommons.getBroadcastPath(storagePath);
            String appStoragePath = this.storageCommons.getAppPath(storagePath);
            // Both derived entries keep the physical storage's removable flag and differ only in
            // the broadcast flag, so N storages yield 2N entries.
            Storage broadcastStorage = new Storage(broadcastStoragePath, storage.isRemovable(), true);
            Storage appStorage = new Storage(appStoragePath, storage.isRemovable(), false);
            storagesGeneralPath.add(broadcastStorage);
            storagesGeneralPath.add(appStorage);
        }

        Collections.sort(storagesGeneralPath, new StorageBroadcastComparator());
        return storagesGeneralPath;
    }
}
