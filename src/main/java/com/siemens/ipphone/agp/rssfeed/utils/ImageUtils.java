/*
 * Loads, saves, scales and renames images. Loading goes through ImageIO, and any failure becomes
 * an ImageNotFoundException naming the source. Saving creates the missing parent directory, then
 * writes PNG or JPG, printing rather than rethrowing I/O errors. The width-only, height-only and
 * two-dimension resize methods all delegate to resizeImg, and a zero dimension means "keep the
 * aspect ratio".
 */
package com.siemens.ipphone.agp.rssfeed.utils;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

public class ImageUtils {
	/**
	 * Any exception from ImageIO is wrapped with the file's absolute path, so callers catch just
	 * one type.
	 */
	public static BufferedImage getImage (File filename) throws ImageNotFoundException { 
		try {
			return ImageIO.read(filename);
		} catch (Exception e) {
			throw new ImageNotFoundException(filename.getAbsolutePath());
		}	
	}

	/**
	 * Same as the File overload, but the failure message uses the URL's external form.
	 */
	public static BufferedImage getImage (URL filename) throws ImageNotFoundException { 
		try {
			return ImageIO.read(filename);
		} catch (Exception e) {
			throw new ImageNotFoundException(filename.toExternalForm());
		}	
	}

	public static void writePNGImage (RenderedImage oImg, String sFileName) { 
		try {
			File f = new File(sFileName);
			File pdir = f.getAbsoluteFile().getParentFile();
			
			// Only the immediate parent directory is created when it is absent, so the write below
			// has a directory to go into.
			if (!(pdir.exists())) pdir.mkdir();	
			ImageIO.write(oImg, "PNG", f);
		} catch (IOException ie) {
			System.out.println(ie);
		}
	}

	public static void writeJPGImage (RenderedImage oImg, String sFileName) { 
		try {
			File f = new File(sFileName);
			File pdir = f.getAbsoluteFile().getParentFile();
			
			if (!(pdir.exists())) pdir.mkdir();	
			ImageIO.write(oImg, "JPG", f);
		} catch (IOException ie) {
			System.out.println(ie);
		}	
	}

	public static BufferedImage resizeImage(BufferedImage oImage, int iNewWidth, int iNewHeight) {
		return resizeImg (oImage, iNewWidth, iNewHeight);
	}
	
	public static BufferedImage resizeImageWidth(BufferedImage oImage, int iNewWidth) {
		return resizeImg (oImage, iNewWidth, 0);
	}
	
	public static BufferedImage resizeImageHeight(BufferedImage oImage, int iNewHeight) {
		return resizeImg (oImage, 0, iNewHeight);
	}

	/**
	 * Scales to the given width, then rescales that result to height iImgHeight: 400x300 with
	 * 200 and 100 gives 200x150, then 133x100.
	 */
	public static BufferedImage resizeImageToFit(BufferedImage oImg, int iImgWidth, int iImgHeight) {
		return (resizeImageHeight(resizeImageWidth(oImg,iImgWidth),iImgHeight));
	}
	
	/**
	 * Returns a new ARGB image of the computed size, or the original instance itself when both
	 * dimensions are zero.
	 */
	private static BufferedImage resizeImg(BufferedImage oImage, int iNewWidth, int iNewHeight) {
		double sx=0;
		double sy=0;
		int iActualWidth=iNewWidth;
		int iActualHeight=iNewHeight;
		
		// If exactly one dimension is zero, the other is derived from the source's aspect ratio.
		// For a 400x300 image with width 0 and height 100, sy is 3 and the width becomes
		// round(400/3) = 133. If both are zero, no scaling is done.
		if ((iNewWidth==0) && (iNewHeight!=0)) {
			sy = (double)oImage.getHeight()/(double)iNewHeight;
			iActualWidth = (int)Math.round((double)oImage.getWidth() / sy);
		} else if (((iNewHeight==0) && (iNewWidth!=0))) {
			sx = (double)oImage.getWidth()/(double)iNewWidth;
			iActualHeight = (int)Math.round((double)oImage.getHeight() / sx);
		} else if ((iNewHeight==0) || (iNewWidth==0)) return (oImage);
		else {
			sx = iNewWidth;
			sy = iNewHeight;
			iActualHeight=iNewHeight;
		}
		
		BufferedImage newImage = new BufferedImage(iActualWidth, iActualHeight, BufferedImage.TYPE_INT_ARGB);
		Graphics2D gc = newImage.createGraphics();
		// The scale factors are target size over source size per axis, so the source fills the new
		// image exactly; 400 to 133 gives 0.3325.
		gc.drawRenderedImage(oImage, AffineTransform.getScaleInstance((double)iActualWidth/(double)oImage.getWidth(), (double)iActualHeight/(double)oImage.getHeight()));
		return newImage;
	}
	
	/**
	 * Scales by the smaller of the two ratios, so the result fits the box; 800x600 into 100x100
	 * uses 100/800, giving 100x75.
	 */
	public static Image resizeToFit(Image src, int maxWidth, int maxHeight) { 
		double scale = (double)maxHeight / (double)src.getHeight(null);
		if ((double)maxWidth / (double)src.getWidth(null) < scale) {
			scale = (double)maxWidth / (double)src.getWidth(null);
		}
		// The products are truncated by the int casts rather than rounded. SCALE_SMOOTH asks AWT
		// to favour quality over speed.
		return src.getScaledInstance((int)(scale * src.getWidth(null)), (int)(scale * src.getHeight(null)), Image.SCALE_SMOOTH);
	}	
	
	public static String URLtoFileName (String sPicURL) {
		String sRet = replace (sPicURL, "/", "-");
				sRet = replace (sRet, "\\", "-");
				sRet = replace (sRet, ":", "-");
				sRet = replace (sRet, "?", "-");
				sRet = replace (sRet, "%", "_");
		return sRet;
	}

	/**
	 * Replaces every non-overlapping literal occurrence, scanning left to right. Replacement text
	 * is never rescanned; with "/" to "-", "a//b" becomes "a--b".
	 */
	private static String replace (String sSource, String sSearchStr, String sReplaceStr) {
		int iStartIdx = 0;
		int iSearchIdx = 0;
		StringBuffer oSBuf = new StringBuffer();
		
		while ((iSearchIdx = sSource.indexOf(sSearchStr, iStartIdx)) >= 0) {
			oSBuf.append (sSource.substring(iStartIdx, iSearchIdx));
			oSBuf.append (sReplaceStr);
			iStartIdx = iSearchIdx + sSearchStr.length();
		}
		oSBuf.append (sSource.substring(iStartIdx));
		return oSBuf.toString();
	}
	
}
