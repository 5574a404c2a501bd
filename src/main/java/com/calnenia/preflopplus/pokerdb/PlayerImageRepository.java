/*
 * Supplies circular avatar bitmaps for players whose image is bundled with the app, matched from
 * an image URL. getImageBitmapCircle asks getImageResourceId for a resource by checking whether
 * the URL contains any known key. It then decodes that resource and hands it to BitmapUtil for
 * circular cropping, and returns null when there is no match. Each call decodes the image afresh.
 */
package com.calnenia.preflopplus.pokerdb;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ui.renderer.BitmapUtil;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.util.HashMap;
import java.util.Map;

public class PlayerImageRepository {

    /**
     * Keys are substrings sought inside the URL, not whole URLs. HashMap iteration order is
     * unspecified, so a URL containing two keys could match either one.
     */
    private static final Map<String, Integer> PLAYER_URL_TO_IMAGE_RESOURCE_ID = new HashMap<>();
    private final BitmapUtil bitmapUtil;

    static {
        PLAYER_URL_TO_IMAGE_RESOURCE_ID.put("phil_ivey", R.raw.player_avatar_phil_ivey);
        PLAYER_URL_TO_IMAGE_RESOURCE_ID.put("tom_dwan", R.raw.player_avatar_tom_dwan);
        PLAYER_URL_TO_IMAGE_RESOURCE_ID.put("daniel_negreanu", R.raw.player_avatar_daniel_negreanu);
        PLAYER_URL_TO_IMAGE_RESOURCE_ID.put("hossein_ensan", R.raw.player_avatar_hossein_ensan);
        PLAYER_URL_TO_IMAGE_RESOURCE_ID.put("maria_ho", R.raw.player_avatar_maria_ho);
        PLAYER_URL_TO_IMAGE_RESOURCE_ID.put("cary_katz", R.raw.player_avatar_cary_katz);
        PLAYER_URL_TO_IMAGE_RESOURCE_ID.put("ben_heath", R.raw.player_avatar_ben_heath);
    }

    private final Context context;
    private Map<String, Bitmap> playerImageCache;

    public PlayerImageRepository(Context context) {
        this.context = context;
        this.bitmapUtil = new BitmapUtil(context);
        this.playerImageCache = new HashMap<>();
    }

    /**
     * Returns null when no key matches, so callers must supply their own placeholder. url must be
     * non-null because the lookup calls contains on it.
     */
    public Bitmap getImageBitmapCircle(String url) {
        Integer imageResourceId = getImageResourceId(url);
        if (imageResourceId != null) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), imageResourceId);
            return bitmapUtil.cropToCircle(bitmap);
        } else {
            return null;
        }
    }

    /**
     * Returns the first entry whose key appears anywhere in the URL and logs the match. Otherwise
     * it logs a warning and returns null.
     */
    private Integer getImageResourceId(String url) {
        for (Map.Entry<String, Integer> entry : PLAYER_URL_TO_IMAGE_RESOURCE_ID.entrySet()) {
            if (url.contains(entry.getKey())) {
                PreFlopPlusLogger.i("Found image with key [" + entry.getKey() + "] for player url :" + url);
                return entry.getValue();
            }
        }

        PreFlopPlusLogger.w("Could not find any pre-bundled player image for image url: " + url);
        return null;
    }
}
