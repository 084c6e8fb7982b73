// Stand-in for react-native-device-info's Android module, which needs Google Play services (not
// served here): only getConstants, with the ten constants DeviceInfoService reads, each computed
// from Android's own APIs for this app and device.
package com.learnium.RNDeviceInfo;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class RNDeviceModule extends ReactContextBaseJavaModule {

    public RNDeviceModule(ReactApplicationContext reactContext, boolean unusedHere) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNDeviceInfo";
    }

    @Override
    public Map<String, Object> getConstants() {
        ReactApplicationContext context = getReactApplicationContext();
        // This map holds only ten keys, each filled directly from Android's own APIs, whereas
        // react-native-device-info's real module returns many more constants; a key not put here
        // is simply absent.
        Map<String, Object> constants = new HashMap<>();
        try {
            constants.put("appVersion", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            constants.put("appVersion", "unknown");
        }
        constants.put("systemVersion", Build.VERSION.RELEASE);
        constants.put("brand", Build.BRAND);
        constants.put("model", Build.MODEL);
        int screenLayoutSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        constants.put("deviceType", screenLayoutSize >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "Tablet" : "Handset");
        constants.put("appName", context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
        constants.put("timezone", TimeZone.getDefault().getID());
        constants.put("deviceLocale", Locale.getDefault().toLanguageTag());
        constants.put("systemName", "Android");
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        constants.put("totalMemory", memoryInfo.totalMem);
        return constants;
    }
}
