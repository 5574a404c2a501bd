package com.calnenia.preflopplus.util;

/**
 * An enum whose constants carry a label to show the user.
 */
public interface PreflopEnum {

    String getLabel();
}
