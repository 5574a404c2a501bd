/*
 * Reads the text of the first item in the system clipboard's primary clip and returns it as a
 * plain String. It returns null when the clipboard service is unavailable, there is no primary
 * clip, the clip data is null, or the first item has no text. Only the missing-clip case is
 * logged.
 */
package com.calnenia.preflopplus.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

public class ClipboardUtil {

    public static String getFromClipboard(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            if (!clipboard.hasPrimaryClip()) {
                PreFlopPlusLogger.w("No primary clip. Ignoring clipboard data.");
                return null;
            }
            ClipData clipboardData = clipboard.getPrimaryClip();
            if (clipboardData != null) {
                ClipData.Item item = clipboardData.getItemAt(0);
                if (item != null && item.getText() != null) {
                    String value = item.getText().toString();
                    PreFlopPlusLogger.i("Clipboard has text data. Using this now.");
                    return value;
                }
            }
        }
        return null;
    }
}
