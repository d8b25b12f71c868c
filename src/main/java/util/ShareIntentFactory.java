package util;

import android.content.Intent;

import app.model.Ad;

/**
 * Builds the intent that shares an ad as plain text: its title and its link.
 */
public final class ShareIntentFactory {
	private ShareIntentFactory() {
	}

	public static Intent createShareIntent(Ad ad) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, ad.getTitle());
		intent.putExtra(Intent.EXTRA_TEXT, ad.getTitle() + "\n" + ad.getAdUrl());
		return intent;
	}
}
