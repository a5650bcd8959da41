/*
 * Integer codes sent as the DrawingType extra to PencilActivity to say what a drawing starts from.
 */
package com.obtalia.weibopencil;

public class DrawingType {
	final static public int unKnown =0;
	final static public int Weibo =1;
	final static public int BlankDrawing =2;
	final static public int FromLocalImage =3;
}
