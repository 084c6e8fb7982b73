/*
 * Bridges FileDownloader to JavaScript under the name "FileDownloader". download runs the transfer
 * on a new thread so the bridge call returns at once, then resolves with a map holding the HTTP
 * status or rejects with the thrown exception. Header values are flattened to strings before they
 * reach OkHttp. A non-200 status resolves rather than rejects, so callers have to check "status".
 */
package br.com.quavofen.wiztabhomeaccess.downloader;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

public class FileDownloaderModule extends ReactContextBaseJavaModule {

    /**
     * One FileDownloader per module, shared by all download threads, so they all use the same
     * OkHttp client.
     */
    private FileDownloader fileDownloader = new FileDownloader();

    public FileDownloaderModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Nonnull
    @Override
    public String getName() {
        return "FileDownloader";
    }

    @ReactMethod
    public void download(String url, String filePath, ReadableMap headers, Promise promise) {
        // A new thread is started for each call, and there is no limit on how many run at once.
        new Thread(() -> {
            try {
                int statusCode = fileDownloader.download(url, filePath, mapHeadersToSuitableHashMap(headers));

                WritableMap map = Arguments.createMap();
                map.putInt("status", statusCode);
                promise.resolve(map);
            } catch (Exception e) {
                e.printStackTrace();
                promise.reject(e);
            }
        }).start();
    }

    /**
     * Each value is turned into a string with toString; JavaScript numbers arrive as Double, so 5
     * becomes "5.0". A null value throws here, and the caller's catch turns that into a rejection.
     */
    private Map<String, String> mapHeadersToSuitableHashMap(ReadableMap headers) {
        HashMap<String, Object> originalMap = headers.toHashMap();
        Map<String, String> transformedMap = new HashMap<>();
        for (Map.Entry<String, Object> entry : originalMap.entrySet()) {
            transformedMap.put(entry.getKey(), entry.getValue().toString());
        }
        return transformedMap;
    }
}
