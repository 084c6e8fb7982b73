/*
 * Registers the storage bridge with React Native: it adds no view managers and supplies a single
 * StorageModule built on the given context.
 */
package br.com.quavofen.wiztabhomeaccess.storage;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class StoragePackage implements ReactPackage {

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A new module instance is created each time React Native asks this package for its
        // modules.
        return Arrays.<NativeModule>asList(new StorageModule(reactContext));
    }
}
