/*
 * Exposes two promise-based methods to JavaScript under the name "DeviceInfoGauge". Each delegates
 * to DeviceInfoService with the application context and resolves with the result, and any
 * exception is printed and turned into a rejection.
 */
package br.com.quavofen.wiztabhomeaccess.device;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

public class DeviceInfoModule extends ReactContextBaseJavaModule {

    public DeviceInfoModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript finds the module by this string, not by the class name.
        return "DeviceInfoGauge";
    }

    @ReactMethod
    public void getUniqueId(Promise promise) {
        try {
            String uniqueID = DeviceInfoService.getUniqueID(getReactApplicationContext());
            promise.resolve(uniqueID);
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject(e);
        }
    }

    @ReactMethod
    public void getGeneralInfoDevice(Promise promise) {
        try {
            // Resolves with a map whose values are all strings; a missing constant inside the
            // service surfaces here as a rejection.
            WritableMap infoDevice = DeviceInfoService.getGeneralInfoDevice(getReactApplicationContext());
            promise.resolve(infoDevice);
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject(e);
        }
    }
}
