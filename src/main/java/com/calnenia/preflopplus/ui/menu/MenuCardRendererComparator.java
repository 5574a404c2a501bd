/*
 * Compares renderers by getOrder alone. Equal orders compare as 0, which leaves their relative
 * position to the sort.
 */
package com.calnenia.preflopplus.ui.menu;

import java.util.Comparator;

/**
 * Sorts menu cards by ascending order.
 */
class MenuCardRendererComparator implements Comparator<MenuCardRenderer> {

    @Override
    public int compare(MenuCardRenderer first, MenuCardRenderer second) {
        return Integer.compare(first.getOrder(), second.getOrder());
    }
}
