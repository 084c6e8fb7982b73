// Stand-in for Firebase Performance's FirebasePerfOkHttpClient, which is not served here: it
// executes the call and returns its response; no performance monitoring is rebuilt.
package com.google.firebase.perf.network;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class FirebasePerfOkHttpClient {

    public static Response execute(Call call) throws IOException {
        return call.execute();
    }
}
