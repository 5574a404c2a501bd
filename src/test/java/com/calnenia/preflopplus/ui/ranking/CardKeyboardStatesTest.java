package com.calnenia.preflopplus.ui.ranking;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.card.PreflopDigit;
import com.calnenia.preflopplus.card.PreflopSuit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CardKeyboardStatesTest {

    @Test
    public void afterTheDigitOnlySuitsAreAskedForAndATakenCardCannotBeEntered() {
        Map<PreflopDigit, View> digits = new EnumMap<>(PreflopDigit.class);
        Map<PreflopSuit, View> suits = new EnumMap<>(PreflopSuit.class);
        for (PreflopDigit digit : PreflopDigit.values()) {
            digits.put(digit, new View(RuntimeEnvironment.getApplication()));
        }
        for (PreflopSuit suit : PreflopSuit.values()) {
            suits.put(suit, new View(RuntimeEnvironment.getApplication()));
        }

        CardKeyboardStates.apply(suits, digits, new PreflopCard(PreflopDigit.ACE, null), Collections.singleton(PreflopCard.from("As")));

        assertFalse(digits.get(PreflopDigit.KING).isSelected());
        assertTrue(suits.get(PreflopSuit.HEART).isSelected());
        assertFalse(suits.get(PreflopSuit.SPADE).isEnabled());
        assertTrue(suits.get(PreflopSuit.HEART).isEnabled());
    }
}
