/*
 * Draws a grid of every NashHand, colouring each cell by whether the generator puts it in the top
 * share of hands for the chosen ranking model and percentage. The radio group sets
 * handRankingModel and the seek bar sets topRankSelection, rounded down to a multiple of 5; a
 * change to either calls refreshChart again. onCreate has to create the generator and wire both
 * controls before onResume, because onResume only draws the chart once the installation-time
 * paywall passes.
 */
package com.calnenia.preflopplus.ui.preflop_hand_ranking;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.preflop_hand_ranking.HandRankingModel;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.nash.NashChartActivity;
import com.calnenia.preflopplus.ui.util.OnPaywallEventListener;
import com.calnenia.preflopplus.ui.util.PaywallEventType;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.text.MessageFormat;
import java.util.Set;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class PreflopHandRankingActivity extends AbstractPreFlopActivity {

	/**
	 * Created in onCreate; each refreshChart asks it for the hand set that matches the current
	 * model and percentage.
	 */
	private PreflopTopHandRankingMatchGenerator generator;
	/**
	 * Starting model; initializeHandRankingModel reads it to decide which radio button begins
	 * checked.
	 */
	private HandRankingModel handRankingModel = HandRankingModel.EQUITY_VS_RANDOM_NINE_HANDS;
	/**
	 * Percentage in effect for the chart; it starts at the bar's initial progress and afterwards
	 * holds rounded multiples of 5.
	 */
	private int topRankSelection;
	private TextView preflop_handranking_top_percentage_label;
	/**
	 * MessageFormat pattern shared by the label text and the seek bar popup, so both show the same
	 * wording.
	 */
	private String topPercentageLabelTemplate;
	
	@Override
	protected int getLayoutId() {
		return R.layout.preflop_hand_ranking;
	}
	
	@Override
	protected int getScreenTitleResource() {
		return R.string.menu_preflop_hand_ranking;
	}
	
	@Override
	protected boolean isHamburgerEnabledScreen() {
		return true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		generator = new PreflopTopHandRankingMatchGenerator();
		
		initializeHandRankingModel();
		initializeTopPercentageSelection();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// When the paywall passes, the chart becomes visible and is redrawn; when it fails, the
		// chart is hidden by setting its alpha to 0 rather than being removed.
		getPaywallHandler().executeWithInstallationTimePaywall(new OnPaywallEventListener() {
			
			@Override
			public void onPassedPaywall() {
				findViewById(R.id.nash_chart_chart).setAlpha(1f);
				refreshChart();
			}
			
			@Override
			public boolean onFailedPaywall() {
				findViewById(R.id.nash_chart_chart).setAlpha(0f);
				return false;
			}
		}, getString(R.string.preflop_handranking_features_locked), PaywallEventType.PREFLOP_HAND_RANKING);
		
	}
	
	private void refreshChart() {
		Set<NashHand> set = generator.generateHandsFor(handRankingModel, topRankSelection);
		renderFullColorChart(set);
	}
	
	private void initializeHandRankingModel() {
		
		RadioGroup handRankingModelGroup = (RadioGroup) findViewById(R.id.preflop_handranking_hand_ranking_model);
		
		RadioButton selected;
		RadioButton unselected;
		
		// Any model other than EQUITY_VS_RANDOM_NINE_HANDS falls through to the raw-equity button.
		switch (handRankingModel) {
		case EQUITY_VS_RANDOM_NINE_HANDS:
			handRankingModelGroup.check(R.id.radio_equity_vs_random);
			selected = (RadioButton) findViewById(R.id.radio_equity_vs_random);
			unselected = (RadioButton) findViewById(R.id.radio_raw_equity);
			break;
		default:
			handRankingModelGroup.check(R.id.radio_raw_equity);
			selected = (RadioButton) findViewById(R.id.radio_raw_equity);
			unselected = (RadioButton) findViewById(R.id.radio_equity_vs_random);

		}
		
		// Both buttons are restyled on every call so that only the checked one shows the "on" text
		// style.
		selected.setTextAppearance(this, R.style.ToggleButtonTextOn);
		unselected.setTextAppearance(this, R.style.ToggleButtonTextOff);
		
		handRankingModelGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radio_equity_vs_random:
					handRankingModel = HandRankingModel.EQUITY_VS_RANDOM_NINE_HANDS;
					break;
				case R.id.radio_raw_equity:
					handRankingModel = HandRankingModel.RAW_EQUITY;
					break;
				}
				PreFlopPlusLogger.i("Selected handRankingModel [" + handRankingModel + "]");
				
				// Calling this again restyles the buttons for the new choice and replaces this
				// listener with a fresh one.
				initializeHandRankingModel();
				refreshChart();
				
			}
		});
		
	}
	
	private void initializeTopPercentageSelection() {
		
		DiscreteSeekBar topPercentage = (DiscreteSeekBar) findViewById(R.id.preflop_handranking_top_percentage);
		preflop_handranking_top_percentage_label = (TextView) findViewById(R.id.preflop_handranking_top_percentage_label);
		
		// Seeded from the bar's starting progress so the first chart matches the bar before the
		// user touches it.
		topRankSelection = topPercentage.getProgress();
		
		topPercentageLabelTemplate = getResources().getString(R.string.preflop_handranking_top_percentage_label);
		preflop_handranking_top_percentage_label.setText(MessageFormat.format(topPercentageLabelTemplate, String.valueOf(topRankSelection)));
		
		// The popup shows the rounded value, so the user sees the same bucket the chart will use.
		topPercentage.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
	        @Override
	        public int transform(int value) {
	            return roundPercentageSelection(value);
	        }
	        
	        @Override
	        public String transformToString(int value) {
	        	int val = transform(value);
	            return MessageFormat.format(topPercentageLabelTemplate, String.valueOf(val));
	        }

	        @Override
	        public boolean useStringTransform() {
	            return true;
	        }
	    });

		// Set a listener to handle the progress bar
		topPercentage.setOnProgressChangeListener(new MyOnProgressChangeListener());
	

	}
	
	/**
	 * Integer division rounds down to a multiple of 5, e.g. 23 gives 20, 4 gives 0 and 100 stays
	 * 100.
	 */
	private int roundPercentageSelection(int percentage) {
		return 5 * (percentage / 5);
	}
	
	/**
	 * Cells are filled in NashHand enum order, 13 per row, using the row and cell ids from
	 * NashChartActivity.
	 */
	private void renderFullColorChart(Set<NashHand> handSet) {
		
		int counter = 0;
		ViewGroup rowContainer = null;
		
		NashHand[] hands = NashHand.values();
		
		for (NashHand nashHand : hands) {
			
			// For example, counter 14 gives row 1, column 1.
			int column = counter % 13;
			int row = counter / 13;
			
			// The first iteration has column 0, so rowContainer is fetched before any cell lookup
			// uses it.
			if (column == 0) {
				rowContainer = (ViewGroup) findViewById(NashChartActivity.ROW_IDS.get(row));
			}
			
			ViewGroup currentCell = (ViewGroup) rowContainer.findViewById(NashChartActivity.ROW_CELL_IDS.get(column));
			
			View cellBackground = currentCell.findViewById(R.id.nash_chart_cell_background);
			TextView cellHandText = (TextView) currentCell.findViewById(R.id.nash_chart_cell_hand);
			cellHandText.setText(nashHand.toLabel());
			
			int cellBackgroundColor;
			
			// The colour group depends only on the enum name's last letter: "o" is red, "s" is
			// yellow and anything else is blue; membership in handSet picks the on or off shade.
			if (isRed(nashHand)) {
				
				if (handSet.contains(nashHand)) {
					cellBackgroundColor = getResources().getColor(R.color.preflop_hand_ranking_chart_red_on);
				} else {
					cellBackgroundColor = getResources().getColor(R.color.preflop_hand_ranking_chart_red_off);
				}
				
			} else if (isYellow(nashHand)) {
				
				if (handSet.contains(nashHand)) {
					cellBackgroundColor = getResources().getColor(R.color.preflop_hand_ranking_chart_yellow_on);
				} else {
					cellBackgroundColor = getResources().getColor(R.color.preflop_hand_ranking_chart_yellow_off);	
				}
				
			} else{
				
				if (handSet.contains(nashHand)) {
					cellBackgroundColor = getResources().getColor(R.color.preflop_hand_ranking_chart_blue_on);
				} else {
					cellBackgroundColor = getResources().getColor(R.color.preflop_hand_ranking_chart_blue_off);
				}
			}
			
			// The text style follows membership alone, whatever the colour group.
			if (handSet.contains(nashHand)) {
				cellHandText.setTextAppearance(this, R.style.preflopHandRankingChartCellHandLabel_On);
			} else {
				cellHandText.setTextAppearance(this, R.style.preflopHandRankingChartCellHandLabel_Off);
			}
			
			cellBackground.setBackgroundColor(cellBackgroundColor);
			cellBackground.setAlpha(1f);
			
			counter++;
			
		}
	}
	
	private boolean isRed(NashHand hand) {
		return hand.name().endsWith("o");
	}
	
	private boolean isYellow(NashHand hand) {
		return hand.name().endsWith("s");
	}
	
	private class MyOnProgressChangeListener implements DiscreteSeekBar.OnProgressChangeListener {
	    @Override
	    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
	    	// Only user drags are handled here; changes made in code are ignored.
	    	if (fromUser) {
	    		int currentPercentage = roundPercentageSelection(value);
	    		int previousPercentage = topRankSelection;
	    		// Redraws only when the rounded bucket changes, e.g. dragging from 21 to 24 stays
	    		// at 20 and skips the redraw.
	    		if (currentPercentage != previousPercentage) {
	    			PreFlopPlusLogger.i("currentPercentage: [" + currentPercentage + "], previousPercentage: [" +
	    					previousPercentage + "] ... updating now");
	    			preflop_handranking_top_percentage_label.setText(MessageFormat.format(topPercentageLabelTemplate, String.valueOf(currentPercentage)));
	    			topRankSelection = currentPercentage;
	    			refreshChart();
	    			
	    		}
	    	}
	    }

	    @Override
	    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

	    }

	    @Override
	    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
	    	// Releasing the bar always stores the value and redraws, even when the bucket has not
	    	// changed during the drag.
	    	int progress = roundPercentageSelection(seekBar.getProgress());
	        PreFlopPlusLogger.i("Selected progress [" + progress + "]");
	        preflop_handranking_top_percentage_label.setText(MessageFormat.format(topPercentageLabelTemplate, String.valueOf(progress)));
	        topRankSelection = progress;
	        refreshChart();
	    }
	}
	
}
