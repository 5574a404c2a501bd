package com.calnenia.preflopplus.ui.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * Scales and crops bitmaps. The source is never recycled, since cached images are resized again
 * and again.
 */
public class BitmapUtil {

    private final Context context;

    public BitmapUtil(Context context) {
        this.context = context;
    }

    /**
     * Keeps the aspect ratio: 100x50 to width 40 gives 40x20.
     */
    public Bitmap resizeBitmapWithWidth(Bitmap source, int targetWidth) {
        int targetHeight = Math.max(1, Math.round(source.getHeight() * (float) targetWidth / source.getWidth()));
        return Bitmap.createScaledBitmap(source, Math.max(1, targetWidth), targetHeight, true);
    }

    public Bitmap resizeBitmapWithHeight(Bitmap source, int targetHeight) {
        int targetWidth = Math.max(1, Math.round(source.getWidth() * (float) targetHeight / source.getHeight()));
        return Bitmap.createScaledBitmap(source, targetWidth, Math.max(1, targetHeight), true);
    }

    /**
     * Scales the source until it covers the target size, then cuts out the centre.
     */
    public Bitmap cropBitmap(Bitmap source, int targetWidth, int targetHeight) {
        float scale = Math.max((float) targetWidth / source.getWidth(), (float) targetHeight / source.getHeight());
        int scaledWidth = Math.max(targetWidth, Math.round(source.getWidth() * scale));
        int scaledHeight = Math.max(targetHeight, Math.round(source.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(source, scaledWidth, scaledHeight, true);
        return Bitmap.createBitmap(scaled, (scaledWidth - targetWidth) / 2, (scaledHeight - targetHeight) / 2, targetWidth, targetHeight);
    }

    /**
     * The largest centred circle of the source; the corners are transparent.
     */
    public Bitmap cropToCircle(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, (size - source.getWidth()) / 2f, (size - source.getHeight()) / 2f, paint);
        return output;
    }
}
