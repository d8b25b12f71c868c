/*
 * Two constants, NONE and RESULTS, with no fields or methods.
 */
package app.model;

public enum FilterMode {
	NONE,
	RESULTS;
}
