/*
 * Exposes storage operations to React Native JavaScript under the module name "Storage", each one
 * settling the promise it receives. Every method calls the StorageService built in the constructor
 * and resolves the promise with its result, or with "SUCCESS" for the delete calls. On any
 * exception it prints the exception and rejects the promise with it.
 */
package br.com.quavofen.wiztabhomeaccess.storage;

import br.com.quavofen.wiztabhomeaccess.service.StorageService;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.List;

public class StorageModule extends ReactContextBaseJavaModule {

    private StorageService storageService;

    public StorageModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // One service instance is shared by all bridge calls made to this module.
        storageService = new StorageService(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript looks this module up by this name.
        return "Storage";
    }

    @ReactMethod
    public void getStoragePath(Promise promise) {
        try {
            promise.resolve(storageService.getStoragePath());
        } catch (Exception e) {
            e.printStackTrace();
            // Rejecting with the exception passes its message to the JavaScript caller as the
            // rejection error.
            promise.reject(e);
        }
    }

    @ReactMethod
    public void getLessonStorageInfo(int lessonId, Promise promise) {
        try {
            List<Storage> generalPaths = storageService.createStoragesGeneralPath();

            // An empty list resolves the promise with null without asking the service for lesson
            // info, so JavaScript has to handle a null result.
            if (generalPaths.isEmpty()) {
                promise.resolve(null);

                return;
            }

            promise.resolve(storageService.createLessonsStorageInfo(generalPaths, lessonId));
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject(e);
        }
    }

    @ReactMethod
    public void deleteDotLibs(Promise promise) {
        try {
            storageService.deleteDotLibs();

            // The fixed string only signals completion; failures arrive as a rejection instead.
            promise.resolve("SUCCESS");
        } catch (Exception e) {
            e.printStackTrace();

            promise.reject(e);
        }
    }

    @ReactMethod
    public void deleteAllDotLibs(Promise promise) {
        try {
            storageService.deleteAllDotLibs();

            promise.resolve("SUCCESS");
        } catch (Exception e) {
            e.printStackTrace();

            promise.reject(e);
        }
    }

    @ReactMethod
    public void getDotLibStorageInfo(Promise promise) {
        try {
            promise.resolve(storageService.getDotLibStorageInfo());
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject(e);
        }
    }

    @ReactMethod
    public void getFSInfo(Promise promise) {
        try {
            promise.resolve(storageService.getFsInfo());
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject(e);
        }
    }

    @ReactMethod
    public void deleteTemporaryDotLibs(Promise promise) {
        try {
            storageService.deleteTemporaryDotLibs();

            promise.resolve("SUCCESS");
        } catch (Exception e) {
            e.printStackTrace();

            promise.reject(e);
        }
    }
}
