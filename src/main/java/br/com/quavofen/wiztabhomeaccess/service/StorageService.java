/*
 * Serves as the single entry point over the storage helpers. The constructor creates one
 * StorageCommons from the React context and shares it with the item, lesson, broadcast and
 * temporary-lesson services, which each read storage and path lists from it. Public methods either
 * forward to those services or combine them. Examples are deleting .lib files only when a
 * broadcast install is present, listing .lib files as maps for JavaScript, and reporting disk
 * space.
 */
package br.com.quavofen.wiztabhomeaccess.service;

import android.os.Environment;
import android.os.StatFs;

import br.com.quavofen.wiztabhomeaccess.storage.Storage;
import br.com.quavofen.wiztabhomeaccess.storage.StorageCommons;
import br.com.quavofen.wiztabhomeaccess.utils.FileUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.io.File;
import java.util.List;

public class StorageService {
    private StorageCommons storageCommons;
    private StorageItemService storageItemService;
    private LessonService lessonService;
    private final BroadcastService broadcastService;
    private TemporaryLessonService temporaryLessonService;
    private FileUtils fileUtils = new FileUtils();

    public StorageService(ReactApplicationContext context) {
        this.storageCommons = new StorageCommons(context);
        this.storageItemService = new StorageItemService(this.storageCommons);
        this.lessonService = new LessonService(this.storageCommons);
        this.broadcastService = new BroadcastService(this.storageCommons);
        this.temporaryLessonService = new TemporaryLessonService(this.storageCommons);
    }

    /**
     * Uses only the first storage that StorageCommons returns and creates the app folder there
     * through FileUtils; returns null when no storage is listed.
     */
    public String getStoragePath() {
        String appStoragePath = null;
        List<Storage> storages = this.storageCommons.getStorages();

        if (!storages.isEmpty()) {
            String storagePath = storages.get(0).getPath();
            appStoragePath = this.storageCommons.getAppPath(storagePath);
            this.fileUtils.createAppBaseFolder(appStoragePath);
        }

        return appStoragePath;
    }

    public List<Storage> createStoragesGeneralPath() {
        return this.storageItemService.createStoragesGeneralPath();
    }

    public WritableMap createLessonsStorageInfo(List<Storage> storages, int lessonId) {
        return this.storageItemService.createLessonsStorageInfo(storages, lessonId);
    }

    /**
     * Deletes only the .lib files that also exist under a broadcast path, and does nothing unless
     * a broadcast directory is present.
     */
    public void deleteDotLibs() {
        if (broadcastService.isBroadcastInstalled()) {
            lessonService.deleteDotLibs(this.lessonService.getDotLibsForDeletes());
        }
    }

    /**
     * Unlike deleteDotLibs, this removes every .lib file found, with no broadcast check.
     */
    public void deleteAllDotLibs() {
        this.lessonService.deleteDotLibs(this.lessonService.getDotLibs());
    }

    public WritableArray getDotLibStorageInfo() {
        List<File> dotLibsFiles = this.lessonService.getDotLibs();

        if (!dotLibsFiles.isEmpty()) {
            WritableArray dotLibStorageInfoList = Arguments.createArray();

            for (File file : dotLibsFiles) {
                WritableMap dotLibStorageInfo = Arguments.createMap();
                dotLibStorageInfo.putString("name", file.getName());
                dotLibStorageInfo.putString("path", file.getAbsolutePath());
                // The id keeps only the digits of the name, so pack_12.wtab.lib gives 12. All
                // digits in the name are joined, and a name with none makes Integer.valueOf throw
                // NumberFormatException.
                dotLibStorageInfo.putInt("id", Integer.valueOf(file.getName().replaceAll("[^0-9]", "")));
                dotLibStorageInfoList.pushMap(dotLibStorageInfo);
            }

            return dotLibStorageInfoList;
        }

        // Callers get null, not an empty array, when no .lib file is found.
        return null;
    }

    public void deleteTemporaryDotLibs() {
        this.temporaryLessonService.deleteTemporaryDotLibs();
    }

    public WritableMap getFsInfo() {
        StatFs internalStat = new StatFs(Environment.getDataDirectory().getPath());
        StatFs externalStat = new StatFs(this.getStoragePath());

        long totalInternalSpace = internalStat.getTotalBytes();
        long freeInternalSpace = internalStat.getFreeBytes();

        long totalExternalSpace = externalStat.getTotalBytes();
        long freeExternalSpace = externalStat.getFreeBytes();

        WritableMap fsInfo = Arguments.createMap();
        // Byte counts are stored as doubles because WritableMap has no long setter; the Ex keys
        // hold the figures for the path from getStoragePath.
        fsInfo.putDouble("totalSpace", totalInternalSpace);
        fsInfo.putDouble("freeSpace", freeInternalSpace);
        fsInfo.putDouble("totalSpaceEx", totalExternalSpace);
        fsInfo.putDouble("freeSpaceEx", freeExternalSpace);

        return fsInfo;
    }
}
