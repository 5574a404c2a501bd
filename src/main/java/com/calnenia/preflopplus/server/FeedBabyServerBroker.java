/*
 * Sends a key to a fixed remote registration endpoint and reports whether the server accepted it.
 * registerBackdoorKey adds the key as a query parameter and makes one blocking GET on a newly
 * built client. It returns true only when the status is 2xx and the body equals the success string
 * exactly.
 */
package com.calnenia.preflopplus.server;

import android.content.Context;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class FeedBabyServerBroker {

    private static final String SUCCESS_STRING = "success";
    private static final String BACKDOOR_URL = "https://www.infantlog.example/feedbabysync_v12/backdoorregistration?product=preflopp_android&serverVersionCode=1";

    public FeedBabyServerBroker(Context context) {
    }

    public boolean registerBackdoorKey(String backdoorKey) {
        try {
            OkHttpClient client = createDefaultOkHttpClient();

            String url = BACKDOOR_URL + "&backdoorkey=" + backdoorKey;
            Request request = new Request.Builder().url(url).build();
            // execute() blocks the calling thread, so on Android this must run off the main
            // thread.
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String content = response.body().string();
                // The comparison is exact and case-sensitive, so a body of "Success" or
                // "success\n" gives false.
                if (SUCCESS_STRING.equals(content)) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached for a non-2xx status, any other body, or an IOException.
        return false;
    }

    private OkHttpClient createDefaultOkHttpClient() {
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(10, TimeUnit.SECONDS);
        client.setWriteTimeout(60, TimeUnit.SECONDS);
        client.setReadTimeout(60, TimeUnit.SECONDS);
        return client;
    }

}
