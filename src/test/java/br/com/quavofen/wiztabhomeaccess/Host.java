package br.com.quavofen.wiztabhomeaccess;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.WebView;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.ViewManagerPropertyUpdater;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * Does React Native's part for tests and the example: takes the packages the application registered,
 * creates their modules and view managers, and calls them as JavaScript would.
 */
public class Host {
    private final ReactApplicationContext context;
    private final Map<String, NativeModule> modules = new HashMap<>();
    private final Map<String, ViewManager> viewManagers = new HashMap<>();

    public Host() throws Exception {
        context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        for (ReactPackage reactPackage : packages()) {
            // React Native's own packages create their modules lazily, by name.
            if (reactPackage instanceof TurboReactPackage) {
                continue;
            }
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                modules.put(module.getName(), module);
            }
            for (ViewManager viewManager : reactPackage.createViewManagers(context)) {
                viewManagers.put(viewManager.getName(), viewManager);
            }
        }
    }

    /** The packages the application registered, as React Native reads them (getPackages is protected). */
    @SuppressWarnings("unchecked")
    public static List<ReactPackage> packages() throws Exception {
        Method getPackages = ReactNativeHost.class.getDeclaredMethod("getPackages");
        getPackages.setAccessible(true);
        return (List<ReactPackage>) getPackages.invoke(((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost());
    }

    public Method method(String module, String name) {
        for (Method method : modules.get(module).getClass().getMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(ReactMethod.class)) {
                return method;
            }
        }
        throw new IllegalArgumentException("No @ReactMethod " + module + "." + name);
    }

    /**
     * Calls the method with a Promise and waits for it: returns what it resolved, throws what it
     * rejected.
     */
    public Object call(String module, String name, Object... args) throws Throwable {
        CompletableFuture<Object> answer = new CompletableFuture<>();
        Object[] arguments = Arrays.copyOf(args, args.length + 1);
        arguments[args.length] = Proxy.newProxyInstance(Promise.class.getClassLoader(), new Class<?>[]{Promise.class},
                (proxy, method, values) -> {
                    if (method.getName().equals("resolve")) {
                        answer.complete(values[0]);
                    } else if (values[0] instanceof Throwable) {
                        answer.completeExceptionally((Throwable) values[0]);
                    } else {
                        answer.completeExceptionally(new Exception(Arrays.toString(values)));
                    }
                    return null;
                });
        method(module, name).invoke(modules.get(module), arguments);
        try {
            return answer.get(60, TimeUnit.SECONDS);
        } catch (java.util.concurrent.ExecutionException e) {
            throw e.getCause();
        }
    }

    /** Creates the view through its manager and sets the props through React Native's prop machinery. */
    @SuppressWarnings("unchecked")
    public View createView(String manager, Map<String, String> props) {
        ViewManager viewManager = viewManagers.get(manager);
        JavaOnlyMap propMap = new JavaOnlyMap();
        props.forEach(propMap::putString);
        View view = viewManager.createView(1, new ThemedReactContext(context, context), null, null, null);
        ViewManagerPropertyUpdater.updateProps(viewManager, view, new ReactStylesDiffMap(propMap));
        return view;
    }

    /** Lets the page shown in the view ask for the resources; returns what was granted, null when denied. */
    public static String[] askPermissions(WebView view, String... asked) {
        String[][] granted = new String[1][];
        shadowOf(view).getWebChromeClient().onPermissionRequest(new PermissionRequest() {
            public Uri getOrigin() {
                return Uri.parse(shadowOf(view).getLastLoadedUrl());
            }

            public String[] getResources() {
                return asked;
            }

            public void grant(String[] resources) {
                granted[0] = resources;
            }

            public void deny() {
            }
        });
        return granted[0];
    }

    /** Throws a RuntimeException with the message on a thread; returns the crash reports the app wrote. */
    public static File[] crash(Context context, String message) throws InterruptedException {
        Thread thread = new Thread(() -> {
            throw new RuntimeException(message);
        });
        thread.start();
        thread.join();
        return new File(context.getFilesDir(), "logs/errors").listFiles();
    }

    /** Mounts a storage volume of the stand-in device at dir. */
    public static void addVolume(File dir, boolean removable, String state) {
        dir.mkdirs();
        StorageManager storageManager = RuntimeEnvironment.getApplication().getSystemService(StorageManager.class);
        shadowOf(storageManager).addStorageVolume(new StorageVolumeBuilder(dir.getName(), dir, dir.getName(),
                Process.myUserHandle(), state).setIsRemovable(removable).build());
    }

    public static void addVolume(File dir, boolean removable) {
        addVolume(dir, removable, Environment.MEDIA_MOUNTED);
    }
}
