// Stand-in for the microblog SDK: its plain HTTP transport to the microblog service (reached through the JVM's proxy setting).
package weibo.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import weibo.WeiboException;

public final class Wire {
	public static final String API = "http://api.microblog.example/";

	private Wire() {
	}

	public static String enc(String s) {
		return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8);
	}

	/** A query string with the consumer key first, then the given name/value pairs, encoded. */
	public static String form(String... kv) {
		StringBuilder sb = new StringBuilder("consumer_key=");
		sb.append(enc(System.getProperty("weibo4j.oauth.consumerKey")));
		for (int i = 0; i + 1 < kv.length; i += 2)
			sb.append('&').append(kv[i]).append('=').append(enc(kv[i + 1]));
		return sb.toString();
	}

	/** Calls API + pathAndQuery; a non-null body is sent raw with a POST. Answers the text of a 200. */
	public static String call(String pathAndQuery, byte[] body) throws WeiboException {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(API + pathAndQuery).openConnection();
			c.setConnectTimeout(10000);
			c.setReadTimeout(30000);
			c.setRequestMethod(body == null ? "GET" : "POST");
			if (body != null) {
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "application/octet-stream");
				c.setFixedLengthStreamingMode(body.length);
				try (OutputStream out = c.getOutputStream()) {
					out.write(body);
				}
			}
			int code = c.getResponseCode();
			InputStream in = code == 200 ? c.getInputStream() : c.getErrorStream();
			String text = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
			if (code != 200)
				throw new WeiboException("service answered " + code + ": " + text.trim());
			return text;
		} catch (IOException e) {
			WeiboException w = new WeiboException("connection failed: " + e);
			w.initCause(e);
			throw w;
		}
	}

	/** A token answer: "token\tsecret". */
	public static String[] pair(String answer) throws WeiboException {
		String[] p = answer.trim().split("\t");
		if (p.length != 2 || p[0].isEmpty())
			throw new WeiboException("bad token answer");
		return p;
	}
}
