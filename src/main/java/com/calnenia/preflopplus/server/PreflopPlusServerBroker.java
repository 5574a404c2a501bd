/*
 * Talks to a server whose base URL a system property can replace. It fetches web-service text,
 * backs up and restores range spots and bankroll zip archives, and asks whether an installation
 * token was seen before. Each public method builds its own client with the same timeouts and makes
 * one blocking request. Backups return the response body, logged as a guid, and restores take a
 * guid placed in the URL query. Fetch failures throw NoServerContentException, while every other
 * method logs and returns null or an empty string instead.
 */
package com.calnenia.preflopplus.server;

import android.content.Context;

import com.calnenia.preflopplus.util.io.CloseableUtility;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

public class PreflopPlusServerBroker {

    // The system property preflopplus.server.url, read by each new broker, replaces the base URL.
    private final String BASE_SERVER_URL = System.getProperty("preflopplus.server.url", "https://preflop-server.example/preflopplus_server_v1");
    /**
     * All endpoint fields are built from BASE_SERVER_URL when the broker is constructed, so the
     * property override reaches every endpoint.
     */
    private final String BASE_SERVER_WEBSERVICE_URL = BASE_SERVER_URL + "/webservice";
    /**
     * The {0} placeholders here and below are filled by MessageFormat.format, so a guid of "abc"
     * gives .../ranges/spots/restore?guid=abc.
     */
    private final String RANGE_SPOT_RESTORE_URL = BASE_SERVER_URL + "/ranges/spots/restore?guid={0}";
    private final String RANGE_SPOT_BACKUP_URL = BASE_SERVER_URL + "/ranges/spots/backup";
    private final String REGISTER_TIME_URL = BASE_SERVER_URL + "/registerTimeOfInstallation?token={0}";
    private final String BANKROLL_BACKUP_URL = BASE_SERVER_URL + "/bankroll/backup";
    private final String BANKROLL_RESTORE_URL = BASE_SERVER_URL + "/bankroll/restore?guid={0}";
    private static final int SERVER_VERSION = 1;
    /**
     * Form field name for the token, which checkPreviousTimeOfInstallationFor also sends in the
     * query string.
     */
    private static final String TOKEN_PARAMETER = "token";

    private final Context context;

    public PreflopPlusServerBroker(Context context) {
        this.context = context;
    }

    /**
     * Behaves exactly like fetchContentWithAllExceptions: both prefix the path with the webservice
     * URL and a slash.
     */
    public String fetchContent(String path) throws NoServerContentException {
        return fetchContentWithAllExceptions(path);
    }

    public String fetchContentWithAllExceptions(String path) throws NoServerContentException {
        String url = BASE_SERVER_WEBSERVICE_URL + "/" + path;
        return fetchFromFullUrl(url);
    }

    /**
     * Reads the whole body before checking the status, so even a non-2xx body is consumed. Throws
     * NoServerContentException for a non-2xx status, a blank body or an IOException; other runtime
     * exceptions, such as one from a malformed URL, propagate.
     */
    public String fetchFromFullUrl(String url) throws NoServerContentException {
        try {
            OkHttpClient client = createDefaultOkHttpClient();

            Request request = new Request.Builder().url(url).build();
            Response response = client.newCall(request).execute();
            String content = response.body().string();
            if (response.isSuccessful() && StringUtils.isNotBlank(content)) {
                return content;
            }
        } catch (IOException e) {
            PreFlopPlusLogger.e("Failed to retrieve data from server for [" + url + "]", e);
        }
        throw new NoServerContentException();
    }

    /**
     * Returns the body on 2xx and an empty string otherwise, so callers cannot tell a failed call
     * from an empty stored spot.
     */
    public String restoreRangeSpot(String guid) {
        try {
            OkHttpClient client = createDefaultOkHttpClient();

            String url = MessageFormat.format(RANGE_SPOT_RESTORE_URL, guid);
            Request request = new Request.Builder().url(url).build();
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String content = response.body().string();
                if (content == null) {
                    content = "";
                }
                return content;
            }
            // Releases the unread body of a non-2xx response before the empty string is returned.
            response.body().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    public String backupRangeSpot(String content) {
        return backupContent(content, RANGE_SPOT_BACKUP_URL);
    }

    /**
     * Posts the content as text/plain and returns the response body as the guid. Any Throwable is
     * caught, so callers see null on failure, while a 2xx with an empty body returns "" rather
     * than null.
     */
    private String backupContent(String content, String url) {
        try {
            OkHttpClient client = createDefaultOkHttpClient();

            PreFlopPlusLogger.d("Backup up content with URL: " + url);

            RequestBody body = RequestBody.create(MediaType.parse("text/plain"), content);
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String guid = response.body().string();
                PreFlopPlusLogger.d("Got response from content backup... guid is: [" + guid + "]");
                return guid;
            } else {
                response.body().close();
                PreFlopPlusLogger.w("Response was not successful. not returning anything");
            }
        } catch (Throwable e) {
            PreFlopPlusLogger.w("Failed to communicate with backup content ... not returning any guid", e);
        }
        return null;
    }

