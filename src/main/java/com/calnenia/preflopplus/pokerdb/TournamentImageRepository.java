/*
 * Maps a tournament location URL to an image bundled with the app and decodes it into a bitmap.
 * getImageBitmap finds a resource by checking which known key the URL contains, and returns null
 * when none does. getLocationNotFoundBitmap supplies a bundled image that callers can show in that
 * case. Bitmaps are decoded on every call.
 */
package com.calnenia.preflopplus.pokerdb;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.util.HashMap;
import java.util.Map;

public class TournamentImageRepository {
    /**
     * The four Rio keys all point to one resource. las_vegas_rio is a substring of las_vegas_rio_1
     * and HashMap order is unspecified, but a URL containing las_vegas_rio_2 gets the same image
     * whichever key matches first.
     */
    private static final Map<String, Integer> LOCATION_KEY_TO_IMAGE_RESOURCE_ID = new HashMap<>();

    static {
        LOCATION_KEY_TO_IMAGE_RESOURCE_ID.put("las_vegas_rio", R.raw.location_las_vegas_rio);
        LOCATION_KEY_TO_IMAGE_RESOURCE_ID.put("las_vegas_rio_1", R.raw.location_las_vegas_rio);
        LOCATION_KEY_TO_IMAGE_RESOURCE_ID.put("las_vegas_rio_2", R.raw.location_las_vegas_rio);
        LOCATION_KEY_TO_IMAGE_RESOURCE_ID.put("las_vegas_rio_3", R.raw.location_las_vegas_rio);

        LOCATION_KEY_TO_IMAGE_RESOURCE_ID.put("rozvadov_kings_casino", R.raw.location_cz_rozvadov_kings_casino);
        LOCATION_KEY_TO_IMAGE_RESOURCE_ID.put("las_vegas_hard_rock_casino", R.raw.location_las_vegas_hard_rock_casino);
    }

    private final Context context;

    public TournamentImageRepository(Context context) {
        this.context = context;
    }

    /**
     * locationUrl must be non-null, since the lookup calls contains on it.
     */
    public Bitmap getImageBitmap(String locationUrl) {

        Integer imageResourceId = getImageResourceId(locationUrl);
        if (imageResourceId != null) {
            return BitmapFactory.decodeResource(context.getResources(), imageResourceId);
        } else
            return null;
    }

    public Bitmap getLocationNotFoundBitmap() {
        return BitmapFactory.decodeResource(context.getResources(), R.raw.location_not_found);
    }

    /**
     * Returns the first key found anywhere in the URL and logs the match. Otherwise it logs a
     * warning and returns null.
     */
    private Integer getImageResourceId(String locationUrl) {
        for (Map.Entry<String, Integer> entry : LOCATION_KEY_TO_IMAGE_RESOURCE_ID.entrySet()) {
            if (locationUrl.contains(entry.getKey())) {
                PreFlopPlusLogger.i("Found image with key [" + entry.getKey() + "] for locationUrl :" + locationUrl);
                return entry.getValue();
            }
        }

        PreFlopPlusLogger.w("Could not find any pre-bundled location for image url: " + locationUrl);
        return null;
    }
}
