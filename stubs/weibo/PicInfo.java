// Stand-in for the microblog SDK: a status's id, text and picture URLs ("" when it has no picture).
package weibo;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class PicInfo {
	private final long id;
	private final String text;
	private final String thumbnailPic;
	private final String bmiddlePic;
	private final String originalPic;

	/** From five tab-separated answer fields at f[o]: id, encoded text, three picture URLs. */
	PicInfo(String[] f, int o) {
		id = Long.parseLong(f[o]);
		text = URLDecoder.decode(f[o + 1], StandardCharsets.UTF_8);
		thumbnailPic = f[o + 2];
		bmiddlePic = f[o + 3];
		originalPic = f[o + 4];
	}

	public long getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	public String getThumbnailPic() {
		return thumbnailPic;
	}

	public String getBmiddlePic() {
		return bmiddlePic;
	}

	public String getOriginalPic() {
		return originalPic;
	}
}
