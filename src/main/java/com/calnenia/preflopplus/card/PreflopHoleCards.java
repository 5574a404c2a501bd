/*
 * Pairs two cards as an unordered hand. Equality accepts either order, and hashing adds the two
 * card hashes so swapped pairs hash alike.
 */
package com.calnenia.preflopplus.card;

import java.util.Objects;

public class PreflopHoleCards {
  private final PreflopCard card1;
  private final PreflopCard card2;

  public PreflopHoleCards(PreflopCard card1, PreflopCard card2) {
    this.card1 = card1;
    this.card2 = card2;
  }

  public PreflopCard getCard1() {
    return card1;
  }

  public PreflopCard getCard2() {
    return card2;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null || getClass() != obj.getClass()) return false;
    PreflopHoleCards that = (PreflopHoleCards) obj;
    // Objects.equals lets this comparison tolerate null cards in either position.
    return (Objects.equals(card1, that.card1) && Objects.equals(card2, that.card2)) ||
      (Objects.equals(card1, that.card2) && Objects.equals(card2, that.card1));
  }

  @Override
  public int hashCode() {
    // Addition is commutative, so the order of adding card1 and card2 doesn't affect the hashcode
    return card1.hashCode() + card2.hashCode();
  }

  @Override
  public String toString() {
    return card1 + "/" + card2;
  }
}
