/*
 * Supplies React Native with its host and package list. On creation it installs a process-wide
 * handler that writes a crash report through LogService and then passes the crash on to whatever
 * handler was there before.
 */
package br.com.quavofen.wiztabhomeaccess;

import android.app.Application;

import br.com.quavofen.wiztabhomeaccess.device.DeviceInfoPackage;
import br.com.quavofen.wiztabhomeaccess.downloader.FileDownloaderPackage;
import br.com.quavofen.wiztabhomeaccess.lessonextractor.LessonExtractorPackage;
import br.com.quavofen.wiztabhomeaccess.permissionwebview.PermissionWebviewPackage;
import br.com.quavofen.wiztabhomeaccess.service.LogService;
import br.com.quavofen.wiztabhomeaccess.storage.StoragePackage;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;

import java.util.Arrays;
import java.util.List;

/**
 * Registers the app's packages with React Native and writes a crash report when the app crashes.
 */
public class MainApplication extends Application implements ReactApplication {

    private final ReactNativeHost reactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            // Returns false unconditionally, so developer support stays off in every build.
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            // MainApplicationTest pins this order: React Native's own package first, then the five
            // app packages exactly as listed.
            return Arrays.<ReactPackage>asList(
                    new MainReactPackage(),
                    new StoragePackage(),
                    new DeviceInfoPackage(),
                    new FileDownloaderPackage(),
                    new LessonExtractorPackage(),
                    new PermissionWebviewPackage()
            );
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The earlier handler is captured so that the crash still reaches it after the report is
        // written.
        final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            // Each crash builds a new LogService on the application and writes the report built
            // from the throwable before chaining.
            LogService logService = new LogService(this);
            logService.writeApplicationLog(logService.buildApplicationLog(throwable));
            // When no handler existed before, the report is written and the thread simply ends.
            if (previousHandler != null) {
                previousHandler.uncaughtException(thread, throwable);
            }
        });
    }
}
