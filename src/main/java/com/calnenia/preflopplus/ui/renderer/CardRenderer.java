/*
 * Each call decodes the drawable again, scales it to the fixed card size and makes a mutable copy,
 * so every returned bitmap is new and can be drawn on or kept by the caller. createCard draws the
 * rank and suit symbol, both centred horizontally and in the suit's colour.
 */
package com.calnenia.preflopplus.ui.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.card.PreflopSuit;

/**
 * Draws playing cards of 120x168 pixels: the face with rank and suit, or the back. Resources are
 * read only when a card is drawn, so this may be built before its activity is created.
 */
public class CardRenderer {

    /**
     * Text sizes and baselines are fractions of these: the rank is 0.4 * 168 = 67.2 px with its
     * baseline at 75.6, and the suit symbol is 58.8 px with its baseline at about 147.8; both are
     * centred on x = 60.
     */
    private static final int CARD_WIDTH = 120;
    private static final int CARD_HEIGHT = 168;

    private final Context context;

    public CardRenderer(Context context) {
        this.context = context;
    }

    /**
     * A null or incomplete card gives a blank face of the same size, for an empty slot.
     */
    public Bitmap createCard(PreflopCard card) {
        Bitmap bitmap = loadCard(R.drawable.training_card_face);
        // Returns before any drawing, so an empty slot gets the plain face art.
        if (card == null || card.isNotComplete()) {
            return bitmap;
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(context.getResources().getColor(getSuitColor(card.getSuit())));
        paint.setTextSize(CARD_HEIGHT * 0.4f);
        canvas.drawText(card.getDigit().getEvaluatableStringRepresentation(), CARD_WIDTH / 2f, CARD_HEIGHT * 0.45f, paint);
        paint.setTextSize(CARD_HEIGHT * 0.35f);
        canvas.drawText(getSuitSymbol(card.getSuit()), CARD_WIDTH / 2f, CARD_HEIGHT * 0.88f, paint);
        return bitmap;
    }

    public Bitmap createTurnedOverCard() {
        return loadCard(R.drawable.training_card_back);
    }

    private Bitmap loadCard(int drawableId) {
        Bitmap art = BitmapFactory.decodeResource(context.getResources(), drawableId);
        // The copy gives a mutable ARGB_8888 bitmap, since a Canvas can only draw into a mutable
        // one, and decoded or scaled resources may be immutable.
        return Bitmap.createScaledBitmap(art, CARD_WIDTH, CARD_HEIGHT, true).copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * Any suit not named here, spade included, uses the spade colour.
     */
    private int getSuitColor(PreflopSuit suit) {
        switch (suit) {
            case HEART:
                return R.color.training_card_heart;
            case DIAMOND:
                return R.color.training_card_diamond;
            case CLUB:
                return R.color.training_card_club;
            default:
                return R.color.training_card_spade;
        }
    }

    private String getSuitSymbol(PreflopSuit suit) {
        // Suit symbols drawn as text in the same bold typeface as the rank; the default case gives
        // the spade symbol.
        switch (suit) {
            case HEART:
                return "\u2665";
            case DIAMOND:
                return "\u2666";
            case CLUB:
                return "\u2663";
            default:
                return "\u2660";
        }
    }
}
