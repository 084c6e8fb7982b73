/*
 * Downloads a URL into a local file with OkHttp, sending the caller's headers and running the call
 * through the Firebase Performance wrapper. The body is copied to disk in 1 KB chunks only for
 * HTTP 200; for any other status the file is deleted, and the status code is returned either way.
 * Try-with-resources closes the response and both streams whether the copy finishes or throws.
 */
package br.com.quavofen.wiztabhomeaccess.downloader;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownloader {

    /**
     * One client per downloader instance, reused by every call made through it.
     */
    private OkHttpClient client = new OkHttpClient();

    public int download(String url, String filePath, Map<String, String> headers) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .headers(Headers.of(headers))
                .build();

        File file = new File(filePath);
        byte[] buffer = new byte[1024];

        // Opening the FileOutputStream creates or truncates the file before the status is known,
        // which is why non-200 responses delete it afterward.
        try (Response response = FirebasePerfOkHttpClient.execute(client.newCall(request));
             InputStream is = new BufferedInputStream(response.body().byteStream());
             BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file), 1024)) {
            int statusCode = response.code();
            if (statusCode == HttpURLConnection.HTTP_OK) {
                while (true) {
                    // read can return fewer than 1024 bytes, so only that count is written; -1
                    // marks the end of the body.
                    int read = is.read(buffer, 0, 1024);
                    if (read == -1) {
                        break;
                    }
                    bos.write(buffer, 0, read);
                }
            } else {
                file.delete();
            }
            return statusCode;
        }
    }
}
