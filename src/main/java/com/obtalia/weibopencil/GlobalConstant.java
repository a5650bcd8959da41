package com.obtalia.weibopencil;

public class GlobalConstant {
	/**
	 * The prefix of the "link" extra, joined to a file path by ":".
	 */
	public static String DT_LOCAL_IMAGE = "DrawingTypeLocalImage"; 
	public static String DT_BLANK = "DrawingTypeBlank";
}
