/*
 * Stores and reads the range-overlay settings in one private SharedPreferences file: the display
 * order of hero actions, which actions are enabled, a color per action and an overlay alpha.
 * fetchRangeOverlays joins the saved order, the enabled set and the colors into RangeOverlay
 * objects, and fetchOrderedEnabledHeroActions filters and re-sorts that result. Every setter
 * builds an editor and commits at once, so a getter called right after sees the new value. Enum
 * names are stored as comma-separated text and turned back into HeroAction values with valueOf on
 * each read.
 */
package com.calnenia.preflopplus.ui.ranges;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ranges.HeroAction;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

import static com.calnenia.preflopplus.ranges.HeroAction.*;

public class RangeOverlayService {

    /**
     * Built-in color for each action, used only when no color is saved under that action's
     * COLOR_PREFIX key; an action missing from this map falls back to a color resource in
     * getColorFor.
     */
    private static final Map<HeroAction, Integer> DEFAULT_HERO_ACTION_COLOR = new HashMap<>();
    /**
     * Every read and write goes through getPreferences, so all keys below live in this one private
     * file.
     */
    private static final String PREFERENCE_FILE = "com.calnenia.preflopplus.ui.ranges.RangeOverlayService";
    /**
     * ORDERED_HERO_ACTIONS and ENABLED_OVERLAY_HERO_ACTIONS hold enum names joined with SEPARATOR;
     * color keys are COLOR_PREFIX followed by the enum name.
     */
    private static final String ORDERED_HERO_ACTIONS = "ORDERED_HERO_ACTIONS";
    private static final String COLOR_PREFIX = "COLOR_PREFIX_";
    private static final String ENABLED_OVERLAY_HERO_ACTIONS = "ENABLED_OVERLAY_HERO_ACTIONS";
    private static final String OVERLAY_ALPHA_VALUE = "OVERLAY_ALPHA_VALUE";
    private static final String SEPARATOR = ",";
    private final Context context;

    static {
        DEFAULT_HERO_ACTION_COLOR.put(OPEN, Color.parseColor("#4CAF50")); // Material green 500
        DEFAULT_HERO_ACTION_COLOR.put(CALL, Color.parseColor("#64DD17")); // Material Light Green A700
        DEFAULT_HERO_ACTION_COLOR.put(CALL_3_BET, Color.parseColor("#C6D732"));
        DEFAULT_HERO_ACTION_COLOR.put(LIMP, Color.parseColor("#C5FF85"));
        DEFAULT_HERO_ACTION_COLOR.put(OVERCALL, Color.parseColor("#A5CF76"));
        DEFAULT_HERO_ACTION_COLOR.put(THREE_BET, Color.parseColor("#0091E1"));
        DEFAULT_HERO_ACTION_COLOR.put(LIMP_RAISE, Color.parseColor("#A13EB2"));
        DEFAULT_HERO_ACTION_COLOR.put(OPEN_SHOVE, Color.parseColor("#00A2B9"));
        DEFAULT_HERO_ACTION_COLOR.put(SQUEEZE, Color.parseColor("#5160B8"));
        DEFAULT_HERO_ACTION_COLOR.put(FOUR_BET, Color.parseColor("#ED4947"));
        DEFAULT_HERO_ACTION_COLOR.put(THREE_BET_CALL, Color.parseColor("#1DE9B6"));
        DEFAULT_HERO_ACTION_COLOR.put(THREE_BET_FOLD, Color.parseColor("#FDE94E"));
        DEFAULT_HERO_ACTION_COLOR.put(THREE_BET_SHOVE, Color.parseColor("#FFA902"));
        DEFAULT_HERO_ACTION_COLOR.put(LIMP_SHOVE, Color.parseColor("#E9386F"));
        DEFAULT_HERO_ACTION_COLOR.put(LIMP_CALL, Color.parseColor("#FF80AB")); // Material Pink A100
        DEFAULT_HERO_ACTION_COLOR.put(FOUR_BET_SHOVE, Color.parseColor("#FB8002"));
        DEFAULT_HERO_ACTION_COLOR.put(FOUR_BET_FOLD, Color.parseColor("#896F65"));
        DEFAULT_HERO_ACTION_COLOR.put(ISO_RAISE_LIMP, Color.parseColor("#90caf9")); // Material Blue 200
        DEFAULT_HERO_ACTION_COLOR.put(ISO_JAM_LIMP, Color.parseColor("#e90099"));
        DEFAULT_HERO_ACTION_COLOR.put(OVERLIMP, Color.parseColor("#ce93d8")); // Material purple 200
        DEFAULT_HERO_ACTION_COLOR.put(CALL_A_SHOVE, Color.parseColor("#26a69a"));
        DEFAULT_HERO_ACTION_COLOR.put(REJAM, Color.parseColor("#9E9D24")); // Material Lime 800
        DEFAULT_HERO_ACTION_COLOR.put(CALL_REJAM, Color.parseColor("#90A4AE"));
        DEFAULT_HERO_ACTION_COLOR.put(FIVE_BET_ALL_IN, Color.parseColor("#b2ff59"));
        DEFAULT_HERO_ACTION_COLOR.put(LIMP_FOLD, Color.parseColor("#00e5ff"));
    }

