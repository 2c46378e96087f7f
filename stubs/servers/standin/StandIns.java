package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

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
import javax.net.ssl.SSLSocket;

/**
 * Stand-in for the internet the app talks to: runs the stand-in servers on 127.0.0.1 and points
 * this JVM's proxy settings at them, so the app's own URLs reach them unchanged. Plain HTTP
 * requests arrive in proxy form; HTTPS ones come through a CONNECT tunnel whose TLS the stand-in
 * ends itself, with a certificate (stubs/servers/standin/standin.p12) the JVM is told to trust.
 * The tunnel hands its request on to the same server in absolute form (https://host/path), since
 * the JDK server refuses an origin-form path that starts with "//", and the answer closes the
 * tunnel, so each tunnel carries one request. Each request goes to the handler registered for its
 * host name; other hosts get 502.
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
		SSLContext tls = serverContext();
		ServerSocket tunnel = new ServerSocket(0, 50, local);
		Thread accept = new Thread(() -> acceptTunnels(tunnel, http.getAddress().getPort(), tls), "stand-in tunnel");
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
		if ("https".equals(exchange.getRequestURI().getScheme()))
			exchange.getResponseHeaders().set("Connection", "close");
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

	/** Answers each CONNECT with 200, ends its TLS and relays the request to the HTTP server. */
	private static void acceptTunnels(ServerSocket tunnel, int httpPort, SSLContext tls) {
		while (true) {
			try {
				Socket client = tunnel.accept();
				new Thread(() -> relay(client, httpPort, tls), "stand-in tunnel").start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private static void relay(Socket client, int httpPort, SSLContext context) {
		try (Socket c = client; Socket server = new Socket(InetAddress.getLoopbackAddress(), httpPort)) {
			InputStream in = c.getInputStream();
			// "CONNECT host:port HTTP/1.1", then the rest of the head up to the empty line.
			String host = line(in).split(" ")[1];
			host = host.substring(0, host.lastIndexOf(':'));
			while (!line(in).isEmpty())
				;
			c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			c.getOutputStream().flush();
			SSLSocket tls = (SSLSocket) context.getSocketFactory().createSocket(c, null, c.getPort(), false);
			tls.setUseClientMode(false);
			String request = line(tls.getInputStream());
			int target = request.indexOf(' ') + 1;
			server.getOutputStream().write((request.substring(0, target) + "https://" + host + request.substring(target)
					+ "\r\n").getBytes(StandardCharsets.US_ASCII));
			Thread up = new Thread(() -> pipe(tls, server));
			up.start();
			pipe(server, tls);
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

	/** Reads one line of a request head, without its CRLF; at the end of the stream, what came. */
	private static String line(InputStream in) throws IOException {
		StringBuilder line = new StringBuilder();
		int b;
		while ((b = in.read()) != -1 && b != '\n')
			if (b != '\r')
				line.append((char) b);
		return line.toString();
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
