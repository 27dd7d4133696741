// Stands in for the app's backend servers (api/, api2/, api3/, wap/ and static/ paths):
// a small HTTP server on the JDK's com.sun.net.httpserver. Every answer is
// HTTP 200 with the one envelope {"success","code","msg","message","data"}; images and pages under
// static/ are generated, uploads are kept in memory and served back.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class BackendServer extends Routes {

	/** What api/app/check_version reports; a test may set a newer version (force != 0: forced). */
	public static volatile String appVersion = "5.2.3";
	public static volatile int appVersionForce = 0;

	public static void setAppVersion(String version, int force) {
		appVersion = version;
		appVersionForce = force;
	}

	private HttpServer http;

	String appVersion() {
		return appVersion;
	}

	int appVersionForce() {
		return appVersionForce;
	}

	public static BackendServer start(int port) {
		BackendServer s = new BackendServer();
		try {
			s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		} catch (IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
		s.http.createContext("/", s::handle);
		s.http.start();
		return s;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String url() {
		return "http://127.0.0.1:" + port() + "/";
	}

	public void stop() {
		http.stop(0);
	}

	/** the SMS code last sent to the phone and not used yet (what its owner reads on the phone), or null */
	public String smsCode(String tel) {
		return codes.get(tel);
	}

	public static void main(String[] args) {
		BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println(s.url());
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			java.net.URI uri = ex.getRequestURI();
			// "//api/..." reaches here as an authority "api" and a path "/..."
			String raw = uri.getScheme() == null && uri.getRawAuthority() != null ? uri.getRawAuthority() + "/" + uri.getRawPath() : uri.getRawPath();
			String path = raw.replaceAll("/+", "/").replaceAll("^/|/$", "");
			if (path.startsWith("static/")) {
				serveStatic(ex, path);
				return;
			}
			Req r = new Req(path);
			form(ex.getRequestURI().getRawQuery(), r);
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (type.startsWith("multipart/")) multipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), r);
			else if (body.length > 0) form(new String(body, StandardCharsets.UTF_8), r);
			JsonObject env = new JsonObject();
			Route route = routes.get(path);
			try {
				if (route == null) throw new Fail(404, "没有这个接口: " + path);
				Object out;
				synchronized (this) {
					out = route.run(r);
				}
				Root root = out instanceof Root ? (Root) out : new Root(out, "ok");
				envelope(env, 1, 200, root.message, tree(root.data));
				for (Map.Entry<String, Object> e : root.extra.entrySet()) env.add(e.getKey(), tree(e.getValue()));
			} catch (Fail f) {
				envelope(env, 0, f.code, f.getMessage(), tree(f.data));
			}
			send(ex, "application/json; charset=utf-8", gson.toJson(env).getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			JsonObject env = new JsonObject();
			envelope(env, 0, 500, "服务器错误: " + e, null);
			send(ex, "application/json; charset=utf-8", gson.toJson(env).getBytes(StandardCharsets.UTF_8));
		}
	}

	private void envelope(JsonObject env, int success, int code, String message, JsonElement data) {
		env.addProperty("success", success);
		env.addProperty("code", code);
		env.addProperty("msg", message);
		env.addProperty("message", message);
		env.add("data", data);
	}

	/** the answer as JSON, a copy, with every "static/..." string made an absolute URL */
	private JsonElement tree(Object o) {
		if (o == null) return null;
		JsonElement e = o instanceof JsonElement ? ((JsonElement) o).deepCopy() : gson.toJsonTree(o);
		return absolute(e);
	}

	private JsonElement absolute(JsonElement e) {
		if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) x.setValue(absolute(x.getValue()));
		} else if (e.isJsonArray()) {
			JsonArray a = e.getAsJsonArray();
			for (int i = 0; i < a.size(); i++) a.set(i, absolute(a.get(i)));
		} else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("static/")) {
			return new JsonPrimitive(url() + e.getAsString());
		}
		return e;
	}

	private static void form(String s, Req r) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
			r.params.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\""), FILE = Pattern.compile("filename=\"([^\"]*)\"");

	private static void multipart(byte[] body, String boundary, Req r) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length + 2;
			int next = indexOf(body, delim, start);
			int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (next < 0 || head < 0 || head > next) break;
			String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
			Matcher n = NAME.matcher(headers), f = FILE.matcher(headers);
			if (n.find()) {
				if (f.find()) {
					r.files.put(n.group(1), content);
					r.fileNames.put(n.group(1), f.group(1));
				} else {
					r.params.put(n.group(1), new String(content, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
			return i;
		}
		return -1;
	}

	private void serveStatic(HttpExchange ex, String path) throws IOException {
		String name = path.substring(path.lastIndexOf('/') + 1);
		byte[] up;
		synchronized (this) {
			up = uploads.get(path);
		}
		if (up != null) {
			send(ex, name.endsWith(".png") ? "image/png" : "image/jpeg", up);
		} else if (path.startsWith("static/page/")) {
			String title = name.replaceAll("\\.html?$", "");
			send(ex, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
					+ "</title></head><body><h1>" + title + "</h1><p>页面 " + path + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
		} else {
			send(ex, "image/png", png(name.hashCode()));
		}
	}

	private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(body);
		}
	}

	/** a 48x48 PNG in a colour taken from the name, with a lighter band across the middle */
	static byte[] png(int seed) throws IOException {
		int w = 48, h = 48;
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0);
			for (int x = 0; x < w; x++) {
				int shift = y > h / 3 && y < 2 * h / 3 ? 80 : 0;
				raw.write(Math.min(255, (seed & 0xff) + shift));
				raw.write(Math.min(255, (seed >> 8 & 0xff) + shift));
				raw.write(Math.min(255, (seed >> 16 & 0xff) + shift));
			}
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
			raw.writeTo(d);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(t);
		out.write(data);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
