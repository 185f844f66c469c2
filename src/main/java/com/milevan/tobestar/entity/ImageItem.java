/*
 * Serializable record of one image's id, thumbnail and source paths, dimensions as strings, and
 * selection state.
 */
package com.milevan.tobestar.entity;

import java.io.Serializable;

public class ImageItem implements Serializable {

	private static final long serialVersionUID = -7188270558443739436L;
	public String imageId;
	public String thumbnailPath;
	public String sourcePath;
	public String width;
	public String height;
	
	public boolean isSelected = false;

	
}
