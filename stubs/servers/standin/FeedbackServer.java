package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the feedback server (api.feedback-host.example): takes the feedback that
 * FeedbackToastActivity POSTs to /feedback (a JSON object with comments, score, email and phone,
 * not encoded) over HTTPS and keeps each body it receives, in the order received.
 */
public class FeedbackServer implements HttpHandler {
	public static final String HOST = "api.feedback-host.example";
	/** The bodies received so far, as UTF-8 text. */
	public final List<String> received = new CopyOnWriteArrayList<>();

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		if (!exchange.getRequestURI().getPath().endsWith("/feedback")) {
			StandIns.answer(exchange, 404, "text/plain", new byte[0]);
		} else if (!"POST".equals(exchange.getRequestMethod())) {
			StandIns.answer(exchange, 405, "text/plain", new byte[0]);
		} else {
			received.add(new String(StandIns.body(exchange), StandardCharsets.UTF_8));
			StandIns.answer(exchange, 200, "text/plain", new byte[0]);
		}
	}
}
