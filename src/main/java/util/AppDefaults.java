package util;

/**
 * Default values of the preferences, shared by every screen that reads them.
 */
public final class AppDefaults {
	public static final boolean DEFAULT_SHOW_SUGGESTIONS = true;
	public static final boolean DEFAULT_OPEN_AD_IN_APP = false;
	public static final boolean DEFAULT_SHOW_PAID_ADS = false;
	public static final boolean DEFAULT_FILTER_ON_TITLE = false;
	/** Minutes between two runs of a search; 60 stands at index 2 of R.array.updateFrequencyValues. */
	public static final int DEFAULT_UPDATE_FREQUENCY = 60;
	public static final int DEFAULT_UPDATE_FREQUENCY_INDEX = 2;
	/** Stored under "showIntro" once the intro has been seen. */
	public static final int SHOW_INTRO_VALUE = 1;

	private AppDefaults() {
	}
}
