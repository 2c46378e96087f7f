package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in for the companion-app config server (https://cdn.config.example): serves, over https
 * only, the files it holds in stubs/servers/standin/data/config/, that is sdk_config.txt (the
 * offer that CheckRequireDownloadTask reads) and the package that the offer's url names
 * (DownloadApkTask).
 */
public final class ConfigServer implements HttpHandler {
	public static final String HOST = "cdn.config.example";
	private static final File DIR = new File("stubs/servers/standin/data/config");

	public static void start() throws IOException {
		StandIns.route(HOST, new ConfigServer());
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String name = new File(exchange.getRequestURI().getPath()).getName();
		File file = new File(DIR, name);
		if (!"https".equals(exchange.getRequestURI().getScheme()) || !"GET".equals(exchange.getRequestMethod())
				|| name.isEmpty() || !file.isFile()) {
			StandIns.answer(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		String type = name.endsWith(".apk") ? "application/vnd.android.package-archive" : "text/plain; charset=utf-8";
		StandIns.answer(exchange, 200, type, Files.readAllBytes(file.toPath()));
	}
}
