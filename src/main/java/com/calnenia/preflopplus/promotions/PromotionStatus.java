/*
 * The status values a Promotion can carry in its status field.
 */
package com.calnenia.preflopplus.promotions;

public enum PromotionStatus {

    VALID, CLOSED, INVALID

}
