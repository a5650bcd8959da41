package com.obtalia.weibopencil;

public class GlobalConstant {
	/**
	 * The prefix of the "link" extra, joined to a file path by ":".
	 */
	public static String DT_LOCAL_IMAGE = "DrawingTypeLocalImage"; 
	public static String DT_BLANK = "DrawingTypeBlank";
	/**
	 * The what of the message that brings the My Work wall its next thumbnail in msg.obj.
	 */
	public static int UPDATE_IMAGE_LIST = 1;
	/**
	 * The width, in pixels, that a picture file is down-sampled to for its thumbnail.
	 */
	public static int THUMBNAIL_WIDTH = 150;
}
