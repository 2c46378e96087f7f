package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in for the cleaning-rule server (NetworkConst.SERVER_URL, api.demo-host.example) that
 * UpdateCleanerRuleTask downloads from: GET /rules/NAME answers with the rule file NAME.json it
 * holds in stubs/servers/standin/data/rules/, and 404 for a name it doesn't hold.
 */
public class RuleServer implements HttpHandler {
	public static final String HOST = "api.demo-host.example";
	private final File dir = new File("stubs/servers/standin/data/rules");

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String name = path.startsWith("/rules/") ? path.substring("/rules/".length()) : "";
		File file = new File(dir, name + ".json");
		if (!"GET".equals(exchange.getRequestMethod()) || !name.matches("[A-Za-z0-9_]+") || !file.isFile()) {
			StandIns.answer(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		StandIns.answer(exchange, 200, "application/json; charset=utf-8", Files.readAllBytes(file.toPath()));
	}
}
