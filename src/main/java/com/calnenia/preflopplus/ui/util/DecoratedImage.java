package com.calnenia.preflopplus.ui.util;

import android.graphics.Bitmap;

import java.io.File;

/**
 * A decorated share image and the file it was written to (null when none could be written).
 */
public class DecoratedImage {

    private final File file;
    private final Bitmap bitmap;

    public DecoratedImage(File file, Bitmap bitmap) {
        this.file = file;
        this.bitmap = bitmap;
    }

    public File getFile() {
        return file;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
