/*
 * Activity that lets the user browse a stored or built-in range by table size, stack size, hero
 * action, hero position and villain position, draws the matching hands on a 13x13 chart and hands
 * the shown selection back to its caller. performFirstInit reads the Range from the launching
 * intent, onCreate builds the services and the selection panel, and onResume fills the three
 * spinners, reconciles the dependent position options and then loads the chart. Every selector
 * writes into the shared ShowRangeState and then calls refreshOptions, refreshChart or both. The
 * tick button returns the loaded spot's selected hands with RESULT_OK.
 */
package com.calnenia.preflopplus.ui.ranking;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.nash.AvailableOptions;
import com.calnenia.preflopplus.nash.HeroPosition;
import com.calnenia.preflopplus.nash.VillainPosition;
import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.ranges.HeroAction;
import com.calnenia.preflopplus.ranges.InBuiltRangeStacksizes;
import com.calnenia.preflopplus.ranges.InBuiltRangeTablesizes;
import com.calnenia.preflopplus.ranges.PremiumRangeType;
import com.calnenia.preflopplus.ranges.Range;
import com.calnenia.preflopplus.ranges.RangeAvailableOptionsGenerator;
import com.calnenia.preflopplus.ranges.RangeSpot;
import com.calnenia.preflopplus.ranges.RangeSpotService;
import com.calnenia.preflopplus.ranges.RangeStacksizeService;
import com.calnenia.preflopplus.ranges.RangeTablesizeService;
import com.calnenia.preflopplus.ranges.ShowRangeState;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.nash.NashChartActivity;
import com.calnenia.preflopplus.ui.ranges.HeroActionSpinnerLabel;
import com.calnenia.preflopplus.ui.ranges.RangeStackManager;
import com.calnenia.preflopplus.ui.ranges.RangeStacksizeSpinnerLabel;
import com.calnenia.preflopplus.ui.ranges.RangeTablesizeSpinnerLabel;
import com.calnenia.preflopplus.ui.util.DefaultOnPaywallEventListener;
import com.calnenia.preflopplus.ui.util.PaywallEventType;
import com.calnenia.preflopplus.ui.views.LockedOptionArrayAdapter;
import com.calnenia.preflopplus.ui.views.PreflopPlusCheckBoxGroup;
import com.calnenia.preflopplus.ui.views.PreflopPlusCheckBoxSelectedListener;
import com.calnenia.preflopplus.ui.views.PreflopPlusRadioBoxGroup;
import com.calnenia.preflopplus.ui.views.PreflopPlusRadioBoxSelectedListener;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EquityCalculatorRangeSelectionShowActivity extends AbstractPreFlopActivity {

	/**
	 * The same key is read in performFirstInit to get the incoming Range and written by the tick
	 * button to return a HashSet of selected hands.
	 */
	public static final String BUNDLE_KEY_RANGE = "EquityCalculatorRangeSelectionShowActivity.BUNDLE_KEY_RANGE";

	/**
	 * Holds every current selection (sizes, hero action, hero position, villain positions); the UI
	 * handlers change it and the services read it to generate options and to fetch the spot.
	 */
	private ShowRangeState showRangeState = new ShowRangeState();

	/**
	 * Stays null until the first background load has been drawn, so the tick button does nothing
	 * before then.
	 */
	private RangeSpot rangeSpot;
	/**
	 * Increased by each refreshChart call; a background load is drawn only if the counter still
	 * equals the value it captured.
	 */
	private int chartGeneration;
	private RangeSpotService rangeSpotService;
	/**
	 * Set only by performFirstInit; the spinner setup, the chart load and the screen title all
	 * dereference it.
	 */
	private Range range;

	private RangeAvailableOptionsGenerator rangeAvailableOptionsGenerator;
	/**
	 * Options applied by the previous reInitializeDependentOptions call, compared against new
	 * options to decide whether the villain selectors must be rebuilt; null before the first call.
	 */
	private AvailableOptions currentOptions;

	private RangeStacksizeService rangeStacksizeService;
	private RangeTablesizeService rangeTablesizeService;

	private Spinner spinnerStacksize;
	private Spinner spinnerTablesize;

	private Spinner spinnerHeroAction;
	/**
	 * Hero actions in spinner order, so a spinner index maps to an entry of this list when
	 * restoring the selection.
	 */
	private List<HeroAction> enabledHeroActions;
	private int spinnerTextColor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		rangeSpotService = new RangeSpotService(this);
		rangeAvailableOptionsGenerator = new RangeAvailableOptionsGenerator();

		rangeStacksizeService = new RangeStacksizeService(this);
		rangeTablesizeService = new RangeTablesizeService(this);

		initializeFab();
		initializeRangeSelectionContainer();
	}



	private void initializeFab() {
		FloatingActionButton fab = findViewById(R.id.fab);
		fab.setImageResource(R.drawable.ic_fab_tick);
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (rangeSpot == null) {
					return;
				}
				Intent returnIntent = new Intent();
				// Copies the spot's hands into a new HashSet rather than passing the spot's own
				// set.
				returnIntent.putExtra(BUNDLE_KEY_RANGE, new HashSet<>(rangeSpot.getSelectedHands()));
				setResult(RESULT_OK, returnIntent);
				finish();
			}
		});
	}


	private void initializeRangeSelectionContainer() {
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);

		float density = getResources().getDisplayMetrics().density;
		// Converts pixels to dp, e.g. 1080 px wide at density 3.0 gives 360 dp; the values are
		// only logged.
		int screenHeightDp = (int) (displayMetrics.heightPixels / density);
		int screnWidthDp = (int) (displayMetrics.widthPixels / density);
		PreFlopPlusLogger.d("Screen width/height is : [" + screnWidthDp + "/" + screenHeightDp + "]dp");

		View layout = getLayoutInflater().inflate(R.layout.show_range_selection_layout, null);

		View percentageSelector = layout.findViewById(R.id.show_range_percentage_selector_container);
		// The percentage selector is hidden, so only the spinners and position groups drive the
		// selection here.
		percentageSelector.setVisibility(View.GONE);

		PreFlopPlusLogger.d("Screen width and height is large enough to use permanent selection layer");

		spinnerStacksize = (Spinner) layout.findViewById(R.id.spinner_stacksize);
		spinnerTablesize = (Spinner) layout.findViewById(R.id.spinner_tablesize);
		spinnerHeroAction = layout.findViewById(R.id.spinner_hero_action);
		spinnerTextColor = getResources().getColor(R.color.text_inverted);

		ViewGroup permanentLayer = findViewById(R.id.show_range_selection_container_permanent);
		// Clears the container before inserting the inflated panel so it holds only this layout.
		permanentLayer.removeAllViews();
		permanentLayer.addView(layout);
		spinnerStacksize.setVisibility(View.VISIBLE);
		spinnerHeroAction.setVisibility(View.VISIBLE);
		spinnerTablesize.setVisibility(View.VISIBLE);
	}



	@Override
	protected void onResume() {
		super.onResume();

		// Hero action must be initialized before refreshOptions, because initializeVillain reads
		// the selected hero action's multi-villain flag and initializeHeroAction is what sets a
		// default when none is selected; the chart loads last, after the state is reconciled.
		initializeTablesize();
		initializeStacksize();
		initializeHeroAction();
		refreshOptions();
		refreshChart();
	}



	/**
	 * The spot is fetched off the UI thread, and a stored spot is created when none exists yet.
	 * Only drawing is posted back to the UI thread. Each call starts its own thread, and only the
	 * result of the latest call is kept in rangeSpot and drawn.
	 */
	private void refreshChart() {
		// Example: two quick changes start loads 1 and 2; if load 1 finishes after the second
		// call, chartGeneration is 2, so load 1's spot is dropped on the UI thread.
		final int generation = ++chartGeneration;
		new Thread() { public void run() {
			long st = System.currentTimeMillis();
			final RangeSpot spot;
			// Locks the activity, the same monitor as the synchronized refreshOptions, so
			// fetch-or-create steps from concurrent loads run one at a time and two loads cannot
			// both find no spot and both create one.
			synchronized (EquityCalculatorRangeSelectionShowActivity.this) {
				RangeSpot fetched = rangeSpotService.fetchFor(range.getId(), showRangeState);
				if (fetched == null) {
					fetched = rangeSpotService.create(range.getId(), showRangeState);
				}
				spot = fetched;
			}

			PreFlopPlusLogger.d("Duration required to load rangeSpot and overlays is [" + (System.currentTimeMillis() - st) + "]ms");

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The generation check and the chartGeneration write both happen on the UI
					// thread, so a stale spot never replaces a newer one.
					if (generation != chartGeneration) {
						return;
					}
					rangeSpot = spot;

					// The singleton is emptied before the new spot is cached so only the spot just
					// drawn is held there.
					RangeStackManager.INSTANCE.clear();
					RangeStackManager.INSTANCE.cache(rangeSpot);

					renderFullColorChart();
				}
			});
		}}.start();
	}

	/**
	 * Walks NashHand.values() in declaration order, placing hand i at row i / 13 and column i %
	 * 13; for example i = 27 lands in row 2, column 1. Selected hands get the selected colour, all
	 * others the unselected colour, overlays are hidden and alpha is reset to fully opaque.
	 */
	private void renderFullColorChart() {
		Set<NashHand> selectedHands = this.rangeSpot.getSelectedHands();
		int backgroundColor = getResources().getColor(R.color.equity_calculator_range_selection_cell_selected);

		NashHand[] hands = NashHand.values();
		ViewGroup row = null;
		for (int i = 0; i < hands.length; i++) {
			int columnCounter = i % 13;
			int rowCounter = i / 13;

			NashHand hand = hands[i];

			// The row view is looked up only when the column wraps to 0 and is reused for the next
			// cells; since i = 0 starts a row, row is set before first use.
			if (columnCounter == 0) {
				row = (ViewGroup) findViewById(NashChartActivity.ROW_IDS.get(rowCounter));
			}

			ViewGroup cell = (ViewGroup) row.findViewById(NashChartActivity.ROW_CELL_IDS.get(columnCounter));

			View cellBack = cell.findViewById(R.id.nash_chart_cell_background);
			TextView cellLabel = (TextView) cell.findViewById(R.id.nash_chart_cell_hand);
			cellLabel.setText(hand.toLabel());
			View cellOverlay = cell.findViewById(R.id.nash_chart_cell_overlay);

			int tempBackgroundColor;
			if (selectedHands.contains(hand)) {
				tempBackgroundColor = backgroundColor;
			} else {
				tempBackgroundColor = getResources().getColor(R.color.my_range_selection_cell_selected_unselected);
			}
			cellOverlay.setVisibility(View.GONE);

			cellBack.setBackgroundColor(tempBackgroundColor);
			cellBack.setAlpha(1f);
		}
	}

	/**
	 * Synchronized with the background fetch in refreshChart so options are not regenerated while
	 * a spot is being fetched or created.
	 */
	private synchronized void refreshOptions() {
		AvailableOptions dependentRangeShowOptions = rangeAvailableOptionsGenerator.generateOptionsFor(showRangeState);
		reInitializeDependentOptions(dependentRangeShowOptions);
	}

	/**
	 * Reconciles the state's villain and hero positions with freshly generated options, rebuilds
	 * the villain selectors only when the villain options changed, always rebuilds the hero radio
	 * boxes, and finally stores the options as currentOptions for the next comparison.
	 */
	private void reInitializeDependentOptions(AvailableOptions newOptions) {
		// A separate list taken before any villain-based adjustment replaces the options' hero
		// positions; the multi-to-single branch below puts this list back.
		List<HeroPosition> newHeroPositions = new ArrayList<>(newOptions.getHeroPositions());
		List<VillainPosition> newVillainPositions = newOptions.getVillainPositions();

		// With no villains available the villain selection is cleared.
		if (newVillainPositions.isEmpty()) {
			showRangeState.resetVillainPositions();
		} else if (!newVillainPositions.containsAll(showRangeState.getVillainPositions())) {
			showRangeState.resetVillainPositions();
			showRangeState.getVillainPositions().add(newVillainPositions.get(0));
		} else if (showRangeState.getVillainPositions().isEmpty()) {
			showRangeState.getVillainPositions().add(newVillainPositions.get(0));
		} else {
			// The selection is still valid: hero positions are narrowed to those allowed for the
			// most recently chosen villain.
			VillainPosition lastVillainPosition = rangeAvailableOptionsGenerator.findLatestVillainPosition(showRangeState.getVillainPositions(), newVillainPositions);
			List<HeroPosition> newHeroActivePositions = rangeAvailableOptionsGenerator.adjustHeroesForSelectedVillain(lastVillainPosition, newHeroPositions);
			newOptions.setHeroPositions(newHeroActivePositions);
		}

		// A null or no-longer-offered hero position falls back to the first offered one; this
		// requires the hero list to be non-empty.
		if (!newOptions.getHeroPositions().contains(showRangeState.getSelectedHeroPosition())) {
			showRangeState.setSelectedHeroPosition(newOptions.getHeroPositions().get(0));
		}

		if (!newOptions.isVillainSame(currentOptions)) {
			initializeVillain(newOptions);

		} else if (newOptions.isMultiVillain() != currentOptions.isMultiVillain()) {
			if (currentOptions.isMultiVillain() && !newOptions.isMultiVillain()) {
				// Going from multi to single with several villains chosen keeps only the first
				// offered villain, resets the hero to the first offered position and restores the
				// list from before adjustment.
				if (showRangeState.getVillainPositions().size() > 1) {
					showRangeState.getVillainPositions().clear();
					showRangeState.getVillainPositions().add(newVillainPositions.get(0));
					showRangeState.setSelectedHeroPosition(newHeroPositions.get(0));
					newOptions.setHeroPositions(newHeroPositions);
				}
			}
			initializeVillain(newOptions);
		}
		initializeHeroPosition(newOptions);

		this.currentOptions = newOptions;
	}

	/**
	 * Rebuilds the hero radio boxes from the options, marking the one equal to the state's
	 * selected position. Choosing a hero only updates the state and reloads the chart; options are
	 * not regenerated.
	 */
	private void initializeHeroPosition(AvailableOptions newOptions) {
		PreflopPlusRadioBoxGroup radioBoxGroup = (PreflopPlusRadioBoxGroup) findViewById(R.id.radio_box_group_hero_position);

		radioBoxGroup.clearRadioBoxes();
		for (final HeroPosition heroPosition : newOptions.getHeroPositions()) {
			boolean selected = showRangeState.getSelectedHeroPosition() == heroPosition;

			radioBoxGroup.addItem(heroPosition.toLabel(), selected, new PreflopPlusRadioBoxSelectedListener() {
				@Override
				public boolean onEvent() {
					PreFlopPlusLogger.i("Selected HeroPosition [" + heroPosition + "]");
					showRangeState.setSelectedHeroPosition(heroPosition);

					refreshChart();
					return true;
				}
			});
		}
	}


	/**
	 * Fills both a radio group and a checkbox group with the same villains and shows only one,
	 * chosen by the selected hero action's multi-villain flag. The radio handler replaces the
	 * selection with one villain, while the checkbox handlers add or remove a villain; all of them
	 * regenerate options before reloading the chart.
	 */
	private void initializeVillain(AvailableOptions newOptions) {
		PreflopPlusCheckBoxGroup checkBoxGroup = (PreflopPlusCheckBoxGroup) findViewById(R.id.check_box_group_villain_position);
		checkBoxGroup.clearCheckboxes();

		PreflopPlusRadioBoxGroup radioBoxGroup = (PreflopPlusRadioBoxGroup) findViewById(R.id.radio_box_group_villain_position);
		radioBoxGroup.clearRadioBoxes();

		// Dereferences the selected hero action, so initializeHeroAction must have set one
		// beforehand.
		if (showRangeState.getSelectedHeroAction().isMultiVillains()) {
			radioBoxGroup.setVisibility(View.GONE);
			checkBoxGroup.setVisibility(View.VISIBLE);
		} else {
			radioBoxGroup.setVisibility(View.VISIBLE);
			checkBoxGroup.setVisibility(View.GONE);
		}

		View radioBoxGroupVillainPositionContainer = findViewById(R.id.radio_box_group_villain_container);
		TextView villainSpinnerLabel = (TextView) findViewById(R.id.spinner_villain_position_label);

		List<VillainPosition> selected = showRangeState.getVillainPositions();

		final List<VillainPosition> villainPositions = newOptions.getVillainPositions();
		// With no villains the whole villain container is hidden.
		if (villainPositions.isEmpty()) {
			PreFlopPlusLogger.i("Villains positions are empty ... disabling selection");

			String[] emptyLabels = new String[1];
			emptyLabels[0] = "N/A";
			ArrayAdapter<String> emptyVillainPositionAdapter = new ArrayAdapter<>(this,
					android.R.layout.simple_spinner_item, emptyLabels);
			emptyVillainPositionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			radioBoxGroupVillainPositionContainer.setVisibility(View.GONE);
			villainSpinnerLabel.setTextAppearance(this, R.style.accentedLabel);

		} else {
			PreFlopPlusLogger.i("There are villains ... enabling");
			radioBoxGroupVillainPositionContainer.setVisibility(View.VISIBLE);

			for (final VillainPosition villainPosition : villainPositions) {
				// A villain starts checked when it is already in the state's selection, so
				// rebuilding keeps the user's choices.
				boolean isChecked = selected.contains(villainPosition);

				radioBoxGroup.addItem(villainPosition.toLabel(), isChecked, new PreflopPlusRadioBoxSelectedListener() {
					@Override
					public boolean onEvent() {
						PreFlopPlusLogger.i("Selected VillainPosition [" + villainPosition + "]");
						showRangeState.getVillainPositions().clear();
						showRangeState.getVillainPositions().add(villainPosition);

						refreshOptions();
						refreshChart();

						return true;
					}
				});
				checkBoxGroup.addItem(villainPosition.toLabel(), isChecked, new PreflopPlusCheckBoxSelectedListener() {
					@Override
					public boolean onEvent() {
						PreFlopPlusLogger.i("Selected VillainPosition [" + villainPosition + "]");
						showRangeState.getVillainPositions().add(villainPosition);

						refreshOptions();
						refreshChart();

						return true;
					}
				}, new PreflopPlusCheckBoxSelectedListener() {
					@Override
					public boolean onEvent() {
						PreFlopPlusLogger.i("UN-Selected VillainPosition [" + villainPosition + "]");
						showRangeState.getVillainPositions().remove(villainPosition);

						refreshOptions();
						refreshChart();

						return true;
					}
				});
			}
			villainSpinnerLabel.setTextAppearance(this, R.style.accentedLabel);
		}
	}



	/**
	 * Premium ranges offer only their active hero actions, all unlocked, with no locked entries.
	 * Otherwise every action is offered, sorted by ascending priority order; when the license is
	 * locked, only the actions from getUnlockedOrderedHeroActions count as unlocked, and the rest
	 * are also passed to the adapter as locked labels.
	 */
	private void initializeHeroAction() {

		List<HeroActionSpinnerLabel> heroActionLabels = new ArrayList<>();
		List<HeroActionSpinnerLabel> heroActionLockedLabels = new ArrayList<>();
		Set<HeroAction> unlockedHeroActions;

		PremiumRangeType premiumRangeType = range.getPremiumType();
		if (premiumRangeType != null) {
			enabledHeroActions = new ArrayList<>();
			unlockedHeroActions = new HashSet<>();

			for (HeroAction premiumHeroAction : premiumRangeType.getActiveHeroActions()) {
				heroActionLabels.add(new HeroActionSpinnerLabel(premiumHeroAction, premiumHeroAction.getLabel()));
				enabledHeroActions.add(premiumHeroAction);
				unlockedHeroActions.add(premiumHeroAction);
			}

		} else {
			enabledHeroActions = new ArrayList<>(Arrays.asList(HeroAction.values()));
			Collections.sort(enabledHeroActions, new Comparator<HeroAction>() {
				@Override
				public int compare(HeroAction heroAction1, HeroAction heroAction2) {
					// Ascending priority order: an action with priority 1 sorts before one with
					// priority 3.
					return Integer.valueOf(heroAction1.getPriorityOrder()).compareTo(heroAction2.getPriorityOrder());
				}
			});

			if (getLicenseRegistry().isLocked()) {
				unlockedHeroActions = new HashSet<>(HeroAction.getUnlockedOrderedHeroActions());
			} else {
				unlockedHeroActions = new HashSet<>(Arrays.asList(HeroAction.values()));
			}
			List<HeroAction> allActions = new ArrayList<>(Arrays.asList(HeroAction.values()));
			allActions.removeAll(unlockedHeroActions);

			for (HeroAction heroAction : allActions) {
				heroActionLockedLabels.add(new HeroActionSpinnerLabel(heroAction, heroAction.getLabel()));
			}

			// Main labels follow enabledHeroActions order, so the selection loop below can use an
			// index into that list as a spinner position.
			for (HeroAction heroAction : enabledHeroActions) {
				heroActionLabels.add(new HeroActionSpinnerLabel(heroAction, heroAction.getLabel()));
			}
		}

		LockedOptionArrayAdapter<HeroActionSpinnerLabel> heroActionArrayAdapter = new LockedOptionArrayAdapter<>(
				EquityCalculatorRangeSelectionShowActivity.this, heroActionLabels.toArray(new HeroActionSpinnerLabel[0]),
				heroActionLockedLabels, spinnerTextColor);
		heroActionArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerHeroAction.setAdapter(heroActionArrayAdapter);

		// A previous selection survives a resume only if it is still enabled; otherwise the first
		// enabled action is chosen.
		if (showRangeState.getSelectedHeroAction() == null || !enabledHeroActions.contains(showRangeState.getSelectedHeroAction())) {
			showRangeState.setSelectedHeroAction(enabledHeroActions.get(0));
		}
		for (int i = 0; i < enabledHeroActions.size(); i++) {
			if (enabledHeroActions.get(i).equals(showRangeState.getSelectedHeroAction())) {
				spinnerHeroAction.setSelection(i);
				break;
			}
		}

		spinnerHeroAction.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// The first callback comes from the initial selection, not from the user
			boolean firstSelection = true;
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (!firstSelection) {
					HeroActionSpinnerLabel label = (HeroActionSpinnerLabel) parent.getItemAtPosition(position);
					HeroAction item = label.getHeroAction();

					PreFlopPlusLogger.i("Selected HeroAction [" + item + "]");
					doSelectHeroAction(item, unlockedHeroActions);
				} else {
					firstSelection = false;
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Unlocked actions apply at once; locked ones go through the paywall and are applied only in
	 * onPassedPaywall.
	 */
	private void doSelectHeroAction(final HeroAction item, Set<HeroAction> unlockedHeroActions) {
		if (unlockedHeroActions.contains(item)) {
			heroActionSelected(item);
		} else {
			getPaywallHandler().executeWithIsLockedPaywall(new DefaultOnPaywallEventListener() {
				@Override
				public void onPassedPaywall() {
					PreFlopPlusLogger.i("Passed paywall ... setting HeroAction [" + item + "]");
					heroActionSelected(item);
				}}, getString(R.string.show_ranges_locked_hero_actions), PaywallEventType.SHOW_RANGES_HERO_ACTION);
		}
	}

	/**
	 * Options are regenerated before the chart loads because the hero action decides single or
	 * multi villain mode and the valid positions.
	 */
	private void heroActionSelected(HeroAction heroAction) {
		showRangeState.setSelectedHeroAction(heroAction);

		refreshOptions();
		refreshChart();
	}




	/* ================= stacksize start ======================== */
	private void initializeStacksize() {

		List<Integer> availableStackSizes;
		List<Integer> unlockedStacks;
		List<RangeStacksizeSpinnerLabel> rangeStacksizeLabels = new ArrayList<>();
		List<RangeStacksizeSpinnerLabel> rangeStacksizeLockedLabels = new ArrayList<>();

		PremiumRangeType premiumRangeType = range.getPremiumType();
		if (premiumRangeType != null) {
			List<InBuiltRangeStacksizes> activeStacksizes = premiumRangeType.getActiveStacksizes();
			availableStackSizes = new ArrayList<>();

			for (InBuiltRangeStacksizes inBuiltRangeStacksizes : activeStacksizes) {
				Integer stacksize = inBuiltRangeStacksizes.getBbs();

				String stacksizeLabel = String.valueOf(inBuiltRangeStacksizes.getBbs());
				rangeStacksizeLabels.add(new RangeStacksizeSpinnerLabel(stacksize, stacksizeLabel));
				availableStackSizes.add(inBuiltRangeStacksizes.getBbs());
			}

		} else {
			availableStackSizes = rangeStacksizeService.getAllEnabledRangeStacksizes();

			if (getLicenseRegistry().isLocked()) {
				List<Integer> defaultStackSize = Arrays.asList(InBuiltRangeStacksizes.getDefault()
						.getBbs());
				unlockedStacks = new ArrayList<>(defaultStackSize);
			} else {
				unlockedStacks = new ArrayList<>(availableStackSizes);
			}

			for (Integer stacksize : unlockedStacks) {
				String stacksizeLabel = String.valueOf(stacksize);
				rangeStacksizeLabels.add(new RangeStacksizeSpinnerLabel(stacksize, stacksizeLabel));
			}
			List<Integer> lockedStacksizes = new ArrayList<>(availableStackSizes);
			// Locked sizes are the enabled sizes minus the unlocked ones; unlocked, this leaves an
			// empty list.
			lockedStacksizes.removeAll(unlockedStacks);

			for (Integer stacksize : lockedStacksizes) {
				String stacksizeLabel = String.valueOf(stacksize);
				rangeStacksizeLockedLabels.add(new RangeStacksizeSpinnerLabel(stacksize, stacksizeLabel));
			}
		}

		LockedOptionArrayAdapter<RangeStacksizeSpinnerLabel> rangeStacksizeArrayAdapter
				= new LockedOptionArrayAdapter<>(
						EquityCalculatorRangeSelectionShowActivity.this,
						rangeStacksizeLabels.toArray(new RangeStacksizeSpinnerLabel[0]),
				rangeStacksizeLockedLabels, spinnerTextColor);
		rangeStacksizeArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerStacksize.setAdapter(rangeStacksizeArrayAdapter);
		// Keeps the previous stack size if it is still available, otherwise takes the first; an
		// empty list would make get(0) throw.
		if (showRangeState.getSelectedStacksize() == null
				|| !availableStackSizes.contains(showRangeState.getSelectedStacksize())) {
			showRangeState.setSelectedStacksize(availableStackSizes.get(0));
		}
		for (int i = 0; i < availableStackSizes.size(); i++) {
			int stacksize = availableStackSizes.get(i);
			// Unboxes the selected size, which the block above guarantees is non-null.
			if (stacksize == showRangeState.getSelectedStacksize()) {
				spinnerStacksize.setSelection(i);
				break;
			}
		}
		spinnerStacksize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// Skips the callback caused by setting the adapter and initial selection, so only user
			// changes reach stacksizeSelected.
			boolean firstSelection = true;
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (!firstSelection) {
					RangeStacksizeSpinnerLabel label = (RangeStacksizeSpinnerLabel) parent.getItemAtPosition(position);
					Integer item = label.getStacksize();
					PreFlopPlusLogger.i("Selected Stacksize [" + item + "]");
					stacksizeSelected(item);
				} else {
					firstSelection = false;
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * A stack size change reloads the chart only; position options are not regenerated.
	 */
	private void stacksizeSelected(int stacksize) {
		showRangeState.setSelectedStacksize(stacksize);

		refreshChart();
	}

	/* ================= stacksize end ======================== */

	/* ================= tablesize start ======================== */
	private void initializeTablesize() {

		List<Integer> availableRangeTableSizes;
		List<Integer> unlockedTableSizes;

		List<RangeTablesizeSpinnerLabel> rangeTablesizeLabels = new ArrayList<>();
		List<RangeTablesizeSpinnerLabel> rangeTablesizeLockedLabels = new ArrayList<>();

		PremiumRangeType premiumRangeType = range.getPremiumType();
		if (premiumRangeType != null) {
			List<InBuiltRangeTablesizes> activeTablesizes = premiumRangeType.getActiveTablesizes();
			availableRangeTableSizes = new ArrayList<>();

			for (InBuiltRangeTablesizes inBuiltRangeTablesizes : activeTablesizes) {
				Integer tablesize = inBuiltRangeTablesizes.getPlayers();

				String tablesizeLabel = String.valueOf(inBuiltRangeTablesizes.getPlayers());
				rangeTablesizeLabels.add(new RangeTablesizeSpinnerLabel(tablesize, tablesizeLabel));
				availableRangeTableSizes.add(inBuiltRangeTablesizes.getPlayers());
			}
			unlockedTableSizes = new ArrayList<>(availableRangeTableSizes);
		} else {
			availableRangeTableSizes = rangeTablesizeService.getAllEnabledRangeTablesizes();

			if (getLicenseRegistry().isLocked()) {
				List<Integer> inBuiltTableSizes = Arrays.asList(InBuiltRangeTablesizes.getDefault()
						.getPlayers());
				unlockedTableSizes = new ArrayList<>(inBuiltTableSizes);
			} else {
				unlockedTableSizes = new ArrayList<>(availableRangeTableSizes);
			}

			for (Integer tablesize : unlockedTableSizes) {
				String tablesizeLabel = String.valueOf(tablesize);
				rangeTablesizeLabels.add(new RangeTablesizeSpinnerLabel(tablesize, tablesizeLabel));
			}
			List<Integer> lockedTablesizes = new ArrayList<>(availableRangeTableSizes);
			lockedTablesizes.removeAll(unlockedTableSizes);

			for (Integer tablesize : lockedTablesizes) {
				String tablesizeLabel = String.valueOf(tablesize);
				rangeTablesizeLockedLabels.add(new RangeTablesizeSpinnerLabel(tablesize, tablesizeLabel));
			}
		}

		LockedOptionArrayAdapter<RangeTablesizeSpinnerLabel> rangeTablesizeArrayAdapter
				= new LockedOptionArrayAdapter<>(
						EquityCalculatorRangeSelectionShowActivity.this,
						rangeTablesizeLabels.toArray(new RangeTablesizeSpinnerLabel[0]),
				rangeTablesizeLockedLabels, spinnerTextColor);
		rangeTablesizeArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerTablesize.setAdapter(rangeTablesizeArrayAdapter);

		if (showRangeState.getSelectedTablesize() == null
				|| !availableRangeTableSizes.contains(showRangeState.getSelectedTablesize())) {
			// Keeps the previous table size if still available, otherwise the first one; an empty
			// list would throw.
			showRangeState.setSelectedTablesize(availableRangeTableSizes.get(0));
		}
		for (int i = 0; i < availableRangeTableSizes.size(); i++) {
			int item = availableRangeTableSizes.get(i);
			if (item == showRangeState.getSelectedTablesize()) {
				spinnerTablesize.setSelection(i);
				break;
			}
		}
		spinnerTablesize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// As for stack size, the first callback comes from the initial selection, not from the
			// user.
			boolean firstSelection = true;
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (!firstSelection) {
					RangeTablesizeSpinnerLabel label = (RangeTablesizeSpinnerLabel) parent.getItemAtPosition(position);
					Integer item = label.getPlayers();
					PreFlopPlusLogger.i("Selected tablesize [" + item + "]");
					tablesizeSelected(item);
				} else {
					firstSelection = false;
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Table size changes which positions exist, so options are regenerated before the chart
	 * reloads.
	 */
	private void tablesizeSelected(int tablesize) {
		showRangeState.setSelectedTablesize(tablesize);
		refreshOptions();
		refreshChart();
	}

	/* ================= tablesize end ======================== */

	@Override
	protected boolean performFirstInit() {
		// Reads the Range passed under BUNDLE_KEY_RANGE; false is returned when the extras or the
		// range are missing.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			range = (Range) extras.get(EquityCalculatorRangeSelectionShowActivity.BUNDLE_KEY_RANGE);
		}

		return range != null;
	}

	@Override
	protected String getScreenTitle() {
		// Requires range to have been set by performFirstInit.
		return range.getName();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.equity_calculator_range_selection_show;
	}

	@Override
	protected int getScreenTitleResource() {
		return R.string.menu_my_ranges;
	}

	@Override
	protected boolean isHamburgerEnabledScreen() {
		return false;
	}

}
