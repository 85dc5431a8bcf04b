/*
 * One album: its name, its image list, a count and a selection flag.
 */
package com.valravia.apk.Album;

import java.util.List;

public class ImageBucket {

	public int count = 0;
	public String bucketName;
	public boolean selected = false;
	public List<ImageItem> imageList;

}
