package standin;

import com.braterix.www.Native.HttpUtils;
import com.braterix.www.Native.NativeUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Wi-Fi server (https://api.wifi-service.example) that WifiInfoQuery asks. It
 * keeps a table of networks by BSSID (loaded from stubs/servers/standin/data/wifi/networks.json,
 * grown by the connections reported to it) and the connection each device last reported, and
 * answers from them in the JSON shape of WifiUtils.ScanResultExt:
 * econnected (a device reports its connection; encoded), connected (the same with the device's
 * visibility; plain), eap_info (the record of the BSSID in the YIBA-BSSID header) and esignals
 * (the records of a list of BSSIDs; encoded). BSSIDs travel as the decimal of their 48 bits.
 * safe_level is worked out from the record: 3 phishing, 2 open or WEP, 1 other encryption, 0
 * when the network or its encryption is not known.
 */
public final class WifiServer implements HttpHandler {
	public static final String HOST = "api.wifi-service.example";
	private static final String TABLE = "stubs/servers/standin/data/wifi/networks.json";

	private final Map<String, JSONObject> networks = new LinkedHashMap<>();
	/** Device id to the BSSID it last reported as connected. */
	private final Map<String, String> connections = new HashMap<>();
	private final Set<String> invisibleDevices = new HashSet<>();

	public WifiServer() throws IOException {
		try {
			JSONArray table = new JSONArray(new String(Files.readAllBytes(Paths.get(TABLE)), StandardCharsets.UTF_8));
			for (int i = 0; i < table.length(); i++) {
				JSONObject network = table.getJSONObject(i);
				networks.put(network.getString("BSSID"), network);
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	/** Starts the server with its table and returns it. */
	public static WifiServer start() throws IOException {
		WifiServer server = new WifiServer();
		StandIns.route(HOST, server);
		return server;
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String device = exchange.getRequestHeaders().getFirst("YIBA-DEVICE_ID");
		boolean encoded = HttpUtils.ENCODED_TYPE.equals(exchange.getRequestHeaders().getFirst("Content-Type"));
		byte[] body = StandIns.body(exchange);
		if (encoded)
			body = NativeUtils.decryptData(null, HttpUtils.KEY, body);
		String text = new String(body, StandardCharsets.UTF_8);
		try {
			Object answer;
			if ("/eap_info".equals(path)) {
				answer = record(macOf(exchange.getRequestHeaders().getFirst("YIBA-BSSID")));
			} else if ("/econnected".equals(path) || "/connected".equals(path)) {
				answer = report(device, new JSONObject(text));
			} else if ("/esignals".equals(path)) {
				JSONArray asked = new JSONArray(text);
				JSONArray records = new JSONArray();
				for (int i = 0; i < asked.length(); i++) {
					String bssid = macOf(asked.getString(i));
					if (networks.containsKey(bssid))
						records.put(record(bssid));
				}
				answer = records;
			} else {
				StandIns.answer(exchange, 404, "text/plain", new byte[0]);
				return;
			}
			byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
			if (encoded)
				StandIns.answer(exchange, 200, HttpUtils.ENCODED_TYPE, NativeUtils.encryptData(null, HttpUtils.KEY, out));
			else
				StandIns.answer(exchange, 200, "application/json", out);
		} catch (JSONException | NumberFormatException | NullPointerException e) {
			StandIns.answer(exchange, 400, "text/plain", new byte[0]);
		}
	}

	/** Records a device's connection (and its visibility, when given) and answers that network. */
	private JSONObject report(String device, JSONObject body) throws JSONException {
		JSONObject signal = body.getJSONObject("signal");
		String bssid = signal.getString("BSSID").toLowerCase();
		if (!networks.containsKey(bssid)) {
			JSONObject network = new JSONObject();
			network.put("BSSID", bssid);
			network.put("SSID", signal.optString("SSID").replaceAll("^\"|\"$", ""));
			if (signal.has("capabilities"))
				network.put("capabilities", signal.getString("capabilities"));
			networks.put(bssid, network);
		}
		if (device != null) {
			connections.put(device, bssid);
			JSONObject info = body.optJSONObject("device");
			if (info != null && info.has("invisible")) {
				if (info.getBoolean("invisible"))
					invisibleDevices.add(device);
				else
					invisibleDevices.remove(device);
			}
		}
		return record(bssid);
	}

	/** The record of a network with the counts and the level worked out now. */
	private JSONObject record(String bssid) throws JSONException {
		JSONObject network = networks.get(bssid);
		JSONObject record = network == null ? new JSONObject().put("BSSID", bssid) : new JSONObject(network.toString());
		int connected = 0, invisible = 0;
		for (Map.Entry<String, String> connection : connections.entrySet()) {
			if (connection.getValue().equals(bssid)) {
				connected++;
				if (invisibleDevices.contains(connection.getKey()))
					invisible++;
			}
		}
		record.put("connected_devices", connected);
		record.put("invisible_devices", invisible);
		record.put("safe_level", safeLevel(network));
		return record;
	}

	private static int safeLevel(JSONObject network) {
		if (network == null || !network.has("capabilities"))
			return 0;
		if (network.optInt("has_phishing") != 0)
			return 3;
		String capabilities = network.optString("capabilities");
		return capabilities.contains("WPA") && !capabilities.contains("WEP") ? 1 : 2;
	}

	/** "271" to "00:00:00:00:01:0f". */
	static String macOf(String decimal) {
		String hex = String.format("%012x", Long.parseLong(decimal.trim()));
		StringBuilder mac = new StringBuilder();
		for (int i = 0; i < 12; i += 2)
			mac.append(i == 0 ? "" : ":").append(hex, i, i + 2);
		return mac.toString();
	}
}
