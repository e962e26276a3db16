/*
 * Serializable plain holder for one picture's id, thumbnail path, full path and selection flag;
 * the flag starts unselected.
 */
package com.ixlalor.chat.circlefriends;

import java.io.Serializable;

/**
 * 本地相册文件对象类
 * 
 */
public class ImageItem implements Serializable {
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;

}
