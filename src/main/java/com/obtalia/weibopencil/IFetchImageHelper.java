package com.obtalia.weibopencil;

import java.util.List;

/**
 * Fetches several images at once, each as a dstWidth by dstHeight drawable.
 */
public interface IFetchImageHelper {
	/**
	 * Download images
	 * @param urls
	 * @param dstWidth
	 * @param dstHeight
	 * @return
	 */
	public List downloadImages(List urls, int dstWidth, int dstHeight);

	

}
