/*
 * Fetches the list of social communities from the server, tagging the request with the device
 * advertising id as the user id. The JSON reply is mapped to SocialCommunity objects, and a blank
 * reply or a missing-content failure yields null instead of a list.
 */
package com.calnenia.preflopplus.social;

import android.content.Context;

import com.calnenia.preflopplus.server.NoPokerDbContentException;
import com.calnenia.preflopplus.server.PostflopPlusServerBroker;
import com.calnenia.preflopplus.util.json.JsonHandler;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SocialCommunityService {

    private static final String FETCH_ALL = "social/community/all/android_preflop_plus";
    private final PostflopPlusServerBroker broker;
    private Context context;
    
    public SocialCommunityService(Context context) {
        broker = new PostflopPlusServerBroker(context);
        this.context = context;
    }

    public List<SocialCommunity> getAll() {
        try {
            String userId = getUniqueUserId();
            // If no advertising id could be read, the request is still sent, with an empty userId
            // parameter.
            String jsonList = broker.fetchContent(FETCH_ALL + "?userId=" + userId);
            if(StringUtils.isNotBlank(jsonList)) {
                return JsonHandler.fromJsonList(jsonList, SocialCommunity[].class);
            }
            
        } catch (NoPokerDbContentException e) {
            e.printStackTrace();
        }
        // Callers must handle null, which is returned when the reply is blank or the broker throws
        // NoPokerDbContentException.
        return null;
    }

	/**
	 * Catches every Throwable, so any failure of the advertising id lookup gives an empty string
	 * instead of propagating.
	 */
	private String getUniqueUserId() {
		try {
			AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
			return adInfo.getId();

		} catch (Throwable e) {
			PreFlopPlusLogger.w("Failed to get android advertising id as unique user id.", e);
			return "";
		}
	}
}
