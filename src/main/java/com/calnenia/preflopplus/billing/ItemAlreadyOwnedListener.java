package com.calnenia.preflopplus.billing;

public interface ItemAlreadyOwnedListener {
    /**
     * Called when the store reports that the user already owns the item asked for.
     */
    void onItemOwnedReceived();
}
