/*
 * Builds lesson packs as zips whose entries hold their own names, encrypts them with
 * CryptoService.rc4 into pack.lib, and calls LessonExtractor.extractLesson through Host. The call
 * takes the source folder, an output folder and the file name. The tests cover a pack mixing
 * folder entries with files in undeclared folders, a pack with an entry leading out of the output
 * folder, and a pack that does not exist.
 */
package br.com.quavofen.wiztabhomeaccess.lessonextractor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import br.com.quavofen.wiztabhomeaccess.Host;
import br.com.quavofen.wiztabhomeaccess.service.CryptoService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class LessonExtractorModuleTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void extractsTheDecryptedLessonWithOrWithoutFolderEntries() throws Throwable {
        // media/img/a.png has no folder entries before it, so extraction must create its parent
        // folders itself.
        writeLesson("lesson/", "lesson/index.html", "media/img/a.png");
        File output = new File(folder.getRoot(), "out");

        Object answer = new Host().call("LessonExtractor", "extractLesson", folder.getRoot().getPath(), output.getPath(), "pack.lib");

        assertEquals("extracted", answer);
        assertEquals("lesson/index.html", new String(Files.readAllBytes(new File(output, "lesson/index.html").toPath())));
        assertEquals("media/img/a.png", new String(Files.readAllBytes(new File(output, "media/img/a.png").toPath())));
    }

    @Test
    public void entryPointingOutsideTheOutputRejectsTheExtraction() throws Throwable {
        // The escaping entry comes first, so the extraction rejects before inside.txt is written,
        // and neither file may exist afterwards.
        writeLesson("../outside.txt", "inside.txt");
        File output = new File(folder.getRoot(), "out");
        Host host = new Host();

        assertThrows(IOException.class, () -> host.call("LessonExtractor", "extractLesson",
                folder.getRoot().getPath(), output.getPath(), "pack.lib"));

        assertFalse(new File(folder.getRoot(), "outside.txt").exists());
        assertFalse(new File(output, "inside.txt").exists());
    }

    @Test
    public void missingLessonFileRejects() throws Exception {
        Host host = new Host();

        // The missing pack rejects with FileNotFoundException, which Host.call rethrows as the
        // promise's cause.
        assertThrows(FileNotFoundException.class, () -> host.call("LessonExtractor", "extractLesson",
                folder.getRoot().getPath(), folder.getRoot().getPath(), "absent.lib"));
    }

    /** Zips the entries (each file holding its own name) and RC4-encrypts the zip into pack.lib. */
    private void writeLesson(String... entries) throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream zipOutputStream = new ZipOutputStream(zip)) {
            for (String entry : entries) {
                zipOutputStream.putNextEntry(new ZipEntry(entry));
                // Names ending in "/" are folder entries and get no content.
                if (!entry.endsWith("/")) {
                    zipOutputStream.write(entry.getBytes());
                }
            }
        }
        // The zip is built in memory and encrypted whole, and extractLesson must read it back
        // through the same rc4.
        Files.write(new File(folder.getRoot(), "pack.lib").toPath(), CryptoService.rc4(zip.toByteArray()));
    }
}
