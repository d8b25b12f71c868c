/*
 * Mutable data holder for a seller: contact and address text, condition texts, a rating object and
 * two sets of review counts. Every field starts null and changes only through its setter. No
 * getter derives or checks a value, so callers must handle null for any field, including the
 * Boolean flags.
 */
package com.valneno.android.app.tweedehands.bol;

public class Seller {

    protected String addressLine1;
    protected String addressLine2;
    /**
     * Same type as recentReviewCounts but set independently; nothing here keeps the two
     * consistent.
     */
    protected SellerReviewCounts allReviewsCounts;
    /**
     * Stored as text, not a number, so arithmetic or comparison needs the caller to parse it and
     * to cope with null or non-numeric content.
     */
    protected String approvalPercentage;
    protected String displayName;
    protected String emailAddress;
    protected String id;
    protected String logo;
    protected String phoneNumber;
    protected SellerReviewCounts recentReviewCounts;
    /**
     * Kept as an unparsed string; no date format is enforced here.
     */
    protected String registrationDate;
    protected String repairConditions;
    protected String returnConditions;
    protected String sellerInformation;
    /**
     * Nested object whose values are themselves strings; null until setSellerRating is called.
     */
    protected SellerRating sellerRating;
    protected String sellerType;
    /**
     * Boxed Boolean, so an unset value stays null rather than false.
     */
    protected Boolean topSeller;
    protected String url;
    /**
     * Also boxed; when it is null, isUseWarrantyRepairConditions returns null, and unboxing that
     * in a condition throws NullPointerException.
     */
    protected Boolean useWarrantyRepairConditions;
    /**
     * Free text; nothing ties it to repairConditions, even when useWarrantyRepairConditions is
     * true.
     */
    protected String warrantyConditions;

    public String getAddressLine1() {
        return addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public SellerReviewCounts getAllReviewsCounts() {
        return allReviewsCounts;
    }

    public String getApprovalPercentage() {
        return approvalPercentage;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getId() {
        return id;
    }

    public String getLogo() {
        return logo;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public SellerReviewCounts getRecentReviewCounts() {
        return recentReviewCounts;
    }

    public String getRegistrationDate() {
        return registrationDate;
    }

    public String getRepairConditions() {
        return repairConditions;
    }

    public String getReturnConditions() {
        return returnConditions;
    }

    public String getSellerInformation() {
        return sellerInformation;
    }

    public SellerRating getSellerRating() {
        return sellerRating;
    }

    public String getSellerType() {
        return sellerType;
    }

    public String getUrl() {
        return url;
    }

    public String getWarrantyConditions() {
        return warrantyConditions;
    }

    /**
     * Returns the boxed field as is; a null flag must be checked before it is used as a boolean.
     */
    public Boolean isTopSeller() {
        return topSeller;
    }

    public Boolean isUseWarrantyRepairConditions() {
        return useWarrantyRepairConditions;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public void setAllReviewsCounts(SellerReviewCounts allReviewsCounts) {
        this.allReviewsCounts = allReviewsCounts;
    }

    public void setApprovalPercentage(String approvalPercentage) {
        this.approvalPercentage = approvalPercentage;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setRecentReviewCounts(SellerReviewCounts recentReviewCounts) {
        this.recentReviewCounts = recentReviewCounts;
    }

    public void setRegistrationDate(String registrationDate) {
        this.registrationDate = registrationDate;
    }

    public void setRepairConditions(String repairConditions) {
        this.repairConditions = repairConditions;
    }

    public void setReturnConditions(String returnConditions) {
        this.returnConditions = returnConditions;
    }

    public void setSellerInformation(String sellerInformation) {
        this.sellerInformation = sellerInformation;
    }

    public void setSellerRating(SellerRating sellerRating) {
        this.sellerRating = sellerRating;
    }

    public void setSellerType(String sellerType) {
        this.sellerType = sellerType;
    }

    public void setTopSeller(Boolean topSeller) {
        this.topSeller = topSeller;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUseWarrantyRepairConditions(Boolean useWarrantyRepairConditions) {
        this.useWarrantyRepairConditions = useWarrantyRepairConditions;
    }

    public void setWarrantyConditions(String warrantyConditions) {
        this.warrantyConditions = warrantyConditions;
    }

}
