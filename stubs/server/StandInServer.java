/*
 * Serves canned backend answers over loopback HTTP by splitting each path into a lowercased first
 * segment, a name and trailing arguments. The fixed image, upload, draw, page and directions
 * routes answer directly. Any other path is looked up as "first/name" among the calls Services
 * registered, run while holding the store's lock, and its result is written as JSON with GSON. An
 * unknown call gets a JSON Error with code 404, and a thrown exception gets a plain-text 500. The
 * port is fixed by the constructor because Store rewrites the seed's URLs to it, so start rejects
 * any other port.
 */
package server;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import hr.obdedor.mobileonebaku.dto.Error;

/**
 * Stand-in for the app's backend: one localhost HTTP server answering the six JSON services the
 * app calls (under /match/, /promo/, /tour/, /user/, /news/, /m1/), the directions route of
 * GoogleMapService (/maps/directions/json), placeholder images (/img/...), uploaded files
 * (/uploads/...), draw pages (/draw/...) and plain link pages (/page/...). Data comes from
 * {@link Store}. Start it with {@code new StandInServer().start(port)} or run main.
 */
public class StandInServer {
	public static final int DEFAULT_PORT = 18480;

	/** JSON writer: server-side fields (declared in this package) stay out, dates go as ISO-8601. */
	static final Gson GSON = new GsonBuilder().addSerializationExclusionStrategy(new ExclusionStrategy() {
		public boolean shouldSkipField(FieldAttributes f) {
			return f.getDeclaringClass().getName().startsWith("server.");
		}

		public boolean shouldSkipClass(Class<?> c) {
			return false;
		}
	}).disableHtmlEscaping().registerTypeAdapter(Date.class, (JsonSerializer<Date>) (d, t, c) -> {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return new JsonPrimitive(f.format(d));
	}).create();

	interface Call {
		Object answer(Req r) throws Exception;
	}

	/** One request: path arguments after the function name, query, body. */
	static class Req {
		String method, contentType;
		List<String> args = new ArrayList<>();
		Map<String, String> query = new HashMap<>();
		byte[] body;

		String arg(int i) {
			return i < args.size() ? args.get(i) : "";
		}

		String text() {
			return new String(body, StandardCharsets.UTF_8);
		}

		/** The posted JSON as the given class; an empty or null body gives an empty object. */
		<T> T json(Class<T> c) throws Exception {
			T t = body.length == 0 ? null : GSON.fromJson(text(), c);
			return t != null ? t : c.getDeclaredConstructor().newInstance();
		}
	}

	private static StandInServer shared;

	public final Store store;
	private final Map<String, Call> calls = new HashMap<>();
	private final Map<String, byte[]> images = new HashMap<>();
	private HttpServer http;
	private final AtomicInteger answering = new AtomicInteger();
	private volatile long lastAnswered;
	private int port;

	public StandInServer() {
		this(DEFAULT_PORT);
	}

	/** Seeds the store for the given port (the seed's URLs point at it); start() listens on it. */
	public StandInServer(int port) {
		this.port = port;
		this.store = Store.load("http://localhost:" + port + "/");
		new Services(store).register(calls);
	}

	/** The one server of this JVM on the default port, started on first use (tests share it). */
	public static synchronized StandInServer shared() throws IOException {
		if (shared == null) {
			shared = new StandInServer().start();
		}
		return shared;
	}

	public StandInServer start() throws IOException {
		return start(port);
	}

