/*
 * Writes a line to the database through DatabaseCommandExecutor, one command per call. create must
 * run first, because it inserts the line_check row and sets the line's id. Each street insert then
 * uses that id as its line_id and as the row that receives the villain's range for the street.
 * createFlop, createTurn and createRiver each build their street's board string and pass it to
 * createStreet, then set the returned id on the street object.
 */
package com.calnenia.preflopplus.lines;

import android.content.ContentValues;
import android.content.Context;

import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.sqlite.DatabaseCommand;
import com.calnenia.preflopplus.sqlite.DatabaseCommandExecutor;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Saves lines: the line with its hero and villain in line_check, each street in line_check_street
 * (board cards as card keys) with its events in line_check_action_event, and the villain's range
 * for a street on the line row when that street is saved. Ranges are NashHand names joined by %.
 */
public class LineCheckerService {

    /**
     * Values of the street column that tell a line's three street rows apart.
     */
    private static final String STREET_FLOP = "FLOP";
    private static final String STREET_TURN = "TURN";
    private static final String STREET_RIVER = "RIVER";

    private final Context context;

    public LineCheckerService(Context context) {
        this.context = context;
    }

    /**
     * Saves the line's set-up and returns the same instance with its id set.
     */
    public Line create(final Line line) {
        Long id = new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Long>() {
            @Override
            public Long execute() {
                ContentValues values = new ContentValues();
                // The date is stored as epoch milliseconds; a missing date is stored as null
                // instead of failing.
                values.put("created_on", line.getCreatedOn() == null ? null : line.getCreatedOn().getTime());
                // Enums are stored by name, so renaming a constant changes what gets written.
                values.put("tablesize", line.getTablesize().name());
                // toPlainString avoids exponent notation, e.g. a value of 1E+2 is written as 100.
                values.put("starting_pot", line.getStartingPot().toPlainString());
                values.put("effective_stacksize", line.getEffectiveStacksize().toPlainString());
                values.put("hero_card1", toKey(line.getHero().getCard1()));
                values.put("hero_card2", toKey(line.getHero().getCard2()));
                // nameOf lets an unset seat be stored as null.
                values.put("hero_seat_position", nameOf(line.getHero().getSeatPosition()));
                values.put("villain_seat_position", nameOf(line.getVillain().getSeatPosition()));
                values.put("villain_starting_range", toRange(line.getVillain().getStartingRange()));
                return getDatabase().insert("line_check", null, values);
            }
        });
        // The id is set after the command returns, and later street calls read it from the line.
        line.setId(id);
        return line;
    }

    /**
     * Saves the line's flop, its events and the villain's flop range.
     */
    public void createFlop(Line line) {
        LineFlop flop = line.getFlop();
        // The three card keys are joined with no separator; an unset card adds an empty string.
        String boardCards = toKey(flop.getBoardCard1()) + toKey(flop.getBoardCard2()) + toKey(flop.getBoardCard3());
        flop.setId(createStreet(line, STREET_FLOP, boardCards, flop.isFinished(), flop.getAction(),
                "villain_flop_range", line.getVillain().getFlopRange()));
    }

    public void createTurn(Line line) {
        LineTurn turn = line.getTurn();
        // Turn and river rows store only the card that street adds; the earlier board cards stay
        // on the flop row.
        turn.setId(createStreet(line, STREET_TURN, toKey(turn.getBoardCard4()), turn.isFinished(), turn.getAction(),
                "villain_turn_range", line.getVillain().getTurnRange()));
    }

    public void createRiver(Line line) {
        LineRiver river = line.getRiver();
        river.setId(createStreet(line, STREET_RIVER, toKey(river.getBoardCard5()), river.isFinished(), river.getAction(),
                "villain_river_range", line.getVillain().getRiverRange()));
    }

    /**
     * Inserts the street and its events in order, and writes the villain's range for it on the
     * line row. Returns the street's id.
     */
    private Long createStreet(final Line line, final String street, final String boardCards, final boolean finished,
                              final LineAction action, final String rangeColumn, final Set<NashHand> range) {
        return new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Long>() {
            @Override
            public Long execute() {
                ContentValues streetValues = new ContentValues();
                // Uses the id that create set; the street row points back to its line through it.
                streetValues.put("line_id", line.getId());
                streetValues.put("street", street);
                streetValues.put("board_cards", boardCards);
                // The boolean is stored as 1 or 0.
                streetValues.put("finished", finished ? 1 : 0);
                long streetId = getDatabase().insert("line_check_street", null, streetValues);

                List<LineActionEvent> events = action.getEvents();
                // event_order records the 0-based list position, so the events can be read back in
                // the order they were played.
                for (int order = 0; order < events.size(); order++) {
                    LineActionEvent event = events.get(order);
                    ContentValues eventValues = new ContentValues();
                    eventValues.put("street_id", streetId);
                    eventValues.put("event_order", order);
                    eventValues.put("seat_position", event.getSeatPosition().name());
                    eventValues.put("action_type", event.getActionType().name());
                    // Written as plain text with toPlainString, like the pot and the stack.
                    eventValues.put("amount", event.getAmount().toPlainString());
                    eventValues.put("player_label", event.getPlayerLabel());
                    getDatabase().insert("line_check_action_event", null, eventValues);
                }

                ContentValues rangeValues = new ContentValues();
                rangeValues.put(rangeColumn, toRange(range));
                // Updates the existing line row rather than inserting one; rangeColumn, e.g.
                // villain_turn_range, picks the column that receives this street's range.
                getDatabase().update("line_check", rangeValues, "id = ?", new String[]{String.valueOf(line.getId())});
                return streetId;
            }
        });
    }

    private static String toKey(PreflopCard card) {
        // A null card becomes an empty string, so a partial board still concatenates.
        return card == null ? "" : card.toKey();
    }

    private static String nameOf(Enum<?> value) {
        return value == null ? null : value.name();
    }

    /**
     * A null range stays null, but an empty set gives an empty string, so the two cases remain
     * distinguishable in the column.
     */
    private static String toRange(Set<NashHand> range) {
        if (range == null) {
            return null;
        }
        List<String> names = new ArrayList<>();
        for (NashHand hand : range) {
            names.add(hand.name());
        }
        // Two hands are written as name1%name2 in whatever order the set iterates.
        return StringUtils.join(names, "%");
    }
}
