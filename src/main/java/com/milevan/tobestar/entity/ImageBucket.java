/*
 * Holds a named group of ImageItem entries with its image count and a selection flag, comparable
 * by count.
 */
package com.milevan.tobestar.entity;

import java.util.List;

public class ImageBucket implements Comparable<ImageBucket>{
	
	public int getCount() {
		return count;
	}
	public String bucketName;
	public Integer count=0;
	public List<ImageItem> imageList;
	public boolean selected = false;
	
	
	// Sorts buckets by image count, largest first
	@Override
	public int compareTo(ImageBucket o1) {
		
		return o1.count.compareTo(this.count);
	}
	
}
