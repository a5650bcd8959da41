/*
 * Serializable snapshot of one picture post: its id as a string plus its text and three image
 * URLs, copied field by field from either a weibo Status or a PicInfo. Every field is a String,
 * which is what lets it pass the class allowlist used when the config file is read back.
 */
package com.obtalia.weibopencil;

import weibo.PicInfo;
import weibo.Status;

import java.io.Serializable;

/**
 * 此类标识一条微博的信息
 *
 */
public class PicSnsInfo implements Serializable {
	private String id;
	private String text;
	private String thumbnailPic;
	private String bmiddlePic;
	private String originalPic;

	public PicSnsInfo(PicInfo pr) {
		// The id is String.valueOf of the source id; saveBitmap names the cache file by it plus
		// .png.
		this.id = String.valueOf(pr.getId());
		this.text = pr.getText();
		this.thumbnailPic = pr.getThumbnailPic();
		this.bmiddlePic = pr.getBmiddlePic();
		this.originalPic = pr.getOriginalPic();
	}

	public PicSnsInfo(Status status) {
		this.id = String.valueOf(status.getId());
		this.text = status.getText();
		this.thumbnailPic = status.getThumbnailPic();
		this.bmiddlePic = status.getBmiddlePic();
		this.originalPic = status.getOriginalPic();
	}

	public String getBmiddle_pic() {
		return bmiddlePic;
	}

	public String getId() {
		return id;
	}

	public String getOriginal_pic() {
		return originalPic;
	}

	public String getText() {
		return text;
	}

	public String getThumbnail_pic() {
		return thumbnailPic;
	}
}
