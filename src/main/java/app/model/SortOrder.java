/*
 * Three constants, NONE, DATE and PRICE, with no fields or methods.
 */
package app.model;

public enum SortOrder {
    NONE, DATE, PRICE;
}
