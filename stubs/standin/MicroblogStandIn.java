// Stand-in for the microblog service (OAuth sign-in, statuses, pictures) and for the app's picture backend
// (pack.php, repost.php): one in-memory HTTP server on 127.0.0.1, reached through the JVM's HTTP proxy setting.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public final class MicroblogStandIn implements HttpHandler {
	public static final String GALLERY_UID = "1234567890";
	private static final String PICS = "http://pics.microblog.example/";
	private static final int PAGE = 20;

	/** When true, pack.php answers 500. */
	public volatile boolean packFailing;

	private final HttpServer server;
	private final ExecutorService pool;
	private final Set<String> users = new HashSet<>();
	private final Map<String, String[]> requestTokens = new HashMap<>(); // token -> secret, callback, verifier, uid
	private final Map<String, String[]> accessTokens = new HashMap<>(); // token -> secret, uid
	private final TreeMap<Long, Post> posts = new TreeMap<>();
	private long nextId = 3500000000001L;
	private long nextUid = 2000000001L;

	private static final class Post {
		long id;
		String uid, text;
		byte[] pic; // null: no picture
		Post original; // the reposted status, or null
	}

	private MicroblogStandIn() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		pool = Executors.newFixedThreadPool(8, r -> {
			Thread t = new Thread(r, "microblog-standin");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(pool);
		server.createContext("/", this);
		users.add(GALLERY_UID);
		server.start();
	}

	public static MicroblogStandIn start() throws IOException {
		MicroblogStandIn s = new MicroblogStandIn();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(s.getPort()));
		return s;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	public void handle(HttpExchange x) throws IOException {
		try {
			String p = x.getRequestURI().getPath();
			Map<String, String> q = form(x.getRequestURI().getRawQuery(), true);
			byte[] body = x.getRequestBody().readAllBytes();
			if (p.equals("/pack.php"))
				pack(x, form(new String(body, StandardCharsets.UTF_8), true));
			else if (p.equals("/repost.php"))
				repost(x, form(new String(body, StandardCharsets.UTF_8), false));
			else if (p.matches("/(thumbnail|bmiddle|large)/\\d+\\.(png|gif)"))
				picture(x, Long.parseLong(p.substring(p.lastIndexOf('/') + 1, p.lastIndexOf('.'))));
			else if (p.equals("/oauth/authorize"))
				authorize(x, q.get("oauth_token"));
			else if (!b.f.a.equals(q.get("consumer_key")))
				reply(x, 401, "unknown consumer key");
			else
				api(x, p, q, body);
		} catch (Exception e) {
			try {
				reply(x, 500, "failed: " + e);
			} catch (IOException late) {
				// the answer had started already
			}
		} finally {
			x.close();
		}
	}

	private synchronized void api(HttpExchange x, String p, Map<String, String> q, byte[] body) throws IOException {
		if (p.equals("/oauth/request_token")) {
			String cb = q.get("oauth_callback");
			if (cb == null || cb.isEmpty()) {
				reply(x, 400, "no callback");
				return;
			}
			String t = newToken(), s = newToken();
			requestTokens.put(t, new String[] { s, cb, null, null });
			reply(x, 200, t + "\t" + s);
			return;
		}
		if (p.equals("/oauth/access_token")) {
			String[] r = requestTokens.get(q.get("oauth_token"));
			if (r == null || r[2] == null || !r[2].equals(q.get("oauth_verifier"))) {
				reply(x, 401, "wrong verifier");
				return;
			}
			String t = newToken(), s = newToken();
			accessTokens.put(t, new String[] { s, r[3] });
			reply(x, 200, t + "\t" + s);
			return;
		}
		String[] a = accessTokens.get(q.get("oauth_token"));
		// The token secret is compared as a plain query value and no signature is checked. OAuth
		// 1.0 services instead verify a signature made with the secret and never receive the
		// secret itself.
		if (a == null || !a[0].equals(q.get("oauth_token_secret"))) {
			reply(x, 401, "unknown access token");
			return;
		}
		if (p.equals("/statuses/update")) {
			if (q.get("status") == null) {
				reply(x, 400, "no status");
				return;
			}
			reply(x, 200, line(add(a[1], q.get("status"), body.length > 0 ? body : null, null)));
		} else if (p.equals("/statuses/public_timeline") || p.equals("/statuses/user_timeline")) {
			String uid = p.equals("/statuses/user_timeline") ? q.get("uid") : null;
			int page = Integer.parseInt(q.getOrDefault("page", "1"));
			if (page < 1 || (uid != null && !users.contains(uid))) {
				reply(x, 400, "bad page or user");
				return;
			}
			StringBuilder sb = new StringBuilder();
			int i = 0;
			for (Post s : posts.descendingMap().values())
				if ((uid == null || uid.equals(s.uid)) && i++ >= (page - 1) * PAGE && i <= page * PAGE)
					sb.append(line(s)).append('\n');
			reply(x, 200, sb.toString());
		} else
			reply(x, 404, "no such call");
	}

	/** The user's approval: a new user, and back to the callback with the verifier. */
	private synchronized void authorize(HttpExchange x, String token) throws IOException {
		String[] r = requestTokens.get(token);
		if (r == null) {
			reply(x, 401, "unknown request token");
			return;
		}
		r[2] = newToken();
		r[3] = String.valueOf(nextUid++);
		users.add(r[3]);
		x.getResponseHeaders().set("Location", r[1] + (r[1].contains("?") ? "&" : "?") + "oauth_token=" + token
				+ "&oauth_verifier=" + r[2]);
		x.sendResponseHeaders(302, -1);
	}

	private void picture(HttpExchange x, long id) throws IOException {
		Post s;
		synchronized (this) {
			s = posts.get(id);
		}
		if (s == null || s.pic == null)
			reply(x, 404, "no such picture");
		else
			reply(x, 200, s.pic, isGif(s.pic) ? "image/gif" : "image/png");
	}

	/** One PNG strip: picture i scaled to width x height at x = width * i. */
	private void pack(HttpExchange x, Map<String, String> f) throws IOException {
		if (packFailing) {
			reply(x, 500, "backend down");
			return;
		}
		int n = Integer.parseInt(f.get("num")), w = Integer.parseInt(f.get("width")), h = Integer.parseInt(f.get("height"));
		if (n < 1 || w < 1 || h < 1)
			throw new IOException("bad size");
		BufferedImage strip = new BufferedImage(w * n, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = strip.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		try {
			for (int i = 0; i < n; i++) {
				HttpURLConnection c = (HttpURLConnection) new URL(f.get("img[" + i + "]")).openConnection(
						new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", getPort())));
				c.setConnectTimeout(10000);
				c.setReadTimeout(30000);
				if (c.getResponseCode() != 200)
					throw new IOException("picture " + i + " answered " + c.getResponseCode());
				BufferedImage im = ImageIO.read(c.getInputStream());
				if (im == null)
					throw new IOException("picture " + i + " does not decode");
				g.drawImage(im, w * i, 0, w, h, null);
			}
		} finally {
			g.dispose();
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(strip, "png", out);
		reply(x, 200, out.toByteArray(), "image/png");
	}

	/** The gallery account reposts a status (the original of a repost) with the given text. */
	private synchronized void repost(HttpExchange x, Map<String, String> f) throws IOException {
		Post o = posts.get(Long.parseLong(f.get("status_id")));
		if (o == null) {
			reply(x, 404, "no such status");
			return;
		}
		String text = f.getOrDefault("retw_text", "");
		try {
			text = URLDecoder.decode(text, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			// not encoded: kept as sent
		}
		add(GALLERY_UID, text, null, o.original != null ? o.original : o);
		reply(x, 200, "ok");
	}

	private Post add(String uid, String text, byte[] pic, Post original) {
		Post s = new Post();
		s.id = nextId++;
		s.uid = uid;
		s.text = text;
		s.pic = pic;
		s.original = original;
		posts.put(s.id, s);
		return s;
	}

	private static String line(Post s) {
		String l = s.id + "\t" + URLEncoder.encode(s.text, StandardCharsets.UTF_8);
		for (String size : new String[] { "thumbnail/", "bmiddle/", "large/" })
			l += "\t" + (s.pic == null ? "" : PICS + size + s.id + (isGif(s.pic) ? ".gif" : ".png"));
		return s.original == null ? l : l + "\t" + line(s.original);
	}

	private static boolean isGif(byte[] b) {
		return b.length >= 4 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F' && b[3] == '8';
	}

	private static String newToken() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** Splits on '&' and the first '='; decodes only when asked (repost.php decodes its text itself). */
	private static Map<String, String> form(String s, boolean decode) {
		Map<String, String> m = new HashMap<>();
		if (s != null)
			for (String kv : s.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0)
					m.put(kv.substring(0, i), decode ? URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8)
							: kv.substring(i + 1));
			}
		return m;
	}

	private static void reply(HttpExchange x, int code, String text) throws IOException {
		reply(x, code, text.getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
	}

	private static void reply(HttpExchange x, int code, byte[] data, String type) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		x.getResponseBody().write(data);
	}
}
