/*
 * Shows a promotion screen for a new PokerDB tournament. onCreate wires the close button, then
 * starts a background thread that fetches the tournament info and launches three image tasks: one
 * for the venue image and two for player avatars. The screen stays in its loading state until the
 * venue task finishes. That task's onPostExecute calls enableEverything, which hides the spinner,
 * reveals the content, enables the install button and fills in the text and stat circles from the
 * fetched info. Each image is looked up in a repository first and downloaded directly only if that
 * yields nothing.
 */
package com.calnenia.preflopplus.ui.pokerdb;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.calnenia.preflopplus.BootstrapActivity;
import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.pokerdb.PlayerImageRepository;
import com.calnenia.preflopplus.pokerdb.PokerDbNewTournamentInfo;
import com.calnenia.preflopplus.pokerdb.PokerDbNewTournamentService;
import com.calnenia.preflopplus.pokerdb.TournamentImageRepository;
import com.calnenia.preflopplus.ui.renderer.BitmapUtil;
import com.calnenia.preflopplus.ui.util.CrossPromotionService;
import com.calnenia.preflopplus.ui.util.layouts.CircleBackgroundView;
import com.calnenia.preflopplus.util.analytics.PreflopPlusFirebaseAnalyticsReporter;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class NewPokerDbTournamentActivity extends Activity {

	private static final int DEGREES_IN_A_CIRCLE = 360;
	/**
	 * Gap in milliseconds between the start times of successive stat circles; the nth line gets n
	 * times this value.
	 */
	private static final int INCREMENTS_TO_RENDER_CIRCLES = 100;

	/**
	 * Written by the loading thread and read by enableEverything. The read comes only after the
	 * venue task, which that same thread starts after making the assignment.
	 */
	private PokerDbNewTournamentInfo tournamentInfo;

	private PreflopPlusFirebaseAnalyticsReporter analyticsReporter;
	private PokerDbNewTournamentService tournamentService;
	private CrossPromotionService crossPromotionService;

	private AppCompatButton goPlayStore;

	private ProgressBar pokerdb_new_tournament_loading;
	private View pokerdb_new_tournament_location_image_container;
	private View pokerdb_new_tournament_location_all_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pokerdb_new_tournament_available);

		analyticsReporter = new PreflopPlusFirebaseAnalyticsReporter(this);
		tournamentService = new PokerDbNewTournamentService(this);
		crossPromotionService = new CrossPromotionService(this);

		goPlayStore = findViewById(R.id.pokerdb_new_touranment_install_button);

		pokerdb_new_tournament_loading = findViewById(R.id.pokerdb_new_tournament_loading);
		pokerdb_new_tournament_location_image_container = findViewById(R.id.pokerdb_new_tournament_location_image_container);
		pokerdb_new_tournament_location_all_content = findViewById(R.id.pokerdb_new_tournament_location_all_content);

		// Reported as soon as the layout is set, before any data loads, so a cancel during loading
		// still follows a shown event.
		analyticsReporter.reportCrossPromoNotificationPokerDbScreenShown();

		initializeCloseButton();
		loadTournamentData();
	}

	private void loadTournamentData() {

		new Thread() {
			public void run() {
				// fetch runs here, off the main thread. The image tasks start only after it
				// returns, because their URLs come from its result.
				tournamentInfo = tournamentService.fetch();
				initializeTournamentLocationImage(tournamentInfo.getImageUrl());
				initializePlayerAvatarImage(tournamentInfo.getTrainingPlayerAvatarUrl());
				initializePlayerStatsImage(tournamentInfo.getProStatsPlayerAvatarUrl());
			}
		}.start();
	}

	private void initializeCloseButton() {
		findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing reports a cancellation, opens BootstrapActivity and finishes this
				// screen, so Back does not return here.
				analyticsReporter.reportCrossPromoNotificationPokerDbCancelled();
				startActivity(new Intent(NewPokerDbTournamentActivity.this, BootstrapActivity.class));
				finish();
			}
		});
	}

	/**
	 * Reached only from the venue task's onPostExecute, and it runs even when no venue image could
	 * be obtained.
	 */
	public void enableEverything() {
		initializeInstallButton();
		pokerdb_new_tournament_loading.setVisibility(View.GONE);
		pokerdb_new_tournament_location_image_container.setVisibility(View.VISIBLE);
		pokerdb_new_tournament_location_all_content.setVisibility(View.VISIBLE);
		initializeTournamentInfo();
	}

	private void initializeTournamentInfo() {
		String playHandsAsText = "Play " + tournamentInfo.getTrainingPlayerHands() + " hands as...";
		((TextView) findViewById(R.id.player_hands_count)).setText(playHandsAsText);

		((TextView) findViewById(R.id.player_name)).setText(tournamentInfo.getTrainingPlayerName());
		((TextView) findViewById(R.id.featured_hand_tournament_name)).setText(tournamentInfo.getName());
		((TextView) findViewById(R.id.pokerdb_new_tournament_available_tournament_name)).setText(tournamentInfo.getName());
		((TextView) findViewById(R.id.pokerdb_new_tournament_available_location)).setText(tournamentInfo.getLocationName());

		((TextView) findViewById(R.id.player_stats_name)).setText(tournamentInfo.getProStatsName());

		View vpipIndicator = getLayoutInflater().inflate(R.layout.player_summary_vpip, null);
		CircleBackgroundView vpip = vpipIndicator.findViewById(R.id.player_summary_progress_circle_vpip);
		// The stat is a fraction: 0.25 becomes a 90-degree sweep and the label " 25%". Both casts
		// truncate, so 0.257 gives 92 degrees and 25%.
		int sweepDegrees = (int) (tournamentInfo.getProStatsVpip() * 360);
		vpip.start(System.currentTimeMillis(), sweepDegrees);
		((TextView) vpipIndicator.findViewById(R.id.player_summary_circle_value)).setText(" " + (int) (tournamentInfo.getProStatsVpip() * 100) + "%");

		ViewGroup vpipContainer = findViewById(R.id.player_summary_vpip_container);
		// Each container is cleared before the new view is added, so running this again replaces
		// the indicator instead of stacking a second one.
		vpipContainer.removeAllViews();
		vpipContainer.addView(vpipIndicator);

		// Sequence numbers 1 to 4 stagger the circles: RAISE, 3-BET, CALL and OPEN SHOVE receive
		// start times 100, 200, 300 and 400 ms after the current time. Each circle has its own
		// fixed color.
		addPercentageLineFor(R.id.player_summary_preflop_raise_percent_indicator, 1, "RAISE", tournamentInfo.getProStatsRaise(), Color.parseColor("#FDE94E"));
		addPercentageLineFor(R.id.player_summary_preflop_3_bet_percent_indicator, 2, "3-BET", tournamentInfo.getProStatsThreeBet(), Color.parseColor("#ED4947"));
		addPercentageLineFor(R.id.player_summary_preflop_call_percent_indicator, 3, "CALL", tournamentInfo.getProStatsCall(), Color.parseColor("#64DD17"));
		addPercentageLineFor(R.id.player_summary_preflop_open_shove_percent_indicator, 4, "OPEN SHOVE", tournamentInfo.getProStatsOpenShove(), Color.parseColor("#00A2B9"));
	}

	/**
	 * Builds one stat row from its layout: a label, the percentage text and a colored circle whose
	 * sweep is percent × 360 degrees. The row then replaces whatever the given container held.
	 */
	private void addPercentageLineFor(int containerResourceId, int sequence, String labelText, float percent, int circleColor) {
		View line = getLayoutInflater().inflate(R.layout.player_summary_street_stats, null);
		((TextView) line.findViewById(R.id.labelView)).setText(labelText);
		((TextView) line.findViewById(R.id.player_summary_circle_value)).setText(" " + (int) (percent * 100) + "%");
		CircleBackgroundView circle = line.findViewById(R.id.player_summary_progress_circle_vpip);

		circle.setSweepColor(circleColor);
		circle.setTargetOutlineWidth(getResources().getDimensionPixelSize(R.dimen.player_summary_street_circle_outline_width));
		circle.start(System.currentTimeMillis() + (sequence * INCREMENTS_TO_RENDER_CIRCLES), (int) (percent * DEGREES_IN_A_CIRCLE));

		ViewGroup raiseContainer = findViewById(containerResourceId);
		raiseContainer.removeAllViews();
		raiseContainer.addView(line);
	}

	private void initializeTournamentLocationImage(String url) {
		ImageView imageView = findViewById(R.id.pokerdb_new_tournament_location_image);
		new DownloadLocationImageTask(imageView).execute(url);
	}

	private void initializePlayerAvatarImage(String url) {
		ImageView imageView = findViewById(R.id.player_summary_avatar);
		new DownloadAvatarImageTask(imageView).execute(url);
	}

	private void initializePlayerStatsImage(String url) {
		ImageView imageView = findViewById(R.id.player_stats_avatar);
		new DownloadAvatarImageTask(imageView).execute(url);
	}

	private void initializeInstallButton() {
		goPlayStore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				analyticsReporter.reportCrossPromoNotificationPokerDbInstall();
				crossPromotionService.openPokerDb();
			}
		});
		goPlayStore.setEnabled(true);
	}

	/**
	 * Loads the venue image from the repository, then the network, and falls back to the
	 * repository's not-found bitmap if both yield nothing. Its completion is what reveals the
	 * screen.
	 */
	private class DownloadLocationImageTask extends AsyncTask<String, Void, Bitmap> {

		private final TournamentImageRepository tournamentImageRepository;
		private ImageView bmImage;

		public DownloadLocationImageTask(ImageView bmImage) {
			this.bmImage = bmImage;
			tournamentImageRepository = new TournamentImageRepository(NewPokerDbTournamentActivity.this);
		}

		protected Bitmap doInBackground(String... urls) {
			String url = urls[0];
			Bitmap scaledBitmap = tournamentImageRepository.getImageBitmap(url);

			if (scaledBitmap == null) {
				scaledBitmap = fetchBitmapFromNetwork(url);
			}

			// Covers both a network error and an undecodable response, since
			// fetchBitmapFromNetwork returns null in each case.
			if (scaledBitmap == null) {
				return tournamentImageRepository.getLocationNotFoundBitmap();
			}

			return scaledBitmap;
		}

		protected void onPostExecute(Bitmap result) {

			// A null result leaves the ImageView as it was, but the screen is still enabled below.
			if (result != null) {
				bmImage.setImageBitmap(result);
			}

			enableEverything();
		}
	}

	private Bitmap fetchBitmapFromNetwork(String url) {
		try {
			URL feedUrl = new URL(url);
			URLConnection urlConnection = feedUrl.openConnection();
			// The 3-second limit applies separately to connecting and to each read, so a stalled
			// server ends in an exception instead of an unbounded wait.
			int networkTimeoutInMilliseconds = 3000;
			urlConnection.setConnectTimeout(networkTimeoutInMilliseconds);
			urlConnection.setReadTimeout(networkTimeoutInMilliseconds);
			// try-with-resources closes the stream. BitmapFactory.decodeStream returns null when
			// the bytes are not a decodable image.
			try (InputStream inputSteam = urlConnection.getInputStream()) {
				return BitmapFactory.decodeStream(inputSteam);
			} finally {
				// Disconnecting in finally releases the HTTP connection on both success and
				// failure. For other URL schemes only the stream is closed.
				if (urlConnection instanceof HttpURLConnection) {
					((HttpURLConnection) urlConnection).disconnect();
				}
			}
		} catch (Exception exception) {

			// Any exception, including a malformed URL or a timeout, is logged and becomes a null
			// return, which callers treat as no image.
			PreFlopPlusLogger.e("Error getting tournament image", exception);

		}
		return null;
	}

	/**
	 * Loads a player avatar from the repository, then the network. Unlike the venue task, it has
	 * no fallback image and does not enable the screen.
	 */
	private class DownloadAvatarImageTask extends AsyncTask<String, Void, Bitmap> {

		private final PlayerImageRepository playerImageRepository;

		private ImageView bmImage;

		public DownloadAvatarImageTask(ImageView bmImage) {
			this.bmImage = bmImage;
			playerImageRepository = new PlayerImageRepository(NewPokerDbTournamentActivity.this);
		}

		protected Bitmap doInBackground(String... urls) {
			String url = urls[0];
			Bitmap scaledBitmap = playerImageRepository.getImageBitmapCircle(url);

			if (scaledBitmap == null) {

				scaledBitmap = fetchBitmapFromNetwork(url);

			}

			return scaledBitmap;
		}

		protected void onPostExecute(Bitmap result) {

			// When neither source returns a bitmap, the avatar view is left untouched.
			if (result == null) {
				return;
			}
			BitmapUtil bitmapUtil = new BitmapUtil(NewPokerDbTournamentActivity.this);
			// Every result is cropped here, including bitmaps that came from the repository's
			// getImageBitmapCircle.
			Bitmap croppedBitmap = bitmapUtil.cropToCircle(result);

			bmImage.setImageBitmap(croppedBitmap);
		}
	}

}
