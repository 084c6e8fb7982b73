/*
 * File helpers for creating a folder tree, extracting an in-memory zip archive into a directory
 * and reading a whole file into memory. unzip walks the archive entry by entry and checks each
 * target path with ensureZipPathSafety before writing anything. It then creates folders for
 * directory entries and streams file entries to disk through a shared 1 KB buffer.
 */
package br.com.quavofen.wiztabhomeaccess.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {
    /**
     * Returns true only when the folder was missing and mkdirs created it; an existing folder, or
     * a failed creation, gives false.
     */
    public boolean createAppBaseFolder(String basePath) {
        File f = new File(basePath);

        if (!f.exists()) {
            return f.mkdirs();
        } else {
            return false;
        }
    }

    public void unzip(File outputDir, byte[] zip) throws IOException {
        try (ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(zip);
             BufferedInputStream bufferedInputStream = new BufferedInputStream(byteArrayInputStream);
             ZipInputStream zipInputStream = new ZipInputStream(bufferedInputStream)) {
            byte[] buffer = new byte[1024];

            while (true) {
                // getNextEntry also positions the stream at the entry's data, so the read loop
                // below consumes exactly this entry's bytes.
                ZipEntry entry = zipInputStream.getNextEntry();

                if (entry == null) {
                    break;
                }

                File file = new File(outputDir, entry.getName());

                // An entry pointing outside the output directory fails the extraction
                try {
                    ensureZipPathSafety(file, outputDir);
                } catch (Exception e) {
                    e.printStackTrace();

                    throw new IOException(e.getMessage(), e);
                }

                if (entry.isDirectory()) {
                    file.mkdirs();

                    continue;
                }

                // An existing file at this path is overwritten; its parent folders are created when
                // the zip holds no entry for them.
                file.getParentFile().mkdirs();
                try (FileOutputStream fileOutputStream = new FileOutputStream(file);
                     BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream, 1024)) {
                    int len;

                    // read returns -1 at the end of the current entry, which ends the copy for
                    // this file.
                    while ((len = zipInputStream.read(buffer)) > 0) {
                        bufferedOutputStream.write(buffer, 0, len);
                    }
                }
            }
        }
    }

    public byte[] readFileToByteArray(File file) throws IOException {
        try (FileInputStream filestream = new FileInputStream(file);) {
            // The buffer is sized from the file length cast to int, so the file's length must fit
            // in an int-sized array.
            byte[] filebytes = new byte[(int) file.length()];
            filestream.read(filebytes);

            return filebytes;
        }
    }

    private void ensureZipPathSafety(final File outputFile, final File destinationDirectory) throws Exception {
        String destinationDirectoryCanonicalPath = destinationDirectory.getCanonicalPath();
        String outputFileCanonicalPath = outputFile.getCanonicalPath();
        // Comparing canonical paths resolves .. segments and symbolic links, and appending the
        // separator stops a sibling such as out2 from matching a destination named out.
        boolean isInside = outputFileCanonicalPath.equals(destinationDirectoryCanonicalPath)
                || outputFileCanonicalPath.startsWith(destinationDirectoryCanonicalPath + File.separator);
        if (!isInside) {
            throw new Exception(String.format("Found Zip Path Traversal Vulnerability with %s", outputFileCanonicalPath));
        }
    }

}
