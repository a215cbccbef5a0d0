/*
 * Immutable pairing of a text label with an image resource id, both fixed at construction.
 */
package com.zaltatro.fanxing.livehall.bean;

public class ImageLabel {
	public final String label;
	
	public final int imageResId;
	
	public ImageLabel(String label, int imgResid){
		this.label = label;
		this.imageResId = imgResid;
	}
}
