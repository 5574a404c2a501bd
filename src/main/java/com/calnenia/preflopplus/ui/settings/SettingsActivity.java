/*
 * Builds the settings screen, where each initializer binds one control to a stored preference. It
 * reads the current value into the widget first, then attaches a listener that writes each user
 * change straight back through SettingsRegistry or SeatPositionLabelTypeService. The rows for the
 * Nash chart, live TV, training reminder and featured-screen tip are shown or hidden according to
 * the feature toggle lookup inherited from AbstractPreFlopActivity. A separate button runs a
 * two-step job on PreflopAsyncExecutor: it loads all ranges in a background command, then deletes
 * duplicate premium ranges in the foreground command.
 */
package com.calnenia.preflopplus.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.Toast;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.player.SeatPositionLabelType;
import com.calnenia.preflopplus.player.SeatPositionLabelTypeService;
import com.calnenia.preflopplus.ranges.PremiumRangeType;
import com.calnenia.preflopplus.ranges.Range;
import com.calnenia.preflopplus.ranges.RangeService;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.util.BackgroundCommand;
import com.calnenia.preflopplus.util.ForegroundCommand;
import com.calnenia.preflopplus.util.PreflopAsyncExecutor;
import com.calnenia.preflopplus.util.SettingsRegistry;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SettingsActivity extends AbstractPreFlopActivity {

	private SeatPositionLabelTypeService seatLabelService;
	private SettingsRegistry settingsRegistry;
	private PreflopAsyncExecutor preflopAsyncExecutor;
	
	private RangeService rangeService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The services must exist before the initializers below run, because each initializer
		// reads its starting value from them during this same call.
		rangeService = new RangeService(this);
		preflopAsyncExecutor = new PreflopAsyncExecutor(this);
		this.seatLabelService = new SeatPositionLabelTypeService(this);
		this.settingsRegistry = new SettingsRegistry(this);
		initializeSeatPositionLabels();
		initializeNashChartClearDemarcation();
		initializePostflopTvNotifications();
		initializeReminderForTraining();
		initializeFeatureScreenTip();
		initializePremiumRangesButton();
	}

	private void initializePremiumRangesButton() {
		View premiumRangeCleanupButton = findViewById(R.id.settings_ranges_premium_ranges_cleanup);
		premiumRangeCleanupButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The background command only fetches the ranges. The deduplication and the
				// deletes happen in the foreground command once the list arrives.
				preflopAsyncExecutor.execute(new BackgroundCommand<List<Range>>() {
					@Override
					public List<Range> execute() {
						return rangeService.getAllRanges();
					}
				}, new ForegroundCommand<List<Range>>() {
					@Override
					public void execute(List<Range> allRanges) {
						// Keeps the first range found for each premium type, in the order
						// getAllRanges returns them, and deletes every later one. For types A,
						// null, B, A, the null range is skipped, A and B are recorded, and the
						// fourth range is deleted.
						Set<PremiumRangeType> seenPremiumRangeTypesSoFar = new HashSet<>();
						for (Range range : allRanges) {
							PremiumRangeType thisRangePremiumType = range.getPremiumType();
							if (thisRangePremiumType == null) {
								//Not a premium range, carry on.
								continue;
							}
							if (seenPremiumRangeTypesSoFar.contains(thisRangePremiumType)) {
								//This is a duplicate! Remove it!
								rangeService.delete(range.getId(), true);
							} else {
								//Premium range, but not a duplicate.
								seenPremiumRangeTypesSoFar.add(thisRangePremiumType);
							}
						}
						// The toast is shown after the loop whether or not anything was deleted,
						// including when the list holds no premium ranges at all.
						Toast.makeText(SettingsActivity.this, "All duplicate premium ranges have been removed successfully.", Toast.LENGTH_LONG).show();
					}
				});
			}
		});
	}

	private void initializeSeatPositionLabels() {
		final RadioButton seatPositionLabelClassicRadioButton = (RadioButton) findViewById(R.id.settings_nash_chart_seat_position_labels_classic);
		seatPositionLabelClassicRadioButton.setText(SeatPositionLabelType.CLASSIC.getLabel());
		final RadioButton seatPositionLabelModernRadioButton = (RadioButton) findViewById(R.id.settings_nash_chart_seat_position_labels_modern);
		seatPositionLabelModernRadioButton.setText(SeatPositionLabelType.MODERN.getLabel());
		
		// Default all the radio buttons to the current setting.
		switch (this.seatLabelService.getSeatPositionLabelType()) {
		case CLASSIC:
			seatPositionLabelClassicRadioButton.toggle();
			break;
		default:
			seatPositionLabelModernRadioButton.toggle();
			break;
		}

		// These are click listeners, not checked-change listeners, so the programmatic toggle
		// above never writes the setting back. Only a user tap stores a new label type.
		seatPositionLabelClassicRadioButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				seatLabelService.setSeatPositionLabelType(SeatPositionLabelType.CLASSIC);
			}
		});
		seatPositionLabelModernRadioButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				seatLabelService.setSeatPositionLabelType(SeatPositionLabelType.MODERN);
			}
		});
	}

	private void initializeNashChartClearDemarcation() {
		Switch clearDemarcationSwitch = (Switch) findViewById(R.id.settings_switch_nash_chart_clear_demarcation);
		// The stored value is applied before the listener is attached, so setting the initial
		// state does not trigger a write back to the registry.
		clearDemarcationSwitch.setChecked(this.settingsRegistry.isNashChartClearDemarcation());
		clearDemarcationSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean newSetting) {
				settingsRegistry.setNashChartClearDemarcation(newSetting);
			}
		});
		View hideWholeContainer = findViewById(R.id.settings_switch_nash_chart_clear_demarcation_container);
		// The switch is bound even when its row is hidden; only the container's visibility depends
		// on the feature toggle.
		if (!getFeatureToggleLookup().isNashEnabled()) {
			hideWholeContainer.setVisibility(View.GONE);
		} else {
			hideWholeContainer.setVisibility(View.VISIBLE);
		}
	}

	private void initializePostflopTvNotifications() {
		Switch postflopTvNotifications = (Switch) findViewById(R.id.settings_switch_postflop_tv_notifications);
		// This switch reads and writes the preflop TV notifications flag in SettingsRegistry.
		postflopTvNotifications.setChecked(this.settingsRegistry.isPreflopTvNotificationsEnabled());
		postflopTvNotifications.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean newSetting) {
				settingsRegistry.setPreflopTvNotificationsEnabled(newSetting);
			}
		});
		View hideWholeContainer = findViewById(R.id.settings_switch_postflop_tv_notifications_container);
		if (!getFeatureToggleLookup().isLiveTvEnabled()) {
			hideWholeContainer.setVisibility(View.GONE);
		} else {
			hideWholeContainer.setVisibility(View.VISIBLE);
		}
	}

	private void initializeFeatureScreenTip() {
		Switch sw = (Switch) findViewById(R.id.settings_switch_featured_screen_tip);
		sw.setChecked(this.settingsRegistry.isFeaturedScreenTipEnabled());
		sw.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean newSetting) {
				settingsRegistry.setFeaturedScreenTipEnabled(newSetting);
			}
		});
		// Same pattern as the other switches: restore the value, attach the writer, then show or
		// hide the container by feature toggle.
		boolean enableToggle = getFeatureToggleLookup().isFeatureScreenBannerEnabled();
		View hideWholeContainer = findViewById(R.id.settings_switch_featured_screen_tip_container);
		if (enableToggle) {
			hideWholeContainer.setVisibility(View.VISIBLE);
		} else {
			hideWholeContainer.setVisibility(View.GONE);
		}
	}
	
	private void initializeReminderForTraining() {
		Switch sw = (Switch) findViewById(R.id.settings_switch_training_reminders);
		sw.setChecked(this.settingsRegistry.isTrainingRemindersEnabled());
		sw.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				settingsRegistry.setTrainingRemindersEnabled(b);
			}
		});
		View hideWholeContainer = findViewById(R.id.settings_switch_training_reminders_container);
		if (getFeatureToggleLookup().isTrainingEnabled()) {
			hideWholeContainer.setVisibility(View.VISIBLE);
		} else {
			hideWholeContainer.setVisibility(View.GONE);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.settings;
	}

	@Override
	protected boolean isHamburgerEnabledScreen() {
		return false;
	}

	@Override
	protected int getScreenTitleResource() {
		return R.string.menu_settings;
	}
}
