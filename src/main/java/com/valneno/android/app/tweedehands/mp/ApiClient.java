/*
 * Fetches a URL with Jsoup as a GET request with a fixed cookie and user agent, and returns the
 * parsed Document; failures surface as IOException.
 */
package com.valneno.android.app.tweedehands.mp;

import java.io.IOException;
import java.net.URL;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class ApiClient {
    public Document getDocument(URL url) throws IOException {
        // ignoreContentType lets Jsoup parse non-HTML responses instead of rejecting them.
        return Jsoup.connect(url.toString())
                .cookie("CookieOptIn", "true")
                .userAgent("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_14_6) Chrome/76.0.132")
                .ignoreContentType(true)
                .get();
    }

}
