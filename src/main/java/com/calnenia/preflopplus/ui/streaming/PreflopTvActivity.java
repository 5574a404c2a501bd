/*
 * Plays the current live stream described by a PreflopTvLiveSchedule. On creation, the schedule is
 * read from PreflopTvLiveScheduleService. If it is present and valid, the container is filled with
 * a YouTube or Twitch layout, then the WebView player, the title and HTML description, and the
 * go-to-channel button are wired up. The refresh menu action runs PreflopTvLiveRefresher in a
 * background command, then re-reads the schedule and calls startContent in the foreground command.
 * startContent and configureTwitch look up views that exist only after a platform layout has been
 * added to the container.
 */
package com.calnenia.preflopplus.ui.streaming;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.streaming.PreflopTvLiveRefresher;
import com.calnenia.preflopplus.streaming.PreflopTvLiveSchedule;
import com.calnenia.preflopplus.streaming.PreflopTvLiveScheduleService;
import com.calnenia.preflopplus.streaming.StreamingPlatformType;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.util.BackgroundCommand;
import com.calnenia.preflopplus.util.ForegroundCommand;
import com.calnenia.preflopplus.util.PreflopAsyncExecutor;
import com.calnenia.preflopplus.util.analytics.PreflopPlusFirebaseAnalyticsReporter;
import com.calnenia.preflopplus.util.io.CloseableUtility;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public class PreflopTvActivity extends AbstractPreFlopActivity {

	/**
	 * These are created in the constructor, so they are final and available to every method and
	 * callback.
	 */
	private final PreflopTvLiveScheduleService preflopTvLiveScheduleService;
	private final PreflopTvLiveRefresher preflopTvLiveRefresher;
	private final PreflopAsyncExecutor preflopAsyncExecutor;

	/**
	 * Holds the one platform layout currently shown. Each configure method clears it before adding
	 * its own layout.
	 */
	private ViewGroup preflop_tv_platform_container;

	private PreflopPlusFirebaseAnalyticsReporter analyticsReporter;

	public PreflopTvActivity() {
		super();
		this.preflopTvLiveScheduleService = new PreflopTvLiveScheduleService(this);
		this.preflopTvLiveRefresher = new PreflopTvLiveRefresher(this);
		this.preflopAsyncExecutor = new PreflopAsyncExecutor(this);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.preflop_tv_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		// The refresh item is handled here and consumes the event; every other item falls through
		// to the superclass.
		case R.id.action_menu_refresh:
			refreshTvStream();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private void refreshTvStream() {
		preflopAsyncExecutor.execute(new BackgroundCommand<Void>() {

			@Override
			public Void execute() {
				// The background step only runs the refresher and returns nothing. The schedule is
				// read again afterwards, in the foreground step.
				preflopTvLiveRefresher.refresh();
				return null;
			}
		}, new ForegroundCommand<Void>() {

			@Override
			public void execute(final Void param) {
				// Unlike onCreate, this goes straight to startContent without choosing a platform
				// layout, so it works on whatever views the container already holds.
				PreflopTvLiveSchedule schedule = preflopTvLiveScheduleService.getLiveSchedule();
				startContent(schedule);
			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preflop_tv_platform_container = (ViewGroup) findViewById(R.id.preflop_tv_platform_container);
		this.analyticsReporter = new PreflopPlusFirebaseAnalyticsReporter(this);
		PreflopTvLiveSchedule schedule = this.preflopTvLiveScheduleService.getLiveSchedule();
		configureAll(schedule);
	}

	private void configureAll(PreflopTvLiveSchedule schedule) {
		// A null or invalid schedule logs a warning and returns, leaving the container empty and
		// the text block untouched.
		if (schedule != null && schedule.isValid()) {
			PreFlopPlusLogger.i("A stream was found! Playing now on platform [" + schedule.getStreamingPlatformType() + "]");
		} else {
			PreFlopPlusLogger.w("There are no live streams. Not playing anything.");
			return;
		}
		// A platform type other than YOUTUBE or TWITCH matches neither check, so no layout is
		// inflated.
		if (schedule.getStreamingPlatformType() == StreamingPlatformType.YOUTUBE) {
			configureYoutube(schedule);
		}
		if (schedule.getStreamingPlatformType() == StreamingPlatformType.TWITCH) {
			configureTwitch(schedule);
		}
	}

	private void configureYoutube(PreflopTvLiveSchedule schedule) {
		View youtubeView = getLayoutInflater().inflate(R.layout.postflop_tv_youtube, null);
		preflop_tv_platform_container.removeAllViews();
		preflop_tv_platform_container.addView(youtubeView);
		startContent(schedule);
	}

	private void configureTwitch(final PreflopTvLiveSchedule liveSchedule) {
		final View twitchView = getLayoutInflater().inflate(R.layout.postflop_tv_twitch, null);
		preflop_tv_platform_container.removeAllViews();
		preflop_tv_platform_container.addView(twitchView);
		// The WebView is looked up through the activity only after addView. Before that, the
		// inflated layout is not part of the activity's view hierarchy.
		WebView wv = (WebView) findViewById(R.id.twitch_webview);
		WebSettings settings = wv.getSettings();
		settings.setJavaScriptEnabled(true);
		wv.setWebViewClient(new WebViewClient());
		wv.loadUrl("https://player.twitch.tv/?channel=" + liveSchedule.getTwitchChannel());
		configureGeneralMetadata(liveSchedule);
		View twitchButton = findViewById(R.id.goto_channel_button);
		// One listener serves both the button and the embedded player, so tapping either one
		// reports the click and opens the channel.
		View.OnClickListener androidImplementation = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				analyticsReporter.reportStreamingTvOpenTwitchButtonClicked();
				try {
					String twitchProtocolTitle = "twitch://stream/" + liveSchedule.getTwitchChannel();
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(twitchProtocolTitle));
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// Browser fallback if the Twitch mobile app is not installed.
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("https://twitch.tv/" + liveSchedule.getTwitchChannel()));
					startActivity(intent);
				}
			}
		};
		twitchButton.setOnClickListener(androidImplementation);
		wv.setOnClickListener(androidImplementation);
	}

	private void startContent(PreflopTvLiveSchedule schedule) {
		final String videoId = schedule.getVideoId();
		// Without a video ID, nothing is configured: no metadata, no button handler and no player
		// content.
		if (videoId == null) {
			PreFlopPlusLogger.w("No video ID found for youtube url: [" + schedule.getYoutubeUrl() + "]");
			return;
		}

		configureGeneralMetadata(schedule);

		findViewById(R.id.goto_channel_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				analyticsReporter.reportStreamingTvOpenYoutubeButtonClicked();
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
					startActivity(intent);
				} catch (ActivityNotFoundException ex) {
					// Browser fallback if youtube app is not installed.
					Uri uri = Uri.parse("http://www.youtube.com/watch?v=" + videoId);
					startActivity(new Intent(Intent.ACTION_VIEW, uri));
				}
			}
		});
		WebView youTubePlayer = (WebView) findViewById(R.id.youtube_webview);

		// Make sure the youtube player is in the 16:9 format if it goes across the entire screen.
		int webViewWidthPixels = getResources().getDisplayMetrics().widthPixels;
		// Integer division happens before the multiply. A width of 1080 gives 1080 / 16 = 67, and
		// 67 * 9 = 603 pixels tall.
		int webViewHeight = webViewWidthPixels / 16 * 9;
		youTubePlayer.getLayoutParams().height = webViewHeight;

		String htmlToLoad = null;
		InputStream is = null;
		try {
			is = getResources().openRawResource(R.raw.youtube_player);
			String fileContents = IOUtils.toString(is);
			// Every occurrence of the [REPLACE_ME] marker in the raw HTML template is replaced
			// with the video ID.
			htmlToLoad = fileContents.replace("[REPLACE_ME]", videoId);
		} catch (IOException e) {
			// A read failure is rethrown as an unchecked exception, and the finally block still
			// closes the stream.
			throw new RuntimeException(e);
		} finally {
			CloseableUtility.close(is);
		}

		WebSettings webSettings = youTubePlayer.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		// The built page is loaded as inline data rather than fetched from a URL.
		youTubePlayer.loadData(htmlToLoad, "text/html", "utf-8");
	}

	private void configureGeneralMetadata(PreflopTvLiveSchedule schedule) {
		TextView title = (TextView) findViewById(R.id.postflop_tv_title);
		title.setText(schedule.getTitle());
		TextView description = (TextView) findViewById(R.id.postflop_tv_long_html_description);
		// The description is parsed as HTML, and LinkMovementMethod makes its links tappable.
		description.setText(Html.fromHtml(schedule.getLongHtmlDescription()));
		description.setMovementMethod(LinkMovementMethod.getInstance());
		View parentContainer = findViewById(R.id.postflop_tv_text_containers);
		// This is the only place the text container is made visible, and it runs for both
		// platforms.
		parentContainer.setVisibility(View.VISIBLE);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.preflop_tv;
	}

	@Override
	protected boolean isHamburgerEnabledScreen() {
		return true;
	}

	@Override
	protected int getScreenTitleResource() {
		return R.string.preflop_tv_title;
	}

}
