/*
 * Serializable image record with paths, an id and a selection flag, so that lists of them fit in
 * Intent extras.
 */
package com.valravia.apk.Album;

import java.io.Serializable;

public class ImageItem implements Serializable {

	private static final long serialVersionUID = -7188270558443739436L;

	public String thumbnailPath;
	public String sourcePath;
	public String imageId;
	public boolean isSelected = false;

}
