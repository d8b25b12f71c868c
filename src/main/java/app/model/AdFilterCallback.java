/*
 * Three constants, NONE, ASCENDING and DESCENDING, with no fields or methods.
 */
package app.model;

public enum AdFilterCallback {
    NONE, ASCENDING, DESCENDING;
}
