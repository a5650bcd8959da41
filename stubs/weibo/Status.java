// Stand-in for the microblog SDK: a status; for a repost, getPicInfo() is the reposted status.
package weibo;

public class Status extends PicInfo {
	private final PicInfo picInfo;

	Status(String[] f) {
		super(f, 0);
		picInfo = f.length >= 10 ? new PicInfo(f, 5) : null;
	}

	public PicInfo getPicInfo() {
		return picInfo;
	}
}
