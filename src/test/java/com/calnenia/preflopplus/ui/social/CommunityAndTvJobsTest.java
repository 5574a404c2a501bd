/*
 * Runs the social-community and live TV screens against a local HTTP server that serves the files
 * under stubs/server/data. Before each test the server starts on a free port, and two system
 * properties point the app at it; both are cleared afterwards. Helpers reach the screens from the
 * launcher and poll with 50 ms sleeps and main-looper runs until loading ends or text appears.
 * next returns the intent a tap started, so each test can check where a link leads.
 */
package com.calnenia.preflopplus.ui.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.streaming.PreflopTvLiveSchedule;
import com.calnenia.preflopplus.streaming.PreflopTvLiveScheduleService;
import com.calnenia.preflopplus.streaming.StreamingPlatformType;
import com.calnenia.preflopplus.ui.UserRoute;
import com.calnenia.preflopplus.ui.menu.MenuActivity;
import com.calnenia.preflopplus.ui.streaming.PreflopTvActivity;
import com.calnenia.preflopplus.util.TimeUtil;
import com.calnenia.preflopplus.util.json.JsonHandler;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import server.StubServer;

/**
 * Social communities and Live TV, both fed by the replacement server, as a user reaches them:
 * the menu card, the drawer item and the live banner; and what they show without a connection.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityAndTvJobsTest {

    private static final File DATA = new File("stubs/server/data");
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Port 0 lets the server pick a free port, whose URLs are then read back from it.
        server = new StubServer(0, DATA);
        server.start();
        // The app reads its server addresses from these properties, so they are set before any
        // screen loads.
        System.setProperty("preflopplus.server.url", server.getPreflopUrl());
        System.setProperty("postflopplus.server.url", server.getPostflopUrl());
    }

    @After
    public void stopServer() {
        server.stop();
        // Cleared so no later test picks up this server's addresses.
        System.clearProperty("preflopplus.server.url");
        System.clearProperty("postflopplus.server.url");
    }

    @Test
    public void communitiesListTheServersGroupsAndOpenTheirLinks() {
        SocialCommunityMainActivity social = communities();
        String screen = UserRoute.screenText(social);
        // Both group names come from the served data.
        assertTrue(screen, screen.contains("Preflop study group") && screen.contains("Study server"));
        UserRoute.tapText(social, "Preflop study group");
        assertEquals("https://www.facebook.example/groups/stand-in-group", next(social).getDataString());
        UserRoute.tapText(social, "Study server");
        assertEquals("https://discord.example/invite/stand-in", next(social).getDataString());
    }

    @Test
    public void withoutAConnectionCommunitiesOfferARetry() throws Exception {
        // The port is kept so the server can come back at the same address the app was given.
        int port = URI.create(server.getPreflopUrl()).getPort();
        // Stopped before the screen opens, so the first load fails and the retry view shows with
        // an empty list.
        server.stop();
        SocialCommunityMainActivity social = communities();
        View noConnection = social.findViewById(R.id.no_connection_container);
        assertEquals(View.VISIBLE, noConnection.getVisibility());
        assertEquals(0, ((ViewGroup) social.findViewById(R.id.social_community_items_list)).getChildCount());

        server = new StubServer(port, DATA);
        server.start();
        // Retries after the restart, and waitForRows polls until rows appear; the served data
        // gives two.
        UserRoute.tap(social, R.id.retry_button);
        waitForRows(social);
        assertEquals(View.GONE, noConnection.getVisibility());
        assertEquals(2, ((ViewGroup) social.findViewById(R.id.social_community_items_list)).getChildCount());
    }

    @Test
    public void liveTvShowsTheServersScheduleOnRefreshAndKeepsItWithoutAConnection() throws Exception {
        // Reads the same schedule file the server sends, so the expected title and video id come
        // from the data.
        PreflopTvLiveSchedule served = JsonHandler.fromJson(new String(Files.readAllBytes(new File(DATA, "live_schedule.json").toPath()),
                StandardCharsets.UTF_8), PreflopTvLiveSchedule.class);
        MenuActivity menu = UserRoute.startFromLauncher();
        ((NavigationView) menu.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.menu_preflop_tv, 0);
        PreflopTvActivity tv = UserRoute.follow(menu, PreflopTvActivity.class);
        // Before any refresh, the title comes from the stored schedule.
        String before = new PreflopTvLiveScheduleService(tv).getLiveSchedule().getTitle();
        assertEquals(before, text(tv, R.id.postflop_tv_title));

        Shadows.shadowOf(tv).clickMenuItem(R.id.action_menu_refresh);
        // After a refresh the served title shows, and the channel button opens the YouTube app
        // with the served video id.
        waitFor(tv, served.getTitle());
        assertEquals(served.getTitle(), text(tv, R.id.postflop_tv_title));
        UserRoute.tap(tv, R.id.goto_channel_button);
        assertEquals("vnd.youtube:" + served.getVideoId(), next(tv).getDataString());

        server.stop();
        Shadows.shadowOf(tv).clickMenuItem(R.id.action_menu_refresh);
        // Twenty polls, about one second, for the failed refresh to settle, after which the served
        // title must still show.
        for (int wait = 0; wait < 20; wait++) {
            sleep();
        }
        assertEquals(served.getTitle(), text(tv, R.id.postflop_tv_title));
    }

    @Test
    public void liveBannerOnTheMenuOpensTheStreamUntilDismissed() {
        long now = System.currentTimeMillis();
        // The schedule runs from one hour ago to one hour ahead, so the stream counts as live now,
        // and it is stored directly without a network call.
        new PreflopTvLiveScheduleService(RuntimeEnvironment.getApplication()).updateSchedule(new PreflopTvLiveSchedule("Live now", "On air",
                now - TimeUtil.ONE_HOUR, now + TimeUtil.ONE_HOUR, "https://www.youtube.example/watch?v=live-now", "Test channel",
                "<p>live</p>", "channel-id", StreamingPlatformType.YOUTUBE, "twitch-channel"), false);
        MenuActivity menu = UserRoute.startFromLauncher();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.home_postflop_tv_live_container).getVisibility());
        // The banner title is built from the channel name.
        assertEquals("Test channel is streaming Postflop+ now!", text(menu, R.id.home_postflop_tv_live_title));
        UserRoute.tap(menu, R.id.home_postflop_tv_live_bg);
        PreflopTvActivity tv = UserRoute.follow(menu, PreflopTvActivity.class);
        assertEquals("Live now", text(tv, R.id.postflop_tv_title));

        // A fresh launch after following the banner shows the banner hidden.
        MenuActivity again = UserRoute.startFromLauncher();
        assertEquals(View.GONE, again.findViewById(R.id.home_postflop_tv_live_container).getVisibility());
    }

    private static SocialCommunityMainActivity communities() {
        MenuActivity menu = UserRoute.startFromLauncher();
        UserRoute.tapText(menu, menu.getString(R.string.social_community_main_title));
        SocialCommunityMainActivity social = UserRoute.follow(menu, SocialCommunityMainActivity.class);
        // A null text means wait only for the loading overlay to go.
        waitFor(social, null);
        return social;
    }

    private static void waitForRows(Activity social) {
        // Up to 100 polls, about five seconds.
        for (int wait = 0; wait < 100 && ((ViewGroup) social.findViewById(R.id.social_community_items_list)).getChildCount() == 0; wait++) {
            sleep();
        }
    }

    /** Waits for the screen's loading overlay to go, or for the text to show. */
    private static void waitFor(Activity activity, String text) {
        // Gives up quietly after 100 polls, about five seconds, and leaves it to the caller's
        // assertions to fail.
        for (int wait = 0; wait < 100; wait++) {
            View loading = activity.findViewById(R.id.full_screen_loading_container);
            boolean done = text == null ? loading.getVisibility() != View.VISIBLE : UserRoute.screenText(activity).contains(text);
            if (done) {
                return;
            }
            sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        ShadowLooper.idleMainLooper();
    }

    private static Intent next(Activity activity) {
        ShadowLooper.idleMainLooper();
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
