// Stand-in for the partner shop's product API (used by the app's bol.OpenApiClient): a small JDK
// HTTP server that searches stubs/data/products.json by the term of GET /catalog/search?q=TERM and
// answers {"products":[...]} with the products whose title holds every word of the term; image
// URLs in the file that start with "/" are served by this server (GET /images/NAME.png).
package stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class PartnerApiServer {

	private static final ObjectMapper MAPPER = new ObjectMapper();

	/** Starts the server on the port (0: any free port) of localhost; read the port from the result. */
	public static HttpServer start(int port) throws IOException {
		JsonNode products = MAPPER.readTree(new File("stubs/data/products.json")).path("products");
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/catalog/search", ex -> {
			String term = "";
			String query = ex.getRequestURI().getRawQuery();
			for (String param : query == null ? new String[0] : query.split("&")) {
				if (param.startsWith("q=")) {
					term = URLDecoder.decode(param.substring(2), StandardCharsets.UTF_8);
				}
			}
			String base = "http://localhost:" + server.getAddress().getPort();
			ObjectNode answer = MAPPER.createObjectNode();
			ArrayNode found = answer.putArray("products");
			for (JsonNode product : products) {
				if (matches(product.path("title").asText(), term)) {
					ObjectNode copy = product.deepCopy();
					for (JsonNode image : copy.path("images")) {
						String url = image.path("url").asText();
						if (url.startsWith("/")) {
							((ObjectNode) image).put("url", base + url);
						}
					}
					found.add(copy);
				}
			}
			SiteServer.send(ex, 200, "application/json", MAPPER.writeValueAsBytes(answer));
		});
		server.createContext("/images/", SiteServer::image);
		server.start();
		return server;
	}

	/** True when the title holds every word of the term, ignoring case. */
	private static boolean matches(String title, String term) {
		String lower = title.toLowerCase(Locale.ROOT);
		for (String word : term.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
			if (!lower.contains(word)) {
				return false;
			}
		}
		return true;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]));
		System.out.println("Partner API stand-in on port " + server.getAddress().getPort());
	}
}
