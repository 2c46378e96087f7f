package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the cloud blacklist server (https://api.cloud-service.example). GET
 * /blacklist/<time> answers {"last_update": t, "blacklist": [{"mobile_no", "tag", "report_no"}]}
 * with the entries it holds that were added after <time> (seconds), t being the newest entry's time
 * (or the asked time when nothing is newer). mobile_no is the number's hash as the app makes it
 * (db.CloudPerson.calcCloudPhoneValue). Entries come from data/cloud/blacklist.txt (lines "time
 * mobile_no tag report_no") and from add(). Bodies are plain JSON: the app asks without encoding.
 */
public class CloudServer implements HttpHandler {
	public static final String HOST = "api.cloud-service.example";
	private static final String DATA = "stubs/servers/standin/data/cloud/blacklist.txt";

	private static class Entry {
		long time;
		String mobileNo;
		String tag;
		int reportNo;
	}

	private final List<Entry> entries = new ArrayList<Entry>();

	/** Loads the data file and routes the cloud host to a new server. */
	public static CloudServer start() throws IOException {
		CloudServer server = new CloudServer();
		for (String line : Files.readAllLines(Paths.get(DATA), StandardCharsets.UTF_8)) {
			String[] f = line.trim().split("\\s+");
			if (f.length == 4 && !line.startsWith("#"))
				server.add(Long.parseLong(f[0]), f[1], f[2], Integer.parseInt(f[3]));
		}
		StandIns.route(HOST, server);
		return server;
	}

	/** Adds an entry stamped with the current time. */
	public void add(String mobileNo, String tag, int reportNo) {
		add(System.currentTimeMillis() / 1000, mobileNo, tag, reportNo);
	}

	private synchronized void add(long time, String mobileNo, String tag, int reportNo) {
		Entry e = new Entry();
		e.time = time;
		e.mobileNo = mobileNo;
		e.tag = tag;
		e.reportNo = reportNo;
		entries.add(e);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (!"GET".equals(exchange.getRequestMethod()) || !path.matches("/blacklist/\\d+")) {
			StandIns.answer(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		long since = Long.parseLong(path.substring("/blacklist/".length()));
		JSONObject root = new JSONObject();
		try {
			JSONArray list = new JSONArray();
			long last = since;
			synchronized (this) {
				for (Entry e : entries) {
					if (e.time <= since)
						continue;
					JSONObject o = new JSONObject();
					o.put("mobile_no", e.mobileNo);
					o.put("tag", e.tag);
					o.put("report_no", e.reportNo);
					list.put(o);
					last = Math.max(last, e.time);
				}
			}
			root.put("last_update", last);
			root.put("blacklist", list);
		} catch (JSONException e) {
			throw new IOException(e);
		}
		StandIns.answer(exchange, 200, "application/json", root.toString().getBytes(StandardCharsets.UTF_8));
	}
}
