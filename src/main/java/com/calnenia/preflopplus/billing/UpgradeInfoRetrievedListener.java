/*
 * Callback that receives a purchase item built from queried product details.
 */
package com.calnenia.preflopplus.billing;

public interface UpgradeInfoRetrievedListener {
  void onReceived(PokerAppInAppPurchaseItem productInfo);
}
