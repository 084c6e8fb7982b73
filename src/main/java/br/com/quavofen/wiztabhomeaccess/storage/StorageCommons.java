/*
 * Lists the device's mounted storage volumes and derives per-volume folder paths from them.
 * getStorages asks the StorageManager for its volume list through reflection, getAvailableStorages
 * keeps only mounted volumes and sorts removable ones first, and the path helpers map that ordered
 * list to app or broadcast folders. Each public list method queries the volumes again, so results
 * follow the current mount state.
 */
package br.com.quavofen.wiztabhomeaccess.storage;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import br.com.quavofen.wiztabhomeaccess.storage.comparator.StorageRemovableComparator;

import com.facebook.react.bridge.ReactApplicationContext;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StorageCommons {
    private static final String BROADCAST_PACKAGE_NAME = "br.com.quavofen.wizbroadcast";
    private ReactApplicationContext context;

    public StorageCommons(ReactApplicationContext context) {
        this.context = context;
    }

    /**
     * For a root of /storage/emulated/0 this yields /storage/emulated/0/Android/data/<this app's
     * package>/files.
     */
    public String getAppPath(String storagePath) {
        return storagePath + "/Android/data/" + this.context.getPackageName() + "/files";
    }

    public String getBroadcastPath(String storagePath) {
        return storagePath + "/Android/media/" + BROADCAST_PACKAGE_NAME;
    }

    /**
     * Returns an empty list if any reflective step fails, since the exception is caught and only
     * printed, and volumes are added only after every lookup has succeeded.
     */
    public List<Storage> getStorages() {
        List<Storage> storages = new ArrayList<Storage>();

        try {
            StorageManager sm = (StorageManager) this.context.getSystemService(Context.STORAGE_SERVICE);
            Method getVolumes = sm.getClass().getMethod("getVolumeList");
            StorageVolume[] volumes = (StorageVolume[])getVolumes.invoke(sm);
            Class<?> volumeClass = Class.forName("android.os.storage.StorageVolume");
            storages.addAll(getAvailableStorages(volumes, volumeClass));
        } catch (ClassNotFoundException | InvocationTargetException | NoSuchMethodException | IllegalAccessException e) {
            e.printStackTrace();
        }

        return storages;
    }

    private List<Storage> getAvailableStorages(StorageVolume[] volumes, Class<?> volumeClass)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        List<Storage> availableStorages = new ArrayList<Storage>();
        // From API level R the volume path comes from getDirectory, which returns a File, and
        // before that from getPath; toString on either result gives the path string.
        String methodName = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ?
                "getDirectory" :
                "getPath";
        Method getPath = volumeClass.getMethod(methodName);
        Method isRemovable = volumeClass.getMethod("isRemovable");
        Method getState = volumeClass.getMethod("getState");


        for (StorageVolume volume : volumes) {
            String state = (String)getState.invoke(volume);
            // Volumes in any other state, such as unmounted or removed, are skipped.
            boolean isStateOk = state.equals(Environment.MEDIA_MOUNTED);

            if (isStateOk) {
                String path = getPath.invoke(volume).toString();
                boolean stateRemovable = (boolean)isRemovable.invoke(volume);
                Storage storage = new Storage(path, stateRemovable);
                availableStorages.add(storage);
            }
        }

        // Removable volumes come first; Collections.sort is stable, so volumes of the same kind
        // keep the order the system listed them in.
        Collections.sort(availableStorages, new StorageRemovableComparator());

        return availableStorages;
    }

    public List<String> getBroadcastStoragePaths() {
        List<Storage> storages = getStorages();
        List<String> paths = new ArrayList<String>();

        for (Storage storage : storages) {
            paths.add(getBroadcastPath(storage.getPath()));
        }

        return paths;
    }

    public List<String> getWiztabStoragePaths() {
        List<Storage> storages = getStorages();
        List<String> paths = new ArrayList<String>();

        for (Storage storage : storages) {
            paths.add(getAppPath(storage.getPath()));
        }

        return paths;
    }

    /**
     * True only when more than one volume is mounted, for example internal storage plus a card.
     */
    public boolean isSdCardAvailable() {
        List<Storage> storages = getStorages();

        return storages.size() > 1;
    }
}
