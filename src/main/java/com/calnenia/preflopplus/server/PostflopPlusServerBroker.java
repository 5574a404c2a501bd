/*
 * Fetches text from a web service by path, appended to a base URL that a system property can
 * replace. fetchContent delegates to doFetchContent, which makes one blocking GET on a new client.
 * doFetchContent throws NoPokerDbContentException for a non-2xx status, a blank body or an
 * IOException. fetchContent catches that exception, logs it and returns null, so callers get
 * either non-blank text or null.
 */
package com.calnenia.preflopplus.server;

import android.content.Context;

import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

public class PostflopPlusServerBroker {

    // The system property postflopplus.server.url, read by each new broker, replaces the base URL.
    private final String BASE_SERVER_URL = System.getProperty("postflopplus.server.url", "https://preflop-server.example/postflopplus_v20/webservice");
    private static final int SERVER_VERSION = 20;

    private final Context context;

    public PostflopPlusServerBroker(Context context) {
        this.context = context;
    }

    /**
     * NoPokerDbContentException never escapes despite the throws clause, because every one raised
     * by doFetchContent is caught here; callers must handle a null result.
     */
    public String fetchContent(String path) throws NoPokerDbContentException {
        try {
            PreFlopPlusLogger.d("Cache found for [" + path + "] but expired! Hitting webservice.");
            return doFetchContent(path);
        } catch (NoPokerDbContentException e) {
            PreFlopPlusLogger.w("Attempt to refresh cache failed ... re-using existing cache and extending cache life.");
        }
        return null;
    }

    private String doFetchContent(String path) throws NoPokerDbContentException {
        try {
            OkHttpClient client = createDefaultOkHttpClient();

            // The path is appended after a slash as is, so "hands/list" gives BASE_SERVER_URL +
            // "/hands/list".
            String url = BASE_SERVER_URL + "/" + path;
            Request request = new Request.Builder().url(url).build();
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String content = response.body().string();
                // isNotBlank rejects null, empty and whitespace-only bodies, which fall through to
                // the throw below.
                if (StringUtils.isNotBlank(content)) {
                    return content;
                }
            } else {
                // Closes the unread body of a failed response so that its connection is released.
                response.body().close();
            }
        } catch (IOException e) {
            PreFlopPlusLogger.e("Failed to retrieve data from server for path [" + path + "]", e);
        }
        // The single exit for every failure: non-2xx, blank body, or an IOException already logged
        // above.
        throw new NoPokerDbContentException();
    }

    /**
     * Builds a new client on each call, so no connection state is shared between requests. It uses
     * a 10-second connect timeout and 60-second read and write timeouts.
     */
    private OkHttpClient createDefaultOkHttpClient() {
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(10, TimeUnit.SECONDS);
        client.setWriteTimeout(60, TimeUnit.SECONDS);
        client.setReadTimeout(60, TimeUnit.SECONDS);
        return client;
    }
}
