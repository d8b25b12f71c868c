/*
 * Holds negative, neutral, positive and total review counts as boxed Integers with plain
 * accessors.
 */
package com.valneno.android.app.tweedehands.bol;

public class SellerReviewCounts {

    protected Integer negativeReviewCount;
    protected Integer neutralReviewCount;
    protected Integer positiveReviewCount;
    /**
     * Set independently of the other three counts, and nothing checks that it equals their sum.
     * For example, 3 negative, 2 neutral and 10 positive need not come with a total of 15.
     */
    protected Integer totalReviewCount;

    /**
     * Boxed, so an unset count is null, and unboxing it into an int throws NullPointerException.
     */
    public Integer getNegativeReviewCount() {
        return negativeReviewCount;
    }

    public Integer getNeutralReviewCount() {
        return neutralReviewCount;
    }

    public Integer getPositiveReviewCount() {
        return positiveReviewCount;
    }

    public Integer getTotalReviewCount() {
        return totalReviewCount;
    }

    public void setNegativeReviewCount(Integer negativeReviewCount) {
        this.negativeReviewCount = negativeReviewCount;
    }

    public void setNeutralReviewCount(Integer neutralReviewCount) {
        this.neutralReviewCount = neutralReviewCount;
    }

    public void setPositiveReviewCount(Integer positiveReviewCount) {
        this.positiveReviewCount = positiveReviewCount;
    }

    public void setTotalReviewCount(Integer totalReviewCount) {
        this.totalReviewCount = totalReviewCount;
    }
}
