/*
 * Exposes to React Native a native module, registered as LessonExtractor, whose one method turns
 * an encrypted lesson archive into a folder of files. The method reads the whole source file into
 * memory and passes the bytes through CryptoService.rc4. It then creates the output directory and
 * hands the decrypted bytes to FileUtils.unzip. Finally it settles the JavaScript promise with
 * "extracted", or with the exception if any step throws.
 */
package br.com.quavofen.wiztabhomeaccess.lessonextractor;

import android.util.Log;

import br.com.quavofen.wiztabhomeaccess.service.CryptoService;
import br.com.quavofen.wiztabhomeaccess.utils.FileUtils;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.io.File;
import java.util.Date;

import javax.annotation.Nonnull;

public class LessonExtractorModule extends ReactContextBaseJavaModule {
    private FileUtils fileUtils = new FileUtils();

    public LessonExtractorModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void extractLesson(String sourcePath, final String outputPath, final String filename, final Promise promise) {
        // Runs on a new thread so that reading, decrypting and unzipping do not block the calling
        // bridge thread; the promise is settled from that thread.
        new Thread(() -> {
            try {
                // The log tag carries the step name and the message carries the timestamp.
                Log.i("Begin read file: ", new Date().toString());
                byte[] bytes = this.fileUtils.readFileToByteArray(new File(sourcePath.concat("/").concat(filename)));

                Log.i("Done read file: ", new Date().toString());

                Log.i("Begin decrypt file: ", new Date().toString());
                byte[] output = CryptoService.rc4(bytes);
                Log.i("Done decrypt file: ", new Date().toString());

                Log.i("Begin unzip file: ", new Date().toString());
                File packDir = new File(outputPath);
                packDir.mkdirs();
                this.fileUtils.unzip(packDir, output);
                Log.i("Done unzip file: ", new Date().toString());

                promise.resolve("extracted");
            } catch (Exception e) {
                e.printStackTrace();
                promise.reject(e);
            }
        }).start();
    }

    @Nonnull
    @Override
    public String getName() {
        return "LessonExtractor";
    }
}
