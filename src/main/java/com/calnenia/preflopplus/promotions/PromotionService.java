/*
 * Sends a user-entered promotion key to the server and turns the JSON reply into a Promotion. The
 * constructor builds its own PreflopPlusServerBroker from the given Context. registerPromotionKey
 * trims the key, appends it as query parameter c to the unlock-code path, fetches the reply
 * through the broker, and parses it with JsonHandler.
 */
package com.calnenia.preflopplus.promotions;

import android.content.Context;

import com.calnenia.preflopplus.server.NoServerContentException;
import com.calnenia.preflopplus.server.PreflopPlusServerBroker;
import com.calnenia.preflopplus.util.json.JsonHandler;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import org.apache.commons.lang3.StringUtils;

public class PromotionService {

    private static final String PROMOTIONS_SUBMIT_UNLOCK_CODE = "promotions/preflop/submitUnlockCode";
    private Context context;
    private final PreflopPlusServerBroker broker;

    public PromotionService(final Context context) {
        this.context = context;
        this.broker = new PreflopPlusServerBroker(context);
    }

    /**
     * Returns null for a blank key or when the broker throws NoServerContentException; any other
     * exception from fetching or parsing reaches the caller.
     */
    public Promotion registerPromotionKey(final String promotionKeyString) {
        try {
            PreFlopPlusLogger.i("Checking promotion with key [" + promotionKeyString + "]");
            // isBlank is true for null, empty and whitespace-only input, so none of these reach
            // the server.
            if (StringUtils.isBlank(promotionKeyString)) {
                PreFlopPlusLogger.i("No promotion key provided. Ignoring");
                return null;
            }

            final String promotionKey = promotionKeyString.trim();
            // For example, the key " ABC " gives the path
            // promotions/preflop/submitUnlockCode?c=ABC.
            final String path = PROMOTIONS_SUBMIT_UNLOCK_CODE + "?c=" + promotionKey.trim();
            final String jsonResponse = broker.fetchContent(path);
            final Promotion promotion = JsonHandler.fromJson(jsonResponse, Promotion.class);
            PreFlopPlusLogger.i("Promotion key [" + promotionKey + "] linked to promotion: " + promotion);
            return promotion;
        } catch (final NoServerContentException e) {
            PreFlopPlusLogger.e("Failed to get promotion unlock code", e);
        }
        return null;
    }

}
