/*
 * Finds files ending in .lib directly inside each path StorageCommons lists for wiztab storage. It
 * can narrow them to those that also have a same-named entry under a broadcast storage path, and
 * it deletes a given list of files. getDotLibs feeds both the narrowed list and, through
 * StorageService, the full deletion.
 */
package br.com.quavofen.wiztabhomeaccess.service;

import br.com.quavofen.wiztabhomeaccess.storage.StorageCommons;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LessonService {
    public static final String LIB = ".lib";
    private StorageCommons storageCommons;

    public LessonService(StorageCommons storageCommons) {
        this.storageCommons = storageCommons;
    }

    /**
     * A file is chosen when its name also exists under any broadcast path: for example,
     * <wiztab>/pack_3.wtab.lib is kept when <broadcast>/pack_3.wtab.lib exists. The break stops
     * each file from being added twice.
     */
    public List<File> getDotLibsForDeletes() {
        List<File> dotLibsForDeletes = new ArrayList<>();
        List<File> dotLibsFiles = this.getDotLibs();

        if (!dotLibsFiles.isEmpty()) {
            List<String> broadcastStoragePaths = this.storageCommons.getBroadcastStoragePaths();

            for (File file : dotLibsFiles) {
                for (String broadCastPath : broadcastStoragePaths) {
                    File packFile = new File(broadCastPath + "/" + file.getName());
                    if (packFile.exists()) {
                        dotLibsForDeletes.add(file);
                        break;
                    }
                }
            }
        }

        return dotLibsForDeletes;
    }

    public List<File> getDotLibs() {
        List<File> dotLibsFiles = new ArrayList<>();
        List<String> wiztabStoragePaths = this.storageCommons.getWiztabStoragePaths();

        for (String wiztabPath : wiztabStoragePaths) {
            File wiztabDir = new File(wiztabPath);
            File[] listedFiles = wiztabDir.listFiles();
            // listFiles returns null for missing or unreadable directories
            if (listedFiles == null) {
                continue;
            }

            for (File file : listedFiles) {
                if (this.isDotLib(file)) {
                    dotLibsFiles.add(file);
                }
            }
        }

        return dotLibsFiles;
    }

    private boolean isDotLib(File file) {
        try {
            String filename = file.getName();
            // Takes the text from the last dot, so pack_3.wtab.lib gives .lib. A name with no dot
            // makes lastIndexOf return -1, so substring throws and the catch returns false.
            String extension = filename.substring(filename.lastIndexOf('.'), filename.length());
            return extension.equals(LIB);
        } catch (Exception e) {
            return false;
        }
    }

    public void deleteDotLibs(List<File> dotLibsFiles) {
        for (File file : dotLibsFiles) {
            // The boolean returned by delete is ignored, so a file that cannot be removed stays
            // without notice.
            file.delete();
        }
    }
}
