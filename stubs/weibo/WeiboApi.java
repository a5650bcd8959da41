// Stand-in for the microblog SDK: the client of the microblog service (sign-in, timelines, posting).
package weibo;

import java.util.ArrayList;
import java.util.List;

import weibo.http.FormFile;
import weibo.http.Wire;
import weibo.oauth.RequestToken;

public class WeiboApi {
	private String token = "";
	private String secret = "";

	public WeiboApi() {
	}

	public void setToken(String token, String secret) {
		this.token = token == null ? "" : token;
		this.secret = secret == null ? "" : secret;
	}

	public RequestToken getOAuthRequestToken(String callbackUrl) throws WeiboException {
		String[] p = Wire.pair(Wire.call("oauth/request_token?" + Wire.form("oauth_callback", callbackUrl), null));
		return new RequestToken(p[0], p[1]);
	}

	public List getTimeline(PageRequest page) throws WeiboException {
		return statuses(Wire.call("statuses/public_timeline?" + auth("page", "" + page.page), null));
	}

	public List getUserTimeline(String uid, PageRequest page) throws WeiboException {
		return statuses(Wire.call("statuses/user_timeline?" + auth("uid", uid, "page", "" + page.page), null));
	}

	/** The status text comes URL-encoded already and is sent on as it is. */
	public Status postStatus(String status, FormFile pic) throws WeiboException {
		byte[] data = pic == null || pic.getData() == null ? new byte[0] : pic.getData();
		List l = statuses(Wire.call("statuses/update?" + auth() + "&status=" + (status == null ? "" : status), data));
		if (l.size() != 1)
			throw new WeiboException("bad answer to a post");
		return (Status) l.get(0);
	}

	private String auth(String... kv) {
		String[] all = new String[kv.length + 4];
		all[0] = "oauth_token";
		all[1] = token;
		all[2] = "oauth_token_secret";
		all[3] = secret;
		System.arraycopy(kv, 0, all, 4, kv.length);
		return Wire.form(all);
	}

	/** One status a line, tab-separated: five fields, and five more for the reposted status. */
	private static List statuses(String answer) throws WeiboException {
		List l = new ArrayList();
		try {
			for (String line : answer.split("\n"))
				if (!line.isEmpty())
					l.add(new Status(line.split("\t", -1)));
		} catch (RuntimeException e) {
			throw new WeiboException("bad answer: " + e);
		}
		return l;
	}
}
