package standin;

import com.braterix.www.Native.HttpUtils;
import com.braterix.www.Native.NativeUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the statistics server (http://api.stats-host.example/coninfo) that StatLogger
 * uploads the website-connection records to: it keeps every upload it receives, decoded with the
 * protocol key when it comes encoded, for a test to read back. Route it with
 * StandIns.route("api.stats-host.example", new StatsServer()).
 */
public class StatsServer implements HttpHandler {
	private final List<String> uploads = new ArrayList<>();

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		if (!"/coninfo".equals(exchange.getRequestURI().getPath())) {
			StandIns.answer(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		if (!"POST".equals(exchange.getRequestMethod())) {
			StandIns.answer(exchange, 405, "text/plain", new byte[0]);
			return;
		}
		byte[] body = StandIns.body(exchange);
		if (HttpUtils.ENCODED_TYPE.equals(exchange.getRequestHeaders().getFirst("Content-Type")))
			body = NativeUtils.decryptData(null, HttpUtils.KEY, body);
		if (body.length == 0) {
			StandIns.answer(exchange, 400, "text/plain", new byte[0]);
			return;
		}
		synchronized (uploads) {
			uploads.add(new String(body, StandardCharsets.UTF_8));
		}
		StandIns.answer(exchange, 200, "text/plain", new byte[0]);
	}

	/** The uploads received so far, oldest first. */
	public List<String> uploads() {
		synchronized (uploads) {
			return new ArrayList<>(uploads);
		}
	}
}
