/*
 * Turns a screenshot bitmap into a shareable PNG. decorate adds a bottom strip with the two store
 * badges and a download line, then tiles a faint app-name watermark down the whole image, and then
 * writes the result into a shared_images folder under the external cache. Sizes, the strip color
 * and the app name are read once in the constructor and reused on every call. The returned
 * DecoratedImage carries both the final bitmap and the file, and the file is null when external
 * storage is not mounted.
 */
package com.calnenia.preflopplus.ui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Environment;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ui.renderer.BitmapUtil;
import com.calnenia.preflopplus.util.io.CloseableUtility;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class ShareImageDecorator {

    private final Context context;
    private final int watermarkHeight;
    private final int sidePadding;
    private final String appName;
    private final int handTextColor;
    private final int downloadTextHeight;
    private final int badgeHeight;
    private final BitmapUtil bitmapUtil;
    private final int gameTableBackgroundBottom;
    /**
     * Alpha fraction for each watermark tile: (int)(0.05 * 255) gives a paint alpha of 12 out of
     * 255.
     */
    public static final double WATERMARK_OPACITY = 0.05;

    public ShareImageDecorator(Context context) {
        this.context = context;
        this.handTextColor = Color.WHITE;
        this.appName = context.getString(R.string.app_name);
        this.badgeHeight = context.getResources().getDimensionPixelSize(R.dimen.share_metadata_badge_height);
        this.sidePadding = context.getResources().getDimensionPixelSize(R.dimen.share_metadata_padding);
        this.downloadTextHeight = context.getResources().getDimensionPixelSize(R.dimen.share_metadata_download_text_height);
        this.watermarkHeight = context.getResources().getDimensionPixelSize(R.dimen.share_metadata_watermark_height);
        this.gameTableBackgroundBottom = context.getResources().getColor(R.color.training_nash_game_table_background_bottom);
        this.bitmapUtil = new BitmapUtil(context);
    }

    /**
     * Order matters here. The watermark is sized to the original width, which equals the decorated
     * width because doDecoration only adds height. The watermark is applied after decoration so it
     * also covers the badge strip. Both badge images are decoded from raw resources on every call.
     */
    public DecoratedImage decorate(Bitmap imageToBeDecorated) {
        Bitmap watermark = createWatermark(imageToBeDecorated.getWidth());

        Bitmap decoratedImage = doDecoration(imageToBeDecorated,
                                            BitmapFactory.decodeResource(context.getResources(), R.raw.badge_google_play),
                                            BitmapFactory.decodeResource(context.getResources(), R.raw.badge_itunes));
        Bitmap tiledDecoratedImage = applyWatermark(decoratedImage, watermark);
        File decoratedImageFile = writeToFile(tiledDecoratedImage);

        return new DecoratedImage(decoratedImageFile, tiledDecoratedImage);
    }

    /**
     * Draws the watermark once per watermark height from top to bottom. A 560 px image with a 60
     * px strip gets rows at y = 0, 60, ... 540, and the last row is clipped.
     */
    private Bitmap applyWatermark(Bitmap bitmap, Bitmap watermark) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        Bitmap watermarkedBitmap = Bitmap.createBitmap(bitmap);
        Canvas canvas = new Canvas(watermarkedBitmap);
        Paint watermarkPaint = new Paint();
        watermarkPaint.setAlpha((int)(WATERMARK_OPACITY * 255));

        // Each row's x is -width/4 plus a random value below width/2 (integer-halved). For width
        // 1000, rows start anywhere in [-250, 250), so the centered text shifts by up to a quarter
        // width, and parts drawn off the edges are clipped.
        double randomJitterOffset = -1 * bitmapWidth * 0.25;
        for (int y = 0; y < bitmapHeight; y += watermark.getHeight()) {
            canvas.drawBitmap(watermark,
                              (int)(randomJitterOffset + Math.random() * (bitmapWidth / 2)),
                              y,
                              watermarkPaint);
        }
        return watermarkedBitmap;
    }

    private Bitmap createWatermark(int width) {

        // The canvas is the full image width and tall enough for the text plus one sidePadding
        // above and below. The baseline sits sidePadding above the bottom, and the left edge is
        // width/2 minus half the measured text width, which centers the text.
        Bitmap bitmap = Bitmap.createBitmap(width,
                                            watermarkHeight + sidePadding + sidePadding,
                                            Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paintText = new Paint();
        paintText.setAntiAlias(true);
        paintText.setColor(Color.WHITE);
        paintText.setTextSize(watermarkHeight);
        paintText.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        float textWidth = paintText.measureText(appName);
        canvas.drawText(appName,
                        (width / 2) - (textWidth / 2),
                        bitmap.getHeight() - sidePadding,
                        paintText);
        return bitmap;
    }

    private Bitmap doDecoration(Bitmap bitmapToDecorate, Bitmap googlePlayBadge, Bitmap iTunesBadge) {
        int bitmapWidth = bitmapToDecorate.getWidth();
        // Extends the height by a bottom strip of sidePadding + badgeHeight + sidePadding. The
        // original is drawn at the top-left over the background color, which shows only in the
        // strip unless the source has transparent pixels.
        int bitmapHeight = bitmapToDecorate.getHeight() + sidePadding + badgeHeight + sidePadding;
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth,
                                            bitmapHeight,
                                            Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(gameTableBackgroundBottom);
        canvas.drawBitmap(bitmapToDecorate, 0, 0, null);

        // Both badges are scaled to badgeHeight by BitmapUtil, and their resulting widths fix
        // where the next element starts.
        Bitmap googlePlayBadgeResized = bitmapUtil.resizeBitmapWithHeight(googlePlayBadge, badgeHeight);
        Bitmap iTunesBadgeResized = bitmapUtil.resizeBitmapWithHeight(iTunesBadge, badgeHeight);

        // Badges sit with their bottom sidePadding above the image bottom, placed left to right
        // with sidePadding gaps. The text starts one more gap after the second badge.
        int badgeTop = bitmapHeight - sidePadding - googlePlayBadgeResized.getHeight();
        canvas.drawBitmap(googlePlayBadgeResized, sidePadding, badgeTop, null);
        int itunesLeft = sidePadding + googlePlayBadgeResized.getWidth() + sidePadding;
        canvas.drawBitmap(iTunesBadgeResized, itunesLeft, badgeTop, null);

        int downloadTextLeft = itunesLeft + iTunesBadgeResized.getWidth() + sidePadding;

        Paint paintText = new Paint();
        paintText.setAntiAlias(true);
        paintText.setColor(handTextColor);
        paintText.setTextSize(downloadTextHeight);
        paintText.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        // The baseline is the strip's vertical middle pushed down by half the text size, so the
        // text looks centered. With sidePadding 10, badgeHeight 40, text height 20 and a 500 px
        // source, the height is 560 and the baseline is 560 - 30 + 10 = 540.
        int downloadTextTop = bitmapHeight - (badgeHeight + sidePadding + sidePadding) / 2 + downloadTextHeight / 2;

        String textToRender = "Search '" + appName + "'. Free Download.";
        canvas.drawText(textToRender, downloadTextLeft, downloadTextTop, paintText);
        return bitmap;
    }

    private File writeToFile(Bitmap decoratedImage) {

        File image = null;
        //Checks if external storage is available for read and write
        String state = Environment.getExternalStorageState();
        // Returns null without writing when external storage is not in the MEDIA_MOUNTED state, so
        // callers must check for that.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File testDirectory = context.getExternalCacheDir();
            String subfolder = "/shared_images";
            File folderOrCreate = new File(testDirectory, subfolder);
            folderOrCreate.mkdirs();

            // The millisecond timestamp gives each share its own file name. Two calls in the same
            // millisecond would use the same name.
            image = new File(folderOrCreate, "shared_" + System.currentTimeMillis() + ".png");

            // closeMe stays null if the stream could not be opened, so CloseableUtility.close
            // receives null in that case. A file that cannot be opened surfaces as an unchecked
            // RuntimeException.
            Closeable closeMe = null;
            try {
                FileOutputStream fos = new FileOutputStream(image);
                closeMe = fos;
                // Quality 100 is passed, though PNG compression is lossless and ignores the
                // quality value.
                decoratedImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } catch (FileNotFoundException e) {
                throw new RuntimeException(e);
            } finally {
                CloseableUtility.close(closeMe);
            }
        }
        return image;
    }
}
