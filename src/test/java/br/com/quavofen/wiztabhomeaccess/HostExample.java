package br.com.quavofen.wiztabhomeaccess;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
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

    @After
    public void resetCrashHandler() {
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // the stand-in device's internal storage is the folder that holds the app's data
        ShadowStatFs.registerStats(Environment.getDataDirectory(), blocks(context.getFilesDir().getTotalSpace()),
                blocks(context.getFilesDir().getFreeSpace()), blocks(context.getFilesDir().getUsableSpace()));
        for (String volume : System.getProperty("volumes", "").split(",")) {
            if (!volume.isEmpty()) {
                File dir = new File(volume.split(":")[0]);
                Host.addVolume(dir, volume.endsWith(":removable"));
                ShadowStatFs.registerStats(dir, blocks(dir.getTotalSpace()), blocks(dir.getFreeSpace()), blocks(dir.getUsableSpace()));
            }
        }
        SharedPreferences.Editor prefs = context.getSharedPreferences(ApplicationBuilderLog.SHARED_PREFERENCE_KEY, Context.MODE_PRIVATE).edit();
        for (String pair : System.getProperty("prefs", "").split(";")) {
            if (pair.contains("=")) {
                prefs.putString(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
        }
        prefs.commit();

        Host host = new Host();
        for (String call : System.getProperty("call", "").split(" ; ")) {
            if (!call.isBlank()) {
                call(host, call.trim().split(" +"));
            }
        }
        if (System.getProperty("view") != null) {
            view(host, System.getProperty("view").trim().split(" +"));
        }
        if (System.getProperty("crash") != null) {
            crash(context, System.getProperty("crash"));
        }
    }

    private static void call(Host host, String[] words) {
        String module = words[0].substring(0, words[0].indexOf('.'));
        String name = words[0].substring(words[0].indexOf('.') + 1);
        try {
            Class<?>[] types = host.method(module, name).getParameterTypes();
            // the Promise is the last parameter; an argument left out is empty
            Object[] args = new Object[types.length - 1];
            for (int i = 0; i < args.length; i++) {
                args[i] = convert(i + 1 < words.length ? words[i + 1] : "", types[i]);
            }
            System.out.println(words[0] + " resolved: " + json(host.call(module, name, args)));
        } catch (Throwable e) {
            System.out.println(words[0] + " rejected: " + e);
        }
    }

    private static Object convert(String word, Class<?> type) {
        if (type == int.class) {
            return Integer.parseInt(word);
        }
        if (type == ReadableMap.class) {
            JavaOnlyMap map = new JavaOnlyMap();
            for (String pair : word.split("&")) {
                if (pair.contains("=")) {
                    map.putString(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
                }
            }
            return map;
        }
        return word;
    }

    private static void view(Host host, String[] words) {
        Map<String, String> props = new LinkedHashMap<>();
        for (String prop : Arrays.copyOfRange(words, 1, words.length)) {
            props.put(prop.substring(0, prop.indexOf('=')), prop.substring(prop.indexOf('=') + 1));
        }
        WebView view = (WebView) host.createView(words[0], props);
        System.out.println(words[0] + " loaded: " + shadowOf(view).getLastLoadedUrl());
        String[] asked = {PermissionRequest.RESOURCE_VIDEO_CAPTURE, PermissionRequest.RESOURCE_AUDIO_CAPTURE};
        shadowOf(view).getWebChromeClient().onPermissionRequest(new PermissionRequest() {
            public Uri getOrigin() {
                return Uri.parse(String.valueOf(shadowOf(view).getLastLoadedUrl()));
            }

            public String[] getResources() {
                return asked;
            }

            public void grant(String[] resources) {
                System.out.println(words[0] + " granted: " + json(Arrays.asList(resources)));
            }

            public void deny() {
                System.out.println(words[0] + " denied: " + json(Arrays.asList(asked)));
            }
        });
    }

    private static void crash(Context context, String message) throws Exception {
        Thread thread = new Thread(() -> {
            throw new RuntimeException(message);
        });
        thread.start();
        thread.join();
        for (File report : new File(context.getFilesDir(), "logs/errors").listFiles()) {
            System.out.println("crash report " + report.getName() + ":");
            System.out.println(new String(Files.readAllBytes(report.toPath())));
        }
    }

    private static int blocks(long bytes) {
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
        return value instanceof String ? "\"" + value + "\"" : String.valueOf(value);
    }
}
