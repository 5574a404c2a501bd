/*
 * Pulls the current live-stream schedule as JSON from the server broker, parses it into a
 * PreflopTvLiveSchedule and hands it to PreflopTvLiveScheduleService to be stored without firing
 * any notification. Each refresh call stands alone; the only state is the broker and the service,
 * both built in the constructor from the same context.
 */
package com.calnenia.preflopplus.streaming;

import android.content.Context;

import com.calnenia.preflopplus.server.NoPokerDbContentException;
import com.calnenia.preflopplus.server.PostflopPlusServerBroker;
import com.calnenia.preflopplus.util.json.JsonHandler;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import org.apache.commons.lang3.StringUtils;

public class PreflopTvLiveRefresher {

    private static final String FETCH_PATH = "tv/fetchLiveSchedule";

    private final Context context;
    private final PostflopPlusServerBroker broker;
    private final PreflopTvLiveScheduleService tvLiveScheduleService;

    public PreflopTvLiveRefresher(Context context) {
        this.context = context;
        this.broker = new PostflopPlusServerBroker(context);
        this.tvLiveScheduleService = new PreflopTvLiveScheduleService(context);
    }

    /**
     * A blank response leaves the stored schedule untouched. A NoPokerDbContentException from the
     * fetch is logged and swallowed, so callers see no exception from that failure. Passing
     * notify=false means this path only persists a schedule that passes isValid.
     */
    public void refresh() {
        try {
            String json = broker.fetchContent(FETCH_PATH);
            if (StringUtils.isNotBlank(json)) {
                PreflopTvLiveSchedule preflopTvLiveSchedule = JsonHandler.fromJson(json, PreflopTvLiveSchedule.class);
                PreFlopPlusLogger.i("Found refreshed live schedule: " + preflopTvLiveSchedule);
                tvLiveScheduleService.updateSchedule(preflopTvLiveSchedule, false);
            }
        } catch (NoPokerDbContentException e) {
            PreFlopPlusLogger.e("Failed to fetch a live tv schedule ... very bad", e);
        }
    }



}
