/*
 * Reports whether a broadcast install is present by checking the directories StorageCommons lists
 * for broadcast storage. It returns true as soon as any one of them exists, and false when none
 * exists or the list is empty.
 */
package br.com.quavofen.wiztabhomeaccess.service;

import br.com.quavofen.wiztabhomeaccess.storage.StorageCommons;

import java.io.File;
import java.util.List;

public class BroadcastService {
    private StorageCommons storageCommons;

    public BroadcastService(StorageCommons storageCommons) {
        this.storageCommons = storageCommons;
    }

    public boolean isBroadcastInstalled() {
        List<String> broadcastStoragePaths = this.storageCommons.getBroadcastStoragePaths();

        for (String broadcastPath : broadcastStoragePaths) {
            File pathFile = new File(broadcastPath);
            if (pathFile.exists()) {
                return true;
            }
        }

        return false;
    }
}
