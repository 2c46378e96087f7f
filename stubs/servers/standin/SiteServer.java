package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the web sites of the website test: answers every host named in the app's
 * src/main/res/raw/sites with a small page of that site, so the test reaches no real network.
 */
public final class SiteServer implements HttpHandler {
	private static final String SITES = "src/main/res/raw/sites";
	private final String name;

	private SiteServer(String name) {
		this.name = name;
	}

	public static void start() throws Exception {
		JSONArray sites = new JSONArray(new String(Files.readAllBytes(Paths.get(SITES)), StandardCharsets.UTF_8));
		for (int i = 0; i < sites.length(); i++) {
			JSONObject site = sites.getJSONObject(i);
			StandIns.route(new URL(site.getString("url")).getHost(), new SiteServer(site.getString("name")));
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String page = "<html><head><title>" + name + "</title></head><body>" + name + "</body></html>";
		StandIns.answer(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
	}
}
