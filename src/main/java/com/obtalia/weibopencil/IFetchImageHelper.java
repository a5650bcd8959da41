package com.obtalia.weibopencil;

import java.util.List;

/**
 * Implementations must match the method name downlaodImages exactly as spelled.
 */
public interface IFetchImageHelper {
	/**
	 * Download images
	 * @param urls
	 * @param from
	 * @param toWidth
	 * @return
	 */
	public List downlaodImages(List urls, int from, int toWidth);

	

}
