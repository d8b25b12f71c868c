package app.model;

/**
 * Enum for the different display styles.
 * 
 */
public enum ViewStyle {
    /**
     * Only two layouts exist. Adding a constant means updating every switch over this enum.
     */
    GRID, LIST;
}
