/*
 * Loads the social community listings through doBackgroundLoadWithProgressBar and renders one
 * inflated row per entry into the items list. A null result is treated as a lost connection, and
 * the retry listener passed to noInternetConnection calls the same reload method again. Each row
 * takes its colors, icon, title and optional blurb from the entry and its type, and tapping a row
 * opens the entry's link.
 */
package com.calnenia.preflopplus.ui.social;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.social.SocialCommunity;
import com.calnenia.preflopplus.social.SocialCommunityService;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.util.ProgressBarEnabledBackgroundWork;
import com.calnenia.preflopplus.ui.util.ProgressBarEnabledUiWork;
import com.calnenia.preflopplus.util.PreflopGeneralListener;
import com.calnenia.preflopplus.util.ThirdPartyOpenUtil;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SocialCommunityMainActivity extends AbstractPreFlopActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		reloadSocialCommunityListings();
	}

	private void reloadSocialCommunityListings() {
		doBackgroundLoadWithProgressBar(new ProgressBarEnabledBackgroundWork<List<SocialCommunity>>() {
			@Override
			public List<SocialCommunity> doWorkInBackground() {
				// A new service instance is created on every load, including each retry.
				return new SocialCommunityService(SocialCommunityMainActivity.this).getAll();
			}
		}, new ProgressBarEnabledUiWork<List<SocialCommunity>>() {
			@Override
			public void doWorkInForeground(List<SocialCommunity> result) {
				// Only null triggers the no-connection path. An empty list goes to rendering and
				// simply leaves the container empty.
				if (result == null) {
					noInternetConnection(new PreflopGeneralListener() {
						@Override
						public void onEvent() {
							reloadSocialCommunityListings();
						}
					});
				} else {
					renderEachSocialCommunityItem(result);
				}
			}
		});

	}

	private void renderEachSocialCommunityItem(List<SocialCommunity> result) {
		ViewGroup itemListContainer = (ViewGroup) findViewById(R.id.social_community_items_list);
		// Clearing first stops a retried or repeated load from appending a second copy of every
		// row.
		itemListContainer.removeAllViews();
		for (final SocialCommunity thisSocialCommunity : result) {
			// The row is inflated with no parent and attached with addView at the end of the loop
			// body.
			View listEntry = getLayoutInflater().inflate(R.layout.social_community_main_row, null);
			// There's icon container and icon. Icon container just draws the
			// background color while icon draws the foreground picture.
			View iconContainer = listEntry.findViewById(R.id.icon_container);
			iconContainer.setBackgroundTintList(getResources().getColorStateList(thisSocialCommunity.getType().getColorResourceId()));
			ImageView icon = (ImageView) listEntry.findViewById(R.id.icon);
			icon.setImageResource(thisSocialCommunity.getType().getIconResourceId());
			icon.setImageTintList(getResources().getColorStateList(R.color.white));
			TextView blurbView = (TextView) listEntry.findViewById(R.id.blurb);
			// A blurb that is null, empty or whitespace-only hides the view. The else branch sets
			// VISIBLE explicitly instead of relying on the layout default.
			if (StringUtils.isBlank(thisSocialCommunity.getBlurb())) {
				blurbView.setVisibility(View.GONE);
			} else {
				blurbView.setText(thisSocialCommunity.getBlurb());
				blurbView.setVisibility(View.VISIBLE);
			}

			TextView titleView = (TextView) listEntry.findViewById(R.id.title);
			titleView.setText(thisSocialCommunity.getTitle());
			listEntry.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Facebook entries go through ThirdPartyOpenUtil, which receives both URLs.
					// Every other type opens the not-installed URL directly with ACTION_VIEW.
					switch (thisSocialCommunity.getType()) {
					case FACEBOOK:
						ThirdPartyOpenUtil.openFacebookPage(SocialCommunityMainActivity.this, thisSocialCommunity.getAppInstalledUrl(), thisSocialCommunity.getAppNotInstalledUrl());
						break;
					default:
						final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(thisSocialCommunity.getAppNotInstalledUrl()));
						startActivity(intent);
						break;
					}
				}
			});
			itemListContainer.addView(listEntry);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.social_community_main;
	}

	@Override
	protected boolean isHamburgerEnabledScreen() {
		return true;
	}

	@Override
	protected int getScreenTitleResource() {
		return R.string.social_community_main_title;
	}
}
