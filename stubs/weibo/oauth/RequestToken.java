// Stand-in for the microblog SDK: a request token, traded for an access token with the user's verifier.
package weibo.oauth;

import weibo.WeiboException;
import weibo.http.Wire;

public class RequestToken {
	private final String token;
	private final String tokenSecret;

	public RequestToken(String token, String tokenSecret) {
		this.token = token;
		this.tokenSecret = tokenSecret;
	}

	public String getAuthorizationURL() {
		return Wire.API + "oauth/authorize?oauth_token=" + Wire.enc(token);
	}

	public AccessToken getAccessToken(String verifier) throws WeiboException {
		String[] p = Wire.pair(Wire.call("oauth/access_token?" + Wire.form("oauth_token", token,
				"oauth_token_secret", tokenSecret, "oauth_verifier", verifier), null));
		return new AccessToken(p[0], p[1]);
	}
}