    /**
     * Returns the installation time the server already holds for the token. Returns null when the
     * token is new, the reply is blank or malformed, the status is non-2xx, or the call throws.
     */
    public Long checkPreviousTimeOfInstallationFor(String token) {
        try {
            OkHttpClient client = createDefaultOkHttpClient();

            String url = MessageFormat.format(REGISTER_TIME_URL, token);
            PreFlopPlusLogger.d("Checking time of installation with URL: " + url);

            // The token travels twice, in the query via REGISTER_TIME_URL and as a form field in
            // the POST body.
            RequestBody body = new FormEncodingBuilder()
                    .add(TOKEN_PARAMETER, token)
                    .build();
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String responseText = response.body().string();
                PreFlopPlusLogger.d("Got response from time of installation server is : [" + responseText + "]");

                if (StringUtils.isBlank(responseText)) {
                    PreFlopPlusLogger.w("Failed to get a response from time of installation server... not returning anything");
                    return null;
                }

                // Expected response: "<installationTime>,<installationTimeType>"
                String[] split = responseText.split(",");

                if (split.length < 2) {
                    PreFlopPlusLogger.w("Response did not have enough parameters... not returning anything");
                    return null;
                }

                // A non-numeric or space-padded first field, such as " 12345", throws
                // NumberFormatException, which the Throwable catch turns into null.
                Long installationTime = Long.valueOf(split[0]);
                PreFlopPlusLogger.i("Installation time found [" + installationTime + "]");

                // Only EXISTING returns the time, and whatever valueOfSafely gives for any other
                // text leads to null. Fields after the second are ignored.
                InstallationTimeType installationTimeType = InstallationTimeType.valueOfSafely(split[1]);
                if (InstallationTimeType.EXISTING == installationTimeType) {
                    PreFlopPlusLogger.w("Installation time is EXISTING ... which means it exists already ... so returning this time to be used instead of default one");
                    return installationTime;
                } else {
                    PreFlopPlusLogger.i("Installation time is NEW... this is first install by this device... so returning no previous installation time.");
                    return null;
                }

            } else {
                PreFlopPlusLogger.w("Response was not successful. not returning anything");
            }
        } catch (Throwable e) {
            PreFlopPlusLogger.w("Failed to communicate with time of installation server ... not returning anything", e);
        }
        return null;
    }

    private OkHttpClient createDefaultOkHttpClient() {
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(10, TimeUnit.SECONDS);
        client.setWriteTimeout(60, TimeUnit.SECONDS);
        client.setReadTimeout(60, TimeUnit.SECONDS);
        return client;
    }

    /**
     * Uploads the file as a multipart form part named bankrollZip, typed as a zip, and returns the
     * response body as the guid or null. The file is read while the request is written, so a
     * missing file fails inside the try and also yields null.
     */
    public String backupBankrollSpot(File bankrollZip) {
        try {
            OkHttpClient client = createDefaultOkHttpClient();

            String url = BANKROLL_BACKUP_URL;
            PreFlopPlusLogger.d("Backup up content with URL: " + url);

            MediaType mediaType = MediaType.parse("application/zip");
            RequestBody body = new MultipartBuilder()
                    .type(MultipartBuilder.FORM)
                    .addFormDataPart("bankrollZip", "bankrollZip", RequestBody.create(mediaType, bankrollZip))
                    .build();
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String guid = response.body().string();
                PreFlopPlusLogger.d("Got response from content backup... guid is: [" + guid + "]");
                return guid;
            } else {
                PreFlopPlusLogger.w("Response was not successful. not returning anything");
            }
        } catch (Throwable e) {
            PreFlopPlusLogger.w("Failed to communicate with backup content ... not returning any guid", e);
        }
        return null;
    }

    /**
     * Downloads the archive for a guid into the external cache and returns that file. Returns null
     * on a non-2xx status or an IOException. Nothing here deletes the file afterwards.
     */
    public File restoreBankroll(String guid) {
        try {
            OkHttpClient client = createDefaultOkHttpClient();

            String url = MessageFormat.format(BANKROLL_RESTORE_URL, guid);
            Request request = new Request.Builder().url(url).build();
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                // The helper consumes the body stream and closes it.
                File zipFile = writeContentToTemporaryZipFile(response);
                return zipFile;
            }
            response.body().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    // Streams the response body into a timestamped zip file under the external cache dir.
    private File writeContentToTemporaryZipFile(Response response) throws IOException {
        FileOutputStream fos = null;
        InputStream in = null;
        try {
            in = response.body().byteStream();
            // getExternalCacheDir can return null when external storage is unavailable, and new
            // File(null, child) then behaves like new File(child), giving the absolute path
            // /bankroll/import.
            File externalCacheDir = context.getExternalCacheDir();
            File importDir = new File(externalCacheDir, "/bankroll/import");
            // The mkdirs result is ignored. If the directory cannot be made, FileOutputStream
            // throws FileNotFoundException, which restoreBankroll turns into null.
            importDir.mkdirs();
            // Named by millisecond, for example bankroll_12345.zip, so two downloads in the same
            // millisecond share a name and the second overwrites the first.
            File externalCacheFile = new File(importDir, "bankroll_" + System.currentTimeMillis() + ".zip");
            fos = new FileOutputStream(externalCacheFile);
            int read = 0;
            byte[] bytes = new byte[1024];
            // Copies in chunks of up to 1024 bytes until read returns -1 at the end of the stream.
            while ((read = in.read(bytes)) != -1) {
                fos.write(bytes, 0, read);
            }
            fos.flush();
            return externalCacheFile;
        } finally {
            // Both streams are closed on success and on failure. A partly written file stays on
            // disk if copying fails.
            CloseableUtility.close(fos);
            CloseableUtility.close(in);
        }
    }
}
