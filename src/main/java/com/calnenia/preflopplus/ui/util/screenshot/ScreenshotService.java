package com.calnenia.preflopplus.ui.util.screenshot;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.calnenia.preflopplus.util.io.CloseableUtility;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves what the activity shows as a PNG in the external cache's "screenshots" folder, which the
 * app's FileProvider serves.
 */
public class ScreenshotService {

    private final Activity activity;

    public ScreenshotService(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns the PNG file, or null when the screen has no size yet or the file cannot be written.
     */
    public File takeScreenshot() {
        View root = activity.getWindow().getDecorView().getRootView();
        File folder = activity.getExternalCacheDir();
        if (root.getWidth() <= 0 || root.getHeight() <= 0 || folder == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));

        File screenshots = new File(folder, "screenshots");
        screenshots.mkdirs();
        File file = new File(screenshots, "screenshot_" + System.currentTimeMillis() + ".png");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            return file;
        } catch (IOException e) {
            PreFlopPlusLogger.w("Could not write screenshot [" + file + "]");
            return null;
        } finally {
            CloseableUtility.close(fos);
        }
    }
}
