/*
 * Gathers device facts for JavaScript: a per-install identifier and a map of system and storage
 * figures. The identifier is cached in a static field after the first lookup and kept in its own
 * shared preferences file, so later launches return the same value. General info copies constants
 * from RNDeviceModule, then adds internal and SD-card space from StorageService; byte counts
 * become megabyte strings with two decimals. Every key in the returned map ends in "_system" and
 * every value is a string.
 */
package br.com.quavofen.wiztabhomeaccess.device;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.quavofen.wiztabhomeaccess.service.StorageService;
import br.com.quavofen.wiztabhomeaccess.storage.StorageCommons;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.learnium.RNDeviceInfo.RNDeviceModule;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;
import java.util.UUID;

public class DeviceInfoService {

    private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
    /**
     * 1024 * 1024 = 1048576 bytes per megabyte, held as a double so the division in
     * convertBytesToMegaBytes keeps fractions.
     */
    private static final double MEGABYTE = 1024 * 1024;
    /**
     * Process-wide cache; because the getter is synchronized on the class, two threads cannot each
     * generate and store a different id.
     */
    private static String uniqueID;

    /**
     * Lookup order is the static cache, then the stored value, then a new random UUID that is
     * stored before returning.
     */
    public synchronized static String getUniqueID(ReactApplicationContext context) {
        if (uniqueID == null) {
            SharedPreferences sharedPrefs = context.getSharedPreferences(PREF_UNIQUE_ID, Context.MODE_PRIVATE);
            uniqueID = sharedPrefs.getString(PREF_UNIQUE_ID, null);
            if (uniqueID == null) {
                uniqueID = UUID.randomUUID().toString();
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putString(PREF_UNIQUE_ID, uniqueID);
                // commit writes synchronously, so the new id is on disk before the method returns.
                editor.commit();
            }
        }
        return uniqueID;
    }

    public static WritableMap getGeneralInfoDevice(ReactApplicationContext context) {
        WritableMap deviceInfo = Arguments.createMap();
        RNDeviceModule rnDeviceModule = new RNDeviceModule(context, false);
        // Each key read below must be present: toString on a missing (null) entry throws
        // NullPointerException, which the module turns into a rejection.
        Map<String, Object> constants = rnDeviceModule.getConstants();

        deviceInfo.putString("appVersion_system", constants.get("appVersion").toString());
        deviceInfo.putString("systemVersion_system", constants.get("systemVersion").toString());
        deviceInfo.putString("brand_system", constants.get("brand").toString());
        deviceInfo.putString("model_system", constants.get("model").toString());
        deviceInfo.putString("deviceType_system", constants.get("deviceType").toString());
        deviceInfo.putString("appName_system", constants.get("appName").toString());
        deviceInfo.putString("timezone_system", constants.get("timezone").toString());
        deviceInfo.putString("deviceLocale_system", constants.get("deviceLocale").toString());
        deviceInfo.putString("os_system", constants.get("systemName").toString());
        // The memory total goes through its string form into a Double before conversion; for
        // example 2147483648 bytes becomes "2048.00".
        deviceInfo.putString("totalMemoryRam_system", convertBytesToMegaBytes(Double.valueOf(constants.get("totalMemory").toString())));

        putStorageInfoDevice(context, deviceInfo);
        return deviceInfo;
    }

    /**
     * Internal space is always reported. SD-card figures are reported only when StorageCommons
     * finds a card; otherwise they are the literal "0", not "0.00".
     */
    private static void putStorageInfoDevice(ReactApplicationContext context, WritableMap deviceInfo) {
        StorageService storageService = new StorageService(context);
        WritableMap fsInfo = storageService.getFsInfo();

        double totalSpace = fsInfo.getDouble("totalSpace");
        double freeSpace = fsInfo.getDouble("freeSpace");
        String totalSpaceInMB = convertBytesToMegaBytes(totalSpace);
        String availableSpaceInMB = convertBytesToMegaBytes(freeSpace);

        String totalSpaceSdCardInMB;
        String availableSpaceSdCardInMB;

        StorageCommons storageCommons = new StorageCommons(context);
        if (storageCommons.isSdCardAvailable()) {
            double totalSpaceSdCard = fsInfo.getDouble("totalSpaceEx");
            double freeSpaceSdCard = fsInfo.getDouble("freeSpaceEx");
            totalSpaceSdCardInMB = convertBytesToMegaBytes(totalSpaceSdCard);
            availableSpaceSdCardInMB = convertBytesToMegaBytes(freeSpaceSdCard);
        } else {
            totalSpaceSdCardInMB = "0";
            availableSpaceSdCardInMB = "0";
        }

        deviceInfo.putString("totalSpaceInMB_system", totalSpaceInMB);
        deviceInfo.putString("availableSpaceInMB_system", availableSpaceInMB);
        deviceInfo.putString("totalSpaceSdCardInMB_system", totalSpaceSdCardInMB);
        deviceInfo.putString("availableSpaceSdCardInMB_system", availableSpaceSdCardInMB);
    }

    /**
     * Divides by MEGABYTE and rounds to two places with half-even rounding; for example 1572864
     * bytes gives 1.5, which prints as "1.50".
     */
    private static String convertBytesToMegaBytes(double value) {
        return new BigDecimal(value / MEGABYTE)
                .setScale(2, RoundingMode.HALF_EVEN)
                .toString();
    }

}
