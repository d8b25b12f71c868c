package util;

import android.util.Log;

import app.model.Ad;

import com.valneno.android.app.tweedehands.mp.ApiClient;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the image URLs of an ad from the gallery on its page.
 */
public class AdImageLoader {
	/**
	 * Absolute URLs in page order; empty when the page cannot be read.
	 */
	public List<String> getImageUrls(Ad ad) {
		try {
			return new ApiClient().getDocument(new URL(ad.getAdUrl())).select("#gallery img").eachAttr("abs:src");
		} catch (IOException e) {
			Log.w("AdImageLoader", "images of " + ad.getAdUrl(), e);
			return new ArrayList<>();
		}
	}
}