	public StandInServer start(int port) throws IOException {
		if (port != this.port) {
			throw new IllegalArgumentException("seeded for port " + this.port + "; use new StandInServer(" + port + ")");
		}
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "stand-in-server");
			t.setDaemon(true);
			return t;
		}));
		http.start();
		return this;
	}

	public void stop() {
		if (http != null) {
			http.stop(0);
			http = null;
		}
		synchronized (StandInServer.class) {
			if (shared == this) shared = null;
		}
	}

	/** http://localhost:PORT/ */
	public String baseUrl() {
		return store.base();
	}

	/** True when no call is being answered and none was for the given time (tests wait for it). */
	public boolean quiet(long millis) {
		return answering.get() == 0 && System.nanoTime() - lastAnswered > millis * 1000000L;
	}

	private void handle(HttpExchange ex) throws IOException {
		answering.incrementAndGet();
		try {
			String[] parts = ex.getRequestURI().getPath().replaceAll("^/+", "").split("/");
			Req r = new Req();
			r.method = ex.getRequestMethod();
			r.contentType = ex.getRequestHeaders().getFirst("Content-Type");
			r.body = ex.getRequestBody().readAllBytes();
			String q = ex.getRequestURI().getRawQuery();
			if (q != null) {
				for (String kv : q.split("&")) {
					int i = kv.indexOf('=');
					if (i > 0) r.query.put(kv.substring(0, i).toLowerCase(Locale.US), decode(kv.substring(i + 1)));
				}
			}
			String first = parts[0].toLowerCase(Locale.US);
			if (parts.length >= 2) r.args.addAll(Arrays.asList(parts).subList(2, parts.length));
			String name = parts.length >= 2 ? parts[1] : "";
			switch (first) {
			case "img":
				send(ex, 200, "image/png", image(name));
				return;
			case "uploads": {
				Store.Upload u;
				synchronized (store) {
					u = store.uploads.get(name);
				}
				if (u == null) send(ex, 404, "text/plain", "not found".getBytes());
				else send(ex, 200, name.toLowerCase(Locale.US).endsWith(".png") ? "image/png" : "image/jpeg", u.Bytes);
				return;
			}
			case "draw":
				synchronized (store) {
					send(ex, 200, "text/html; charset=utf-8", Pages.draw(store, name).getBytes(StandardCharsets.UTF_8));
				}
				return;
			case "page":
				send(ex, 200, "text/html; charset=utf-8", Pages.page(name).getBytes(StandardCharsets.UTF_8));
				return;
			case "maps":
				if (!name.equalsIgnoreCase("directions")) break;
				send(ex, 200, "application/json; charset=utf-8", GSON.toJson(Pages.directions(r.query)).getBytes(StandardCharsets.UTF_8));
				return;
			default:
			}
			Call call = calls.get(first + "/" + name.toLowerCase(Locale.US));
			if (call == null) {
				Error e = new Error();
				e.Code = 404;
				e.Description = "No such call: " + ex.getRequestURI().getPath();
				send(ex, 404, "application/json; charset=utf-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
				return;
			}
			Object out;
			synchronized (store) {
				out = call.answer(r);
			}
			byte[] bytes = out == null ? new byte[0] : GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
			send(ex, 200, "application/json; charset=utf-8", bytes);
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
			lastAnswered = System.nanoTime();
			answering.decrementAndGet();
		}
	}

	/** Keeps '+' (e-mails in "un"), decodes %xx. */
	private static String decode(String v) {
		return URLDecoder.decode(v.replace("+", "%2B"), StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream os = ex.getResponseBody()) {
				os.write(body);
			}
		}
	}

	private static final int[] PALETTE = { 0x1565C0, 0x2E7D32, 0xC62828, 0x6A1B9A, 0xEF6C00, 0x00838F, 0x5D4037, 0x455A64 };

	/** A solid PNG, its colour taken from the name; banners are wide. */
	private synchronized byte[] image(String name) throws IOException {
		byte[] png = images.get(name);
		if (png == null) {
			boolean banner = name.startsWith("banner");
			png = solidPng(banner ? 320 : 64, banner ? 80 : 64, PALETTE[Math.floorMod(name.hashCode(), PALETTE.length)]);
			images.put(name, png);
		}
		return png;
	}

	static byte[] solidPng(int w, int h, int rgb) throws IOException {
		byte[] raw = new byte[h * (1 + w * 3)];
		for (int y = 0, i = 0; y < h; y++) {
			raw[i++] = 0;
			for (int x = 0; x < w; x++) {
				raw[i++] = (byte) (rgb >> 16);
				raw[i++] = (byte) (rgb >> 8);
				raw[i++] = (byte) rgb;
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!d.finished()) z.write(buf, 0, d.deflate(buf));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(out);
		o.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		DataOutputStream hd = new DataOutputStream(ihdr);
		hd.writeInt(w);
		hd.writeInt(h);
		hd.write(new byte[] { 8, 2, 0, 0, 0 });
		chunk(o, "IHDR", ihdr.toByteArray());
		chunk(o, "IDAT", z.toByteArray());
		chunk(o, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(DataOutputStream o, String type, byte[] data) throws IOException {
		o.writeInt(data.length);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		o.write(t);
		o.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		o.writeInt((int) crc.getValue());
	}

	/** Starts the stand-in on the port given (default 18480) and keeps running. */
	public static void main(String[] args) throws Exception {
		StandInServer s = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT).start();
		System.out.println("Stand-in server on " + s.baseUrl() + " (match/ promo/ tour/ user/ news/ m1/ maps/directions/json)");
		Thread.currentThread().join();
	}
}
