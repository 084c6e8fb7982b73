/*
 * Removes the leftover file named temporary.lib from the top of each path StorageCommons lists for
 * wiztab storage; nested folders are not searched. getTemporaryDotLibs collects only the copies
 * that exist, and deleteTemporaryDotLibs deletes them one by one.
 */
package br.com.quavofen.wiztabhomeaccess.service;

import br.com.quavofen.wiztabhomeaccess.storage.StorageCommons;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TemporaryLessonService {
    private static final String TEMPORARY_DOTLIB_FILE_NAME = "temporary.lib";
    private StorageCommons storageCommons;

    public TemporaryLessonService(StorageCommons storageCommons) {
        this.storageCommons = storageCommons;
    }

    public void deleteTemporaryDotLibs() {
        List<File> temporaryDotLibs = this.getTemporaryDotLibs();

        for (File temporaryDotLib : temporaryDotLibs) {
            // The result of delete is ignored, so a file that cannot be removed is left without
            // notice.
            temporaryDotLib.delete();
        }
    }

    private List<File> getTemporaryDotLibs() {
        List<File> temporaryDotLibsFiles = new ArrayList<>();
        List<String> wiztabStoragePaths = this.storageCommons.getWiztabStoragePaths();

        for (String wiztabPath : wiztabStoragePaths) {
            File temporaryDotLib = new File(wiztabPath + "/" + TEMPORARY_DOTLIB_FILE_NAME);

            if (temporaryDotLib.exists()) {
                temporaryDotLibsFiles.add(temporaryDotLib);
            }
        }

        return temporaryDotLibsFiles;
    }
}
