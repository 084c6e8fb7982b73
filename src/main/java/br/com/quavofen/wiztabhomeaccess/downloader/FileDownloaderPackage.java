/*
 * Registers FileDownloaderModule with React Native so JavaScript can reach "FileDownloader"; it
 * supplies one module per context and no view managers.
 */
package br.com.quavofen.wiztabhomeaccess.downloader;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

public class FileDownloaderPackage implements ReactPackage {
    @Nonnull
    @Override
    public List<NativeModule> createNativeModules(@Nonnull ReactApplicationContext reactContext) {
        // Each call creates a new module, and with it a new FileDownloader and OkHttp client.
        return Arrays.asList(new FileDownloaderModule(reactContext));
    }

    @Nonnull
    @Override
    public List<ViewManager> createViewManagers(@Nonnull ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
