/*
 * Drives the app from the command line inside a Robolectric test. System properties describe
 * volumes, stored preferences, module calls, a view and a crash, and they are applied in that
 * order. Real host folder sizes are copied into StatFs so that size queries see real numbers.
 * Calls go through Host, which adds the Promise, and the resolved or rejected result is printed as
 * JSON-like text.
 */
package br.com.quavofen.wiztabhomeaccess;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.webkit.PermissionRequest;
import android.webkit.WebView;

import br.com.quavofen.wiztabhomeaccess.builder.ApplicationBuilderLog;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The start command: does React Native's part for the app Android created, run alone with
 * mvn -B test -Dtest=HostExample and -Dvolumes, -Dprefs, -Dcall, -Dview or -Dcrash (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    /**
     * Clears the handler MainApplication installed, so the next test's application does not chain
     * onto this one's handler.
     */
    @After
    public void resetCrashHandler() {
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // the stand-in device's internal storage is the folder that holds the app's data
        registerRealSizes(Environment.getDataDirectory(), context.getFilesDir());
        // -Dvolumes is a comma list of dir or dir:removable. For example, /mnt/sd:removable mounts
        // /mnt/sd as removable, because split(":")[0] keeps only the folder.
        for (String volume : System.getProperty("volumes", "").split(",")) {
            if (!volume.isEmpty()) {
                File dir = new File(volume.split(":")[0]);
                Host.addVolume(dir, volume.endsWith(":removable"));
                registerRealSizes(dir, dir);
            }
        }
        // -Dprefs is key=value pairs separated by ";". They are written into the preferences the
        // crash report reads, and commit stores them synchronously before any module runs.
        SharedPreferences.Editor prefs = context.getSharedPreferences(ApplicationBuilderLog.SHARED_PREFERENCE_KEY, Context.MODE_PRIVATE).edit();
        pairs(System.getProperty("prefs", ""), ";").forEach(prefs::putString);
        prefs.commit();

        Host host = new Host();
        // Calls are separated by " ; ", and each is Module.method followed by space-separated
        // arguments, e.g. "Storage.getLessonStorageInfo 5".
        for (String call : System.getProperty("call", "").split(" ; ")) {
            if (!call.isBlank()) {
                call(host, call.trim().split(" +"));
            }
        }
        if (System.getProperty("view") != null) {
            view(host, System.getProperty("view").trim());
        }
        if (System.getProperty("crash") != null) {
            for (File report : Host.crash(context, System.getProperty("crash"))) {
                System.out.println("crash report " + report.getName() + ":");
                System.out.println(new String(Files.readAllBytes(report.toPath())));
            }
        }
    }

    private static void call(Host host, String[] words) {
        // Splits at the first dot: "Storage.getFSInfo" gives module Storage and method getFSInfo.
        String module = words[0].substring(0, words[0].indexOf('.'));
        String name = words[0].substring(words[0].indexOf('.') + 1);
        try {
            Class<?>[] types = host.method(module, name).getParameterTypes();
            // the Promise is the last parameter; an argument left out is empty
            Object[] args = new Object[types.length - 1];
            for (int i = 0; i < args.length; i++) {
                // Word i+1 feeds parameter i because word 0 is the method. A missing word becomes
                // "", which gives an empty map or string, but for an int it makes parseInt throw,
                // and that is printed as rejected.
                args[i] = convert(i + 1 < words.length ? words[i + 1] : "", types[i]);
            }
            System.out.println(words[0] + " resolved: " + json(host.call(module, name, args)));
        } catch (Throwable e) {
            System.out.println(words[0] + " rejected: " + e);
        }
    }

    /**
     * Only int and ReadableMap are converted, and other types get the word as a String. A map
     * argument is written a=1&b=2.
     */
    private static Object convert(String word, Class<?> type) {
        if (type == int.class) {
            return Integer.parseInt(word);
        }
        if (type == ReadableMap.class) {
            JavaOnlyMap map = new JavaOnlyMap();
            pairs(word, "&").forEach(map::putString);
            return map;
        }
        return word;
    }

    /** text is "Manager prop=value …" */
    private static void view(Host host, String text) {
        String manager = text.split(" ")[0];
        // The text after the manager name starts with a space, so the first piece of the split is
        // empty, and pairs drops it because it has no "=".
        WebView view = (WebView) host.createView(manager, pairs(text.substring(manager.length()), " +"));
        System.out.println(manager + " loaded: " + shadowOf(view).getLastLoadedUrl());
        // Asks for camera and microphone as a page would. A null result means nothing was granted.
        String[] granted = Host.askPermissions(view, PermissionRequest.RESOURCE_VIDEO_CAPTURE, PermissionRequest.RESOURCE_AUDIO_CAPTURE);
        System.out.println(manager + (granted == null ? " denied" : " granted: " + json(Arrays.asList(granted))));
    }

    /** Reads "key=value" pairs written one after another with the separator between them. */
    private static Map<String, String> pairs(String text, String separator) {
        Map<String, String> pairs = new LinkedHashMap<>();
        for (String pair : text.split(separator)) {
            // A piece without "=" is skipped. Only the first "=" splits, so a value may itself
            // contain "=".
            if (pair.contains("=")) {
                pairs.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
        }
        return pairs;
    }

    /** Gives path, for StatFs, the real sizes of the folder sizesOf. */
    private static void registerRealSizes(File path, File sizesOf) {
        // StatFs on path then reports the host folder's total, free and usable space in whole
        // blocks.
        ShadowStatFs.registerStats(path, blocks(sizesOf.getTotalSpace()), blocks(sizesOf.getFreeSpace()), blocks(sizesOf.getUsableSpace()));
    }

    private static int blocks(long bytes) {
        // The remainder below one block is dropped.
        return (int) (bytes / ShadowStatFs.BLOCK_SIZE);
    }

    private static String json(Object value) {
        if (value instanceof ReadableMap) {
            value = ((ReadableMap) value).toHashMap();
        } else if (value instanceof ReadableArray) {
            value = ((ReadableArray) value).toArrayList();
        }
        if (value instanceof Map) {
            return ((Map<?, ?>) value).entrySet().stream()
                    .map(entry -> "\"" + entry.getKey() + "\": " + json(entry.getValue()))
                    .collect(Collectors.joining(", ", "{", "}"));
        }
        if (value instanceof List) {
            return ((List<?>) value).stream().map(HostExample::json).collect(Collectors.joining(", ", "[", "]"));
        }
        // Strings are quoted. Anything else, null included, prints through String.valueOf.
        return value instanceof String ? "\"" + value + "\"" : String.valueOf(value);
    }
}
