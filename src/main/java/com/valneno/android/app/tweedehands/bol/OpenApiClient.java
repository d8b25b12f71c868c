package com.valneno.android.app.tweedehands.bol;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Client of the partner shop's product API. The base URL is the system property
 * tweedehands.partner.url, read when the client is created.
 */
public class OpenApiClient {

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private final String baseUrl = System.getProperty("tweedehands.partner.url", "http://localhost:8081");

    /**
     * Returns the products matching the term, or null when the API cannot be reached or answers
     * with an error.
     */
    public SearchResults search(String term) {
        String url = baseUrl + "/catalog/search?q=" + URLEncoder.encode(term, StandardCharsets.UTF_8);
        try (InputStream in = URI.create(url).toURL().openStream()) {
            return MAPPER.readValue(in, SearchResults.class);
        } catch (IOException e) {
            return null;
        }
    }
}
