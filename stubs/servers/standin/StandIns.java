package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the internet the app talks to: runs the stand-in servers on 127.0.0.1 and points
 * this JVM's proxy settings at them, so the app's own URLs reach them unchanged. Plain HTTP
 * requests arrive in proxy form; HTTPS ones come through a CONNECT tunnel to a TLS server whose
 * certificate (stubs/servers/standin/standin.p12) the JVM is told to trust. Each request goes to
 * the handler registered for its host name; other hosts get 502.
 */
public final class StandIns {
	private static final String DIR = "stubs/servers/standin/";
	private static final Map<String, HttpHandler> hosts = new ConcurrentHashMap<>();
	private static boolean started;

	/** Starts the servers once and routes the given host name to the handler. */
	public static synchronized void route(String host, HttpHandler handler) throws IOException {
		hosts.put(host, handler);
		if (started)
			return;
		InetAddress local = InetAddress.getLoopbackAddress();
		HttpServer http = HttpServer.create(new InetSocketAddress(local, 0), 0);
		http.createContext("/", StandIns::dispatch);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		HttpsServer https = HttpsServer.create(new InetSocketAddress(local, 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(serverContext()));
		https.createContext("/", StandIns::dispatch);
		https.setExecutor(Executors.newCachedThreadPool());
		https.start();
		ServerSocket tunnel = new ServerSocket(0, 50, local);
		Thread accept = new Thread(() -> acceptTunnels(tunnel, https.getAddress().getPort()), "stand-in tunnel");
		accept.setDaemon(true);
		accept.start();
		System.setProperty("http.proxyHost", local.getHostAddress());
		System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
		System.setProperty("https.proxyHost", local.getHostAddress());
		System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
		System.setProperty("http.nonProxyHosts", "");
		System.setProperty("javax.net.ssl.trustStore", DIR + "truststore.p12");
		System.setProperty("javax.net.ssl.trustStorePassword", "standin");
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		started = true;
	}

	private static SSLContext serverContext() throws IOException {
		try (InputStream in = new FileInputStream(DIR + "standin.p12")) {
			KeyStore store = KeyStore.getInstance("PKCS12");
			store.load(in, "standin".toCharArray());
			KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keys.init(store, "standin".toCharArray());
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(keys.getKeyManagers(), null, null);
			return context;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	private static void dispatch(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestURI().getHost();
		if (host == null)
			host = exchange.getRequestHeaders().getFirst("Host");
		if (host != null && host.contains(":"))
			host = host.substring(0, host.indexOf(':'));
		HttpHandler handler = host == null ? null : hosts.get(host);
		if (handler == null) {
			exchange.sendResponseHeaders(502, -1);
			exchange.close();
			return;
		}
		try {
			handler.handle(exchange);
		} finally {
			exchange.close();
		}
	}

	/** Answers each CONNECT with 200 and relays the bytes to the TLS server. */
	private static void acceptTunnels(ServerSocket tunnel, int tlsPort) {
		while (true) {
			try {
				Socket client = tunnel.accept();
				new Thread(() -> relay(client, tlsPort), "stand-in tunnel").start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private static void relay(Socket client, int tlsPort) {
		try (Socket c = client; Socket server = new Socket(InetAddress.getLoopbackAddress(), tlsPort)) {
			InputStream in = c.getInputStream();
			// Skips the CONNECT request head, up to the empty line.
			int last = 0, b, run = 0;
			while ((b = in.read()) != -1) {
				if (b == '\n' && last == '\r') {
					if (++run == 2)
						break;
				} else if (b != '\r') {
					run = 0;
				}
				last = b;
			}
			c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			c.getOutputStream().flush();
			Thread up = new Thread(() -> pipe(c, server));
			up.start();
			pipe(server, c);
			up.join();
		} catch (IOException | InterruptedException e) {
			// the client went away
		}
	}

	private static void pipe(Socket from, Socket to) {
		try {
			InputStream in = from.getInputStream();
			OutputStream out = to.getOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				out.flush();
			}
			to.shutdownOutput();
		} catch (IOException e) {
			// one side closed
		}
	}

	/** Reads a request body whole. */
	public static byte[] body(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		exchange.getRequestBody().transferTo(out);
		return out.toByteArray();
	}

	/** Sends a whole answer with the given status. */
	public static void answer(HttpExchange exchange, int status, String type, byte[] content) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, content.length == 0 ? -1 : content.length);
		if (content.length > 0)
			exchange.getResponseBody().write(content);
	}
}
