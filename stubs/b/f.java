// Stand-in for the microblog SDK's holder of the app's consumer key and secret (placeholders the stand-in service accepts).
package b;

public final class f {
	public static final String a = "standin-consumer-key";
	public static final String b_3 = "standin-consumer-secret";
}
