/*
 * Plain holder for a named group of ImageItem entries, with a count field that starts at 0.
 */
package com.ixlalor.chat.circlefriends;

import java.util.List;

/**
 * 本地文件夹实体对象
 * 
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;

}
