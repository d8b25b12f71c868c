/*
 * Pairs product details from the Android billing library with a purchased flag that starts false;
 * the details stay null until setBillingResult is called, and both setters overwrite freely.
 */
package app.model;

public class PurchaseState {
    private com.android.billingclient.api.ProductDetails billingResult;
    private boolean purchased = false;
    
    public com.android.billingclient.api.ProductDetails getBillingResult() {
        return billingResult;
    }
    
    public boolean isPurchased() {
        return purchased;
    }
    
    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }
    
    public void setBillingResult(com.android.billingclient.api.ProductDetails billingResult) {
        this.billingResult = billingResult;
    }
}
