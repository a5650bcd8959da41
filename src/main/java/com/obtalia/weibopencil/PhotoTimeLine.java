/*
 * Declares an empty public class with no fields or methods.
 */
package com.obtalia.weibopencil;

public class PhotoTimeLine {
}
