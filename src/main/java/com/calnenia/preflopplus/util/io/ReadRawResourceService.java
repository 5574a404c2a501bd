/*
 * Loads a raw resource into one String in a single call.
 */
package com.calnenia.preflopplus.util.io;

import android.content.Context;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

public class ReadRawResourceService {

    /**
     * Returns the whole raw resource as UTF-8 text, line breaks kept.
     */
    public static String readRawTextFile(Context context, int rawResourceId) {
        InputStream in = context.getResources().openRawResource(rawResourceId);
        try {
            return IOUtils.toString(in, StandardCharsets.UTF_8);
        } catch (IOException e) {
            // Wraps the checked exception so callers need not declare it; the message names the
            // resource id.
            throw new UncheckedIOException("Failed to read raw resource " + rawResourceId, e);
        } finally {
            // Runs whether the read returned or threw; a close failure is only logged and never
            // replaces the result.
            CloseableUtility.close(in);
        }
    }
}
