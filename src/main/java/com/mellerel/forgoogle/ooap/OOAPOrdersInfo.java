/*
 * Wraps a single GooglePurchase, set through setPurchase; no getter is declared.
 */
package com.mellerel.forgoogle.ooap;

public class OOAPOrdersInfo {
    private GooglePurchase purchase;

    public void setPurchase(GooglePurchase purchase) {
        this.purchase = purchase;
    }
}
