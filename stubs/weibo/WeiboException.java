// Stand-in for the microblog SDK: the error its calls throw when the service fails or refuses.
package weibo;

public class WeiboException extends Exception {
	public WeiboException(String message) {
		super(message);
	}
}
