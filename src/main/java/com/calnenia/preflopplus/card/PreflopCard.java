/*
 * Models a playing card as a digit and a suit, either of which may be null while a card is being
 * built. isComplete and isEmpty report how far it has got. Its key is the two parts' evaluatable
 * strings joined in order. Equality and hashing use both parts, so cards can serve as set or map
 * keys.
 */
package com.calnenia.preflopplus.card;

import java.io.Serializable;
import java.util.Objects;

public class PreflopCard implements Serializable {

  private static final long serialVersionUID = 4027140057213200090L;

  private PreflopDigit digit;
  private PreflopSuit suit;

  /**
   * Reads the first character as the digit and the second as the suit; a key shorter than two
   * characters throws StringIndexOutOfBoundsException.
   */
  public static PreflopCard from(String cardKey) {
    String digitStr = String.valueOf(cardKey.charAt(0));
    String suitStr = String.valueOf(cardKey.charAt(1));
    return new PreflopCard(PreflopDigit.valueOfSafely(digitStr), PreflopSuit.valueOfSafely(suitStr));
  }

  /**
   * Leaves both parts null, so the card starts out empty.
   */
  public PreflopCard() {
    // Default constructor
  }

  public PreflopCard(PreflopDigit digit, PreflopSuit suit) {
    this.digit = digit;
    this.suit = suit;
  }

  public static PreflopCard random() {
    return new PreflopCard(PreflopDigit.random(), PreflopSuit.random());
  }

  @Override
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (o == null || getClass() != o.getClass())
      return false;
    PreflopCard preflopCard = (PreflopCard) o;
    // Compares parts by reference; hashCode hashes the same two fields, keeping the two methods
    // consistent.
    return digit == preflopCard.digit && suit == preflopCard.suit;
  }

  @Override
  public int hashCode() {

    return Objects.hash(digit, suit);
  }

  public boolean isComplete() {
    return digit != null && suit != null;
  }

  public boolean isEmpty() {
    return digit == null && suit == null;
  }


  public void setDigit(PreflopDigit digit) {
    this.digit = digit;
  }

  public void setSuit(PreflopSuit suit) {
    this.suit = suit;
  }

  public PreflopDigit getDigit() {
    return digit;
  }

  public PreflopSuit getSuit() {
    return suit;
  }

  public boolean isNotComplete() {
    return !isComplete();
  }

  @Override
  public String toString() {
    return toKey();
  }

  /**
   * A null part is left out, so a card with only a digit yields just the digit's string.
   */
  public String toKey() {
    StringBuilder keyBuilder = new StringBuilder();
    keyBuilder = digit != null ? keyBuilder.append(digit.getEvaluatableStringRepresentation()) : keyBuilder;
    keyBuilder = suit != null ? keyBuilder.append(suit.getEvaluatableStringRepresentation()) : keyBuilder;
    return keyBuilder.toString();
  }
}
