package util;

import android.app.job.JobScheduler;
import android.content.Context;
import android.os.Build;

/**
 * Tells whether the device can show the full diagnostics screen: it needs a job scheduler that
 * can look up a single pending job (API 24 and later).
 */
public final class FeatureSupport {
	private FeatureSupport() {
	}

	public static boolean isSupported(Context context) {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && context.getSystemService(JobScheduler.class) != null;
	}
}
