/*
 * Adds nothing to CategoryBase; it inherits id, name, name ordering and toString.
 */
package app.model;

public class Subcategory extends CategoryBase {
}
