/*
 * Holds the fields of one purchase made outside the app, each set by its own setter. Only setters
 * are declared, and nothing in the class reads the fields back.
 */
package com.mellerel.forgoogle.ooap;

/**
 * A Google purchase made outside the app (OOAP), as the plug-in keeps it.
 */
public class GooglePurchase {
    /**
     * The purchase's JSON as the store sent it; signature is computed over this exact text, so the
     * two must stay together unaltered.
     */
    private String originalJson;
    private String signature;
    private String orderId;
    private String packageName;
    private String productId;
    private long purchaseTime;
    private String purchaseToken;
    /**
     * An int state code, kept as given; nothing here maps it to a meaning.
     */
    private int purchaseState;
    private String developerPayload;

    public void setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPurchaseTime(long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public void setPurchaseState(int purchaseState) {
        this.purchaseState = purchaseState;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }
}