    public RangeOverlayService(Context context) {
        this.context = context;
    }

    /**
     * Builds one overlay per name in the saved order, with the list index as its position and its
     * enabled flag taken from the enabled set; for example a stored "THREE_BET,OPEN" gives
     * THREE_BET at 0 and OPEN at 1.
     */
    public List<RangeOverlay> fetchRangeOverlays() {

        final Set<HeroAction> heroActions = getEnabledHeroActions();

        List<RangeOverlay> overlayList = new ArrayList<>();

        final SharedPreferences preferences = getPreferences();
        // Before any order has been saved, only OPEN is listed, so this returns a single overlay.
        String orderedHeroActionsString = preferences.getString(ORDERED_HERO_ACTIONS, HeroAction.OPEN.name());

        final String[] orderedHeroActions = orderedHeroActionsString.split(SEPARATOR);

        for (int x = 0; x < orderedHeroActions.length; x++) {
            // valueOf throws IllegalArgumentException for a stored name that is not a current
            // HeroAction constant.
            final HeroAction heroAction = HeroAction.valueOf(orderedHeroActions[x]);
            final int color = getColorFor(heroAction);
            overlayList.add(new RangeOverlay(heroAction, color, x, heroActions.contains(heroAction)));
        }

        return overlayList;
    }

    /**
     * Keeps only the enabled actions from fetchRangeOverlays and then orders them by priority
     * rather than by the user's saved order.
     */
    public List<HeroAction> fetchOrderedEnabledHeroActions() {

        final List<RangeOverlay> allOverlays = fetchRangeOverlays();
        List<HeroAction> orderedHeroActions = new ArrayList<>();
        for (RangeOverlay overlay : allOverlays) {
            if (overlay.isEnabled()) {
                orderedHeroActions.add(overlay.getHeroAction());
            }
        }

        // Collections.sort is stable, so actions with equal priority keep their saved display
        // order.
        Collections.sort(orderedHeroActions, new Comparator<HeroAction>() {
            @Override
            public int compare(HeroAction o1, HeroAction o2) {
                return Integer.valueOf(o1.getPriorityOrder()).compareTo(o2.getPriorityOrder());
            }
        });
        return orderedHeroActions;
    }


