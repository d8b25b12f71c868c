// Stand-in for the classifieds site (used by the app's util.SearchResultFetcher, SearchProvider and
// AdImageLoader): a small JDK HTTP server answering from stubs/data/listings.json (read on every
// request) and the app's category tree src/main/res/raw/categories.json.
//   GET /search?query&titleAndDescription&categoryId&priceFrom&priceTo&distance&postcode
//       &attribute=KEY:VALUE...&paidAds&offset&limit
//     -> {"listings":[...],"totalResultCount":N,"facets":[...]}, newest first; prices in euros,
//        distance in km from the postcode's nearest place; facets from the attributes of the
//        matches before the attribute filter.
//   GET /ad/ITEMID -> the ad's page (HTML): #bid holds the current highest bid, #gallery the images.
//   GET /images/NAME.png -> a plain square whose colour follows the name.
package stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class SiteServer {

	private static final ObjectMapper MAPPER = new ObjectMapper();

	/** Starts the server on the port (0: any free port) of localhost; read the port from the result. */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		String base = "http://localhost:" + server.getAddress().getPort();
		server.createContext("/search", ex -> {
			JsonNode data = MAPPER.readTree(new File("stubs/data/listings.json"));
			Map<String, List<String>> q = params(ex.getRequestURI().getRawQuery());
			Map<Integer, Integer> parents = parents();
			double[] from = q.containsKey("postcode") ? place(data, first(q, "postcode", "")) : null;
			int distance = Integer.parseInt(first(q, "distance", "0"));
			List<ObjectNode> matches = new ArrayList<>();
			for (JsonNode listing : data.path("listings")) {
				ObjectNode copy = listing.deepCopy();
				if (from != null) {
					double[] at = place(data, listing.path("location").path("cityName").asText());
					long meters = Math.round(km(from, at) * 1000);
					if (distance > 0 && meters > distance * 1000L) {
						continue;
					}
					((ObjectNode) copy.path("location")).put("distanceMeters", meters);
				}
				if (matches(copy, q, parents)) {
					matches.add(copy);
				}
			}
			matches.sort((a, b) -> b.path("date").asText().compareTo(a.path("date").asText()));
			ObjectNode answer = MAPPER.createObjectNode();
			answer.set("facets", facets(data, matches, first(q, "categoryId", "0")));
			// The attribute filter: every key asked for must have one of its values.
			Map<String, Set<String>> wanted = new HashMap<>();
			for (String kv : q.getOrDefault("attribute", List.of())) {
				int colon = kv.indexOf(':');
				wanted.computeIfAbsent(kv.substring(0, colon), k -> new HashSet<>()).add(kv.substring(colon + 1));
			}
			matches.removeIf(l -> !wanted.entrySet().stream().allMatch(w -> w.getValue().contains(attribute(l, w.getKey()))));
			int offset = Integer.parseInt(first(q, "offset", "0"));
			int limit = Integer.parseInt(first(q, "limit", "30"));
			ArrayNode page = answer.putArray("listings");
			for (ObjectNode listing : matches.subList(Math.min(offset, matches.size()), Math.min(offset + limit, matches.size()))) {
				String id = listing.path("itemId").asText();
				listing.put("vipUrl", base + "/ad/" + id);
				listing.set("imageUrls", images(base, listing));
				listing.remove(List.of("bid", "images"));
				page.add(listing);
			}
			answer.put("totalResultCount", matches.size());
			send(ex, 200, "application/json", MAPPER.writeValueAsBytes(answer));
		});
		server.createContext("/ad/", ex -> {
			String id = ex.getRequestURI().getPath().substring("/ad/".length());
			for (JsonNode listing : MAPPER.readTree(new File("stubs/data/listings.json")).path("listings")) {
				if (listing.path("itemId").asText().equals(id)) {
					StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
							.append(esc(listing.path("title").asText())).append("</title></head><body><h1>")
							.append(esc(listing.path("title").asText())).append("</h1><p id=\"description\">")
							.append(esc(listing.path("description").asText())).append("</p><p id=\"bid\">")
							.append(listing.hasNonNull("bid") ? euros(listing.path("bid").asLong()) : "Geen biedingen geplaatst.")
							.append("</p><div id=\"gallery\">");
					for (JsonNode url : images(base, listing)) {
						html.append("<img src=\"").append(esc(url.asText())).append("\">");
					}
					html.append("</div></body></html>");
					send(ex, 200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
					return;
				}
			}
			send(ex, 404, "text/plain", "no such ad".getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/images/", SiteServer::image);
		server.start();
		return server;
	}

	/** A plain square whose colour follows the image's name; the partner API's stand-in serves it too. */
	static void image(HttpExchange ex) throws IOException {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(new Color(ex.getRequestURI().getPath().hashCode() & 0xffffff));
		g.fillRect(0, 0, 64, 64);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(img, "png", png);
		send(ex, 200, "image/png", png.toByteArray());
	}

	/** Keyword (title, or title and description), category (itself or its main category), price and paid ads. */
	private static boolean matches(JsonNode listing, Map<String, List<String>> q, Map<Integer, Integer> parents) {
		String text = listing.path("title").asText();
		if (q.containsKey("titleAndDescription") && Boolean.parseBoolean(first(q, "titleAndDescription", "false"))) {
			text += " " + listing.path("description").asText();
		}
		text = text.toLowerCase(Locale.ROOT);
		for (String word : first(q, "query", "").toLowerCase(Locale.ROOT).trim().split("\\s+")) {
			if (!text.contains(word)) {
				return false;
			}
		}
		int category = Integer.parseInt(first(q, "categoryId", "0"));
		int own = listing.path("categoryId").asInt();
		if (category != 0 && category != own && !Integer.valueOf(category).equals(parents.get(own))) {
			return false;
		}
		JsonNode cents = listing.path("priceInfo").path("priceCents");
		if (cents.isNumber() && (cents.asLong() < Long.parseLong(first(q, "priceFrom", "0")) * 100
				|| q.containsKey("priceTo") && cents.asLong() > Long.parseLong(first(q, "priceTo", "0")) * 100)) {
			return false;
		}
		return Boolean.parseBoolean(first(q, "paidAds", "true")) || "NONE".equals(listing.path("priorityProduct").asText("NONE"));
	}

	/** One facet per key of the file's "facets" that the matches carry, its values sorted. */
	private static ArrayNode facets(JsonNode data, List<ObjectNode> matches, String categoryId) {
		ArrayNode facets = MAPPER.createArrayNode();
		int id = 0;
		for (JsonNode def : data.path("facets")) {
			String key = def.path("key").asText();
			Set<String> values = new TreeSet<>();
			for (JsonNode listing : matches) {
				String value = attribute(listing, key);
				if (value != null) {
					values.add(value);
				}
			}
			if (!values.isEmpty()) {
				ObjectNode facet = facets.addObject().put("id", ++id).put("key", key).put("label", def.path("label").asText())
						.put("type", "AttributeGroupFacet").put("singleSelect", def.path("singleSelect").asBoolean())
						.put("categoryId", Integer.parseInt(categoryId));
				ArrayNode groups = facet.putArray("attributeGroup");
				for (String value : values) {
					groups.addObject().put("attributeValueKey", value).put("attributeValueLabel", value);
				}
			}
		}
		return facets;
	}

	private static String attribute(JsonNode listing, String key) {
		for (JsonNode attribute : listing.path("attributes")) {
			if (key.equals(attribute.path("key").asText())) {
				return attribute.path("value").asText();
			}
		}
		return null;
	}

	/** Absolute URLs of the listing's "images" (a count): /images/ITEMID-N.png. */
	private static ArrayNode images(String base, JsonNode listing) {
		ArrayNode urls = MAPPER.createArrayNode();
		for (int i = 1; i <= listing.path("images").asInt(); i++) {
			urls.add(base + "/images/" + listing.path("itemId").asText() + "-" + i + ".png");
		}
		return urls;
	}

	/** Subcategory id to main category id, from the app's category file. */
	private static Map<Integer, Integer> parents() throws IOException {
		Map<Integer, Integer> parents = new HashMap<>();
		for (JsonNode main : MAPPER.readTree(new File("src/main/res/raw/categories.json"))) {
			for (JsonNode sub : main.path("subcategories")) {
				parents.put(sub.path("id").asInt(), main.path("id").asInt());
			}
		}
		return parents;
	}

	/** Latitude and longitude of a place named in the file, or of the place with the nearest postcode. */
	private static double[] place(JsonNode data, String nameOrPostcode) {
		JsonNode best = null;
		long bestGap = Long.MAX_VALUE;
		for (JsonNode place : data.path("places")) {
			if (place.path("name").asText().equalsIgnoreCase(nameOrPostcode)) {
				best = place;
				break;
			}
			if (nameOrPostcode.matches("\\d+")) {
				long gap = Math.abs(place.path("postcode").asLong() - Long.parseLong(nameOrPostcode));
				if (gap < bestGap) {
					bestGap = gap;
					best = place;
				}
			}
		}
		return best == null ? null : new double[] {best.path("lat").asDouble(), best.path("lon").asDouble()};
	}

	/** Great-circle distance in km; 0 when a place is unknown. */
	private static double km(double[] a, double[] b) {
		if (a == null || b == null) {
			return 0;
		}
		double dLat = Math.toRadians(b[0] - a[0]);
		double dLon = Math.toRadians(b[1] - a[1]);
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLon / 2), 2);
		return 6371 * 2 * Math.asin(Math.sqrt(h));
	}

	private static String euros(long cents) {
		return "\u20ac " + String.format(Locale.forLanguageTag("nl"), "%,.2f", cents / 100.0);
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static Map<String, List<String>> params(String rawQuery) {
		Map<String, List<String>> params = new LinkedHashMap<>();
		for (String param : rawQuery == null ? new String[0] : rawQuery.split("&")) {
			int eq = param.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? param : param.substring(0, eq), StandardCharsets.UTF_8);
			String value = eq < 0 ? "" : URLDecoder.decode(param.substring(eq + 1), StandardCharsets.UTF_8);
			params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
		}
		return params;
	}

	private static String first(Map<String, List<String>> params, String name, String otherwise) {
		List<String> values = params.get(name);
		return values == null || values.get(0).isEmpty() ? otherwise : values.get(0);
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]));
		System.out.println("Classifieds site stand-in on port " + server.getAddress().getPort());
	}
}
