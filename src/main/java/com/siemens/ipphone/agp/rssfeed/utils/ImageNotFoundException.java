/*
 * Checked exception for an image that could not be read; its message is prefixed with "Image: ".
 */
package com.siemens.ipphone.agp.rssfeed.utils;

public class ImageNotFoundException extends Exception {
	public ImageNotFoundException(String s) {
		super("Image: "+s);
	}
}