    /**
     * Writes the given order, then every action not in it in enum declaration order, so after the
     * first save the stored list names every constant and fetchRangeOverlays returns all of them.
     */
    public void saveHeroActions(List<HeroAction> heroActions) {
        PreFlopPlusLogger.i("Saving new order of hero actions for range overlay as: " + ArrayUtils.toString(heroActions));

        List<HeroAction> remainingActions = new ArrayList<>(Arrays.asList(HeroAction.values()));
        List<String> names = new ArrayList<>();

        for (HeroAction heroAction : heroActions) {
            names.add(heroAction.name());
            remainingActions.remove(heroAction);
        }

        for (HeroAction remainingAction : remainingActions) {
            names.add(remainingAction.name());
        }

        final String csvNames = StringUtils.join(names, SEPARATOR);

        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ORDERED_HERO_ACTIONS, csvNames);
        // commit writes synchronously before returning, so a fetch immediately afterwards reads
        // the new order.
        editor.commit();
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
    }

    /**
     * Read-modify-write of the whole enabled set; adding an action that is already enabled leaves
     * the set unchanged.
     */
    public void enableAction(HeroAction overlay) {
        Set<HeroAction> enabled = getEnabledHeroActions();
        enabled.add(overlay);
        saveEnabledHeroActions(enabled);
    }

    public void disableAction(HeroAction overlay) {
        Set<HeroAction> enabled = getEnabledHeroActions();
        enabled.remove(overlay);
        saveEnabledHeroActions(enabled);
    }

    /**
     * HashSet iteration order is arbitrary, which does not matter because the string is only ever
     * read back into a set.
     */
    private void saveEnabledHeroActions(Set<HeroAction> enabled) {

        List<String> names = new ArrayList<>();

        for (HeroAction heroAction : enabled) {
            names.add(heroAction.name());
        }

        final String csvNames = StringUtils.join(names, SEPARATOR);

        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ENABLED_OVERLAY_HERO_ACTIONS, csvNames);
        editor.commit();
    }

    /**
     * Parses the stored enabled names into a set; when the result is empty it seeds the store and
     * reads it again.
     */
    private Set<HeroAction> getEnabledHeroActions() {

        Set<HeroAction> heroActions = new HashSet<>();

        final SharedPreferences preferences = getPreferences();
        String enabledOverlayHeroActions = preferences.getString(ENABLED_OVERLAY_HERO_ACTIONS, "");

        // The blank check is needed because splitting an empty string yields one empty name, which
        // valueOf would reject.
        if (StringUtils.isNotBlank(enabledOverlayHeroActions)) {
            String[] orderedHeroActions = enabledOverlayHeroActions.split(SEPARATOR);

            for (String orderedHeroAction : orderedHeroActions) {
                heroActions.add(HeroAction.valueOf(orderedHeroAction));
            }
        }

        // Happens both when nothing was stored and after the last action is disabled: the set from
        // getUnlockedOrderedHeroActions is saved and the recursive call reads it back from
        // preferences.
        if (heroActions.isEmpty()) {
            saveEnabledHeroActions(new HashSet<HeroAction>(new ArrayList<HeroAction>(getUnlockedOrderedHeroActions())));
            heroActions = getEnabledHeroActions();
        }

        return heroActions;
    }

    /**
     * Precedence is a saved color string, then the built-in map, then the selected-cell color
     * resource.
     */
    public int getColorFor(final HeroAction heroAction) {
        final String savedColor = getSavedColorFor(heroAction);

        final int colorResource;
        if (savedColor == null) {
            Integer defaultColor = DEFAULT_HERO_ACTION_COLOR.get(heroAction);
            if (defaultColor == null) {
                // Failsafe: return a primary color if this is new to the system and we don't have a default captured in the DEFAULT_HERO_ACTION_COLOR map above.
                defaultColor = context.getResources().getColor(R.color.my_range_selection_cell_selected);
            }
            colorResource = defaultColor;
        } else {
            // Color.parseColor throws IllegalArgumentException for a saved string it cannot read,
            // such as one without a leading '#'.
            colorResource = Color.parseColor(savedColor);
        }

        return colorResource;
    }

    /**
     * Stores the code as given; it is parsed only when getColorFor reads it.
     */
    public void saveColorFor(HeroAction heroAction, String colorCode) {
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(createHeroActionColorKey(heroAction), colorCode);
        editor.commit();
    }

    private String getSavedColorFor(HeroAction heroAction) {
        SharedPreferences preferences = getPreferences();
        return preferences.getString(createHeroActionColorKey(heroAction), null);
    }

    private String createHeroActionColorKey(final HeroAction heroAction) {
        return COLOR_PREFIX + heroAction.name();
    }

    public void setOverlayAlpha(int alpha) {
        final SharedPreferences preferences = getPreferences();
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(OVERLAY_ALPHA_VALUE, alpha);
        editor.commit();
    }

    /**
     * Returns 50 when no alpha has been set.
     */
    public int getOverlayAlpha() {
        return getPreferences().getInt(OVERLAY_ALPHA_VALUE, 50);
    }

    /**
     * Removes only the per-action color keys, so getColorFor falls back to defaults while the
     * order, the enabled set and the alpha stay as stored.
     */
    public void resetAllColorsToDefault() {
        final SharedPreferences preferences = getPreferences();
        final SharedPreferences.Editor editor = preferences.edit();
        for (HeroAction heroAction : HeroAction.values()) {
            editor.remove(createHeroActionColorKey(heroAction));
        }
        editor.commit();
    }
}
